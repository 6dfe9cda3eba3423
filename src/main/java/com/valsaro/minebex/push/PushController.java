/*
 * Turns push delivery on or off and keeps the server's copy of the device token in step. A
 * preference flag records the choice: disablePush stores true and enablePush stores false, and
 * isPushBlocked returns true only while the flag is false. Token sync maps the push type to a
 * source name and sends a PushTokenRequest off the caller's thread.
 */
package com.valsaro.minebex.push;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.android.uranus.PushManager;
import com.valsaro.android.uranus.PushSettings;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ToastUtils;

public class PushController {

    /**
     * Stores the flag, stops the push service, tells the server enable=false, and then shows a
     * toast.
     */
    public static void disablePush(Context context) {
        PrefUtils.setPushFlag(context, true);
        PushManager.stopPush(context);
        syncPushToken(context, false);
        ToastUtils.show("已经解除推送");
    }

    public static void enablePush(Context context) {
        // The flag is written first so the isPushBlocked check below sees the new state and
        // restarts push with a stop followed by a start.
        PrefUtils.setPushFlag(context, false);
        if (isPushBlocked(context)) {
            PushManager.stopPush(context);
            PushManager.startPush(context);
        }
        syncPushToken(context, true);
        ToastUtils.show("已打开推送通知");
    }

    /**
     * Push types 0 and 1 each map to a source name. Any other type sends nothing.
     */
    public static void syncPushToken(Context appContext, final boolean enable) {
        String token = PushManager.getToken(appContext);
        int type = PushManager.getPushType();
        if (type == 0) {//个推
            sendPushToken("getui", token, enable);
        } else if (type == 1) {//小米
            sendPushToken("xiaomi", token, enable);
        }
    }

    public static void bindUserAlias(Context context, boolean enable) {
        // Returns early unless the stored push flag is false.
        if (!isPushBlocked(context)) {
            return;
        }

        String alias = null;
        MinebexUserInfo user = AccountManager.getUser();
        // With no user or uid 0, a null alias is passed to bind or unbind. Otherwise the digested
        // uid is wrapped between the two fixed strings and digested again, e.g. uid 123 gives
        // digest(prefix + digest("123") + suffix).
        if (user == null || user.mUId == 0) {
            alias = null;
        } else {
            alias = "ALIAS_SALT_PREFIX" + SecurityUtils.digest(String.valueOf(user.mUId), true) + "ALIAS_SALT_SUFFIX";
            alias = SecurityUtils.digest(alias, true);
        }
        if (enable) {
            PushManager.bindAlias(context, alias);
        } else {
            PushManager.unbindAlias(context, alias);
        }
    }

    /**
     * Hands the account straight to PushManager.setAccount, and nothing is stored here.
     */
    public static void setPushAlias(Context context, String account) {
        PushManager.setAccount(context, account);
    }

    @Deprecated
    public static void deprecatedNoOp(Context context, String account) {
        
    }

    /**
     * An empty or null token is skipped. Otherwise the request runs on TaskExecutor, and failures
     * are only printed.
     */
    private static void sendPushToken(final String pushSrc, final String token, final boolean enable) {
        if (!TextUtils.isEmpty(token)) {
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // token不为空, 则向服务器同步token
                    try {
                        new PushTokenRequest(pushSrc, token, enable).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static boolean isPushBlocked(Context context) {
        return !PrefUtils.getPushFlag(context);
    }

    /**
     * For event action 3, if the platform setting is 3 and the event failed, push switches to type
     * 0, which syncPushToken reports under its first source name. Other actions are ignored.
     */
    public static final PushCallback actionCallback = new PushCallback() {
        @Override
        public void onResult(PushEvent event) {
            if (event == null) {
                return;
            }
            switch (event.action) {
                case 3:
                    if (PushSettings.getPlatform() == 3 && !event.success) {
                        PushManager.switchPushType(event.context, 0);
                    }
                    break;
                default:
            }
        }
    };

    public interface PushCallback {
        public void onResult(PushEvent event);
    }
}
