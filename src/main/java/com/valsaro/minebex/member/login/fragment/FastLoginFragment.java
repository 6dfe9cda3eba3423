/*
 * Runs phone-number login with an SMS verification code, which the user gets either from a
 * server-sent text or by sending an "upstream" SMS from the device. Tapping send requests a code
 * and, on success, starts a 60-second ResendCountdown that locks the phone field; after a
 * configured number of elapsed seconds it reveals the upstream-SMS link. That link fetches a
 * number and message body, opens the SMS composer, and sets waitingForUpstreamSms. onResume then
 * starts pollHandler checks that fill the code field when the server reports the SMS. Login sends
 * phone and code; success stores the session and finishes the activity with RESULT_OK, and a
 * "register" reply hands both values to PasswordActivity.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.member.login.request.GetUpstreamSmsRequest;
import com.valsaro.minebex.member.login.request.LoginRequest;
import com.valsaro.minebex.member.login.request.UpstreamSMSCheckRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 快速登录界面
 */
public class FastLoginFragment extends BaseFragment{

    /**
     * Holds at most one active timer: it is replaced after each successful code send and cancelled
     * when a new valid number is typed or the fragment detaches.
     */
    private ResendCountdown resendCountdown;

    private Button sendCodeButton;
    private Button loginButton;
    private AutoCompleteEditText phoneEdit;
    private EditText codeEdit;
    private AlertDialog unregisteredDialog;

    private GetAuthCodeRequest authCodeRequest;
    private LoginRequest loginRequest;
    private GetUpstreamSmsRequest upstreamSmsRequest;
    private UpstreamSMSCheckRequest upstreamSmsCheckRequest;
    /**
     * Captured from codeEdit at login time and reused by loginListener when the server asks for
     * registration.
     */
    private String authCode;
    /**
     * The number last used for a request; afterTextChanged compares against it to decide whether
     * typed input is a new number.
     */
    private String phone;
    private String session;

    private TextView upstreamSmsView;
    /**
     * Incremented once per check request sent; reset when the composer opens, when a code arrives,
     * and when a listener's retry limit is hit.
     */
    private int upstreamSmsRetryCount;
    /**
     * Set once the SMS composer has been launched; stays true until a check reply ends the wait,
     * so every return to this fragment restarts polling.
     */
    private boolean waitingForUpstreamSms = false;


