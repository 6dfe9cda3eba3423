/*
 * Hosts the login, registration and password-recovery fragments in one activity through a shared
 * FragmentSwitcher. onCreate picks the first page from the "router_target" extra, and fragments
 * then call the public show methods to move between pages, each tagging its bundle with an
 * "analyse_target". onPreFinish maps a back press to a reverse transition based on the current
 * fragment tag. The email helpers build emailItems for AccountHistoryAdapter and rewrite it in
 * place as the user types. After a request-1000 result or a successful auth response, the
 * "invoker" parcelable from the launching intent is run and the activity finishes.
 */
package com.valsaro.minebex.member.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbrouter.interceptor.Invoker;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.adapter.AccountHistoryAdapter;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.member.login.fragment.FastLoginFragment;
import com.valsaro.minebex.member.login.fragment.FastRegisterFragment;
import com.valsaro.minebex.member.login.fragment.ForgetByPhoneFragment;
import com.valsaro.minebex.member.login.fragment.ForgetFragment;
import com.valsaro.minebex.member.login.fragment.LoginPasswordFragment;
import com.valsaro.minebex.member.login.fragment.RegisterEmailFragment;
import com.valsaro.minebex.member.login.fragment.RegisterPasswordFragment;
import com.valsaro.minebex.member.login.fragment.RegisterPhoneFragment;
import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.StringHolder;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login, registration and password recovery fragments.
 */
@Router(bundleName = "Member", value = {
        "bb/user/login_password",
        "bb/user/register_phone",
        "bb/user/register_password",
        "bb/user/find_password",
        "bb/user/forget_password"
})
public class PasswordActivity extends BaseActivity {

    // Created in onCreate before any show method runs; its current tag drives back handling and
    // result forwarding.
    private FragmentSwitcher switcher;

    // Each row is a map with one "txt" key. Saved emails come first when history is loaded, then
    // one row per entry of emailSuffixes in that order. updateSuggestions depends on this layout.
    private List<Map<String, String>> emailItems = new ArrayList<>();
    // Set only when suggestions load with history. It gives updateSuggestions the offset of the
    // first suffix row and gives isSavedEmail its list.
    private String[] savedEmails;
    // The order here is the order of the suffix rows in emailItems.
    public static final String[] emailSuffixes = new String[]{"@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com", "@yahoo.com.cn"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_attach);
        switcher = new FragmentSwitcher(PasswordActivity.this);

        // With no extras at all, the login page is shown by a plain replace instead of a stacked
        // show.
        Bundle inArgs = getIntent().getExtras();

        if (inArgs != null) {
            // A missing key defaults to "", which matches no branch, so an unknown or missing
            // target shows no fragment here.
            String pageUrl = inArgs.getString("router_target", "");
            if ("bb/user/register_phone".equals(pageUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("analyse_target", "bb/user/register_phone");
                switcher.showFragmentStacked(RegisterPhoneFragment.class.getName(), bundle);
            } else if ("bb/user/register_password".equals(pageUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("analyse_target", "bb/user/register_password");
                switcher.showFragmentStacked(RegisterPasswordFragment.class.getName(), bundle);
            } else if ("bb/user/login_password".equals(pageUrl)) {
                Bundle bundle = new Bundle();
                // The login route records "bb/user/login" rather than its own route string.
                bundle.putString("analyse_target", "bb/user/login");
                switcher.showFragmentStacked(LoginPasswordFragment.class.getName(), bundle);
            } else if ("bb/user/forget_password".equals(pageUrl)) {
                showForgetPassword(inArgs.getString("email"));
            } else if ("bb/user/find_password".equals(pageUrl)) {
                showFindPassword(inArgs.getString("phoneNum"));
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("analyse_target", "bb/user/login");
            switcher.replaceFragment(false, LoginPasswordFragment.class.getName(), bundle,
                    R.anim.right_in, R.anim.left_out, R.anim.left_in,
                    R.anim.right_out);
        }
    }

    /*
     AutoCompleteTextView 联想输入框提供者，这里的实现可以分成两种 一个种是加载历史登陆用户，同时加载常用邮箱后缀供选择，另一种是只加载常用邮箱后缀
     */
    private void loadEmailSuggestions(boolean history) {
        // Clearing first keeps repeated binds from duplicating rows.
        emailItems.clear();
        // load history?
        if (history) {
            savedEmails = UserUtils.getSavedEmails((Context) this);
            // With no saved history, emailItems holds only the suffix rows.
            if (savedEmails != null) {
                for (String email : savedEmails) {
                    Map<String, String> map = new HashMap<>();
                    map.put("txt", email);
                    emailItems.add(map);
                }
            }
        }
        // add defaults
        for (String suffix : emailSuffixes) {
            Map<String, String> map = new HashMap<>();
            map.put("txt", suffix);
            emailItems.add(map);
        }
    }

    // 为指定输入框绑定邮箱输入联想
    public void bindEmailInput(AutoCompleteEditText input) {
        // Binds suffix-only suggestions, with no login history rows.
        bindAutoComplete(false, input);
    }

    private void bindAutoComplete(final boolean hasHistory, final AutoCompleteEditText input) {
        // One adapter is built per bind. The listener below changes the maps it already holds
        // instead of building new rows.
        loadEmailSuggestions(hasHistory);
        final AccountHistoryAdapter adapter = new AccountHistoryAdapter(this, emailItems, input, R.layout.member_item_account_history);

        input.setTextChangeListener(new AutoCompleteEditText.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String txt = s.toString();
                int[] location = new int[2];
                input.getLocationOnScreen(location);
                // 间距dp8
                location[1] += input.getHeight() + UserUtils.dpToPx(getApplication(), 8.0F);
                input.setPopupLocation(location[0], location[1]);
                input.setAdapter(adapter);
                if (TextUtils.isEmpty(txt) || txt.indexOf("@") < s.length() - 1) {
                    updateSuggestions(hasHistory, "");
                } else if (txt.indexOf("@") == s.length() - 1) {
                    updateSuggestions(hasHistory, s.toString().substring(0, s.length() - 1));
                }
            }
        });
    }

