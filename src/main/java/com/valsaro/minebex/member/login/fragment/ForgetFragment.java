/*
 * Password-recovery screen where one field takes a phone number or an email, and submitting checks
 * the text locally and routes it. A valid phone number goes to the hosting PasswordActivity, a
 * valid email only gets a toast pointing to the PC site, and anything else shakes the field and
 * shows an error. A second entry point offers to dial a service number after a confirmation dialog
 * and a call-permission step run through ForgetCallPermission. That number comes from
 * ConfigManager in onCreate, with a built-in fallback. requestCallback holds the handling for an
 * email-reset response: it shows a masked address and opens the user's mail site.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.request.ForgetRequest;
import com.valsaro.minebex.member.login.views.AccountHistoryEditText;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 忘记密码
 */
@PageTrack
public class ForgetFragment extends BaseFragment {

    private AccountHistoryEditText emailEditText;
    private Button forgetButton;
    private TextView phoneCallView;
    private ForgetRequest forgetRequest;
    /**
     * Fallback dial number; onCreate replaces it with the configured number only when that value
     * is non-empty.
     */
    private String serviceTel = "10107788";
    /**
     * Prefill taken from the fragment arguments under the key "phone"; it is null when the key is
     * absent.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; only the "phone" key itself may be missing.
        phone = getArguments().getString("phone");
        String configTel = ConfigManager.getInstance().getMineBexServiceTel();
        if (!TextUtils.isEmpty(configTel)) {
            serviceTel = configTel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_forget, container, false);
        emailEditText = (AccountHistoryEditText) mFragmentView.findViewById(R.id.forget_email);
        // The popup offset is given as 15dp and converted to pixels for the current screen
        // density.
        emailEditText.setPopOffset(DensityUtils.dipToPx(getActivity(), 15.0F));
        forgetButton = (Button) mFragmentView.findViewById(R.id.btn_forget);
        phoneCallView = (TextView) mFragmentView.findViewById(R.id.tv_phone_call);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is only set when the host is a BackPressActivity; any other host keeps its own
        // title.
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("找回密码");
        }


        if (!TextUtils.isEmpty(phone)) {
            // The field is prefilled only when a non-empty phone argument was passed; otherwise it
            // stays empty for typing.
            emailEditText.setTextWithoutPop(phone);
        }
        // Posted so focus and the soft keyboard are requested once the view is attached;
        // showSoftInput is only called if requestFocus actually succeeds.
        emailEditText.post(new Runnable() {
            @Override
            public void run() {
                if (emailEditText.requestFocus()) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAccount();
            }
        });
        phoneCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog showing the number; only the positive button moves on to the
                // permission request, and the dialing itself is done in callServiceTel.
                new AlertDialog.Builder(getActivity())
                        .setTitle("拨打电话").setMessage(serviceTel)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ForgetCallPermission.requestCallPhone(ForgetFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();

            }
        });
        // Enter submits only on key down, while the field is focused and holds text; returning
        // true consumes that event, while key up, other keys and Enter on an empty field return
        // false and fall through.
        emailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && emailEditText.isFocused() && emailEditText.getText().toString().length() > 0) {
                    submitAccount();
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * Empty override, so this screen adds no menu items; onOptionsItemSelected likewise returns
     * false and handles nothing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * onComplete dismisses the loading dialog, and onSuccess uses result.success to choose between
     * the check-mail dialog and a toast of the server message.
     */
    private RequestListener<CommonData> requestCallback = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            if (result.success) {
                // The message gets the masked address, or an empty string when the field is empty.
                String emailAddress = TextUtils.isEmpty(emailEditText.getText().toString()) ? "" : UserUtils.maskEmail(emailEditText.getText()
                        .toString());
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(getString(R.string.member_forget_by_email, emailAddress))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("查收",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent;
                                        Uri data;
                                        String mailDomainUrl = null;
                                        if (!TextUtils.isEmpty(emailEditText.getEditableText().toString())) {
                                            String emailAddress = emailEditText.getEditableText()
                                                    .toString();

                                            String mailDomain = emailAddress
                                                    .substring(emailAddress.indexOf('@') + 1);

                                            // 如：mail.sina.com，那么没有子域
                                            if (mailDomain.contains("mail")) {
                                                mailDomainUrl = "http://" + mailDomain;
                                            } else {
                                                mailDomainUrl = "http://mail." + mailDomain;
                                            }

                                            data = Uri.parse(mailDomainUrl);
                                            intent = new Intent("android.intent.action.VIEW");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(data);


                                            // 如果没有能处理该链接的App，则在应用内的webview中打开邮箱地址
                                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                AddressRouter.startIntent(getActivity(), intent);
                                            } else {
                                                // Whichever branch opens the address, the click then
                                                // calls showLoginPasswordReverse on the host, which
                                                // must be a PasswordActivity or the cast throws
                                                // ClassCastException.
                                                Intent webActivityIntent = MemberRouter.webviewIntent(getActivity());
                                                webActivityIntent.putExtra("url", mailDomainUrl);
                                                AddressRouter.startIntent(getActivity(), webActivityIntent);
                                            }
                                        }
                                        ((PasswordActivity) getActivity()).showLoginPasswordReverse();
                                    }
                                })
                        .show();
            } else {
                // A failed result shows the server's message as a toast.
                ToastUtils.show(result.message);
            }
        }

        // Exceptions go to the host's handleException, which requires the host to be a
        // BackPressActivity.
        @Override
        public void onError(Exception e) {
            ((BackPressActivity)getActivity()).handleException(e);
        }
    };

    /**
     * Finishes a forget request that exists and is still running before detaching; a null or
     * already finished request is left alone.
     */
    @Override
    public void onDetach() {
        // 释放资源
        if (forgetRequest != null && !forgetRequest.isFinished) {
            forgetRequest.finish();
        }
        super.onDetach();
    }

    /**
     * Dials directly with ACTION_CALL, which needs the CALL_PHONE permission. Like the two methods
     * below, it is package-private, so ForgetCallPermission in this package can call it.
     */
    void callServiceTel() {
        Uri uri = Uri.parse("tel:" + serviceTel);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        startActivity(intent);
    }
    /**
     * Both permission-feedback methods show the same phone-permission message and do nothing once
     * the fragment has no activity.
     */
    void showPhonePermissionNeverAsk() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_phone);
        }
    }
    void showPhonePermissionTip() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_phone);
        }
    }
    /**
     * Forwards the request code and grant results to ForgetCallPermission; the permissions array
     * is not passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ForgetCallPermission.handleCallPermissionResult(this, requestCode,
                grantResults);
    }

    /**
     * 提交帐号
     */
    private void submitAccount() {
        // The checks run in order: empty, valid email, valid phone. Email is tested first, so text
        // that passes both checks is treated as an email.
        String account = emailEditText.getText().toString();
        if (account.length() == 0) {// 帐号为空
            Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            emailEditText.startAnimation(shakeAnim);
            ToastUtils.show(R.string.member_forget_empty_phone);
        } else {
            if (UserUtils.isValidEmail(account)) {// 校验是否为正确邮箱
                showEmailResetTip(account);
            } else if (UserUtils.isValidPhone(account)) {// 校验是否为正确手机号
                verifyByPhone(account);
            } else {// 非正确邮箱，非正确手机号
                Animation shakeAnim = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
                emailEditText.startAnimation(shakeAnim);
                ToastUtils.show(R.string.member_forget_error_phone);
            }
        }
    }

    /**
     * Phone verification is delegated to the host, which must be a PasswordActivity.
     */
    private void verifyByPhone(String phone) {
        ((PasswordActivity) getActivity()).showFindPassword(phone);
    }

    /**
     * No request is sent here; the toast directs email-based resets to the PC site.
     */
    private void showEmailResetTip(String email) {
        ToastUtils.show("若使用邮箱找回密码，请在电脑PC端进行操作");
    }
}
