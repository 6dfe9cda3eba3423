/*
 * Activity routed and tracked by annotations that adds a single loading dialog through
 * LoadingCapable to the activity it extends. showLoading and dismissLoading share the
 * loadingDialog field and do nothing once the activity is finishing. getExtMapInfo exposes the
 * intent's "url" extra. onDestroy stops the dialog directly, because dismissLoading would skip
 * that while finishing.
 */
package com.valsaro.minebex.compat;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.base.loading.LoadingDialog;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.interfaces.LoadingCapable;

import java.util.HashMap;

@PageTrack(name = "weex页面", enabled = true)
@Router(bundleName = "Compat", value = "bb/base/weex")
public class WXDevActivity extends com.valsaro.minebex.weex.WXDevActivity implements LoadingCapable {

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void showLoading(String text, boolean canCancel) {
        if(isFinishing()) {
            return;
        }
        // A dialog that is already showing is kept, so a second call's text and cancel flag are
        // ignored; otherwise a new dialog replaces any hidden one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            dismissLoading();
            loadingDialog = new LoadingDialog(this, text, canCancel);
            if (loadingDialog != null) {
                loadingDialog.startLoading();
            }
        }
    }

    @Override
    public final void dismissLoading() {
        if(isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopLoading();
            // Cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public HashMap<String, Object> getExtMapInfo() {
        Bundle args = getIntent().getExtras();
        // Returns null when there are no extras or the url extra is null or empty; otherwise
        // returns a one-entry map keyed "url".
        if (args == null) {
            return null;
        }
        String url = args.getString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("url", url);
        return info;
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopLoading();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
