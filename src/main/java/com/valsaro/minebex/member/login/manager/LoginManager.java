/*
 * Drives the member login screen's network and timing work for a LoginView. It sends quick-access,
 * auth-code, upstream-SMS and third-party authorization requests through RequestBlocker, and each
 * listener routes its result back to the view. A Handler polls the upstream-SMS check, and a
 * 60-second countdown reports each tick to the view. Static helpers take a successful result,
 * store the session, run any pending invoker from the launching intent, record analytics, and then
 * finish the activity or show a registration popup. Only smsKey, awaitingAuth, smsWaiting and
 * retryCount are parceled, so a restored copy has no view and its state is moved into a live
 * instance with copyFrom.
 */
package com.valsaro.minebex.member.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.minebex.android.hbrouter.interceptor.Invoker;
import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.share.event.ShareEvent;
import com.minebex.common.share.config.ShareConfig;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.MemberLoginActivity;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.RegisterData;
import com.valsaro.minebex.member.login.model.RegisterPopup;
import com.valsaro.minebex.member.login.model.RegisterPopupMenu;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.login.request.GetUpstreamSmsRequest;
import com.valsaro.minebex.member.login.request.QuickAccessRequest;
import com.valsaro.minebex.member.login.request.SendAuthCodeRequest;
import com.valsaro.minebex.member.login.request.UpstreamSMSCheckRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.module.member.AuthStatusManager;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements Parcelable {

    /**
     * Key passed via setKey to the auth-code, upstream-SMS and SMS-check requests; it is one of
     * the four fields that survive parceling.
     */
    private String smsKey;

    /**
     * Receiver for every result, finish and countdown callback; the Parcel constructor leaves it
     * null, so listener and timer callbacks on an unparceled instance would dereference null until
     * its state is copied into an instance built with a view.
     */
    private LoginView view;

    /**
     * Current countdown; startCountDown replaces it and cancelAll cancels it.
     */
    private CountDownHelper countDownTimer;

    /**
     * 等待第三方授权回调中
     */
    private boolean awaitingAuth = false;

    public LoginManager(LoginView view, String smsKey) {
        this.view = view;
        this.smsKey = smsKey;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, two bytes as
     * booleans, int); changing one side without the other misaligns every later field.
     */
    protected LoginManager(Parcel in) {
        smsKey = in.readString();
        awaitingAuth = in.readByte() != 0;
        smsWaiting = in.readByte() != 0;
        retryCount = in.readInt();
    }

    public static final Creator<LoginManager> CREATOR = new Creator<LoginManager>() {
        @Override
        public LoginManager createFromParcel(Parcel in) {
            return new LoginManager(in);
        }

        @Override
        public LoginManager[] newArray(int size) {
            return new LoginManager[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smsKey);
        // Booleans travel as bytes 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (awaitingAuth ? 1 : 0));
        dest.writeByte((byte) (smsWaiting ? 1 : 0));
        dest.writeInt(retryCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 从另一个 LoginManager 中获取信息
     */
    public void copyFrom(LoginManager other) {
        // Copies the same four fields that are parceled and leaves this instance's view, requests,
        // handler and timer untouched, so restored state can be moved into an instance that has a
        // live view.
        smsKey = other.smsKey;
        awaitingAuth = other.awaitingAuth;
        smsWaiting = other.smsWaiting;
        retryCount = other.retryCount;
    }

    // region request metods to request tha data

    public void requestQuickAccess(String phone, String authCode) {
        // A null key means no token is set, since TextUtils.isEmpty(null) is true.
        requestQuickAccess(phone, authCode, null);
    }

    private QuickAccessRequest quickAccessRequest;

    /**
     * Shared by every quick-access request. onComplete clears the view's busy state, onSuccess
     * hands the model to the view, and errors are only logged and never passed to the view.
     */
    private RequestListener<QuickAccessModel> quickAccessListener = new RequestListener<QuickAccessModel>() {
        @Override
        public void onComplete() {
            view.onRequestFinished();
        }

        @Override
        public void onSuccess(QuickAccessModel result) {
            view.onQuickAccessResult(result);

        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    public void requestQuickAccess(String phone, String authCode, String key) {
        // Here the newest call wins: an unfinished earlier request is finished before the new one
        // is built, so only the latest phone and code pair is in flight.
        if (quickAccessRequest != null && !quickAccessRequest.isFinished) {
            quickAccessRequest.finish();
        }
        quickAccessRequest = new QuickAccessRequest();
        quickAccessRequest.setRequestListener(quickAccessListener);
        quickAccessRequest.setPassport(phone, authCode);

        // The token is attached only for a non-empty key; for example, the two-argument overload
        // sends none.
        if (!TextUtils.isEmpty(key)) {
            quickAccessRequest.setToken(key);
        }

        RequestBlocker.sendRequest(quickAccessRequest);

    }

    private GetAuthCodeRequest authCodeRequest;

    /**
     * Same pattern as quick access: onComplete clears the busy state, the result goes to
     * onCommonResult, and errors are only logged.
     */
    private RequestListener<CommonData> authCodeListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            view.onRequestFinished();
        }

        @Override
        public void onSuccess(CommonData result) {
            view.onCommonResult(result);

        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    public void requestAuthCode(String phone) {
        // Here the first call wins: while an earlier request exists and is unfinished, repeated
        // calls are ignored and no second request is sent.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest().setKey(smsKey).setTel(phone);
            authCodeRequest.setRequestListener(authCodeListener);
            RequestBlocker.sendRequest(authCodeRequest);
        }

    }

    private GetUpstreamSmsRequest upstreamSmsRequest;

    /**
     * Same pattern for upstream-SMS info: onComplete clears the busy state and the result goes to
     * onUpstreamSmsResult.
     */
    private RequestListener upstreamSmsListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {
            view.onRequestFinished();
        }

        @Override
        public void onSuccess(UpstreamSMS result) {
            view.onUpstreamSmsResult(result);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * 请求上行短信信息
     *
     * @param phone 手机号
     */
    public void requestUpstreamSms(String phone) {
        // Same in-flight guard as requestAuthCode, so only one info request runs at a time.
        if (upstreamSmsRequest == null || upstreamSmsRequest.isFinished) {
            upstreamSmsRequest = new GetUpstreamSmsRequest().setKey(smsKey).setTel(phone);
            upstreamSmsRequest.setRequestListener(upstreamSmsListener);
            RequestBlocker.sendRequest(upstreamSmsRequest);
        }

    }

    // endregion


    // region upstream sms waiting methods

    /**
     * 上行短信校验的次数
     */
    private int retryCount;

    /**
     * 等待上行短信登录中  !smsWaiting 时说明已经失败，或者成功
     */
    private boolean smsWaiting = false;

    /**
     * Starts a waiting session. Resetting retryCount makes the retry limit in the check listener
     * count from this call.
     */
    public void beginSmsWait() {
        retryCount = 0;
        smsWaiting = true;
    }

    private static final int MSG_CHECK_SMS = 1;

    /**
     * Each call that gets past its guard raises retryCount and sends one check; later checks come
     * from the listener posting MSG_CHECK_SMS, not from direct calls.
     */
    public void checkUpstreamSms() {

        // Phone and code are read from the view on every call, so a delayed re-check uses whatever
        // the inputs hold when the message fires.
        String tel = view.getInputPhone();
        String code = view.getInputAuthCode();
        if ((upstreamSmsCheckRequest == null || upstreamSmsCheckRequest.isFinished) || (!TextUtils.isEmpty(tel))) {

            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code) || tel.length() == 0 || code.length() != 6) {
                // 条件满足，继续发送校验请求
            } else {
                return;
            }
        } else {
            return;
        }

        // retryCount counts checks sent since beginSmsWait; the listener compares it with its
        // limit.
        retryCount++;

        // Each check replaces the field, so cancelAll can only finish the most recent check.
        upstreamSmsCheckRequest = new UpstreamSMSCheckRequest().setKey(smsKey).setTel(tel);
        upstreamSmsCheckRequest.setRequestListener(upstreamSmsCheckListener);
        RequestBlocker.sendRequest(upstreamSmsCheckRequest);

    }

    private UpstreamSMSCheckRequest upstreamSmsCheckRequest;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * manager. Only MSG_CHECK_SMS is handled, and it re-runs checkUpstreamSms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_SMS:
                    checkUpstreamSms();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the polling loop. onComplete is empty, so, unlike the other listeners, a check never
     * calls view.onRequestFinished.
     */
    private RequestListener upstreamSmsCheckListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(UpstreamSMS result) {
            // Status -4 is handled before the success flag and keeps polling: any queued check is
            // removed first so only one stays pending, then a new one is posted 5000 ms later. For
            // example, beginSmsWait sets retryCount to 0 and each check raises it, so with
            // repeated -4 checks 1 to 5 each schedule another, and check 6 (6 > 5) stops the loop
            // and resets the counter.
            if (result.mSms != null && result.mSms.status == -4) {
                if (retryCount > 5) {
                    retryCount = 0;
                    handler.removeMessages(MSG_CHECK_SMS);
                } else {
                    handler.removeMessages(MSG_CHECK_SMS);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_SMS, 5000);
                }
                return;
            }

            // Status 0 with success passes the result to onSmsVerified and ends waiting. Any other
            // status, a failed result or a missing mSms ends waiting without notifying the view.
            if (result.success && result.mSms != null) {
                if (result.mSms.status == 0) {
                    view.onSmsVerified(result);
                    retryCount = 0;
                    smsWaiting = false;

                    // Removing queued checks after success stops any pending re-check from firing
                    // once the SMS is verified.
                    handler.removeMessages(MSG_CHECK_SMS);
                } else if (result.mSms.status == -4) {
                    handler.removeMessages(MSG_CHECK_SMS);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_SMS, 5000);

                    if (retryCount > 10) {
                        retryCount = 0;
                        handler.removeMessages(MSG_CHECK_SMS);
                    }
                } else {
                    smsWaiting = false;
                    retryCount = 0;
                }
            } else {
                smsWaiting = false;
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * 是否处于上行短信等待中
     */
    public boolean isSmsWaiting() {
        return smsWaiting;
    }

    // endregion

    // region sending auth code from weixin,qq...

    public void setAwaitingAuth(boolean awaitingAuth) {
        // Must be set to true before third-party authorization is launched, because
        // onEventReceived ignores every event while it is false.
        this.awaitingAuth = awaitingAuth;
    }

    public void onEventReceived(ShareEvent event) {
        if (!awaitingAuth) {
            return;
        }
        // Cleared before handling, so any later share event is ignored until the flag is set
        // again.
        awaitingAuth = false;

        // 2 为微信授权回调，1 为 QQ 授权回调
        if (event.platform == ShareEvent.PLATFORM_WEIXIN && event.data != null) {
            // The Weixin response is rebuilt from the event's Bundle. Only ERR_OK goes on to the
            // server; every other code just ends the busy state, two of them with a toast.
            SendAuth.Resp resp = new SendAuth.Resp(event.data);

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendWeixinAuth(resp.code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                ToastUtils.show(R.string.member_login_not_support);
                view.onRequestFinished();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(R.string.member_cancel_weixin_login);
                view.onRequestFinished();
            } else {
                view.onRequestFinished();
            }
        } else if (event.platform == ShareEvent.PLATFORM_QQ) {
            // QQ needs both openId and accessToken, and if either is missing the busy state ends.
            // Events from any other platform produce no view callback.
            if (event.openId != null && event.accessToken != null) {
                sendQqAuth(event.openId, event.accessToken);

            } else {
                view.onRequestFinished();
            }
        }
    }

    private SendAuthCodeRequest sendAuthCodeRequest;
    /**
     * Shared by the Weixin and QQ paths. It calls super.onComplete before clearing the view's busy
     * state and passes the result to onAuthCodeResult.
     */
    private SimpleListener<AuthCodeData> sendAuthCodeListener = new SimpleListener<AuthCodeData>() {
        @Override
        public void onComplete() {
            super.onComplete();
            view.onRequestFinished();
        }

        @Override
        public void onSuccess(AuthCodeData result) {
            view.onAuthCodeResult(result);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    private void sendWeixinAuth(String code) {
        // Weixin and QQ share one request field, so while either is in flight a new authorization
        // from either platform is dropped.
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinished) {
            sendAuthCodeRequest = new SendAuthCodeRequest();
            sendAuthCodeRequest.setCode(code).setSource("weixin").setRequestListener(sendAuthCodeListener);
            RequestBlocker.sendRequest(sendAuthCodeRequest);
            // The view is told the code was sent as soon as the request is queued, before any
            // response arrives.
            view.onAuthCodeSent("");
        }
    }

    public void sendQqAuth(String openId, String token) {
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinished) {
            sendAuthCodeRequest = new SendAuthCodeRequest();
            // QQ credentials travel as one code string joined by a pipe, token first: token "t1"
            // and openId "o1" become "t1|o1" with source "qq".
            sendAuthCodeRequest.setCode(token + "|" + openId).setSource("qq").setRequestListener(sendAuthCodeListener);
            RequestBlocker.sendRequest(sendAuthCodeRequest);
            view.onAuthCodeSent("");
        }
    }

    public void checkSendAuthFinished() {
        // Clears the view's busy state only when no authorization request exists or the current
        // one has finished; an in-flight request keeps the view busy until its listener completes.
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinish()) {
            view.onRequestFinished();
        }
    }

    public static boolean isWeixinAvailable(Context context) {
        boolean isEnabled = false;
        // The API instance is created, registered, queried and detached within this call, so
        // nothing is kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConfig.getInstance().getAppId(),
                false);
        api.registerApp(ShareConfig.getInstance().getAppId());
        boolean isAvailable = api.isWXAppInstalled();
        api.detach();

        // 微信可能被手动禁用，需要额外判断
        try {
            // Any failure while reading the enabled setting counts as enabled, so only an explicit
            // user-disabled state rejects an installed client.
            PackageManager packageManager = context.getPackageManager();
            // 返回值 3 表示微信被用户禁用
            if (packageManager == null || packageManager.getApplicationEnabledSetting("com.tencent.mm") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                isEnabled = true;
            }
        } catch (Exception e) {
            isEnabled = true;
        }
        // Non-short-circuit AND of two booleans already computed: true only when the client is
        // installed and not disabled by the user.
        return isEnabled & isAvailable;
    }

    // endregion

    // region countdown timer methods


    public void startCountDown() {
        // Cancelling the old timer first keeps a single countdown feeding the view; otherwise two
        // timers would interleave their ticks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 * 1000 = 60000 ms in total with 1000 ms ticks, so the view gets about one
        // onCountDownTick per second and onCountDownFinish after 60 seconds.
        countDownTimer = new CountDownHelper(60 * 1000, 1000);
        countDownTimer.start();
    }

    // endregion

    public void cancelAll() {
        // Each request is finished if it is still running, and its field is nulled so the next
        // request method builds a fresh one. awaitingAuth, smsWaiting and retryCount are left as
        // they are.
        if (quickAccessRequest != null) {
            if (!quickAccessRequest.isFinish()) {
                quickAccessRequest.finish();
            }
            quickAccessRequest = null;
        }

        if (authCodeRequest != null) {
            if (!authCodeRequest.isFinish()) {
                authCodeRequest.finish();
            }
            authCodeRequest = null;
        }

        if (upstreamSmsRequest != null) {
            if (!upstreamSmsRequest.isFinish()) {
                upstreamSmsRequest.finish();
            }
            upstreamSmsRequest = null;
        }

        if (upstreamSmsCheckRequest != null) {
            if (!upstreamSmsCheckRequest.isFinish()) {
                upstreamSmsCheckRequest.finish();
            }
            upstreamSmsCheckRequest = null;
        }

        if (handler != null) {
            // Drops any queued re-check so polling cannot restart checkUpstreamSms after
            // cancellation.
            handler.removeMessages(MSG_CHECK_SMS);
        }

        if (sendAuthCodeRequest != null) {
            if (!sendAuthCodeRequest.isFinish()) {
                sendAuthCodeRequest.finish();
            }
            sendAuthCodeRequest = null;
        }

        if (countDownTimer != null) {
            // The timer is cancelled but the field is kept; startCountDown cancels it again before
            // replacing it.
            countDownTimer.cancel();
        }


    }

    public static void showRegisterResult(final Activity activity, RegisterPopup popupInfo, String riskScore) {
        float scoreVal = 0;
        try {
            scoreVal = Float.parseFloat(riskScore);
        } catch (NumberFormatException e) {
            // 解析失败时按 0 处理
        }
        // For example, riskScore "95" parses to 95.0, which is at least 90, so the activity
        // finishes with RESULT_OK even when a popup exists. With "40" and a popup, the popup
        // object is posted on the default EventBus when the activity is a MemberLoginActivity;
        // otherwise the dialog is shown directly.
        if (popupInfo == null || scoreVal >= 90) {
            activity.setResult(Activity.RESULT_OK);
            AddressRouter.finishWithResult(activity);
        } else if (activity instanceof MemberLoginActivity){
            EventBus.getDefault().post(popupInfo);
        } else {
            showRegisterPopup(activity, popupInfo);
        }
    }

    public static void showRegisterPopup(final Activity activity, final RegisterPopup popup) {
        // The dialog cannot be cancelled, so it closes only through a button, and each button ends
        // the activity with RESULT_OK.
        AlertDialog.Builder sBuilder = new AlertDialog.Builder(activity);
        sBuilder.setTitle(popup.title);
        sBuilder.setCancelable(false);
        sBuilder.setMessage(popup.desc);

        if (popup.menus == null || popup.menus.isEmpty()) {   //当menus字段没有的时候的点击事件
            // In this branch the analytics event is logged when the dialog is built, whereas with
            // menus it is logged on each button click.
            MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
            sBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.setResult(Activity.RESULT_OK);
                    AddressRouter.finishWithResult(activity);
                }
            });
        } else {
            // Only the first two menus are used: the first becomes the positive button and the
            // second, if present, the negative one. Any further entries are ignored.
            final int menuSize = popup.menus.size();
            final RegisterPopupMenu m1 = popup.menus.get(0);
            sBuilder.setPositiveButton(m1.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
                    // Navigates to the menu's target before finishing, so the target is opened
                    // from the activity while it is still running.
                    AdsNavigator.navigate(m1.target, activity);
                    activity.setResult(Activity.RESULT_OK);
                    AddressRouter.finishWithResult(activity);
                }
            });

            if (menuSize > 1) {
                final RegisterPopupMenu m2 = popup.menus.get(1);
                sBuilder.setNegativeButton(m2.title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
                        AdsNavigator.navigate(m2.target, activity);
                        activity.setResult(Activity.RESULT_OK);
                        AddressRouter.finishWithResult(activity);
                    }
                });
            }
        }
        sBuilder.show();
    }

    public static void showRegisterPopupDismiss(final Activity activity, final RegisterPopup popup) {
        // Same layout and analytics as showRegisterPopup, but every button only dismisses the
        // dialog and leaves the activity running with no result set.
        AlertDialog.Builder sBuilder = new AlertDialog.Builder(activity);
        sBuilder.setTitle(popup.title);
        sBuilder.setCancelable(false);
        sBuilder.setMessage(popup.desc);

        if (popup.menus == null || popup.menus.isEmpty()) {   //当menus字段没有的时候的点击事件
            MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
            sBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            final int menuSize = popup.menus.size();
            final RegisterPopupMenu m1 = popup.menus.get(0);
            sBuilder.setPositiveButton(m1.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
                    AdsNavigator.navigate(m1.target, activity);
                    dialogInterface.dismiss();
                }
            });

            if (menuSize > 1) {
                final RegisterPopupMenu m2 = popup.menus.get(1);
                sBuilder.setNegativeButton(m2.title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MobclickAgent.onEvent(activity, "kNewUserCoupon", "");
                        AdsNavigator.navigate(m2.target, activity);
                        dialogInterface.dismiss();
                    }
                });
            }
        }
        sBuilder.show();
    }

    /**
     * 直接登录情况下对用户信息的处理
     */
    public static void handleCommonLogin(Activity activity, CommonData data,
                                         String username) {
        // A null activity or data makes this a no-op; otherwise the session string in data.data is
        // stored before the login analytics and the finish.
        if (activity == null || data == null) {
            return;
        }
        saveSession(activity, data.data, username);
        onLoginSuccess(activity, data.data, username);
    }

    /**
     * 注册情况下对用户信息的处理
     */
    public static void handleRegisterLogin(Activity activity, RegisterData data,
                                           String phone) {
        if (activity == null || data == null) {
            return;
        }
        // Same order as a plain login, but the registration handler also gets the popup and risk
        // score to choose between finishing and showing a popup.
        saveSession(activity, data.data, phone);
        onRegisterSuccess(activity, data.data, phone, data.popup, data.risk_score);
    }

    /**
     * 一键登录接口
     */
    public static void handleQuickAccessLogin(Activity activity, QuickAccessModel quickAccessData,
                                              String phone) {
        if (activity == null || quickAccessData == null) {
            return;
        }
        saveSession(activity, quickAccessData.data, phone);
        // One quick-access response covers both cases: once the session is saved, op_type picks
        // the registration path (with popup and risk score) or the plain login path.
        if (quickAccessData.op_type == QuickAccessModel.OP_TYPE_REGISTER) {
            onRegisterSuccess(activity, quickAccessData.data, phone, quickAccessData.popup, quickAccessData.risk_score);
        } else {
            onLoginSuccess(activity, quickAccessData.data, phone);
        }
    }

    /**
     * 授权登录情况下对用户信息的处理
     */
    public static void handleAuthCodeLogin(Activity activity, AuthCodeData authCodeData) {
        if (activity == null || authCodeData == null) {
            return;
        }
        //需要进行手机号绑定
        if (!TextUtils.isEmpty(authCodeData.token)) {
            // A non-empty token means the account needs a phone binding. The launching intent's
            // extras are reused when present, so any extras, including an invoker, travel to the
            // bind-phone screen together with type 5 and the token.
            Bundle b;
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                b = activity.getIntent().getExtras();
            } else {
                b = new Bundle();
            }
            b.putInt("type", 5);
            b.putString("token", authCodeData.token);
            Intent bindPhone = MemberRouter.bindPhoneIntent(activity);
            bindPhone.putExtras(b);
            AddressRouter.startActivityWithIntent(activity,bindPhone);
        } else if (!TextUtils.isEmpty(authCodeData.session)) {
            saveSession(activity, authCodeData.session, null);
            activity.setResult(Activity.RESULT_OK);
            AddressRouter.finishWithResult(activity);
        }
    }

    /**
     * 登录成功后保存session信息
     */
    private static void saveSession(Activity activity, String session, String username) {
        // The username is saved only when it is non-empty, so the auth-code path, which passes
        // null, keeps any name saved earlier.
        PrefUtils.putString(activity, "minebex_pref_session", session);
        if (!TextUtils.isEmpty(username)) {
            UserUtils.saveEmail(activity, username);
            PrefUtils.putString(activity, "user_name", username);
        }
        // The pending invoker runs last, after setLoggedIn(true), so the action it triggers runs
        // in the logged-in state.
        BabyProfileCache.fetchAndSave();
        AccountManager.setLoggedIn(true);
        invokePendingInvoker(activity);
    }

    /**
     * 用户登录成功后的处理
     */
    private static void onLoginSuccess(Activity activity, String session, String username) {
        // Logs to two analytics services, a MobclickAgent event and an AnalyseAgent "login" event
        // carrying session and user. It then refreshes the auth status and finishes with
        // RESULT_OK.
        MobclickAgent.onEvent(activity, "kLogined");
        // session & user
        Map<String, Object> params = new HashMap<>();
        params.put("sesson", session);
        params.put("user", username);
        AnalyseAgent.getInstance().trackEvent("login", params);

        AuthStatusManager.refreshAuthStatusIfStale();

        activity.setResult(Activity.RESULT_OK);
        AddressRouter.finishWithResult(activity);
    }

    /**
     * 用户注册成功后的处理
     */
    private static void onRegisterSuccess(Activity activity, String session, String username,
                                          RegisterPopup popup, String riskScore) {
        // session & user
        Map<String, Object> params = new HashMap<>();
        params.put("sesson", session);
        params.put("user", username);
        AnalyseAgent.getInstance().trackEvent("regist", params);

        // Analytics failures are caught and printed, so registration still continues to the status
        // reset and popup handling.
        try {
            MobclickAgent.onEvent(activity, "kNewRegister", MinebexApp.sessionId);
            //  注册激活
            long firstActive = PrefUtils.getLong(activity, "first_active_time", 0);
            if (TimeUtil.isSameDay(firstActive, TimeUtil.getDayTime(0))) {
                MobclickAgent.onEvent(activity, "kActivateRegister", DeviceUtils.getDeviceInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new account starts as not verified and with an empty push alias before the register
        // result decides whether to finish.
        AuthStatusManager.saveVerifiedStatus(false);
        PushController.setPushAlias(activity, "");

        showRegisterResult(activity,popup, riskScore);
    }

    /**
     * 在登录成功后，从传进来的Intent获取Invoker并触发
     */
    public static void invokePendingInvoker(Activity activity) {
        // No intent or no extras means there is no invoker; a found invoker runs with this
        // activity as its argument.
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Invoker invoker = extras.getParcelable("invoker");
        if (invoker != null) {
            invoker.invoke(activity);
        }
    }

    public static boolean checkPhoneInput(String phone, View root) {
        // Each failed check shakes root and shows a toast. The result is true only for a non-empty
        // phone that UserUtils.isValidPhone accepts.
        if (TextUtils.isEmpty(phone)) {
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show(R.string.member_fastlogin_empty_phone);
            return false;
        } else if (!UserUtils.isValidPhone(phone)) {
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show(R.string.member_fastlogin_error_phone);
            return false;
        } else {
            // 所有的状况都正确
            return true;
        }
    }

    public static boolean checkAuthCodeInput(String authCode, View root) {
        // 验证码不能为空
        if (TextUtils.isEmpty(authCode)) {
            // Only emptiness is checked here; any non-empty code passes.
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show(R.string.member_fastlogin_empty_authcode);
            return false;
        }
        return true;
    }

    /**
     * 校验密码输入：不能为空，长度 6 到 16 位，且不含空格
     */
    public static boolean checkPasswordInput(String password, View root) {
        // Bounds 6 and 16 are inclusive. For example, "abc12" (5 characters) fails the length
        // check, "abc123" passes, and "abc 123" fails on the space.
        if (TextUtils.isEmpty(password)) {
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show("");
        } else if (password.length() < 6 || password.length() > 16) {
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show("");
        } else if (password.contains(" ")) {
            root.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.member_anim_shake));
            ToastUtils.show("");
        } else {
            return true;
        }
        return false;
    }

    /**
     * An inner, non-static class, so its callbacks reach the enclosing manager's current view
     * field.
     */
    class CountDownHelper extends CountDownTimer {

        public CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            view.onCountDownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is forwarded unchanged, in milliseconds.
            view.onCountDownTick(millisUntilFinished);
        }
    }
}