    @Override
    public void onResume() {
        super.onResume();
        // Returning from the SMS app lands here, and the first check runs 2 s later; removing
        // message 1 first keeps only one poll pending.
        if (waitingForUpstreamSms) {
            pollHandler.removeMessages(1);
            pollHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_fast_login, container, false);

        phoneEdit = (AutoCompleteEditText) mFragmentView.findViewById(R.id.login_edt_phone);
        sendCodeButton = (Button) mFragmentView.findViewById(R.id.btn_send_auth_code);
        loginButton = (Button) mFragmentView.findViewById(R.id.login_btn_fast_login);
        codeEdit = (EditText) mFragmentView.findViewById(R.id.et_fast_login_code);
        upstreamSmsView = (TextView) mFragmentView.findViewById(R.id.tv_upstream_sms);
        // Stays hidden until ResendCountdown.onTick reveals it after the configured delay.
        upstreamSmsView.setVisibility(View.GONE);
        upstreamSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString();
                if (phone.length() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                    phoneEdit.startAnimation(shake);
                    ToastUtils.showToast(R.string.member_fastlogin_empty_phone);
                } else if (!UserUtils.isValidPhone(phone)) {
                    Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                    phoneEdit.startAnimation(shake);
                    ToastUtils.showToast(R.string.member_fastlogin_error_phone);
                } else {
                    requestUpstreamSms(phoneEdit.getText().toString());
                }
            }
        });

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("手机验证码登录");
        }
        setHasOptionsMenu(true);

        phoneEdit.requestFocus();
        phoneEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only on an 11-character value that differs from the number last requested.
                // For example, while a countdown for one number runs, typing a different valid
                // 11-digit number cancels it and re-enables sending. Cancelling does not call
                // onFinish, so the button label is reset here instead.
                if (s.length() == 11 && !TextUtils.equals(phoneEdit.getText().toString(), phone)) {
                    if (UserUtils.isValidPhone(phoneEdit.getText().toString())) {
                        if (resendCountdown != null) {
                            resendCountdown.cancel();
                        }

                        if (sendCodeButton != null) {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(getString(R.string.member_fastlogin_send_authcode));
                        }
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned before validation, so even a rejected value becomes the number
                // afterTextChanged compares against.
                phone = phoneEdit.getText().toString();
                if (phone.length() == 0 || !UserUtils.isValidPhone(phone)) {
                    Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                    phoneEdit.startAnimation(shake);
                    ToastUtils.showToast(R.string.member_fastlogin_error_phone);
                } else {
                    requestAuthCode(phoneEdit.getText().toString());
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so the user must choose a button. The register button casts
     * the activity, so this fragment must be hosted in PasswordActivity.
     */
    private void showUnregisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setMessage("该手机号未注册，请先注册")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((PasswordActivity) getActivity()).showRegisterPhone();

            }
        });

        unregisteredDialog = builder.create();
        unregisteredDialog.show();
    }

    /**
     * Started with 60000 ms and a 1000 ms interval by authCodeListener. Each tick locks the phone
     * field and grays the button, and finishing unlocks them with a resend label.
     */
    class ResendCountdown extends CountDownTimer {

        public ResendCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                phoneEdit.setClearButtonVisible(true);
                phoneEdit.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.member_shape_corner_login_red);
                // Reads resources through getActivity(), which is why onDetach cancels the timer
                // before the fragment loses its activity.
                sendCodeButton.setTextColor(getActivity().getResources().getColor(R.color.member_login_red));
                sendCodeButton.setText(getString(R.string.member_fastlogin_resend_authcode));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                phoneEdit.setClearButtonVisible(false);
                phoneEdit.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.member_shape_corner_login_gray);
                sendCodeButton.setTextColor(getActivity().getResources().getColor(R.color.text_main_99));
                // Integer division gives whole seconds left, e.g. 59999 ms shows 59.
                sendCodeButton.setText(millisUntilFinished / 1000 + "S后重发");

                // Elapsed seconds are derived from the same 60000 total used when the timer is
                // built. With a configured value of 30, the tick at 30000 ms remaining gives
                // (60000-30000)/1000 = 30 and shows the link.
                if ((60000 - millisUntilFinished) / 1000 == ConfigManager.getInstance().getmUpstreamSmsTime() && !upstreamSmsView.isShown()) {
                    upstreamSmsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void requestAuthCode(String number) {
        // A tap while a request is still running is ignored; a new request is built only when none
        // exists or the last one finished.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest()
                    .setKey("quick_login")
                    .setTel(number);
            authCodeRequest.setRequestListener(authCodeListener);
            this.addRequestToQueue(authCodeRequest);

            this.showLoadingDialog(R.string.member_message_auth_code_sending, false);
        }
    }

    private void login() {
        // Ignores repeated taps while a login request is outstanding.
        if (loginRequest == null || loginRequest.isFinished) {
            phone = phoneEdit.getText().toString();
            authCode = codeEdit.getText().toString();

            if (phone.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                phoneEdit.startAnimation(shake);
                ToastUtils.showToast(R.string.member_fastlogin_empty_phone);
            } else if (authCode.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                codeEdit.startAnimation(shake);
                ToastUtils.showToast(R.string.member_fastlogin_empty_authcode);
            } else {
                if(loginRequest != null && !loginRequest.isFinished){
                    loginRequest.finish();
                }

                loginRequest = new LoginRequest();
                loginRequest.setRequestListener(loginListener);
                loginRequest.setTelPassport(phone, authCode);
                // Login is sent through RequestBlocker, unlike the other requests, which go
                // through this fragment's queue.
                RequestBlocker.sendRequest(loginRequest);

                this.showLoadingDialog(R.string.member_loginning, false);
            }
        }
    }

    private void requestUpstreamSms(String number) {
        // Same single-flight guard as requestAuthCode, so repeated taps on the link send one
        // request.
        if (upstreamSmsRequest == null || upstreamSmsRequest.isFinished) {
            upstreamSmsRequest = new GetUpstreamSmsRequest()
                    .setKey("quick_login")
                    .setTel(number);
            upstreamSmsRequest.setRequestListener(upstreamSmsListener);
            this.addRequestToQueue(upstreamSmsRequest);

            this.showLoadingDialog(R.string.member_message_get_upstream_sms, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending check so none runs after codeEdit and upstreamSmsView belong to a
        // destroyed view.
        pollHandler.removeMessages(1);
    }

    /**
     * Reads the number and code from the fields at poll time rather than from the phone field, so
     * it checks whatever is currently typed.
     */
    private void checkUpstreamSms() {
        String number = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (upstreamSmsCheckRequest == null || upstreamSmsCheckRequest.isFinished || !TextUtils.isEmpty(number)) {
            // a complete 6-digit code has already been entered, no need to poll
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(code)) {
                if (number.length() != 0 && code.length() == 6) {
                    return;
                }
            }

            // The count is raised before sending, so the first check after onResume counts as 1
            // against the listener's limits.
            upstreamSmsRetryCount++;
            upstreamSmsCheckRequest = new UpstreamSMSCheckRequest()
                    .setKey("quick_login")
                    .setTel(number);
            upstreamSmsCheckRequest.setRequestListener(upstreamSmsCheckListener);
            this.addRequestToQueue(upstreamSmsCheckRequest);
        }
    }

    @Override
    public void onDetach() {
        // Ends a pending login and stops the countdown before detaching, since their callbacks use
        // getActivity().
        if(loginRequest != null){
            loginRequest.finish();
        }

        if (resendCountdown != null) {
            resendCountdown.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check prevents registering the same subscriber twice when the fragment
        // is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Any posted LoginEvent closes the loading dialog; greenrobot EventBus delivers
     * onEventMainThread calls on the main thread.
     */
    public void onEventMainThread(LoginEvent event) {
        dismissLoadingDialog();
    }


    /**
     * Created with the fragment, so it runs on that thread's looper. Message 1 means "run one
     * upstream-SMS check", and every scheduler removes message 1 before posting so at most one is
     * pending.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkUpstreamSms();
                    break;
            }
        }
    };

    private RequestListener<CommonData> authCodeListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            // Restarts the resend timer on success; the old one is cancelled first so two timers
            // never drive the button at once.
            if (data.success) {
                ToastUtils.showToast(data.message);
                if (resendCountdown != null) {
                    resendCountdown.cancel();
                }
                resendCountdown = new ResendCountdown(60000, 1000);
                resendCountdown.start();
            } else {
                // An unregistered number is recognised only by matching the server message text,
                // which is the same text the dialog shows.
                if (TextUtils.equals(data.message, "该手机号未注册，请先注册")) {
                    showUnregisteredDialog();
                } else {
                    ToastUtils.showToast(data.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };

    private RequestListener loginListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                ToastUtils.showToast(R.string.member_login_success_login);
                // The session token is taken from the reply's data field and then saved to
                // preferences.
                session = data.data;

                //存session
                PrefUtils.putString(mApp, "minebex_pref_session", session);

                // Stores the number that logged in, alongside setting the global logged-in state.
                UserUtils.saveLoginPhone(mApp, phone);
                MobclickAgent.onEvent(getActivity(), "kLogined");
                AccountManager.setLoginState(true);

                Map<String, Object> map = new HashMap<>();
                map.put("sesson", session);
                map.put("user", phone);
                AnalyseAgent.getInstance().trackEvent("login", map);
                // RESULT_OK tells the launching screen that login succeeded before this activity
                // closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                // A "register" data value routes to fast registration, passing phone and code so
                // they need not be typed again.
                if (TextUtils.equals("register", data.data)) {
                    Bundle b = new Bundle();
                    b.putString("authCode", authCode);
                    b.putString("phone", phone);
                    ((PasswordActivity) getActivity()).showFastRegister(b);
                } else {
                    ToastUtils.showToast(data.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    private RequestListener upstreamSmsListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(UpstreamSMS data) {
            if (data.success) {
                if (data.mSms != null) {
                    // Opens the system SMS composer prefilled with the body and destination number
                    // from the server; the user sends it and polling later asks the server whether
                    // it arrived.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.putExtra("sms_body", data.mSms.mContent);
                    i.setType("vnd.android-dir/mms-sms");
                    i.setData(Uri.parse("smsto:" + data.mSms.mNumber));
                    startActivity(i);

                    // Only arms polling here; the first check is scheduled by onResume when the
                    // user comes back from the composer.
                    upstreamSmsRetryCount = 0;
                    waitingForUpstreamSms = true;
                }
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            // The dialog is also dismissed in onComplete, so either path closes it.
            dismissLoadingDialog();
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    private RequestListener upstreamSmsCheckListener = new RequestListener<UpstreamSMS>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(UpstreamSMS data) {
            // Status -4 is handled as "check again": each reply schedules another check in 5 s
            // until the count exceeds 5. From onResume that is checks 1 to 6, then polling stops
            // with waitingForUpstreamSms still true, so a later onResume starts a new round.
            if (data.mSms != null && data.mSms.status == -4) {
                if (upstreamSmsRetryCount > 5) {
                    upstreamSmsRetryCount = 0;
                    pollHandler.removeMessages(1);
                } else {
                    pollHandler.removeMessages(1);
                    pollHandler.sendEmptyMessageDelayed(1, 5000);
                }
            } else {
                if (data.success && data.mSms != null) {
                    // Status 0 carries the code: it fills the field, hides the link and ends
                    // polling for good.
                    if (data.mSms.status == 0) {
                        codeEdit.setText(data.mSms.code);
                        upstreamSmsView.setVisibility(View.GONE);
                        upstreamSmsRetryCount = 0;
                        waitingForUpstreamSms = false;
                        pollHandler.removeMessages(1);
                    } else if (data.mSms.status == -4) {
                        pollHandler.removeMessages(1);
                        pollHandler.sendEmptyMessageDelayed(1, 5000);
                        if (upstreamSmsRetryCount > 10){
                            upstreamSmsRetryCount = 0;
                            pollHandler.removeMessages(1);
                        }
                    }else {
                        // Any other status ends the wait without scheduling another check.
                        waitingForUpstreamSms = false;
                        upstreamSmsRetryCount = 0;
                    }
                }else {
                    // A failed reply or one without SMS data also ends the wait.
                    waitingForUpstreamSms = false;
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Errors schedule no further check, but waitingForUpstreamSms is left set, so polling
            // resumes on the next onResume.
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };
}