    // Skips the history rows using savedEmails.length as the offset, then overwrites each suffix
    // row's text with txt+suffix. The history flag must match the one used to build emailItems, or
    // the offset will not line up with the suffix rows.
    public void updateSuggestions(boolean history, CharSequence txt) {
        int index = 0;
        if (history && savedEmails != null) {
            index = savedEmails.length;
        }
        for (String suffix : emailSuffixes) {
            Map<String, String> map = emailItems.get(index);
            String m = txt + suffix;
            // A built address that already appears among the saved emails becomes an empty string,
            // so the same address does not show twice.
            if (isSavedEmail(m)) {
                m = "";
            }
            map.put("txt", m);
            index++;
        }
    }

    private boolean isSavedEmail(String s) {
        // Compares against whatever savedEmails holds, whatever the history flag is; null gives
        // false. Matching is exact and case-sensitive.
        if (this.savedEmails != null) {
            for (String savedEmail : savedEmails) {
                if (TextUtils.equals(savedEmail, s))
                    return true;
            }
        }
        return false;
    }

    public void showLoginPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("analyse_target", "bb/user/login");
        // Forward transitions enter from the right. The second pair is used when the page is
        // popped.
        switcher.showFragment(LoginPasswordFragment.class.getName(), bundle,
                R.anim.right_in, R.anim.left_out, R.anim.left_in,
                R.anim.right_out);
    }

    public void showRegisterPhone() {
        Bundle bundle = new Bundle();
        // This tags "bb/user/register", while a register_phone route in onCreate tags
        // "bb/user/register_phone".
        bundle.putString("analyse_target", "bb/user/register");
        switcher.showFragment(RegisterPhoneFragment.class.getName(), bundle,
                R.anim.right_in, R.anim.left_out, R.anim.left_in,
                R.anim.right_out);
    }

    public void showFastRegister(Bundle bd) {
        // The caller's bundle is passed on unchanged, and no analyse_target is added here.
        switcher.showFragment(FastRegisterFragment.class.getName(), bd, R.anim.right_in, R.anim.left_out, R.anim.left_in,
                R.anim.right_out);
    }

    // 忘记密码页面
    public void showForgetPassword(String email) {
        Bundle args = new Bundle();
        // The email argument reaches ForgetFragment under the key "phone". This page is stacked,
        // unlike the other show methods.
        args.putString("phone", email);
        args.putString("analyse_target", "bb/user/forget_password");
        switcher.showFragmentStacked(true, ForgetFragment.class.getName(), args,
                R.anim.right_in, R.anim.left_out, R.anim.left_in,
                R.anim.right_out);
    }

    // 通过手机重置密码页面
    public void showFindPassword(String phoneNum) {
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/find_password");
        // postSticky keeps the latest StringHolder, so a subscriber that registers after this call
        // still receives the number. It is posted before the page switch for that reason.
        EventBus.getDefault().postSticky(new StringHolder(phoneNum));
        switcher.showFragment(ForgetByPhoneFragment.class.getName(), args,
                R.anim.right_in, R.anim.left_out, R.anim.left_in,
                R.anim.right_out);
    }

    public void showRegisterPhoneReverse() {
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/register");
        // The Reverse methods swap the animation pairs so the page slides in from the left, which
        // looks like going back.
        switcher.showFragment(RegisterPhoneFragment.class.getName(), args,
                R.anim.left_in, R.anim.right_out, R.anim.right_in,
                R.anim.left_out);
    }

    // 忘记密码到邮箱登录页反转
    public void showLoginPasswordReverse() {
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/login");
        switcher.showFragment(LoginPasswordFragment.class.getName(), args,
                R.anim.left_in, R.anim.right_out, R.anim.right_in,
                R.anim.left_out);
    }

    // 快速注册/登录到登录页反转
    public void showLoginFromFast() {
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/login");
        // This does the same as showLoginPasswordReverse, and onPreFinish uses it for both fast
        // pages.
        switcher.showFragment(LoginPasswordFragment.class.getName(), args,
                R.anim.left_in, R.anim.right_out, R.anim.right_in,
                R.anim.left_out);
    }

    public void backToRegisterOrLogin() {
        // Without a phone-register page in the switcher, back leaves through the login entry route
        // instead.
        if (null == switcher.findFragment(RegisterPhoneFragment.class.getName())) {
            AddressRouter.openLoginEntry(PasswordActivity.this);
        } else {
            //跳转到手机注册页面
            Bundle args = new Bundle();
            args.putString("analyse_target", "bb/user/register");
            switcher.showFragment(RegisterPhoneFragment.class.getName(), args,
                    R.anim.left_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
        }
    }

    // 返回键处理
    @Override
    protected boolean onPreFinish() {

        // The keyboard is hidden before any page switch. Each known tag returns true after
        // switching, and an unmatched tag returns false.
        SoftKeyboardHelper.hideKeyboard(PasswordActivity.this);
        if (TextUtils.equals(switcher.getCurrentTag(),
                RegisterEmailFragment.class.getName())) {
            showRegisterPhoneReverse();
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                ForgetFragment.class.getName())) {
            showLoginPasswordReverse();
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                RegisterPhoneFragment.class.getName())) {
            // The phone-register page exits to the login entry route instead of a login fragment
            // in this activity.
            AddressRouter.openLoginEntry(PasswordActivity.this);
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                LoginPasswordFragment.class.getName())) {
            backToRegisterOrLogin();
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                ForgetByPhoneFragment.class.getName())) {
            showForgetPasswordReverse();
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                FastLoginFragment.class.getName())) {
            showLoginFromFast();
            return true;
        } else if (TextUtils.equals(switcher.getCurrentTag(),
                FastRegisterFragment.class.getName())) {
            showLoginFromFast();
            return true;
        } else {
            return false;
        }
    }

    public void showForgetPasswordReverse() {
        Bundle args = new Bundle();
        args.putString("analyse_target", "bb/user/forget_password");
        switcher.showFragment(ForgetFragment.class.getName(), args,
                R.anim.left_in, R.anim.right_out, R.anim.right_in,
                R.anim.left_out);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the current fragment when it is the login or phone-register page,
        // so those fragments can handle them too.
        if (!TextUtils.isEmpty(switcher.getCurrentTag())
                && TextUtils.equals(switcher.getCurrentTag(),
                LoginPasswordFragment.class.getName())
                || TextUtils.equals(switcher.getCurrentTag(),
                RegisterPhoneFragment.class.getName())) {
            switcher.findFragment(switcher.getCurrentTag()).onActivityResult(requestCode, resultCode, data);
        }
        // Request 1000 with RESULT_OK runs the pending invoker from the launching intent, if any,
        // then closes this activity.
        if (requestCode == 1000
                && resultCode == RESULT_OK) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Invoker invoker = getIntent().getExtras().getParcelable("invoker");
                if (invoker != null) {
                    invoker.invoke(this);
                }
            }
            finish();
        }
    }

    // A success flag with a token opens phone binding for result with code 5 and type 5. A success
    // flag with a session stores the session and sets AccountManager to foreground. In both cases
    // the invoker then runs and the activity finishes, even right after starting the binding
    // screen. A false flag only shows the server message.
    private SimpleListener<AuthCodeData> authListener = new SimpleListener<AuthCodeData>() {
        @Override
        public void onSuccess(AuthCodeData data) {
            if (data.success) {
                if (!TextUtils.isEmpty(data.token)) {
                    Intent intent = MemberRouter.bindPhoneIntent(PasswordActivity.this);
                    intent.putExtra("type", 5);
                    intent.putExtra("token", data.token);
                    AddressRouter.startForResult(PasswordActivity.this, intent, 5);
                } else if (!TextUtils.isEmpty(data.session)) {
                    PrefUtils.putString(PasswordActivity.this, "minebex_pref_session", data.session);
                    AccountManager.setForeground(true);
                }
                if (getIntent() != null && getIntent().getExtras() != null) {
                    Invoker invoker = getIntent().getExtras().getParcelable("invoker");
                    if (invoker != null) {
                        invoker.invoke(PasswordActivity.this);
                    }
                }
                finish();
            } else {
                ToastUtils.show(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // onComplete runs after both success and error, so the loading dialog closes either
            // way.
            dismissLoadingDialog();
        }
    };
}
