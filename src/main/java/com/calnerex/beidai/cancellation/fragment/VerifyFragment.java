/*
 * Runs the SMS verification step of account cancellation for the phone number passed in the
 * arguments. When the view is created it sends a code and, if sending succeeds, starts a 60-second
 * resend countdown on the resend text view. Confirm validates the typed code and verifies it with
 * the server. On success it shows a dialog whose title and content come from the server. Choosing
 * to cancel in the dialog sends the cancel request and routes to the result page with a success
 * flag; choosing to defer finishes the activity. Each request type is kept in a field, so a new
 * request of that type is not queued while its predecessor is unfinished.
 */
package com.calnerex.beidai.cancellation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.cancellation.CancellationActivity;
import com.calnerex.beidai.cancellation.dialog.CancelConfirmDialog;
import com.calnerex.beidai.cancellation.model.VerifyInfo;
import com.calnerex.beidai.cancellation.request.CancelRequest;
import com.calnerex.beidai.cancellation.request.VerifyCodeRequest;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.login.request.GetAuthCodeRequest;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 短信验证页面.
 */

public class VerifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Latest code-sending request, used to skip duplicate sends while one is pending.
     */
    private GetAuthCodeRequest authCodeRequest;
    /**
     * Latest verify request, checked the same way in verifyCode.
     */
    private VerifyCodeRequest verifyCodeRequest;

    /**
     * Replaced on every successful code send; the previous timer is cancelled first.
     */
    ResendTimer countDownTimer;
    /**
     * Created lazily inside the confirm dialog's callback and reused while unfinished.
     */
    CancelRequest cancelRequest;
    private EditText codeInput;
    private TextView phoneView;
    /**
     * Package-private because ResendTimer updates it on each tick and on finish.
     */
    TextView sendCodeView;

    /**
     * Null when there are no arguments; it is passed as is to maskPhone and to the code request.
     */
    private String phone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_verify, container, false);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }

        sendCodeView = (TextView) mFragmentView.findViewById(R.id.tv_phone_code);
        sendCodeView.setOnClickListener(this);
        phoneView = (TextView) mFragmentView.findViewById(R.id.tv_phone);
        phoneView.setText(EventTracker.maskPhone(phone));
        codeInput = (EditText) mFragmentView.findViewById(R.id.et_verify);
        mFragmentView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        HBTopbar topbar = (HBTopbar) mFragmentView.findViewById(R.id.top_bar);
        topbar.setLeftIcon(R.drawable.ic_navibar_backarrow, new HBTopbar.OnTopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                if (getActivity() != null) {
                    // The back arrow goes through the activity's normal back handling instead of
                    // finishing directly.
                    getActivity().onBackPressed();
                }
            }
        });
        // The first code is sent automatically, so the user does not have to tap resend to begin.
        requestAuthCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof CancellationActivity) {
            ((CancellationActivity) getActivity()).pageState = 2;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_phone_code) {
            requestAuthCode();
            EventTracker.track("e_name", "注销验证页_验证码");
        } else if (id == R.id.btn_confirm) {
            String code = codeInput.getText().toString();
            // Only a code accepted by LoginManager is verified; the submit event is tracked either
            // way.
            if (LoginManager.isValidAuthCode(code, codeInput)) {
                verifyCode(code);
            }
            EventTracker.track("e_name", "注销验证页_提交");
        }
    }

    private void verifyCode(final String code) {
        // The loading dialog is shown before the in-flight check, so on an early return the
        // pending request's onComplete is what dismisses it.
        showLoadingDialog();
        if (verifyCodeRequest != null && !verifyCodeRequest.isFinished) {
            return;
        }
        verifyCodeRequest = new VerifyCodeRequest();
        verifyCodeRequest.mEntityParams.put("code", code);
        verifyCodeRequest.setRequestListener(new NetCallback<BaseModel<VerifyInfo>>() {
            @Override
            public void onSuccess(BaseModel<VerifyInfo> baseModel) {
                // The dialog needs data, since its title and content are read from data.dialog.
                if (baseModel != null && baseModel.success && baseModel.data != null) {
                    CancelConfirmDialog dialog = new CancelConfirmDialog(getContext(), false,
                            baseModel.data.dialog.title, baseModel.data.dialog.content, new CancelConfirmDialog.CancelDialogListener() {
                        @Override
                        public void onDefer() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            EventTracker.track("e_name", "注销验证页_暂不注销");
                        }

                        @Override
                        public void onConfirmCancel() {
                            showLoadingDialog();
                            // While an earlier cancel request is unfinished, tapping confirm
                            // queues nothing new and only tracks the event.
                            if (cancelRequest == null || cancelRequest.isFinished) {
                                cancelRequest = new CancelRequest();
                                cancelRequest.setRequestListener(new NetCallback<CommonData>() {
                                    @Override
                                    public void onSuccess(CommonData commonData) {
                                        // Any non-success outcome, including a null body, opens
                                        // the result page with success false; a toast is shown
                                        // only when there is a body to read the message from.
                                        if (commonData != null && commonData.success) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("success", true);
                                            HBRouter.open(getContext(), "beidai://bbd/cancel/result", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("success", false);
                                            HBRouter.open(getContext(), "beidai://bbd/cancel/result", bundle);
                                            if (commonData != null) {
                                                ToastUtils.show(commonData.message);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Network errors also lead to the failure result page, so
                                        // the user always reaches an outcome screen.
                                        handleException(e);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("success", false);
                                        HBRouter.open(getContext(), "beidai://bbd/cancel/result", bundle);
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Dismisses the loading dialog shown in onConfirmCancel.
                                        dismissLoadingDialog();
                                    }
                                });
                                addRequestToQueue(cancelRequest);
                            }
                            EventTracker.track("e_name", "注销验证页_确定注销");
                        }
                    });
                    dialog.show();
                    EventTracker.track("e_name", "验证页_挽留弹窗");
                } else if (baseModel != null) {
                    ToastUtils.show(baseModel.message);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
        addRequestToQueue(verifyCodeRequest);
    }

    /**
     * 网络获取验证码.
     */
    private void requestAuthCode() {
        showLoadingDialog(R.string.account_member_message_auth_code_sending);
        if (authCodeRequest != null && !authCodeRequest.isFinished) {
            return;
        }
        // The request carries a fixed key plus the phone number from the arguments.
        authCodeRequest = new GetAuthCodeRequest().setKey("beidai_logoff").setPhone(phone);
        authCodeRequest.setRequestListener(new NetCallback<CommonData>() {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData != null && commonData.success) {
                    // Cancelling the old timer stops two timers from writing to sendCodeView at
                    // once.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Counts down 60,000 ms in 1,000 ms steps, disabling resend until onFinish.
                    countDownTimer = new ResendTimer(60 * 1000, 1000);
                    countDownTimer.start();
                } else if (commonData != null) {
                    ToastUtils.show(commonData.message);
                }
            }

            @Override
            public void onError(Exception e) {
                handleException(e);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
        addRequestToQueue(authCodeRequest);
    }

    /**
     * 验证码重新获取计时器.
     */
     final class ResendTimer extends CountDownTimer {

        /**
         * Holds the enclosing fragment, the same object as VerifyFragment.this.
         */
        private VerifyFragment fragment;

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            fragment = VerifyFragment.this;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The null check keeps a tick from failing if the view was never bound.
            if (fragment.sendCodeView != null) {
                fragment.sendCodeView.setEnabled(false);
                // Integer division drops the fraction: 59,400 ms left shows "59S".
                fragment.sendCodeView.setText(millisUntilFinished / 1000 + "S");
                fragment.sendCodeView.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void onFinish() {
            if (fragment.sendCodeView != null) {
                // Re-enables the resend view and restores its text and colour after the 60 seconds
                // end.
                fragment.sendCodeView.setEnabled(true);
                fragment.sendCodeView.setText("重发验证码");
                fragment.sendCodeView.setTextColor(Color.parseColor("#F44242"));
            }
        }
    }
}
