/*
 * Static helpers that build intents for the app's screens and start or finish activities with
 * fixed transition animations. A static list of activity class names gives a custom back path:
 * startActivityTracked pushes the current activity, backToPreviousActivity pops and reopens it,
 * and init clears the list. Most start methods go through startActivityForResultSafely or
 * startFragmentForResultSafely, which catch launch errors and record an analytics event instead of
 * crashing. Intent builders either resolve an activity class through HBRouter, build an implicit
 * intent from a URI with IntentUtils, or return an intent preset in AppConstants.
 */
package com.valsaro.minebex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.c2c.im.immodel.C2COrder;
import com.valsaro.minebex.model.Order;
import com.valsaro.minebex.module.tuan.model.TuanItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PageNavigator {
    /**
     * 打开页面并记录当前页面，以便返回
     */
    public static void startActivityTracked(Activity activity, Intent intent) {
        try {
            // The caller's class name is pushed before starting, so a later backToPreviousActivity
            // from the new screen can reopen it.
            activityStack.add(activity.getClass().getName());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void startActivity(Activity activity, Intent intent) {
        // Unlike the other start methods, this one neither catches launch errors nor sets an
        // animation.
        activity.startActivity(intent);
    }

    /**
     * Process-wide state shared by every screen. Entries are removed only by
     * backToPreviousActivity or init, so any screen that leaves another way keeps its entry.
     */
    private static List<String> activityStack = new ArrayList<String>();

    /**
     * Starts the process with no tracked pages.
     */
    public static void init(Application app) {
        activityStack.clear();
    }
    
    public static void backToPreviousActivity(Activity activity) {
        if (activityStack.isEmpty()) {
            finishWithBackAnimation(activity);
            return;
        }
        // LIFO order: after tracked starts from A and then B, the first back reopens B and the
        // next reopens A.
        String name = activityStack.remove(activityStack.size() - 1);
        try {
            Class<?> previousActivityClass = Class.forName(name);
            Intent intent = new Intent(activity, previousActivityClass);
            // CLEAR_TOP reuses an existing instance of the target in the task and closes the
            // activities above it, which returns to that screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.hold, R.anim.right_out);
        } catch (ClassNotFoundException e) {
            finishWithBackAnimation(activity);
        }
    }

    /**
     * 启动IM服务
     */
    public static void openMainHome(Context context) {
        ServiceStarter.startService(context, buildImServiceIntent(context));
    }

    public static void openHome(Activity activity) {
        openTab(activity, 0);
    }

    /**
     * 打开Tab各位模块
     *
     * @param tab
     */
    public static void openTab(Activity activity, int tab) {
        Intent intent = getTabIntent(activity);
        intent.putExtra("tab", tab);
        startActivityWithSlide(activity, intent);
    }

    /**
     * 使用路由打开Tab各位模块
     */
    @Deprecated
    public static void openTabWithIndex(Activity activity, int tab, int subIndex) {
        // -1 tells openTabWithBundle to leave out the sold and total counts.
        openTabWithStats(activity, tab, subIndex, false, -1, -1);
    }

    /**
     * 使用路由打开Tab各位模块，并传入统计参数
     */
    @Deprecated
    public static void openTabWithStats(Activity activity, int tab, int subIndex, boolean fromBrand,
            int soldNum, int productTotal) {
        openTabWithBundle(activity, tab, subIndex, null, 0, fromBrand, null, null, null, soldNum, productTotal, null);
    }

    @Deprecated
    public static void openTabWithBundle(Activity activity, int tab, int subIndex, String tabs, int startTab, boolean fromBrand,
            Object obj, TuanItem tuanItem, String token, int soldNum, int productTotal, String pintuanToken) {
        Bundle bundle = new Bundle();
        // Every value is stored as a string for the router.
        bundle.putString("", Integer.toString(tab));
        // The token is added only for tab 0, and the sub-index only when positive.
        if(tab == 0 && !TextUtils.isEmpty(token)){
        	bundle.putString("", token);
        }
        if (subIndex > 0) {
            bundle.putString("", Integer.toString(subIndex));
        }
        bundle.putString("from_brand", Boolean.toString(fromBrand));
        // -1 means not given, so the key is left out. pintuanToken and tabs are put even when
        // null.
        if (soldNum != -1) {
            bundle.putString("product_sale_num", Integer.toString(soldNum));
        }
        if (productTotal != -1) {
            bundle.putString("brand_sold_num", Integer.toString(productTotal));
        }
        bundle.putString("pintuan_token", pintuanToken);
        if (tuanItem != null) {
            bundle.putString("tuan_total_num", Integer.toString(tuanItem.mTotalStock));
            bundle.putString("tuan_sold_num", Integer.toString(tuanItem.mSaleNumber));
        }
        bundle.putString("h5_source", tabs);
        HBRouter.open(activity, "", bundle);
    }

    /**
     * 获取IM服务的Intent
     */
    public static Intent buildImServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.valsaro.minebex.imservice");
        // Restricting the intent to this package makes it explicit, which Android requires for
        // starting services.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * 获取打开登录页面的intent
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent;
        // Returns the preset intent object itself, so extras a caller adds stay on that shared
        // instance.
        if(AppConstants.redirectIntent != null) {
            intent = AppConstants.redirectIntent;
        } else {
            intent = new Intent();
            intent.setClass(context, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://login"));
        }
        return intent;
    }

    /**
     * 获取使用隐式uri打开默认主页的intent
     */
    public static Intent getMainIntent(Context context) {
        // A preset fallback intent wins over the URI-built one, and the same instance is returned
        // each time.
        if (AppConstants.fallbackIntent != null) {
            return AppConstants.fallbackIntent;
        }
        return IntentUtils.buildIntent("");
    }

    /**
     * 获取Tab页面intent
     */
    public static Intent getTabIntent(Context context) {
        Intent intent = new Intent();
        // The router maps the configured home path to the activity class behind the tab screen.
        intent.setClass(context, HBRouter.getActivityName("" + AppConstants.martShowHomePath));
        return intent;
    }

    /**
     * 获取使用隐式uri打开首页弹窗页面的intent
     */
    public static Intent getVerifyDialogIntent(Context context) {
        return IntentUtils.buildIntent("minebex://verify_dialog");
    }

    /**
     * 获取启动应用的intent
     */
    public static Intent getLaunchIntent(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher entry, so
        // callers may get null.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
    
    /**
     * 打开团提醒
     */
    public static Intent getTuanRemindIntent() {
        return IntentUtils.buildIntent("minebex://tuan_remind");
    }
    
    /**
     * 打开限时团提醒
     */
    public static Intent getTuanLimitRemindIntent() {
        return IntentUtils.buildIntent("minebex://tuan_limit_remind");
    }

    /**
     * 获取团购首页intent
     */
    public static Intent getTuanHomeIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HBRouter.getActivityName(String.format("%s://bb/tuan/home", HBRouter.URL_SCHEME)));
        return intent;
    }

    /**
     * 优先返回已设置的intent，否则使用隐式uri生成
     */
    public static Intent getCartIntent(Context context) {
        // Returns the preset launch intent, the same shared object, when one has been set.
        if (AppConstants.launchIntent != null) {
            return AppConstants.launchIntent;
        }
        return IntentUtils.buildIntent("");
    }

    /**
     * 获取打开订单详情页的intent
     */
    public static Intent getOrderDetailIntent(Context context) {
        return IntentUtils.buildIntent("minebex://order_detail");
    }
    
    /**
     * 获取默认跳转页面intent
     */
    public static Intent getDefaultIntent(){
    	return IntentUtils.buildIntent("");
    }

    /**
     * 获取默认跳转页面intent的封装方法
     * @param context 不用
     */
    @Deprecated
    public static Intent getDefaultIntentForContext(Context context){
        return IntentUtils.buildIntent("");
    }

    /**
     * 获取IM聊天页面intent
     */
    public static Intent getImChatIntent(Context context) {
    	Intent intent = new Intent();
    	intent.setClass(context,
    			HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/im/chat"));
    	return intent;
    }
    
    /**
     * @param context
     * @param itemId
     * @param momentId
     * @param imagePosition
     * @param openComments	是否打开评论列表
     */
    public static void openMallItemDetail(Activity context, int itemId, String momentId, int imagePosition, boolean openComments) {
    	Intent intent = IntentUtils.buildIntent("minebex://mall_item_detail");
        // openComments is passed as the k_jump_to_commit extra.
        intent.putExtra("", itemId);
        intent.putExtra("moment_id", momentId);
        intent.putExtra("k_jump_to_commit", openComments);
        intent.putExtra("product_img_position", imagePosition);
        startActivityWithSlide(context, intent);
    }

    /**
     * 打开Moment详情页面
     * @param context
     * @param mid
     */
    public static void openMoment(Activity context, String mid) {
    	Intent intent = IntentUtils.buildIntent("");
    	intent.putExtra("momentId", mid);
    	startActivityWithSlide(context, intent);
    }

    /**
     * 检查用户是否登录，如果未登录，拉到登录页面
     *
     * @param activity
     * @return 未登录时返回true
     */
    public static boolean checkLoginAndRedirect(Activity activity) {
        // A true result means the login screen was opened and the caller should stop what it was
        // doing.
        if (!AccountManager.isLogin()) {
            ToastUtils.showToast("");
            startActivityWithSlide(activity, getLoginIntent(activity));
            return true;
        }
        return false;
    }

    /**
     * 跳转到IM聊天页面
     */
    public static void openImChat(Activity activity, C2CIMParams param) {
        // The login check runs before the uid check, so a logged-out user is sent to login even
        // with an empty uid.
        if(checkLoginAndRedirect(activity)) {
            return;
        }
        //参数检查
        if(TextUtils.isEmpty(param.getmUid())) {
            return;
        }
        Intent intent = getImChatIntent(activity);
        intent.putExtra("param", param);
        // CLEAR_TOP makes an existing chat screen below in the task come forward instead of a
        // second one being opened.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityWithSlide(activity, intent);
    }

    /**
     * 跳转到带订单信息的C2C聊天页面
     * @param orderImg 订单图片
     */
    public static void openC2COrderChat(Context context, String uid, String nick, String avater, String orderId,
                                        String orderGmt, String orderImg, String status, int num, int totalFee, int direct) {
        // Chatting with the current user is refused with a toast before any parameters are built.
        if (uid.equals(String.valueOf(AccountManager.getUser().mUId))) {
            ToastUtils.showToast("\u5475\u5475 \u8bf7\u4e0d\u8981\u4e0e\u81ea\u5df1\u804a\u5929");
            return;
        }

        C2CIMParams param = new C2CIMParams();
        param.setmNick(nick);
        param.setmAvater(avater);
        param.setmUid(uid);

        // Only non-direct chats get server entry 2 and the verification flag.
        if(direct == 0) {
            param.setmServerEntry(2);
            param.setNeedVerification(true);
        }

        C2COrder order = new C2COrder();
        order.setmOrderId(orderId);
        order.setmOrderGmt(orderGmt);
        // The status code is turned into display text through the string resource Order picks for
        // it.
        order.setmStatus(context.getResources().getText(Order.getTradeStatusStringResourceId(status)).toString());
        order.setmTotalFee(totalFee);
        order.setmImg(orderImg);
        order.setmNum(String.valueOf(num));

        //校验登录状态和参数
        if(context instanceof Activity && checkLoginAndRedirect((Activity)context)) {
            return;
        }
        if(TextUtils.isEmpty(param.getmUid())) {
            return;
        }

        Intent intent = getImChatIntent(context);
        intent.putExtra("param", param);
        order.setmDirect(direct);
        intent.putExtra("orderDetail", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a context that is not an Activity, the intent is built but nothing is started.
        if(context instanceof Activity) {
            startActivityWithSlide((Activity)context, intent);
        }
    }

    /**
     * 打开某个页面
     *
     * @param type                 作为uid传入
     * @param test_page_identifier 作为position传入
     */
    public static void openPage(Activity activity, String type, String test_page_identifier) {
        openPageWithTab(activity, type, test_page_identifier, null);
    }
    
    /**
     * 打开某个页面
     * @param activity
     * @param type
     * @param test_page_identifier
     * @param tab
     */
    public static void openPageWithTab(Activity activity, String type, String test_page_identifier, String tab) {
        Intent intent = IntentUtils.buildIntent("");
        // SINGLE_TOP reuses the target if it is already at the top, and test_page records which
        // screen opened it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uid", type);
        intent.putExtra("test_page", activity.getClass().getName());
        // position and tab are added only when non-empty, so the target can tell when they are
        // absent.
        if (!TextUtils.isEmpty(test_page_identifier)) {
            intent.putExtra("position", test_page_identifier);
        }
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("tab", tab);
        }
        startActivityWithSlide(activity, intent);
    }

    public static void finishWithBackAnimation(Activity activity) {
        activity.finish();
        // overridePendingTransition must come right after finish or a start to apply to that
        // transition.
        activity.overridePendingTransition(R.anim.hold, R.anim.right_out);
    }

    public static void finishWithLeftAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.left_out);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.right_out);
    }

    public static void startActivityZoomIn(Activity context, Intent intent) {
        // Request code -1 means no result is delivered, so this acts as a plain start that goes
        // through the error catch.
        startActivityForResultSafely(context, intent, -1);
        context.overridePendingTransition(R.anim.zoom_in, R.anim.hold);
    }

    public static void finishWithZoomExit(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.zoom_exit);
    }

    /**
     * Sends the user to the screen of intent instead of the current one (the caller finishes).
     */
    public static void redirect(Activity activity, Intent intent) {
        startActivityWithSlide(activity, intent);
    }

    public static void startActivityWithSlide(Activity context, Intent intent) {
        startActivityForResultSafely(context, intent, -1);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
    }

    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        startFragmentForResultSafely(fragment, intent, -1);
        // Skips the animation when the fragment is detached. The start itself goes through the
        // catch in startFragmentForResultSafely.
        if(fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
    }

    public static void startActivityForResultWithSlide(Activity context, Intent intent, int requestCode) {
        startActivityForResultSafely(context, intent, requestCode);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
    }

    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        startFragmentForResultSafely(fragment, intent, requestCode);
        // Needs an attached fragment, since getActivity() is dereferenced without a check.
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.hold);
    }

    public static void startForResult(Activity context, Intent intent, int requestCode) {
        startActivityForResultWithSlide(context, intent, requestCode);
    }

    public static void startForResultWithoutAnim(Activity context, Intent intent, int requestCode) {
        startActivityForResultSafely(context, intent, requestCode);
    }

    public static void startActivityNoAnim(Activity context, Intent intent) {
        startActivityForResultSafely(context, intent, -1);
    }
    

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any launch error, such as no activity matching the intent, is swallowed and reported
            // as an analytics event with the intent's text.
            MobclickAgent.onEvent(context, "kActivityNotFoundException", "Exception : " + intent.toString());
        }
    }

    public static void startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(context, "kActivityNotFoundException", "Exception : " + intent.toString());
        }
    }

    public static void startFragmentForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        try {
            // Also catches the error a detached fragment raises, and reports it with the
            // fragment's context.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(fragment.getContext(), "kActivityNotFoundException", "Exception : " + intent.toString());
        }
    }
}
