/*
 * Routed action that asks the user on the top activity whether to upgrade, returning true once the
 * dialog is shown and false when no activity is available, in which case nothing is shown.
 */
package com.calnerex.beidai.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valsaro.minebex.core.AbstractAction;
import com.minebex.android.hbrouter.annotations.Action;
import com.calnerex.beidai.MoneyFormatter;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Registers the action under this route name in the Home bundle.
 */
@Action(value = "minebex/show_update", bundleName = "Home")
public class NewShowUpdateAction extends AbstractAction<Void> {
    @Override
    public Object action() {

        final Activity activity = AppContextHolder.getTopActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("温馨提醒");
            builder.setMessage("该功能需要升级后才能使用,是否升级?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Confirming shows a checking-for-updates toast first, then starts the
                            // update check with the captured activity and true.
                            ToastUtils.show("正在检查更新...");
                            MoneyFormatter.checkUpdate(activity, true);
                        }
                    }).show();
            return true;
        }

        return false;
    }
}
