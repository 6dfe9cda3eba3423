/*
 * Blocks or unblocks an IM user at the page's request. When toggle is true, the uid is added to
 * the stored shield list and the IM service is told to shield it; otherwise the uid is removed
 * from both. Either way an IMValueHolder(1) event is posted on EventBus, and the callback is never
 * invoked.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.misc.IMValueHolder;
import com.valsaro.minebex.message.im.websupport.IMServiceManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HybridActionListenBlockUserStatus implements HybridAction{
    @Override
    public void doAction(JSONObject args, WebView webView, Context context, HybridActionCallback callback) {
        // A missing toggle reads as false and a missing uid as "", so a request without toggle
        // unblocks.
        boolean toggle = args.optBoolean("toggle");
        String uid = args.optString("uid");
        if(toggle){
            ImContactPrefs.addShieldUser(context, new IMShieldUser(uid));
            IMServiceManager.getInstance().shieldUser(new IMShieldUser(uid));
        }else{
            ImContactPrefs.removeShieldUser(context, new IMShieldUser(uid));
            IMServiceManager.getInstance().unshieldUser(new IMShieldUser(uid));
        }
        EventBus.getDefault().post(new IMValueHolder(1));
    }
}
