package com.valsaro.minebex.hbhotplugui.event;

/**
 * Events the pay flow posts to the hot-plug screens.
 */
public class HotPlugEvents {

    /** A member card bought: the screens showing the buyer's id card number reload. */
    public static class PayIdCardEvent extends HotPlugEvent.RefreshEvent {
        public boolean needRefresh;

        public PayIdCardEvent() {
            super("pay_id_card_number", true);
        }
    }
}
