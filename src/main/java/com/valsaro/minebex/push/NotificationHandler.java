/*
 * Handles one incoming push message. Marketing pushes are first capped at three per calendar day
 * using a counter and timestamp in preferences. A non-silent message is scheduled through
 * UnpayAlarmManager after a delay and reported to analytics. A silent message is dispatched by
 * type to refresh account data, mark the email verified, or reschedule the unpaid alarm.
 */
package com.valsaro.minebex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.model.net.request.GetOrderBadgeRequest;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.alarmmannager.unpay.UnpayAlarmManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationHandler {

    public static void handleNotification(Context context, final NotificationModel data) throws Exception {

        int type = data.type;
        int silent = data.silent;
        String pushImg = data.mImg;

        if (TextUtils.equals(data.mPushType, "marketing")) {
            // The counter is incremented before the check. With 3 stored today, the count becomes
            // 4 and the push returns early without saving, so the stored count stays 3 and later
            // pushes that day are dropped too. On a new day the count resets to 1, and the
            // timestamp is updated for each accepted push.
            int marketing_number = PrefUtils.getInt(context, "marketing") + 1;
            long time = PrefUtils.getLong(context, "marketing_time", 0);
            if (TimeUtil.isSameDay(time, System.currentTimeMillis())) {//在当天
                if (marketing_number > 3) {
                    return;
                }
            } else {
                marketing_number = 1;
            }
            PrefUtils.putInt(context, "marketing", marketing_number);
            PrefUtils.putLong(context,"marketing_time", System.currentTimeMillis());
        }
        Logger.debug("push", "type : " + type+"silenlt :"+silent);
        // 10分钟之内分散开随机数
        long time = (long)new Random().nextInt(60 * 10 * 1000);
        // The random delay is 0 to 599999 ms, spreading notifications over ten minutes. Type 400
        // and debug builds use a fixed 1000 ms instead.
        if (data.type == (400)) time = 1000;
        if (Logger.isDebug)
            time = 1000;

        if (silent == 0) {// 不是静默通知，弹出提醒栏
            // Uses alarm id 4 with FLAG_CANCEL_CURRENT, the Android flag that cancels a matching
            // existing PendingIntent before creating a new one.
            UnpayAlarmManager.setAlarmWithFlags(4, data, time, PendingIntent.FLAG_CANCEL_CURRENT);
            // Runs after the alarm is set, and its failures are swallowed, so analytics cannot
            // stop the notification.
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put("target",  data.target);
                properties.put("title",  data.title);
                properties.put("desc",  data.desc);
                properties.put("push_id", data.mPushId);
                AnalyseAgent.getInstance().onEvent("push_show", properties);
                AnalyseAgent.getInstance().flush();
            }catch (Exception x){

            }
        } else {//静默通知
            Logger.log("xinge", "silent");
            // Only types 6, 100, 101 and 7 are acted on. Any other silent type does nothing.
            if (type == 6) {
                refreshUserAndBadge();
            } else if (type == 100) {//邮箱验证成功
                MinebexUserInfo user = AccountManager.getUser();
                if (user != null && user.mMultiSign != null) {
                    // Updates the cached user locally without a server request.
                    user.mMultiSign.mEmailVerified = true;
                    AccountManager.updateUser(user);
                }
            } else if (type == 101) {
                AccountManager.refreshUserInfo();
            }else if (type == 7) {
                // Cancelling first leaves a single pending alarm with id 1, now set with a 100 ms
                // delay.
                UnpayAlarmManager.cancelAlarm(1);
                UnpayAlarmManager.setAlarm(1, data, 100);
            }
        }
    }

    //刷新用户信息和订单角标
    private static void refreshUserAndBadge() {
        // Does nothing when logged out. The two network calls run on TaskExecutor in order, user
        // info then badge. An exception stops the remaining steps, so a failed user request also
        // skips the badge update and the vibration.
        if (AccountManager.isLogin()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GetUserInfoRequest req = new GetUserInfoRequest();
                        MinebexUserInfo user = req.execute();
                        AccountManager.updateUser(user);

                        GetOrderBadgeRequest badgeRequest = new GetOrderBadgeRequest();
                        OrderBadge badge = badgeRequest.execute();
                        BadgeCache.update(badge);

                        // Vibrates for 100 ms when at least one order is waiting for payment.
                        if (badge.mWaitForPay > 0) {//有未支付订单时震动
                            Vibrator vibrator = (Vibrator) MinebexApp.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
