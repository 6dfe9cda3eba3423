/*
 * Shows the account-security screen: the masked phone, the masked email and the Alipay account,
 * plus rows that lead to password change, phone binding, email binding, Alipay binding and device
 * management. onCreate registers with EventBus, wires the fixed rows and sends a
 * GetUserInfoRequest. A successful request saves the result to AccountManager and redraws the
 * screen, and onResume and posted MinebexUserInfo events redraw it as well. updateUserInfo decides
 * each row's text, background and click target from the verification flags, and it records phone
 * and isPhoneVerified for the password row. The Alipay text is also refreshed by a string event
 * and by the 1000 activity result, and onDestroy finishes the pending request and unregisters from
 * EventBus.
 */
package com.valsaro.minebex.member.accountandsecurity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

@PageTrack
@Router(value = {"bb/user/security", "security"}, bundleName = "Member", isPublic = false)
public class AccountSecurityActivity extends BaseActivity {
    private TextView tvTelephone;
    private TextView tvEmail;
    private TextView tvAlipay;

    private View passwordModifyView;
    private View phoneModifyView;
    private View mailBindView;
    private View alipayView;
    private View deviceManageView;
    private View mailboxIcon;
    private View phoneIcon;

    // Set only when the user info has a telephone. It is read at click time by the password row
    // and the verified-phone row.
    private String phone;
    // Only ever assigned true, so it stays null until a verified phone has been seen. It is read
    // by the password row click.
    private Boolean isPhoneVerified;
    // Kept so onDestroy can finish a request that is still pending.
    private GetUserInfoRequest userInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_account_and_security);
        // Registration must happen before any event is posted. It is paired with unregister in
        // onDestroy, so both onEvent methods only run while the activity is alive.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews(){
        tvTelephone = (TextView) findViewById(R.id.tv_account_security_telephone);
        tvEmail = (TextView) findViewById(R.id.tv_account_security_email);
        tvAlipay = (TextView) findViewById(R.id.tv_account_security_alipay);
        passwordModifyView = findViewById(R.id.rl_account_security_password_modify);
        phoneModifyView = findViewById(R.id.rl_account_security_phone_modify);
        mailBindView = findViewById(R.id.rl_account_security_mail_bind);
        alipayView = findViewById(R.id.rl_account_security_alipay);
        deviceManageView = findViewById(R.id.rl_account_security_device_manage);
        mailboxIcon = findViewById(R.id.img_account_security_mailbox);
        phoneIcon = findViewById(R.id.img_account_security_phone);

        // The extras are read when the row is clicked, not when the listener is created, so they
        // carry whatever the latest updateUserInfo stored.
        passwordModifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "修改密码");
                Intent intent = new Intent(AccountSecurityActivity.this, ChangePasswordActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("isPhoneVerify", isPhoneVerified);
                // Request code 1000 is the code that onActivityResult checks for before it reads
                // the "ali_pay" extra.
                AddressRouter.openAddressForResult(AccountSecurityActivity.this, intent, 1000);
            }
        });
        alipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBRouter.open(v.getContext(), "minebex://bb/user/bind_alipay");
            }
        });

        deviceManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "设备管理");
                Intent intent = new Intent(AccountSecurityActivity.this, DeviceManagerActivity.class);
                PageNavigator.startActivityWithSlide(AccountSecurityActivity.this, intent);
            }
        });

        // This runs last, so every view field is assigned before the request listener can call
        // updateUserInfo.
        requestUserInfo();
    }

    // Null input does nothing. On each call the email and phone rows get a fresh click listener
    // (or none), so the most recent user info decides where a tap goes, even after earlier calls.
    private void updateUserInfo(MinebexUserInfo userInfo) {

        if(userInfo != null){
            // 空邮箱和占位邮箱都需要认证
            if (TextUtils.isEmpty(userInfo.mEmail) || userInfo.mEmail.contains("@reg.placeholder")) {
                tvEmail.setText("");
                // The icon and the selector background mark the row as tappable. The verified
                // branch below hides the icon and clears the listener.
                mailboxIcon.setVisibility(View.VISIBLE);
                mailBindView.setBackgroundResource(R.drawable.label_selector);
                mailBindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "修改密码");
                        // Both the missing-email case and the unverified-email case open the same
                        // bind screen with type 4 and the cached user.
                        Intent it = MemberRouter.bindPhoneIntent(AccountSecurityActivity.this);
                        it.putExtra("type", 4);
                        it.putExtra("user", AccountManager.getUserInfo());
                        AddressRouter.openAddressWithIntent(AccountSecurityActivity.this, it);
                    }
                });
            } else {
                String email = userInfo.mEmail;
                // 邮箱脱敏：保留前两个字符及@前一个字符，中间以***代替
                int atIndex = email.indexOf('@');
                if(atIndex > 3){
                    email = email.substring(0,2) + "***" + email.substring(atIndex - 1);
                }
                // This reads mMultiSign without a null check, so it requires a non-null mMultiSign
                // whenever the email is non-empty.
                if(userInfo.mMultiSign.mEmailVerified){
                    // 已绑定邮箱&已验证
                    tvEmail.setText(email);
                    mailboxIcon.setVisibility(View.GONE);
                    mailBindView.setBackgroundResource(R.color.white);
                    // Clearing the listener drops any listener set by an earlier call when the
                    // email was still unverified.
                    mailBindView.setOnClickListener(null);
                    tvEmail.setPadding(0, 0, UserUtils.dipToPx(this, 15.0F), 0);
                } else {
                    // 已绑定邮箱&未验证
                    String emailTip = email + "(" + getString(R.string.member_c_tip_not_validated) + ")";
                    SpannableStringBuilder sp = new SpannableStringBuilder(emailTip);
                    // The colour span and the 12 dip size span cover a fixed count of six
                    // characters at the end of emailTip. That count is not derived from the length
                    // of the resource string.
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.topbar_bg)), emailTip.length() - 6, emailTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(12, true), emailTip.length() - 6, emailTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEmail.setText(sp);
                    mailboxIcon.setVisibility(View.VISIBLE);
                    mailBindView.setBackgroundResource(R.drawable.label_selector);
                    mailBindView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "修改密码");
                            // 已绑定邮箱&未验证
                            Intent intent = MemberRouter.bindPhoneIntent(AccountSecurityActivity.this);
                            intent.putExtra("type", 4);
                            intent.putExtra("user", AccountManager.getUserInfo());
                            AddressRouter.openAddressWithIntent(AccountSecurityActivity.this, intent);
                        }
                    });
                }
            }

            // With no phone, the row always offers the bind dialog, and phone keeps any value set
            // by an earlier call.
            if(TextUtils.isEmpty(userInfo.mTelephone)){
                tvTelephone.setText("");
                phoneModifyView.setBackgroundResource(R.drawable.label_selector);
                phoneModifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "绑定/修改手机号");
                        showBindPhoneDialog();
                    }
                });
            } else {
                phoneModifyView.setBackgroundResource(R.color.white);
                phone = userInfo.mTelephone;
                String phoneStr;
                try{
                    // The phone is masked by keeping characters 0–2 and 7–10: "13812345678"
                    // becomes "138****5678". Input shorter than 11 characters throws, and the
                    // catch shows it unmasked. Characters after index 10 are dropped.
                    phoneStr = userInfo.mTelephone.substring(0, 3) + "****" + userInfo.mTelephone.substring(7, 11);
                }catch (IndexOutOfBoundsException e){
                    phoneStr = userInfo.mTelephone;
                }
                if(userInfo.mMultiSign.mTelephoneVerified){
                    isPhoneVerified = true;
                    tvTelephone.setText(phoneStr);
                    phoneModifyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "绑定/修改手机号");
                            Intent intent = new Intent(AccountSecurityActivity.this, ChangeTelephoneActivity.class);
                            intent.putExtra("phone", phone);
                            AddressRouter.openAddressWithIntent(AccountSecurityActivity.this, intent);
                        }
                    });
                } else {
                    // An unverified phone leaves isPhoneVerified unchanged, so it keeps a true
                    // value from an earlier call.
                    tvTelephone.setText(phoneStr + "（未验证）");
                    phoneModifyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "绑定/修改手机号");
                            Intent it = MemberRouter.bindPhoneIntent(AccountSecurityActivity.this);
                            it.putExtra("type", 8);
                            AddressRouter.openAddressWithIntent(AccountSecurityActivity.this, it);
                            // The toast is shown right after the bind screen with type 8 is
                            // launched.
                            ToastUtils.show("当前手机尚未验证，请先验证手机号码");
                        }
                    });
                }
            }
            // A null mAliPay makes TextView show empty text.
            tvAlipay.setText(userInfo.mAliPay);
        }
    }

    // EventBus 2 delivers this on the main thread. Only the exact success string matches. The new
    // value comes from AccountManager's cache, not from a request.
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "BindAlipayAccountActivity_success")) {
            MinebexUserInfo info = AccountManager.getUserInfo();
            if (info != null) {
                tvAlipay.setText(info.mAliPay);
            }
        }
    }


    // checkLoggedIn may open login and finish, or refresh empty cached info. A new request is then
    // built, with this activity's listener, and sent through RequestBlocker.
    private void requestUserInfo() {
        checkLoggedIn();

        userInfoRequest = new GetUserInfoRequest();
        userInfoRequest.setRequestListener(userInfoListener);
        RequestBlocker.sendRequest(userInfoRequest);
    }

    // Returns false after sending a logged-out user to the login screen and closing this screen. A
    // logged-in user with empty cached info triggers a refresh through AccountManager. This
    // requires getUserInfo to be non-null whenever isLoggedIn is true.
    private boolean checkLoggedIn(){
        if (!AccountManager.isLoggedIn()) {
            AddressRouter.openAddressWithIntent(this, MemberRouter.loginIntent(this));
            finish();
            return false;
        }

        if (AccountManager.getUserInfo().isEmpty()) {
            AccountManager.refreshUserInfo();
        }
        return true;
    }

    // The dialog is not cancelable, so only its two buttons close it. The positive button opens
    // the bind screen with type 1 and the cached user.
    private void showBindPhoneDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage("您尚未绑定手机，为了您的账户及资金安全，建议先绑定手机！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = MemberRouter.bindPhoneIntent(AccountSecurityActivity.this);
                        it.putExtra("type", 1);
                        it.putExtra("user", AccountManager.getUserInfo());
                        AddressRouter.openAddressWithIntent(AccountSecurityActivity.this, it);
                    }
                });
        builder.show();
    }

    // Null results are ignored. Non-null results are cached before the views are redrawn, so
    // onResume later reads the same data. Errors go to handleException.
    private RequestListener<MinebexUserInfo> userInfoListener = new RequestListener<MinebexUserInfo>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(MinebexUserInfo result) {
            if (result != null) {
                AccountManager.saveUserInfo(result);
                updateUserInfo(result);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // EventBus 2 runs onEvent on the posting thread, so MinebexUserInfo must be posted from the
    // main thread for these view updates.
    public void onEvent(MinebexUserInfo userInfo){
        updateUserInfo(userInfo);
    }

    // Redrawing from the cache on every resume shows changes made in the screens opened from here.
    // With no cached info, the email and phone rows only re-run the login check.
    @Override
    protected void onResume() {
        super.onResume();
        MinebexUserInfo userInfo = AccountManager.getUserInfo();
        if(userInfo != null){
            updateUserInfo(userInfo);
        } else {
            mailBindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "修改密码");
                    checkLoggedIn();
                }
            });
            phoneModifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(AccountSecurityActivity.this, "kAccountSecure", "绑定/修改手机号");
                    checkLoggedIn();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishing and clearing the request stops a late response from updating views after
        // destroy.
        if (userInfoRequest != null) {
            userInfoRequest.finish();
            userInfoRequest = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a successful result for request code 1000 is handled, and the Alipay text is
        // replaced with the returned "ali_pay" string.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            String aliPay = data.getStringExtra("ali_pay");
            tvAlipay.setText(aliPay);
        }
    }
}
