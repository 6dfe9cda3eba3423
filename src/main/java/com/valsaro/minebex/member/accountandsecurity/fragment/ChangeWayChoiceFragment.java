/*
 * Lets the user choose how to change the login password: through olderPhoneOption or through
 * telephoneOption. Once the activity is created it sets the title and checks login. If the user is
 * logged out it shows a toast, launches the login intent and finishes the host; otherwise it asks
 * AccountManager to refresh the user info. olderPhoneOption switches the host straight to its
 * modify-password fragment. telephoneOption first runs isTelephoneVerified on the cached user
 * info, which may show a bind or verify dialog instead. Both clicks cast getActivity() to
 * ChangePasswordActivity, so the host must be one.
 */
package com.valsaro.minebex.member.accountandsecurity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.accountandsecurity.activity.ChangePasswordActivity;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

@PageTrack
public class ChangeWayChoiceFragment extends BaseFragment {

    /**
     * Holds only the bind-phone dialog from showBindPhoneDialog; the unverified-phone dialog is
     * shown through builder.show() and is not kept.
     */
    private AlertDialog dialog;
    /**
     * Overwritten on every telephoneOption click with AccountManager.getUserInfo(), so it reflects
     * the cached state at the moment of that click.
     */
    private MinebexUserInfo userInfo;
    private View telephoneOption;
    private View olderPhoneOption;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_change_way_choice, container, false);
        olderPhoneOption = mFragmentView.findViewById(R.id.rl_account_change_password_by_older);
        telephoneOption = mFragmentView.findViewById(R.id.rl_account_change_password_by_telephone);
        olderPhoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "");
                ((ChangePasswordActivity) getActivity()).showModifyPasswordFragment();
            }
        });
        telephoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "验证身份-验证当前手机");
                // Navigation happens only on true; on false isTelephoneVerified has already shown
                // a dialog, or has done nothing when user info or mMultiSign is null.
                if (isTelephoneVerified()) {
                    ((ChangePasswordActivity) getActivity()).showChangePwdByPhoneFragment();
                }
            }
        });
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.member_title_security_verify);
        // Runs in onActivityCreated, where getActivity() is attached and can launch the login
        // intent and be finished.
        redirectIfNotLoggedIn();
    }

    private void redirectIfNotLoggedIn() {
        if (AccountManager.isLogin()) {
            AccountManager.refreshUserInfo();
        } else {
            ToastUtils.showToast(R.string.member_toast_no_login);
            Intent intent = MemberRouter.loginIntent(getActivity());
            AddressRouter.launch(getActivity(), intent);
            // Finishing the host closes this choice screen after the login screen has been
            // launched.
            getActivity().finish();
        }
    }

    /**
     * Returns true only when user info and its mMultiSign exist, mTelephone is non-empty and
     * mTelephoneVerified is set. An empty mTelephone shows the bind dialog and returns false. A
     * bound but unverified phone shows the verify dialog and returns false. A null user info or
     * null mMultiSign returns false without any dialog.
     */
    private boolean isTelephoneVerified() {
        userInfo = AccountManager.getUserInfo();
        if (userInfo != null && userInfo.mMultiSign != null) {
            if (TextUtils.isEmpty(userInfo.mTelephone)) {
                //用户未绑定手机号
                promptBindPhone();
            } else if (!userInfo.mMultiSign.mTelephoneVerified) {
                //未验证
                showUnverifiedPhoneDialog();
            } else {
                return true;
            }
        }
        return false;
    }

    private void promptBindPhone() {
        showBindPhoneDialog();
    }

    private void showUnverifiedPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_notice);
        builder.setMessage("您的手机尚未验证，请先进行验证");
        // Not cancelable, so the dialog closes only through its positive button, which starts
        // verification.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                startPhoneVerification();
            }
        });
        builder.show();
    }

    private void startPhoneVerification() {
        Intent intent = MemberRouter.bindPhoneIntent(getActivity());
        // Uses the same bind-phone intent as showBindPhoneDialog, but with "type" set to 8 instead
        // of 1.
        intent.putExtra("type", 8);
        AddressRouter.launch(getActivity(), intent);
        ToastUtils.showToast("当前手机尚未验证，请先验证手机号码");
    }

    private void showBindPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setMessage("您尚未绑定手机，为了您的账户及资金安全，建议先绑定手机！").setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "");
                dialogInterface.dismiss();
            }
        }).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(getActivity(), "kModifyPassword", "");
                Intent intent = MemberRouter.bindPhoneIntent(getActivity());
                intent.putExtra("type", 1);
                AddressRouter.launch(getActivity(), intent);
            }
        });
        // Created first and stored in the dialog field, then shown.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
