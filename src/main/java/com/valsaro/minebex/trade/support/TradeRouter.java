package com.valsaro.minebex.trade.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.utils.PageNavigator;

public class TradeRouter {
    /**
     * Opens the c2c route directly with no arguments; the coupon list uses it when a ctc coupon
     * has no URL.
     */
    public static void openC2cWego(Activity activity) {
        HBRouter.open(activity, "minebex://bb/c2c/wego");
    }

    public static void openDefaultTab(Activity activity) {
        openTab(activity, 0);
    }

    /**
     * Targets the activity registered for the home path, passes the tab index as the "tab" extra
     * and starts it with the slide transition; openDefaultTab uses 0.
     */
    public static void openTab(Activity activity, int tab) {
        Intent intent = new Intent();
        intent.setClass(activity, HBRouter.getActivityName("minebex://" + AppConstants.martShowHomePath));
        intent.putExtra("tab", tab);
        PageNavigator.startActivityWithSlide(activity, intent);
    }

    /**
     * The id goes into the Bundle as a string, so 42 becomes "42"; every argument here is a
     * string.
     */
    public static void openProduct(Activity activity, int iid, String pintuanType) {
        Bundle args = new Bundle();
        args.putString("iid", Integer.toString(iid));
        args.putString("pintuan_type", pintuanType);
        HBRouter.open(activity, "minebex://bb/base/product", args);
    }

    /**
     * Coordinates are passed through as the given strings; the top-bar title is fixed.
     */
    public static void openMap(Activity activity, String longitude, String latitude, String storeName,
                               String address) {
        Bundle args = new Bundle();
        args.putString("lng", longitude);
        args.putString("lat", latitude);
        args.putString("title", storeName);
        args.putString("address", address);
        args.putString("topbar_title", "自提柜地址");
        HBRouter.open(activity, "minebex://bb/life/map", args);
    }

    public static Intent imageCheckIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/image_check"));
        return intent;
    }

    public static Intent loginIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,
                HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/user/login"));
        return intent;
    }

    public static Intent myFavorIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/user/my_favor"));
        return intent;
    }

    public static Intent messageIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/c2c/message"));
        return intent;
    }

    /**
     * Callers add the extras: the coupon screen sets url, title and display_share before starting
     * it.
     */
    public static Intent webviewIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/base/webview"));
        return intent;
    }

    public static Intent deleteDisplayImageIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/delete_display_image"));
        return intent;
    }

    public static Intent displayImageIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/other/display_image"));
        return intent;
    }

    /**
     * Targets the same home activity as openTab, plus a router_target extra holding that same home
     * path.
     */
    public static Intent routerTargetIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName("minebex://" + AppConstants.martShowHomePath));
        intent.putExtra("router_target", AppConstants.martShowHomePath);
        return intent;

    }

    /**
     * Resolves the activity registered for AppConstants.orderListPath, not the home path used by
     * openTab.
     */
    public static Intent homeIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName("minebex://" + AppConstants.orderListPath));
        return intent;
    }

    public static Intent payIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/trade/pay"));
        return intent;
    }

    /**
     * Used by the coupon list, which adds the event_id extra.
     */
    public static Intent martshowDetailIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/martshow/martshow_detail"));
        return intent;
    }

    public static Intent bindPhoneIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/bind_phone"));
        return intent;
    }

    public static Intent babyProfileIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/user/baby_profile"));
        return intent;
    }

}
