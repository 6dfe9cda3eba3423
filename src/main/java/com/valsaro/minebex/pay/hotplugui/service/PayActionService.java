package com.valsaro.minebex.pay.hotplugui.service;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.ActionClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvent;

import de.greenrobot.event.EventBus;

/**
 * Carries out a tap on a pay screen's cell: a server action or a link goes through EventCenter;
 * any other type is the screen's own action (choose the address, a coupon, a pay type...), posted
 * to the screen as an ActionEvent (and a pay type switch also as a PayTypeEvent).
 */
public class PayActionService {

    public void dispatch(Context context, ItemCell cell) {
        ClickEvent event = cell.getClickEvent();
        if (event == null) {
            return;
        }
        if (event instanceof ActionClickEvent || !TextUtils.isEmpty(event.getString("target"))) {
            EventCenter.dispatch(context, event);
            return;
        }
        if (TextUtils.equals("pey_select_other_pay_type", event.type)) {
            EventBus.getDefault().post(new HotPlugEvent.PayTypeEvent(event));
        }
        EventBus.getDefault().post(new HotPlugEvent.ActionEvent(event,
                new HotPlugEvent.CellInfo(cell.cellId, cell.getStringValueFromFields("title"))));
    }
}
