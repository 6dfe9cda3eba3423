package com.calnerex.beidai;

import android.content.Context;

import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.UpdateListener;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * The app-update check as the home screen starts it (the class keeps the name its callers use),
 * and the amount format of the withdrawal form. The update agent itself offers a newer version
 * when it finds one.
 */
public class MoneyFormatter {

    /**
     * An amount in fen as yuan with two decimals: 300000 gives "3000.00".
     */
    public static String format(int fen) {
        return String.format(java.util.Locale.US, "%.2f", fen / 100.0);
    }

    /**
     * Asks the update agent whether a newer version exists. With showLatest, the user is also
     * told when the app is already up to date (a check the user asked for); the home screen's
     * check at start is silent.
     */
    public static void init(Context context, boolean showLatest) {
        HBUpdateAgent agent = HBUpdateAgent.getInstance();
        if (showLatest) {
            agent.setUpdateListener(new UpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                    // 0, 5 and 10 are the agent's "a newer version exists" answers
                    boolean canUpdate = updateStatus == 0 || updateStatus == 5 || updateStatus == 10;
                    if (!canUpdate) {
                        ToastUtils.show("当前已是最新版本");
                    }
                }
            });
        } else {
            agent.setUpdateListener(new UpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                }
            });
        }
        agent.update();
    }

    /**
     * The check the about page starts when the user asks for it.
     */
    public static void checkUpdate(Context context, boolean showLatest) {
        init(context, showLatest);
    }
}
