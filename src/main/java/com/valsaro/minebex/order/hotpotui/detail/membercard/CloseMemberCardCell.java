/*
 * Confirmation dialog for closing a member card, carrying whether the card was active and its
 * number. Creating an instance already posts a CloseMemberCardEvent on the default EventBus, with
 * open set to the inverse of active. Confirming then posts the dialog object itself, so
 * subscribers receive memberActive and cardNo; cancelling posts nothing.
 */
package com.valsaro.minebex.order.hotpotui.detail.membercard;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.clickevent.BaseClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.DialogClickEvent;
import de.greenrobot.event.EventBus;

public class CloseMemberCardCell extends DialogClickEvent {

    public final boolean memberActive; // 会员卡是否激活
    public final String cardNo;

    public CloseMemberCardCell(JsonObject json, boolean active, String cardNo) {
        super(json);
        this.memberActive = active;
        this.cardNo = cardNo;
        // This is posted during construction, before any dialog is shown, so merely creating the
        // cell notifies subscribers.
        EventBus.getDefault().post(new CloseMemberCardEvent(!active));
    }

    @Override
    public String getMessage() {
        return "确定要关闭会员卡吗?\n关闭后将不能享受折扣了哦～";
    }

    @Override
    public String getConfirmText() {
        return "确认";
    }

    @Override
    public String getCancelText() {
        return "取消";
    }

    @Override
    public BaseClickEvent onConfirm() {
        EventBus.getDefault().post(this);
        return null;
    }

    @Override
    public BaseClickEvent onCancel() {
        return null;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public static class CloseMemberCardEvent {

        public final boolean open;

        public CloseMemberCardEvent(boolean open) {
            this.open = open;
        }
    }
}
