package com.valsaro.minebex.hbhotplugui.event;

import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.model.CommonData;

/**
 * What the cells of a hot-plug screen tell the screen, on the event bus.
 */
public class HotPlugEvent {

    /** The cells could not be made from an answer. */
    public static class ErrorEvent {
        public boolean hasError;
        public boolean failed;

        public ErrorEvent(boolean failed) {
            this.hasError = failed;
            this.failed = failed;
        }
    }

    /** A tap on a cell whose action the screen itself carries out (type names the action). */
    public static class ActionEvent {
        public final ClickEvent action;
        public final CellInfo cell;

        public ActionEvent(ClickEvent action, CellInfo cell) {
            this.action = action;
            this.cell = cell;
        }
    }

    /** The cell an action came from: its id and its text. */
    public static class CellInfo {
        public final String cellId;
        public final String data;

        public CellInfo(String cellId, String data) {
            this.cellId = cellId;
            this.data = data;
        }
    }

    /** A tap that switches a pay type on or off (action parameter pay_type). */
    public static class PayTypeEvent {
        public final ClickEvent action;

        public PayTypeEvent(ClickEvent action) {
            this.action = action;
        }
    }

    /** A cart action the server answered (done), with its answer. */
    public static class CartOperationEvent {
        public boolean done;
        public ClickEvent action;
        public CommonData result;
    }

    /** Something the screen shows changed elsewhere (type: address_changed, address_delete...). */
    public static class RefreshEvent {
        public String type;
        public boolean success;

        public RefreshEvent(String type, boolean success) {
            this.type = type;
            this.success = success;
        }
    }
}
