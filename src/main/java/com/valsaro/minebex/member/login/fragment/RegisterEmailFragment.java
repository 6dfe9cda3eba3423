/*
 * Registers an account from an email address and a password, then signs the user in.
 * attemptRegister checks the two fields locally, sends a RegisterRequest through RequestBlocker
 * and shows a loading dialog. registerCallback then closes the dialog and, on success, stores the
 * returned session, marks the account as logged in and opens the next screen. The host activity
 * must be a PasswordActivity, and error handling also casts it to BackPressActivity. The fragment
 * is on the EventBus from onAttach to onDetach, so a LoginEvent posted meanwhile also closes the
 * dialog.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.login.request.RegisterRequest;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.AutoCompleteEditText;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 注册：输入邮箱和密码
 */
public class RegisterEmailFragment extends BaseFragment {

    private Button registerButton;

    private AutoCompleteEditText emailInput;
    private EditText passwordInput;

    /**
     * Holds the last request sent, so attemptRegister can drop repeat taps while it is still
     * unfinished and onDetach can end it.
     */
    private RegisterRequest registerRequest;

    private TextView lawText;

    /**
     * Captured when the user submits; onSuccess saves this email rather than rereading the field,
     * so later edits to the field do not change what is stored.
     */
    private String email;
    private String password;
    private String session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_register_email, container, false);

        // The views are only looked up here; listeners and span text are attached in
        // onActivityCreated, once the host activity exists.
        emailInput = (AutoCompleteEditText) mFragmentView.findViewById(R.id.member_register_edt_email);
        passwordInput = (EditText) mFragmentView.findViewById(R.id.member_register_edt_pwd);
        registerButton = (Button) mFragmentView.findViewById(R.id.member_register_btn_register);
        lawText = (TextView) mFragmentView.findViewById(R.id.member_register_tv_law);

        return mFragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is cleared only when the host supports it; other hosts keep their own title.
        if(getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("");
        }
        //Add menu item
        setHasOptionsMenu(true);

        ((PasswordActivity) getActivity()).bindEmailInput(emailInput);

        // Every tap goes through attemptRegister, which ignores it while a request is still
        // running.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }});

        String text = getActivity().getResources().getString(R.string.member_register_law);
        SpannableString ss = new SpannableString(text);

        // The two spans cover character ranges 2 to 10 and 11 to 19 of the string resource. If
        // that text is changed, these offsets must change with it, and setSpan throws if an end
        // goes past the string's length.
        ss.setSpan(agreementSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(communitySpan, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lawText.setText(ss);
        // Without a movement method the TextView does not pass taps on to the ClickableSpans.
        lawText.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());
    }

    private void attemptRegister() {
        // A request that exists and is not finished means a registration is still running, so this
        // tap is ignored.
        if(registerRequest != null && !registerRequest.isFinished) {
            return;
        }

        email = emailInput.getText().toString();

        password = passwordInput.getText().toString();

        // The checks run in order: empty email, empty password, then password length. The first
        // one that fails shakes its field, shows a toast and stops, so no request is sent.
        if(email.length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            emailInput.startAnimation(shake);
            ToastUtils.showToast(R.string.member_error_empty_email);
            return;
        }

        if(password.length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordInput.startAnimation(shake);
            ToastUtils.showToast(R.string.member_error_empty_pwd);
            return;
        }

        // The password must have 6 to 16 characters: a 5-character password is rejected here,
        // while one of 6 or 16 characters passes.
        if(password.length() < 6 || password.length() > 16) {
            Animation shake = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            passwordInput.startAnimation(shake);
            ToastUtils.showToast(R.string.member_error_pwd_length);
            return;
        }

        // A new request is built for each attempt and its listener set before sending, so the
        // response reaches registerCallback.
        registerRequest = new RegisterRequest();
        registerRequest.setRequestListener(registerCallback);
        registerRequest.setPassport(email, password);
        RequestBlocker.sendRequest(registerRequest);

        super.showLoadingDialog(R.string.member_registering, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the host or other fragments, so the login item is the only one
        // shown.
        menu.clear();
        menu.add(0, 1, 0, R.string.member_login).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 1 is the id given to the login item in onCreateOptionsMenu; the two must stay the
        // same.
        if(item.getItemId() == 1) {
            ((PasswordActivity) getActivity()).showLoginPassword();
            return true;
        }
        // Returning false leaves any other item for the host to handle.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Calls finish on any request still held as the fragment leaves its host, before it
        // unregisters from the EventBus.
        if(registerRequest != null) {
            registerRequest.finish();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The fragment can attach again after detaching, and EventBus throws if an already
        // registered subscriber registers a second time, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers events to this method on the main thread, so the dialog can be dismissed
     * directly here.
     */
    public void onEventMainThread(LoginEvent event) {
        dismissLoadingDialog();
    }

    /**
     * onComplete closes the loading dialog; onSuccess branches on the server's success flag.
     */
    private RequestListener registerCallback = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            if(result.success) {
                // On success result.data carries the session, which is saved under the preference
                // key before the other login steps run.
                session = result.data;
                PrefUtils.putString(mApp, "minebex_pref_session", session);
                UserUtils.saveEmail(mApp, email);
                // Analytics failures are caught, so they cannot stop the account from being marked
                // as logged in.
                try {
                    MobclickAgent.onEvent(mApp, "kNewRegister", MinebexApp.sessionId);
                    // The activation event is sent only if the stored first-active time falls on
                    // today's date; when no time was stored, the default of 0 is compared instead.
                    if (TimeUtil.isSameDay(PrefUtils.getLong(mApp, "first_active_time", 0L), TimeUtil.getCurrentTime(0L))) {
                        MobclickAgent.onEvent(mApp, "kActivateRegister", DeviceUtils.getDeviceInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AccountManager.setLoggedIn(true);
                // The response can arrive after the fragment has detached, and then getActivity is
                // null, so the activity steps are skipped.
                if(getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    AddressRouter.openAddress(getActivity());
                    PushController.setPushAlias(getActivity(), "");
                }

            } else {
                ToastUtils.showToast(result.message);
            }

        }

        @Override
        public void onError(Exception e) {
            // Errors go to the host's handler, which needs the host to be a BackPressActivity.
            if(getActivity() != null) {
                ((BackPressActivity) getActivity()).handleException(e);
            }
        }
    };

    /**
     * Opens a web view screen, passing the page address and a title string as intent extras.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                Intent intent = MemberRouter.webviewIntent(getActivity());
                intent.putExtra("url", "http://m.mall.example/login/agreement.html");
                intent.putExtra("title", getString(R.string.member_deal_with_user));
                AddressRouter.startActivity(getActivity(), intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Shows the span in the link color with no underline; this reads resources through
            // getActivity, so the fragment must be attached when the span is drawn.
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    ClickableSpan communitySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                Intent intent = MemberRouter.webviewIntent(getActivity());
                intent.putExtra("url", "http://m.mall.example/login/community.html");
                intent.putExtra("title", getString(R.string.member_deal_about_community));
                AddressRouter.startActivity(getActivity(), intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };
}
