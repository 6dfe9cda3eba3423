package com.valsaro.minebex.hbhotplugui.action;

import com.valsaro.minebex.hbhotplugui.clickevent.ActionClickEvent;
import com.valsaro.minebex.model.CommonData;

/**
 * What the server answered to a cell's action.
 */
public class CartOperations {

    public static class CartOperationEvent {
        /** False when no answer came (network error). */
        public boolean handled;
        public CommonData result;
        public ActionClickEvent data;
    }
}
