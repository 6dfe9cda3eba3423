/*
 * First step of changing the bound phone: verifies the current number passed in the "phone"
 * argument. It shows the number masked, requests a code for it keyed "change_phone_verify", and
 * submits the entered code with a SecurityVerifyPhoneRequest. On success the host
 * ChangeTelephoneActivity moves to its new-phone step through showNewPhoneVerify. A dialog linked
 * to the tv_kefu view offers to call the service number from ConfigManager. That call goes through
 * CallPhonePermissionHelper, which calls back into callServiceTel or one of the two
 * permission-toast methods. The send and next listeners are attached only when the phone argument
 * is non-empty.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.DialogLinkHelper;
import com.valsaro.minebex.member.accountandsecurity.activity.ChangeTelephoneActivity;
import com.valsaro.minebex.member.accountandsecurity.request.SecurityVerifyPhoneRequest;
import com.valsaro.minebex.member.realnameauth.request.GetAuthCodeRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class OlderPhoneVerifyFragment extends BaseFragment {

    private String phoneNumber;
    private EditText verifyCodeInput;
    private TextView currentPhoneText;
    private TextView sendCodeButton;
    private Button nextButton;

    private GetAuthCodeRequest authCodeRequest;
    private SecurityVerifyPhoneRequest verifyRequest;
    private OlderPhoneCountDownTimer countDownTimer;

    /**
     * Starts as an empty string and is replaced in onCreate only by a non-empty configured number,
     * so setMessage never receives null.
     */
    private String serviceTel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; without a "phone" entry phoneNumber stays null and
        // the send and next buttons get no listeners.
        phoneNumber = getArguments().getString("phone");
        String tel = ConfigManager.getInstance().getMineBexServiceTel();
        if (!TextUtils.isEmpty(tel)) {
            serviceTel = tel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_older_phone_verify, container, false);
        verifyCodeInput = (EditText) mFragmentView.findViewById(R.id.et_register_code);
        currentPhoneText = (TextView) mFragmentView.findViewById(R.id.tv_current_phone);
        sendCodeButton = (TextView) mFragmentView.findViewById(R.id.btn_send_auth_code);
        nextButton = (Button) mFragmentView.findViewById(R.id.btn_next);
        // With no number, no click listeners are attached, so tapping send or next does nothing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The masking keeps indices 0–3 and 7–11, so "12345678901" becomes "123****8901". A
            // number shorter than 11 characters throws in substring, and the catch shows it
            // unmasked.
            try {
                // 隐藏手机号中间四位
                currentPhoneText.setText("当前手机号码： "
                        + phoneNumber.substring(0, 3) + "****"
                        + phoneNumber.substring(7, 11));
            } catch (Exception e) {
                currentPhoneText.setText("当前手机号码： " + phoneNumber);
                e.printStackTrace();
            }
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "kModifyPhoneNum", "验证新手机的获取验证码");
                    requestAuthCode(phoneNumber);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "kModifyPhoneNum", "验证新手的下一步");
                    submitVerifyCode();
                }
            });
        }

        // The dialog is not shown here; it is handed to DialogLinkHelper.linkDialog together with
        // the tv_kefu view.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("").setMessage(serviceTel)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button does not dial directly; it passes this fragment to
                        // CallPhonePermissionHelper to request the permission.
                        CallPhonePermissionHelper.requestCallPhonePermission(OlderPhoneVerifyFragment.this);
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        DialogLinkHelper.linkDialog(dialog, (TextView) mFragmentView.findViewById(R.id.tv_kefu), 20, 26);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.member_title_activity_change_telephone);
    }

    /**
     * 拨打电话
     */
    void callServiceTel() {
        // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE permission on
        // Android; the request for it starts from the dialog's positive button.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + serviceTel));
        startActivity(intent);
    }

    /**
     * The null check covers a callback that arrives after the fragment has detached.
     */
    void showCallPermissionRationale() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_phone);
        }

    }

    /**
     * Shows the same phone-permission toast as showCallPermissionRationale, with the same guard
     * against a detached fragment.
     */
    void showCallPermissionDenied() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to the helper, which picks the callback from
        // requestCode and grantResults.
        CallPhonePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode(String tel) {
        // A new code request is built only when none is pending, so repeated taps are ignored
        // until the current one finishes.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            authCodeRequest = new GetAuthCodeRequest()
                    .setKey("change_phone_verify")
                    .setTel(tel);
            authCodeRequest.setRequestListener(authCodeListener);
            addRequestToQueue(authCodeRequest);
            // Dismissed in authCodeListener.onComplete.
            showLoadingDialog(R.string.member_message_auth_code_sending);
        }
    }

    /**
     * 获取验证码的 listener
     */
    private RequestListener<CommonData> authCodeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            ToastUtils.showToast(data.message);
            // Only a successful reply restarts the countdown; a failed one only shows its message.
            if (data.success) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // 60 000 ms in 1 000 ms ticks; the button stays disabled until onFinish.
                countDownTimer = new OlderPhoneCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };

    /**
     * 提交校验码
     */
    private void submitVerifyCode() {
        // Guards against a second verify request while one is pending.
        if (verifyRequest == null || verifyRequest.isFinished) {
            String verifyCode = verifyCodeInput.getText().toString();

            // An empty code shakes the field, shows a toast and sends nothing.
            if (verifyCode.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                verifyCodeInput.startAnimation(shake);
                ToastUtils.showToast(R.string.member_error_empty_code);
                return;
            }

            verifyRequest = new SecurityVerifyPhoneRequest();
            verifyRequest.setVerifyCode(verifyCode);
            verifyRequest.setRequestListener(verifyListener);
            // No loading dialog is shown for this request, so verifyListener.onComplete has
            // nothing to dismiss.
            RequestBlocker.sendRequest(verifyRequest);
        }
    }

    /**
     * 提交校验码的 listener
     */
    private RequestListener verifyListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // The host must be a ChangeTelephoneActivity; a detached fragment skips the step
                // change.
                if (getActivity() != null) {
                    ((ChangeTelephoneActivity) getActivity()).showNewPhoneVerify();
                }
            } else {
                ToastUtils.showToast(data.message);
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
        super.onDetach();
        // Cancelling here stops ticks from touching sendCodeButton after detach.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    class OlderPhoneCountDownTimer extends CountDownTimer {
        public OlderPhoneCountDownTimer(long millisInFuture, long countDownInterval) {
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
                // Integer division truncates: at 12 900 ms left the label reads "(12)..." followed
                // by the get-code text.
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + ")..."
                        + getString(R.string.pay_apply_bind_phone_get_code));

            }
        }
    }
}
