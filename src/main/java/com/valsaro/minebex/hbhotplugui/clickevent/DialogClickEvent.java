package com.valsaro.minebex.hbhotplugui.clickevent;

import com.google.gson.JsonObject;

/**
 * A cell tap that first asks the user in a dialog: its message, the two buttons' texts, and what
 * each answer does.
 */
public abstract class DialogClickEvent extends ClickEvent {

    public DialogClickEvent(JsonObject action) {
        super(action);
    }

    public abstract String getMessage();

    public abstract String getConfirmText();

    public abstract String getCancelText();

    public abstract BaseClickEvent onConfirm();

    public abstract BaseClickEvent onCancel();

    public abstract boolean isCancelable();
}
