/*
 * Activity base that keeps at most one LoadingDialog and adds the launch intent's channel to its
 * extra info. Every show overload routes to showLoading with a finishable flag, which uses the
 * message last stored by showLoadingMessage. The dismiss paths call the inherited dismissal and
 * then drop the dialog.
 */
package com.calnerex.beidai.base.acitvity;

import android.content.Intent;
import android.text.TextUtils;

import com.calnerex.beidai.base.loading.LoadingDialog;
import com.valsaro.minebex.activity.BaseSwipeBackActivity;
import com.valsaro.minebex.interfaces.LoadingCapable;

import java.util.HashMap;

public class BdBaseSwipeBackActivity extends BaseSwipeBackActivity implements LoadingCapable{


    private String loadingMessage;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        showLoading(false);
    }

    @Override
    public void showLoadingDialog(int messageResId) {
        showLoading(false);
    }

    @Override
    public void showLoadingDialog(String message) {
        showLoading(false);
    }

    @Override
    public void showLoadingDialog(int messageResId, boolean finishable){
        showLoading(finishable);
    }

    @Override
    public void showLoadingDialog(String message, boolean finishable){
        showLoading(finishable);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        hideLoading();
    }

    @Override
    public final void showLoadingMessage(String message, boolean finishable) {
        this.loadingMessage = message;
        showLoading(finishable);
    }

    @Override
    public final void dismissLoading() {
        dismissLoadingDialog();
        hideLoading();
    }

    private void showLoading(boolean finishable) {
        if(isFinishing())return;
        // A new dialog is built only when none is held or the held one is no longer showing, so a
        // call while one is visible keeps it, even with a new message or flag.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog(this, loadingMessage, finishable);
            if (loadingDialog != null) loadingDialog.startLoading();
        }
    }

    /**
     * Clearing the reference lets the next show build a fresh dialog.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopLoading();
            loadingDialog = null;
        }
    }

    @Override
    public HashMap<String, Object> getExtMapInfo() {
        Intent intent = getIntent();
        // Returns a map with the key finance_channel only when the intent carries a non-empty
        // channel extra, and null otherwise.
        if (intent != null) {
            String channel = intent.getStringExtra("channel");
            if(!TextUtils.isEmpty(channel)){
                HashMap<String,Object> map = new HashMap<>();
                map.put("finance_channel",channel);
                return map;
            }
        }
        return null;
    }
}
