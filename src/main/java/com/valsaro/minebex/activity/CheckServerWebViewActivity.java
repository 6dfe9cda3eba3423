/*
 * Web page activity opened by the router at bb/base/webview_checkserver, with its top bar hidden
 * and the back key handed to BackKeyHandler. While alive it is subscribed to EventBus. A
 * CheckServerEvent shows CheckServerDialogs, and confirming the dialog opens the home route and
 * closes this page. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.valsaro.minebex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.event.CheckServerEvent;
import com.valsaro.minebex.monitor.checkserver.CheckServerDialogs;
import com.valsaro.minebex.utils.BackKeyHandler;

import de.greenrobot.event.EventBus;

@Router(bundleName = "Compat", value = {"bb/base/webview_checkserver"})
public class CheckServerWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps EventBus from seeing a second registration of the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if(topbar!=null)
            topbar.setVisibility(View.GONE);

    }

    // The onEventMainThread name makes EventBus deliver this on the main thread; isFinishing keeps
    // a dialog from opening on a closing activity.
    public void onEventMainThread(CheckServerEvent event) {
        if(!isFinishing()) {

            CheckServerDialogs.showDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(!isFinishing()){
                        // Checked again at click time, since the activity may have begun finishing
                        // while the dialog was open.
                        HBRouter.open(CheckServerWebViewActivity.this, "minebex://" + AppConstants.HOME_ROUTE);
                        CheckServerWebViewActivity.this.finish();
                    }
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so super never closes the page; the outcome is left to
            // BackKeyHandler.
            BackKeyHandler.handle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

}
