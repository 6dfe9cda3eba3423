/*
 * Dispatches a notification named by the page's "name" param. Four known names are handled here:
 * by refreshing OCR user info, by posting events on the default EventBus, or by passing a pay
 * status to a WebViewActivity. Any other name goes to HybridActionSendNotificationReflect, which
 * is looked up by class name at run time and created with its no-arg constructor. Only that
 * fallback answers the callback; the four known names leave it unanswered.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calnerex.beidai.myincome.model.IncomeStub;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.hybrid.event.AuditUpdateEvent;
import com.valsaro.minebex.hybrid.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * hybrid发送通知
 */
public class HybridActionSendNotification implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        if (TextUtils.equals(params.optString("name"), "BDUserOcrTriggleUpdateNotification")) {
            OcrUserInfoManager.refresh();
            EventBus.getDefault().post(new LoginEvent());
        } else if (TextUtils.equals(params.optString("name"), "BDUserAuditUpdateNotification")) {
            EventBus.getDefault().post(new AuditUpdateEvent());
        } else if (TextUtils.equals(params.optString("name"), "WeiXinRepaymentResultNotification")) {
            // A missing status reads as 0, and the status is dropped when the context is not a
            // WebViewActivity.
            int status = params.optInt("status");
            if (cxt instanceof WebViewActivity) {
                ((WebViewActivity) cxt).setPayStatus(status);
            }
        } else if (TextUtils.equals(params.optString("name"), "WithdrawBankCardUpdateNotification")) {
            EventBus.getDefault().post(new IncomeStub());
        } else {
            // 其他通知交给反射加载的实现处理
            Class clz = null;
            try {
                // A failure to find or create the class is only printed, and the notification is
                // then dropped without answering the callback.
                clz = Class.forName("com.valsaro.minebex.hybrid.HybridActionSendNotificationReflect");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clz != null) {
                HybridAction action = null;
                try {
                    action = (HybridAction) clz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (action != null) {
                    action.doAction(params, webview, cxt, callback);
                }
            }
        }
    }

}
