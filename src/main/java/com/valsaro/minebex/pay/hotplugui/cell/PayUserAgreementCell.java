package com.valsaro.minebex.pay.hotplugui.cell;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * The purchase agreement row (properties left_text, the agreement, and tip, what to do first): the
 * buyer has to agree before paying.
 */
public class PayUserAgreementCell extends ItemCell<Object> {

    public PayUserAgreementCell(JsonObject json) {
        super(json);
    }

    /** Whether the agreement was accepted; run() reminds the buyer to accept it. */
    public static class AgreementEvent implements Runnable {
        public boolean agreed;
        private final String tip;

        public AgreementEvent(String tip) {
            this.tip = tip;
        }

        @Override
        public void run() {
            ToastUtils.showToast(tip);
        }
    }
}
