/*
 * Lets the user set a new password after verifying the phone number on the account. onCreate reads
 * the phone from the current user or leaves the screen if there is none, and onCreateView shows it
 * masked. The send button requests an SMS code and, on success, starts a 60-second countdown that
 * disables that button. The save button validates code and password, then sends
 * SecurityUpdatePasswordRequest with phone, password and code; success clears user data, posts
 * AccountChangedEvent and returns to the mine home screen. onDetach finishes the update request
 * and cancels the timer.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.member.accountandsecurity.request.SecurityUpdatePasswordRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 验证手机号页面
 */
@PageTrack
public class ChangePwdByTelePhoneFragment extends BaseFragment {

    /**
     * Last code request; the send guard checks it, so a second tap is ignored until that request
     * finishes.
     */
    private GetAuthCodeRequest authCodeRequest;
    /**
     * 发送验证码按钮
     */
    private Button sendCodeButton;
    /**
     * 保存按钮
     */
    private Button saveButton;

    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView currentPhoneView;
    /**
     * Set only by loadUserPhone, and only when the user's phone is non-empty; otherwise it stays
     * null, which the send button reports with a toast.
     */
    private String phone;
    private SecurityUpdatePasswordRequest updateRequest;
    /**
     * At most one countdown runs: a new one cancels the previous one, and onDetach cancels the
     * current one.
     */
    private ChangePwdByTelePhoneFragment.AuthCodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the phone is known when the label is built.
        loadUserPhone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_change_pwd_by_tele_phone, container, false);
        currentPhoneView = (TextView) findViewById(R.id.tv_current_phone);
        sendCodeButton = (Button) findViewById(R.id.btn_send_auth_code);
        saveButton = (Button) findViewById(R.id.btn_save);
        codeEdit = (EditText) findViewById(R.id.et_register_code);
        pwdEdit = (EditText) findViewById(R.id.member_register_edt_pwd);
        if (!TextUtils.isEmpty(phone)) {
            String hidePhone;
            try{
                // Keeps characters 0-2 and 7-10 and masks the rest, so 12345678901 becomes
                // 123****8901; a phone shorter than 11 characters makes substring throw, and the
                // full number is shown instead.
                hidePhone = phone.substring(0,3) + "****" + phone.substring(7,11);
                currentPhoneView.setText("当前手机号码： " + hidePhone);
            }catch (Exception e){
                currentPhoneView.setText("当前手机号码： " + phone);
                e.printStackTrace();
            }

        }

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    sendAuthCode(phone);
                } else {
                    ToastUtils.show("无法获取手机号码");
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "验证手机的保存按钮");
                submitNewPassword();
            }
        });
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitle("设置密码");
    }

    private void loadUserPhone() {
        // With no current user the screen cannot work, so it refreshes user info when logged in,
        // or else toasts and opens login; in both cases it then finishes the host activity and
        // phone stays null.
        MinebexUserInfo userInfo = AccountManager.getCurrentUser();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.mTelephone)) {
                phone = userInfo.mTelephone;
            }
        } else {
            if (AccountManager.isLogin()) {
                AccountManager.refreshUserInfo();
            } else {
                ToastUtils.show(R.string.member_toast_no_login);
                Intent intent = MemberRouter.loginIntent(getActivity());
                AddressRouter.startAddressActivity(getActivity(), intent);
            }
            getActivity().finish();
        }
    }

    private void sendAuthCode(String phone) {
        if (authCodeRequest != null && !authCodeRequest.isFinished) {
            return;
        }

        authCodeRequest = new GetAuthCodeRequest().setKey("find_password").setTel(phone);
        authCodeRequest.setRequestListener(sendCodeListener);
        // The code request goes through the fragment's request queue, while the password update
        // below goes through RequestBlocker.
        addRequestToQueue(authCodeRequest);
        showLoadingDialog(R.string.member_message_auth_code_sending, false);

    }

    private RequestListener<CommonData> sendCodeListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData commonData) {
            // The server message is shown whether or not the code was sent; only a successful send
            // starts the countdown.
            ToastUtils.show(commonData.message);
            if (commonData.success) {
                if (countDownTimer != null) countDownTimer.cancel();
                // 60000 ms with 1000 ms ticks, so the button counts down from about 60 seconds and
                // is re-enabled in onFinish.
                countDownTimer = new ChangePwdByTelePhoneFragment.AuthCodeCountDownTimer(60000, 1000);
                countDownTimer.start();
            }
        }

        // Errors are passed to the host's handleException, which requires the host to be a
        // BackPressActivity.
        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };


    /**
     * Validation stops at the first failure, in this order: empty code, empty password, length
     * outside 6 to 16, space in the password; each failure shakes its field and shows a toast.
     * There is no comparison with the old password here.
     */
    private void submitNewPassword() {
        if (updateRequest != null && !updateRequest.isFinished) {
            return;
        }
        String newPwd = pwdEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if (code.length() == 0) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            codeEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_empty_code);
            return;
        }
        if (newPwd.length() == 0) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            pwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_empty_pwd);
            return;
        }
        if(newPwd.length() < 6 || newPwd.length() > 16){
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            pwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_pwd_length);
            return;
        }
        if (newPwd.contains(" ")) {
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            pwdEdit.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_error_changepwd_contain_space);
            return;
        }

        updateRequest = new SecurityUpdatePasswordRequest();
        updateRequest.setRequestListener(updateListener);
        // This three-argument form sends the phone, the new password and the SMS code in place of
        // an old password.
        updateRequest.encryptPassport(phone, newPwd, code);
        RequestBlocker.sendRequest(updateRequest);
        showLoadingDialog(R.string.member_processing, false);
    }

    /**
     * Handles the response as the old-password screen does: the server message on failure; on
     * success, only while attached, clear user data, post AccountChangedEvent and open the mine
     * home screen with CLEAR_TOP.
     */
    private RequestListener updateListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            if (result.success) {
                if (getActivity() != null) {
                    ToastUtils.show("恭喜您密码修改成功");
                    UserUtils.clearUserData();
                    EventBus.getDefault().post(new AccountChangedEvent());

                    Intent intent = new Intent(getActivity(), HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/mine/home"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                }
            } else {
                ToastUtils.show(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    @Override
    public void onDetach() {
        // Finishes the update request and cancels the countdown, so no further tick changes the
        // button after the fragment leaves.
        if (updateRequest != null) {
            updateRequest.finish();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetach();
    }


    /**
     * Drives the send button: each tick disables it and shows the remaining seconds, and onFinish
     * re-enables it with its normal label.
     */
    class AuthCodeCountDownTimer extends CountDownTimer {

        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.pay_apply_bind_phone_get_code));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(false);
                // Seconds come from integer division, so 45300 ms remaining shows (45)... before
                // the label.
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")..." + getString(R.string.pay_apply_bind_phone_get_code));
            }
        }
    }

    /**
     * Holds the text as it was before each change and, after filtering, the text written back.
     */
    private String mPwd = "";
    /**
     * Characters stripped from the password: slash, backslash, colon, asterisk, question mark,
     * angle brackets, pipe, double quote, newline, tab and space.
     */
    private String forbidstr="/\\:*?<>|\"\n\t ";
    /**
     * Removes those characters from pwdEdit as the text changes.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mPwd = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Moves the cursor to the end of the text, including after the rewrite below.
            pwdEdit.setSelection(s.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            String val = s.toString();
            // setText below fires this watcher again; the rewrite repeats until the text holds no
            // forbidden characters and equals mPwd, which ends the recursion.
            if (!TextUtils.equals(val, mPwd)) {
                StringBuffer cardCodeBuffer=new StringBuffer();
                for (int i = 0; i < val.length(); i++) {
                    if (forbidstr.indexOf(val.charAt(i)) < 0) {
                        cardCodeBuffer.append(val.charAt(i));
                    }else {
                        // One toast per forbidden character removed, so editing to "ab c" leaves
                        // "abc" with one toast.
                        ToastUtils.show("不能有特殊字符");
                    }
                }
                mPwd = cardCodeBuffer.toString();
                pwdEdit.setText(mPwd);
            }
        }
    };
}
