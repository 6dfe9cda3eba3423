/*
 * Finishes phone sign-up. The phone number and auth code arrive in the fragment arguments, the
 * user types a password, and register() checks its length and sends a RegisterRequest.
 * registerListener handles the reply: on success it stores the session, marks the account logged
 * in and reports an analytics event. It then either closes the activity with RESULT_OK or shows a
 * server-supplied popup whose buttons do so. The loading dialog opened by register() is closed by
 * the listener's onComplete or by a LoginEvent from EventBus, which is registered in onAttach and
 * unregistered in onDetach.
 */
package com.valsaro.minebex.member.login.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.model.RegisterData;
import com.valsaro.minebex.member.login.model.RegisterPopup;
import com.valsaro.minebex.member.login.model.RegisterPopupMenu;
import com.valsaro.minebex.member.login.request.RegisterRequest;
import com.valsaro.minebex.member.login.misc.LoginEvent;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.ClickableSpanMovementMethod;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FastRegisterFragment extends BaseFragment {

    private EditText pwdInput;
    private Button registerButton;
    private TextView lawText;
    private ImageView hidePswIcon;
    private TextView phoneText;

    private String phone;
    private String password;
    private String authCode;
    private String session;
    private RegisterRequest registerRequest;
    private ImageView selectIcon;

    /**
     * Every register request this fragment sends uses this listener; it only touches the activity
     * after checking getActivity(), since the reply can arrive after the fragment has left its
     * activity.
     */
    private RequestListener<RegisterData> registerListener = new RequestListener<RegisterData>() {
        @Override
        public void onComplete() {
            // Runs for both outcomes, so the loading dialog from register() is closed whether the
            // request succeeds or fails.
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(RegisterData data) {
            if (data.success) {
                // The session token comes back in data.data. It is saved to preferences, and the
                // phone number is saved as the user name, before the account is flagged as logged
                // in.
                session = data.data;
                PrefUtils.putString(mApp, "minebex_pref_session", session);
                UserUtils.saveUserName(mApp, phone);
                AccountManager.setLoggedIn(true);
                Map<String, Object> mapReg = new HashMap<>();
                mapReg.put("sesson", session);
                mapReg.put("user", phone);
                AnalyseAgent.getInstance().trackEvent("regist", mapReg);
                // The post-registration UI needs an activity. If the fragment has already
                // detached, the account state above is still saved, but no popup is shown and the
                // activity is not finished here.
                if (getActivity() != null) {
                    showPopup(data.popup);
                    PushController.setPushAlias(getActivity(), "");
                }
            } else {
                // A reply with success false is a server-side refusal, shown as its message; the
                // user stays on the form and can retry.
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

    /**
     * Precondition: call only while attached, because getActivity() is used without a null check;
     * onSuccess checks this first. Every path ends by setting RESULT_OK and finishing the
     * activity, either at once or when a dialog button is pressed.
     */
    private void showPopup(RegisterPopup popup) {
        if (popup == null) {
            getActivity().setResult(Activity.RESULT_OK);
            AddressRouter.finishActivity(getActivity());

        } else {
            // The dialog is not cancelable, so back presses and outside taps cannot dismiss it;
            // the user must pick a button, and the button is what finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(popup.title);
            builder.setCancelable(false);
            builder.setMessage(popup.desc);
            // At most two menus are used: the first becomes the positive button and the second the
            // negative one. Further entries are ignored, so a list of three menus yields two
            // buttons.
            if (popup.menus != null && !popup.menus.isEmpty()) {
                int count = popup.menus.size();
                final RegisterPopupMenu menu1 = popup.menus.get(0);
                builder.setPositiveButton(menu1.title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu target is opened first, then RESULT_OK is set and this activity
                        // finished.
                        AdsNavigator.navigate(menu1.target, getActivity());
                        getActivity().setResult(Activity.RESULT_OK);
                        AddressRouter.finishActivity(getActivity());
                    }
                });
                if (count > 1) {
                    final RegisterPopupMenu menu2 = popup.menus.get(1);
                    builder.setNegativeButton(menu2.title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AdsNavigator.navigate(menu2.target, getActivity());
                            getActivity().setResult(Activity.RESULT_OK);
                            AddressRouter.finishActivity(getActivity());
                        }
                    });
                }
            } else {
                // With no menus a single positive button is still added, so the non-cancelable
                // dialog always has a way to close and finish the activity.
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().setResult(Activity.RESULT_OK);
                        AddressRouter.finishActivity(getActivity());
                    }
                });
            }
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here, but the handlers that need the arguments are wired in
        // onActivityCreated.
        mFragmentView = inflater.inflate(R.layout.member_fragment_fast_register, container, false);
        pwdInput = (EditText) mFragmentView.findViewById(R.id.member_register_edt_pwd);
        registerButton = (Button) mFragmentView.findViewById(R.id.member_register_btn_register);
        lawText = (TextView) mFragmentView.findViewById(R.id.member_register_tv_law);
        hidePswIcon = (ImageView) mFragmentView.findViewById(R.id.iv_hide_psw);
        phoneText = (TextView) mFragmentView.findViewById(R.id.tv_phone_number);
        // Switches the password field between masked and visible input types and swaps the eye
        // icon to match. The current state is read back from the field's input type rather than
        // kept in a field.
        hidePswIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdInput.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hidePswIcon.setImageResource(R.drawable.member_ico_login_eye_h);
                } else {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hidePswIcon.setImageResource(R.drawable.member_ico_login_eye);
                }
            }
        });

        //选择
        selectIcon = (ImageView) mFragmentView.findViewById(R.id.select_register);

        // The checkbox state lives only in the image: a null drawable means unticked, so one tap
        // sets the tick drawable and the next tap clears it.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectIcon.getDrawable() == null) {
                    selectIcon.setImageDrawable(getResources().getDrawable(R.drawable.member_ico_login_select));
                } else {
                    selectIcon.setImageDrawable(null);
                }
            }
        });
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BackPressActivity) {
            ((BackPressActivity) getActivity()).setCenterTitle("");
        }

        setHasOptionsMenu(true);

        // Expects arguments carrying the phone number and auth code from the previous step. Both
        // are kept for the register request, and the phone is shown in phoneText.
        Bundle args = getArguments();
        authCode = args.getString("authCode");
        phone = args.getString("phone");
        phoneText.setText(phone);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // 点击注册，表明接受用户协议和社区指南
        String strAgree = getActivity().getResources().getString(R.string.member_register_law);
        SpannableString spannableString = new SpannableString(strAgree);
        // The clickable spans use fixed character ranges, 2 to 10 and 11 to 19 with exclusive
        // ends, so they must line up with the wording of member_register_law. If that text changes
        // without moving these offsets, different characters open each page.
        spannableString.setSpan(agreementSpan, 2, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(communitySpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lawText.setText(spannableString);
        // Without this movement method the TextView would not pass taps to the ClickableSpans.
        lawText.setMovementMethod(ClickableSpanMovementMethod.sharedInstance());
    }

    /**
     * 注册
     */
    private void register() {
        // Ignores taps while an earlier register request is still in flight, so repeated presses
        // cannot send duplicate registrations.
        if (registerRequest != null && !registerRequest.isFinished) {
            return;
        }
        password = pwdInput.getText().toString();
        if (password.length() == 0) {
            Animation animation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            pwdInput.startAnimation(animation);
            ToastUtils.showToast(R.string.member_error_empty_pwd);
            return;
        }
        // Accepted lengths are 6 to 16 inclusive. For example, "abc12" (5 characters) and any
        // 17-character password get a shake and a toast, while "abcdef" passes. Empty input is
        // caught above so that it gets its own message.
        if ((password.length() < 6) || (password.length() > 16)) {
            Animation animation = AnimationUtils.loadAnimation(mApp, R.anim.member_anim_shake);
            pwdInput.startAnimation(animation);
            ToastUtils.showToast(R.string.member_error_pwd_length);
            return;
        }

        // A new request object is made for each attempt, and its listener is set before it is
        // sent.
        registerRequest = new RegisterRequest();
        registerRequest.setRequestListener(registerListener);
        registerRequest.setPassportWithPic(phone, password, authCode, false);
        RequestBlocker.sendRequest(registerRequest);
        // This dialog is closed by registerListener.onComplete or by onEventMainThread.
        showLoadingDialog(R.string.member_registering, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        // Ends any outstanding register request, then unregisters from EventBus to pair with the
        // registration made in onAttach.
        if (registerRequest != null) {
            registerRequest.finish();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus delivers LoginEvent here on the main thread; the handler only closes the loading
     * dialog.
     */
    public void onEventMainThread(LoginEvent event) {
        dismissLoadingDialog();
    }

    /**
     * Opens the user agreement in the web view activity, passing the page URL and a localized
     * title as intent extras.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                Intent intent = MemberRouter.webviewIntent(getActivity());
                intent.putExtra("url", "http://m.shop.example/login/agreement.html");
                intent.putExtra("title", getString(R.string.member_deal_with_user));
                AddressRouter.startActivity(getActivity(), intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the linked words in the member_text_bule colour without the default underline.
            ds.setColor(getActivity().getResources().getColor(R.color.member_text_bule));
            ds.setUnderlineText(false);
        }
    };

    // 点击社区指南
    ClickableSpan communitySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                Intent intent = MemberRouter.webviewIntent(getActivity());
                intent.putExtra("url", "http://m.shop.example/login/community.html");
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

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The isRegistered check keeps a reattach from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
