package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.ToastUtils;

public class MemberRouter {

    /**
     * Each *Intent method resolves its target activity class from a router path, so callers get an
     * explicit Intent.
     */
    public static Intent webviewIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/webview"));
        return intent;

    }

    public static Intent loginIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/user/login"));
        return intent;
    }

    public static void openLogin(Context context) {
        HBRouter.open(context, "minebex://bb/user/login");
    }

    /**
     * Request user login status. return true if it hasn't login.
     */
    public static boolean requireLogin(Context activity) {
        boolean isNotLogin = false;
        if (!AccountManager.isLogin()) {
            isNotLogin = true;
            ToastUtils.show("请先登录");
            openLogin(activity);
        }
        return isNotLogin;
    }

    public static Intent photoProcessingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/user/photo_processing"));
        return intent;
    }

    public static Intent messageIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/c2c/message"));
        return intent;
    }
    public static Intent bindPhoneIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/bind_phone"));
        return intent;
    }

}
