/*
 * Drives the login screen's network work and passes every outcome to a LoginCallback:
 * phone-and-code quick login, SMS code requests, upstream SMS verification, WeChat and QQ sign-in,
 * and a 60-second countdown. Each request kind has one field holding its current request. Most
 * starters ignore a call while that request is still running, whereas quickAccessLogin cancels the
 * running request and replaces it. Upstream SMS verification is a loop: a successful
 * requestUpstreamSms queues handler message 1, the handler calls pollUpstreamSms, and
 * smsCheckListener either queues the message again or stops, depending on the status it gets back.
 * The static helpers turn a server result into a saved session, analytics events and either a
 * finished activity or a forward to the phone-binding page. cancelAllRequests stops every request,
 * the polling loop and the timer.
 */
package com.calnerex.beidai.login.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.interceptor.Invoker;
import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.share.event.ShareEvent;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.auth.LoginAccountHelper;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.calnerex.beidai.login.model.QuickAccessModel;
import com.calnerex.beidai.login.model.RegisterPopup;
import com.calnerex.beidai.login.model.UpstreamSMS;
import com.calnerex.beidai.login.request.GetAuthCodeRequest;
import com.calnerex.beidai.login.request.GetUpstreamSmsRequest;
import com.calnerex.beidai.login.request.QuickAccessRequest;
import com.calnerex.beidai.login.request.SendAuthCodeRequest;
import com.calnerex.beidai.login.request.UpstreamSMSCheckRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements Parcelable {

    /** Set when the gesture lock logged the user out to log in again. */
    public static boolean loggedOut;

    /**
     * An SMS code is 4 to 6 digits; otherwise the user is told so and the field takes the focus.
     */
    public static boolean isValidAuthCode(String code, EditText input) {
        // The code is trimmed before matching, so " 1234 " passes while "123" and "1234567" fail.
        // A null or empty code gets the empty-code message; a blank or malformed code gets the
        // wrong-code message.
        if (code != null && code.trim().matches("\\d{4,6}")) {
            return true;
        }
        ToastUtils.show(TextUtils.isEmpty(code) ? "请输入验证码" : "请输入正确的验证码");
        // input is used only on failure, where it must be non-null.
        input.requestFocus();
        return false;
    }

    /**
     * An instance rebuilt from a parcel has no callback and no requests; copyFrom moves its state
     * into a live instance.
     */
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
    /**
     * Sent as the key of the SMS code, upstream SMS and SMS check requests.
     */
    private String key;
    /**
     * onEventReceived drops any share event that arrives while this is false.
     */
    private boolean waitingForShare = false;
    private QuickAccessRequest quickAccessRequest;
    private GetAuthCodeRequest authCodeRequest;
    private GetUpstreamSmsRequest upstreamSmsRequest;
    private UpstreamSMSCheckRequest upstreamSmsCheckRequest;
    private SendAuthCodeRequest sendAuthCodeRequest;
    private LoginCallback callback;
    private AuthCountdown countdownTimer;
    private boolean smsInProgress = false;
    /**
     * Counts the checks sent since polling last started; pollUpstreamSms raises it and
     * smsCheckListener compares it with the retry limit.
     */
    private int smsRetryCount;
    /**
     * Errors are only logged; onComplete is the sole signal that the request ended, and onSuccess
     * hands the model to the callback.
     */
    private RequestListener<QuickAccessModel> quickAccessListener = new RequestListener<QuickAccessModel>() {
        @Override
        public void onComplete() {
            callback.onRequestComplete();
        }

        @Override
        public void onSuccess(QuickAccessModel model) {
            callback.onQuickAccessResult(model);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * Receives the reply to requestAuthCode, which reaches the callback as CommonData.
     */
    private RequestListener<CommonData> commonDataListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            callback.onRequestComplete();
        }

        @Override
        public void onSuccess(CommonData data) {
            callback.onCommonDataResult(data);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    private RequestListener upstreamSmsListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {
            callback.onRequestComplete();
        }

        @Override
        public void onSuccess(UpstreamSMS data) {
            // Once the number and text are given, the check polls until the SMS has arrived.
            if (data.success && data.mSms != null) {
                smsInProgress = true;
                smsRetryCount = 0;
                // Any queued poll is removed before one is queued, so repeated successes never run
                // two poll chains; the first check follows five seconds later.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5000);
            }
            // The callback receives the result whether or not polling started.
            callback.onUpstreamSmsResult(data);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    protected LoginManager(Parcel in) {
        // Fields must be read in the order writeToParcel writes them (key, the two flags as bytes,
        // then the retry count), or every later field is misread.
        key = in.readString();
        waitingForShare = in.readByte() != 0;
        smsInProgress = in.readByte() != 0;
        smsRetryCount = in.readInt();
    }

    /**
     * callback must be non-null, because every listener and the countdown call it without
     * checking.
     */
    public LoginManager(LoginCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four state fields go into the parcel; the callback, requests, handler and
        // timer are left out.
        dest.writeString(key);
        dest.writeByte((byte) (waitingForShare ? 1 : 0));
        dest.writeByte((byte) (smsInProgress ? 1 : 0));
        dest.writeInt(smsRetryCount);
    }

    public void copyFrom(LoginManager other) {
        // Leaves this instance's callback, requests, handler and timer as they are.
        this.key = other.key;
        this.waitingForShare = other.waitingForShare;
        this.smsInProgress = other.smsInProgress;
        this.smsRetryCount = other.smsRetryCount;
    }

    public void quickAccessLogin(String phone, String authCode) {
        quickAccessLogin(phone, authCode, null);
    }

    public void quickAccessLogin(String phone, String authCode, String authTicket) {
        // An unfinished request is finished and replaced, so only the newest call can deliver a
        // result.
        if(quickAccessRequest != null && !quickAccessRequest.isFinished)
            quickAccessRequest.finish();
        quickAccessRequest = new QuickAccessRequest();
        quickAccessRequest.setRequestListener(quickAccessListener);
        quickAccessRequest.setPhoneAndCode(phone, authCode);
        // The ticket is sent only when it is non-empty.
        if(!TextUtils.isEmpty(authTicket))
            quickAccessRequest.setAuthTicket(authTicket);
        RequestBlocker.sendRequest(quickAccessRequest);
    }

    public void requestAuthCode(String tel) {
        // A call made while the previous code request is running is ignored, and no callback fires
        // for it.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest().setKey(key).setPhone(tel);
            authCodeRequest.setRequestListener(commonDataListener);
            RequestBlocker.sendRequest(authCodeRequest);
        }
    }

    /**
     * Asks for the number and text of the upstream SMS that proves the phone tel.
     */
    public void requestUpstreamSms(String tel) {
        // As with requestAuthCode, a call made while a request is running is ignored; the reply
        // goes to upstreamSmsListener, which starts polling.
        if (upstreamSmsRequest == null || upstreamSmsRequest.isFinished) {
            upstreamSmsRequest = new GetUpstreamSmsRequest().setKey(key).setTel(tel);
            upstreamSmsRequest.setRequestListener(upstreamSmsListener);
            RequestBlocker.sendRequest(upstreamSmsRequest);
        }
    }

    public void pollUpstreamSms() {
        // The phone number and code are read fresh from the callback at every run.
        String tel = callback.getPhone();
        String authCode = callback.getAuthCode();

        boolean doCheck = true;
        // A check is skipped when one is still running and no phone is entered, or when a phone
        // and a 6-character code are both present. For example, tel "13800000000" with code
        // "123456" skips, while the same tel with code "12345" checks.
        if(upstreamSmsCheckRequest != null && !upstreamSmsCheckRequest.isFinished && TextUtils.isEmpty(tel))
            doCheck = false;
        else if(!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(authCode) && tel.length() != 0 && authCode.length() == 6)
            doCheck = false;

        // When the check is skipped nothing queues message 1 again, so polling ends; a sent check
        // leaves that choice to smsCheckListener.
        if(doCheck) {
            // The count rises before sending, so the first check after polling starts carries a
            // count of 1.
            smsRetryCount++;
            upstreamSmsCheckRequest = new UpstreamSMSCheckRequest().setKey(key).setTel(tel);
            upstreamSmsCheckRequest.setRequestListener(smsCheckListener);
            RequestBlocker.sendRequest(upstreamSmsCheckRequest);
        }
    }

    public void setWaitingForShare(boolean waiting) {
        // Must be true when the share event arrives, or onEventReceived ignores that event.
        waitingForShare = waiting;
    }

    public void onEventReceived(ShareEvent event) {
        if (!waitingForShare)
            return;
        // The flag is cleared first, so each armed wait handles exactly one event until
        // setWaitingForShare(true) is called again.
        waitingForShare = false;
        // Platform 2 carries a WeChat SendAuth response bundle and platform 1 carries the QQ
        // openId and accessToken. Any other platform, or platform 2 with null data, returns
        // without any callback.
        if (event.platform == 2 && event.data != null) {
            SendAuth.Resp resp = new SendAuth.Resp(event.data);
            // An errCode of 0 means authorisation was granted, and resp.code is the code passed on
            // to the server.
            if (resp.errCode == 0) {
                loginWithWeixin(resp.code);
            } else if (resp.errCode == -5) {
                // not supported
                ToastUtils.showToast(R.string.account_member_login_not_support);
                callback.onRequestComplete();
            } else if (resp.errCode == -2) {
                // cancelled by user
                ToastUtils.showToast(R.string.account_member_cancel_weixin_login);
                callback.onRequestComplete();
            } else {
                // Any other error code ends the wait without a toast.
                callback.onRequestComplete();
            }
        } else if (event.platform == 1) {
            if (event.openId != null && event.accessToken != null) {
                loginWithQq(event.openId, event.accessToken);
            } else {
                callback.onRequestComplete();
            }
        }
    }

    private void loginWithWeixin(String code) {
        // The three login senders share sendAuthCodeRequest, so while one is running a second
        // WeChat, QQ or code login is dropped and onAuthCodeSent is not called.
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinished) {
            sendAuthCodeRequest = new SendAuthCodeRequest();
            sendAuthCodeRequest.setAuthCode(code, true).setPlatform("weixin").setRequestListener(authCodeListener);
            RequestBlocker.sendRequest(sendAuthCodeRequest);
            callback.onAuthCodeSent("");
        }
    }

    public void loginWithQq(String openId, String accessToken) {
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinished) {
            sendAuthCodeRequest = new SendAuthCodeRequest();
            // The QQ credential is packed as accessToken|openId, so "tok" and "oid" become
            // "tok|oid". The second setAuthCode argument is true for both social logins and false
            // in sendAuthCodeLogin.
            sendAuthCodeRequest.setAuthCode(accessToken + "|" + openId, true).setPlatform("qq").setRequestListener(authCodeListener);
            RequestBlocker.sendRequest(sendAuthCodeRequest);
            callback.onAuthCodeSent("");
        }
    }

    public void sendAuthCodeLogin(String authCode) {
        if (sendAuthCodeRequest == null || sendAuthCodeRequest.isFinished) {
            sendAuthCodeRequest = new SendAuthCodeRequest();
            sendAuthCodeRequest.setAuthCode(authCode, false).setPlatform("").setRequestListener(authCodeListener);
            RequestBlocker.sendRequest(sendAuthCodeRequest);
            callback.onAuthCodeSent("");
        }
    }

    public void ensureRequestFinished() {
        // Reports completion at once when there is no auth-code request or it already reports
        // finished; otherwise authCodeListener.onComplete reports it later.
        if(sendAuthCodeRequest == null || sendAuthCodeRequest.isFinish())
            callback.onRequestComplete();
    }

    public void startCountdown() {
        // The old timer is cancelled first so only one timer sends ticks. 60000 ms in 1000 ms
        // steps gives about 60 onCountdownTick calls and then onCountdownFinish.
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new AuthCountdown(60000, 1000);
        countdownTimer.start();
    }

    public void cancelAllRequests() {
        // Each request is finished only if it is still running, then the field is set to null so
        // its starter builds a fresh request next time. Removing message 1 ends the SMS polling
        // loop.
        if (quickAccessRequest != null) {
            if (!quickAccessRequest.isFinish())
                quickAccessRequest.finish();
            quickAccessRequest = null;
        }
        if (authCodeRequest != null) {
            if (!authCodeRequest.isFinish())
                authCodeRequest.finish();
            authCodeRequest = null;
        }
        if (upstreamSmsRequest != null) {
            if (!upstreamSmsRequest.isFinish())
                upstreamSmsRequest.finish();
            upstreamSmsRequest = null;
        }
        if (upstreamSmsCheckRequest != null) {
            if (!upstreamSmsCheckRequest.isFinish())
                upstreamSmsCheckRequest.finish();
            upstreamSmsCheckRequest = null;
        }
        if(handler != null)
            handler.removeMessages(1);
        if (sendAuthCodeRequest != null) {
            if (!sendAuthCodeRequest.isFinish())
                sendAuthCodeRequest.finish();
            sendAuthCodeRequest = null;
        }
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this LoginManager. Message 1 is the only one acted on, and each one triggers a single SMS
     * check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pollUpstreamSms();
                    break;
                default:
                    break;
            }
        }
    };

    private RequestListener smsCheckListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(UpstreamSMS data) {
            // Status -4 is handled here whatever data.success says: a check is queued every 5
            // seconds until the count passes 5. Since the sixth check brings the count to 6, at
            // most six checks (about 30 seconds) run before the loop stops.
            if (data.mSms != null && data.mSms.status == -4) {
                if (smsRetryCount > 5) {
                    smsRetryCount = 0;
                    handler.removeMessages(1);
                } else {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            } else if (data.success && data.mSms != null) {
                // Status 0 ends the loop with onUpstreamSmsSuccess and resets both the counter and
                // the in-progress flag.
                if (data.mSms.status == 0) {
                    callback.onUpstreamSmsSuccess(data);
                    smsRetryCount = 0;
                    smsInProgress = false;
                    handler.removeMessages(1);
                } else if (data.mSms.status == -4) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 5000);
                    if (smsRetryCount > 10) {
                        smsRetryCount = 0;
                        handler.removeMessages(1);
                    }
                } else {
                    // Any other status on a successful reply stops polling, because no message is
                    // queued.
                    smsInProgress = false;
                    smsRetryCount = 0;
                }
            } else {
                // A failed reply, or one without mSms, also stops polling.
                smsInProgress = false;
            }
        }

        @Override
        public void onError(Exception e) {
            // Nothing is queued after an error, so an error ends polling too.
            ErrorLogger.log(e);
        }
    };

    private SimpleListener<BaseModel<AuthCodeData>> authCodeListener = new SimpleListener<BaseModel<AuthCodeData>>() {

        @Override
        public void onComplete() {
            // Shared by the WeChat, QQ and code logins; super.onComplete runs before the callback
            // is told.
            super.onComplete();
            callback.onRequestComplete();
        }

        @Override
        public void onSuccess(BaseModel<AuthCodeData> data) {
            callback.onAuthCodeResult(data);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * A non-static inner class, so its ticks reach this manager's callback.
     */
    class AuthCountdown extends CountDownTimer {

        public AuthCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            callback.onCountdownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            callback.onCountdownTick(millisUntilFinished);
        }

    }

    /**
     * 静态辅助方法
     */
    public static void handleQuickAccessResult(Activity activity, QuickAccessModel result, String userName) {
        // The session is saved for both outcomes. op_type then picks either registration
        // analytics, which leaves the activity open, or finishLogin, which returns RESULT_OK and
        // finishes the activity.
        if (activity != null && result != null) {
            saveSession(activity, result.data, userName);

            if (result.op_type == QuickAccessModel.OP_TYPE_REGISTER) {
                trackRegistration(activity, result.data, userName, result.popup, result.risk_score);
            } else {
                finishLogin(activity, result.data, userName);
            }
        }
    }

    public static void handleAuthCodeResult(Activity activity, BaseModel<AuthCodeData> data) {
        // A non-empty token wins over a session: it opens the phone-binding page. With only a
        // session the user is logged in and the activity finishes; with neither, nothing happens.
        if (activity == null || data == null || data.data == null) return;

        if (!TextUtils.isEmpty(data.data.token)) {
            Bundle bundle;
            if (activity.getIntent() == null || activity.getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = activity.getIntent().getExtras();
            }
            // The bundle starts from the launching intent's extras when there are any, so a
            // pending invoker in them travels on to the binding page.
            bundle.putString("token", data.data.token);
            HBRouter.open(activity, "beidai://bbd/user/bind_phone", bundle);
        } else if (!TextUtils.isEmpty(data.data.session)) {
            saveSession(activity, data.data.session, null);
            activity.setResult(Activity.RESULT_OK);
            PageNavigator.finishActivity(activity);
        }
    }

    private static void saveSession(Activity activity, String session, String userName) {
        // Storing comes first, so the pending invoker runs only after the session is saved and the
        // login state is set.
        PrefUtils.putString(activity, "minebex_pref_session", session);
        // A null or empty user name writes nothing, which leaves any stored name untouched.
        if (!TextUtils.isEmpty(userName)) {
            LoginAccountHelper.saveEmail(activity, userName);
            PrefUtils.putString(activity, "user_name", userName);
        }
        OcrUserInfoManager.refresh();
        AccountManager.setLoginState(true);
        invokePendingAction(activity);
    }

    private static void finishLogin(Activity activity, String session, String user) {
        MobclickAgent.onEvent(activity, "kLogined");
        Map<String, Object> analyseArgs = new HashMap<>();
        analyseArgs.put("sesson", session);
        analyseArgs.put("user", user);
        AnalyseAgent.getInstance().onEvent("login", analyseArgs);
        // Analytics are sent before the activity returns RESULT_OK and finishes.
        activity.setResult(Activity.RESULT_OK);
        PageNavigator.finishActivity(activity);
    }

    private static void trackRegistration(Activity activity, String session, String user, RegisterPopup popup, String riskScore) {
        Map<String, Object> analyseArgs = new HashMap<>();
        analyseArgs.put("sesson", session);
        analyseArgs.put("user", user);
        AnalyseAgent.getInstance().onEvent("regist", analyseArgs);
        //注册埋点
        try {
            // Analytics failures are printed and swallowed, so the push alias below is still set.
            MobclickAgent.onEvent(activity, "kNewRegister", MinebexApp.sessionId);
            // kActivateRegister fires only when the stored first_active_time (0 when missing)
            // falls on the same day as the value TimeUtil.getDayTime(0L) returns.
            long lastRecordTime = PrefUtils.getLong(activity, "first_active_time", 0L);
            long todayRecordTime = TimeUtil.getDayTime(0L);
            if (TimeUtil.isSameDay(lastRecordTime, todayRecordTime)) {
                MobclickAgent.onEvent(activity, "kActivateRegister", DeviceUtils.getDeviceInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PushController.setPushAlias(activity, "");
    }

    public static void invokePendingAction(Activity activity) {
        if (activity == null || activity.getIntent() == null) return;

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) return;

        // Reads an Invoker parcelable stored under "invoker" in the launching intent; a missing
        // activity, intent, extras or invoker each returns without doing anything.
        Invoker invoker = bundle.getParcelable("invoker");
        if (invoker != null) {
            invoker.invoke(activity);
        }
    }

    public static boolean validatePhone(String phone, View view) {
        // The view that shakes may differ from the field that holds phone; an empty phone and a
        // malformed phone get different toasts.
        if (TextUtils.isEmpty(phone)) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.beidai_anim_shake));
            ToastUtils.showToast(R.string.account_member_fastlogin_empty_phone);
            return false;
        } else if (!LoginAccountHelper.isPhoneNumber(phone)) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.beidai_anim_shake));
            ToastUtils.showToast(R.string.account_member_fastlogin_error_phone);
            return false;
        }
        return true;
    }

    public static boolean validateAuthCode(String authCode, View view) {
        // Checks only for emptiness, unlike isValidAuthCode, which also requires 4 to 6 digits.
        if (TextUtils.isEmpty(authCode)) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.beidai_anim_shake));
            ToastUtils.showToast(R.string.account_member_fastlogin_empty_authcode);
            return false;
        }
        return true;
    }
}
