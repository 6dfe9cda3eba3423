package com.valsaro.minebex.hbhotplugui.model;

import com.google.gson.JsonObject;

/**
 * A control of a cell the screen draws itself (e.g. the cart footer's pay and delete buttons).
 */
public class CtrlData extends ActionData {

    public CtrlData(JsonObject json) {
        super(json);
    }

    public static CtrlData from(JsonObject field) {
        return field == null ? null : new CtrlData(field);
    }
}
