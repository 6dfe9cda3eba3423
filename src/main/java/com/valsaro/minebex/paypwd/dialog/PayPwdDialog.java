/*
 * Shows a password entry view that either sets a new payment password in two entries or verifies
 * an existing one, driven by the step string passed as the type argument. setStep records the step
 * and lays out the title, hint, border and visible controls for it. onInputFinished reads the same
 * step to decide whether to remember the first entry, compare the confirmation, or submit for
 * verification. Matching entries go to AddPwdPresent and verification input to VerifyPwdPresent,
 * each encrypted with SecurityUtils and sent only when no request is in flight. Their success
 * callbacks store the returned token and dismiss, and onDismiss reports the outcome and current
 * token to the listener.
 */
package com.valsaro.minebex.paypwd.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.support.v4.app.DialogFragment;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.paypwd.controller.PayPwdController;
import com.valsaro.minebex.paypwd.model.AddPwdModel;
import com.valsaro.minebex.paypwd.model.VerifyPwdModel;
import com.valsaro.minebex.paypwd.present.AddPwdPresent;
import com.valsaro.minebex.paypwd.present.VerifyPwdPresent;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.KeyboardHelper;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.LoadingDialog;
import com.valsaro.minebex.views.VerifyPasswordView;

/**
 * 设置支付密码、校验支付密码
 */
public class PayPwdDialog extends DialogFragment implements AddPwdPresent.AddPwdCallback, VerifyPwdPresent.VerifyPwdCallback {

    /**
     * The current stage: the first-entry step, add_pwd_confirm, add_pwd_confirm_error or
     * verify_pwd. Both setStep and onInputFinished branch on it. Any other value leaves the layout
     * as inflated, and finished input then does nothing.
     */
    private String step;
    private View rootView;
    private TextView titleText;
    private TextView descText;
    private TextView safeTipsText;
    private View closeView;
    private View backView;
    private VerifyPasswordView passwordView;
    private View forgetView;

    private AddPwdPresent addPwdPresent;
    private VerifyPwdPresent verifyPwdPresent;
    /**
     * Loaded in onAttach. These stay null if loading throws there, which startAnimation tolerates.
     */
    private Animation backAnimation;
    private Animation forwardAnimation;
    private Animation shakeAnimation;
    private KeyboardHelper keyboardHelper;
    private View bottomSpace;
    /**
     * The first entry of a new password. It is kept to compare with the confirmation and to refill
     * the view when the user goes back.
     */
    private String firstPassword;
    private LoadingDialog loadingDialog;
    /**
     * True only after a successful add or verify; passed to onPwdResult on dismissal.
     */
    private boolean passwordSet;
    public PayPwdListener listener;
    /**
     * Starts as the token argument and is replaced by the token from a successful add or verify
     * response.
     */
    private String token;

    public static PayPwdDialog newInstance(String type, String token) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("token", token);
        PayPwdDialog fragment = new PayPwdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public PayPwdDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TradePwdDialog);
        addPwdPresent = new AddPwdPresent(this);
        verifyPwdPresent = new VerifyPwdPresent(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_paypwd_input_dialog, container, false);
        titleText = rootView.findViewById(R.id.tv_title);
        descText = rootView.findViewById(R.id.tv_desc);
        safeTipsText = rootView.findViewById(R.id.safe_tips);
        closeView = rootView.findViewById(R.id.close);
        backView = rootView.findViewById(R.id.back);
        passwordView = rootView.findViewById(R.id.password_view);
        forgetView = rootView.findViewById(R.id.forget);
        bottomSpace = rootView.findViewById(R.id.bottom_space);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setStep clears the input, so the first password must be written back after it;
                // swapping these two calls would leave the view empty.
                setStep("");
                passwordView.setText(firstPassword);
                startAnimation(rootView, backAnimation);
            }
        });
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password hands off to PayPwdController with the hosting activity; this
                // dialog is not dismissed.
                PayPwdController.startForgetPwd(getActivity());
            }
        });
        passwordView.setOnInputFinishListener(new VerifyPasswordView.OnInputFinishListener() {
            @Override
            public void onInputFinished(String text) {
                if (TextUtils.equals(step, "")) {
                    //设置密码，首次输入
                    firstPassword = text;
                    setStep("add_pwd_confirm");//确认密码
                    startAnimation(rootView, forwardAnimation);
                } else if (TextUtils.equals(step, "add_pwd_confirm") || TextUtils.equals(step, "add_pwd_confirm_error")) {
                    //设置密码，确认密码
                    if (TextUtils.equals(firstPassword, text)) {
                        //密码一致，提交服务端
                        if (getActivity() != null && (loadingDialog == null || !loadingDialog.isShowing())) {
                            // A loader is created only when none is showing, so a repeated finish
                            // event does not stack loaders.
                            loadingDialog = new LoadingDialog(getActivity());
                            loadingDialog.show();
                        }
                        // A new add request is sent only when there is none yet or the last one
                        // has finished. A second match while one is pending shows the loader but
                        // sends nothing.
                        if (addPwdPresent.request == null || addPwdPresent.request.isFinish()) {
                            addPwdPresent.request = new AddPwdPresent.AddRequest();
                            // The password is encrypted before it goes into the request, and the
                            // current token goes with it.
                            addPwdPresent.request.mEntityParams.put("", SecurityUtils.encrypt(firstPassword));
                            addPwdPresent.request.mEntityParams.put("token", token);
                            addPwdPresent.request.setRequestListener(addPwdPresent.new AddRequestListener());
                            NetClient.execute(addPwdPresent.request);
                        }
                    } else {
                        // A mismatch moves to the error step, which clears the input and shows the
                        // mismatch hint, and then the view shakes. firstPassword is kept, so the
                        // next entry is compared against it again.
                        setStep("add_pwd_confirm_error");
                        startAnimation(passwordView, shakeAnimation);
                    }
                } else if (TextUtils.equals(step, "verify_pwd")) {
                    //校验密码
                    if (getActivity() != null && (loadingDialog == null || !loadingDialog.isShowing())) {
                        loadingDialog = new LoadingDialog(getActivity());
                        loadingDialog.show();
                    }
                    // Uses the same in-flight guard as adding. The typed text is encrypted
                    // directly, because verification has no confirmation stage.
                    if (verifyPwdPresent.request == null || verifyPwdPresent.request.isFinish()) {
                        verifyPwdPresent.request = new VerifyPwdPresent.VerifyPwdRequest();
                        verifyPwdPresent.request.mEntityParams.put("", SecurityUtils.encrypt(text));
                        verifyPwdPresent.request.setRequestListener(verifyPwdPresent.new VerifyPwdRequestListener());
                        NetClient.execute(verifyPwdPresent.request);
                    }
                }
            }
        });

        // The arguments come from newInstance. They are read after every view is bound, because
        // setStep lays those views out.
        Bundle bundle = getArguments();
        token = bundle.getString("token");
        setStep(bundle.getString("type"));
        return rootView;
    }

    /**
     * Each known step maps to one applyLayout call, and all four clear the input. Only the error
     * step highlights the border and shows a hint, and only the two confirm steps show back. Only
     * verify shows the safety tips and the forget link and drops the bottom margin.
     */
    private void setStep(String step) {
        this.step = step;
        if (TextUtils.equals(step, "")) {
            applyLayout("", "", ContextCompat.getColor(descText.getContext(), R.color.color_8f8f8f), true, false, View.GONE, View.GONE, View.GONE, true);
        } else if (TextUtils.equals(step, "add_pwd_confirm")) {
            applyLayout("", "", ContextCompat.getColor(descText.getContext(), R.color.color_8f8f8f), true, false, View.VISIBLE, View.GONE, View.GONE, true);
        } else if (TextUtils.equals(step, "add_pwd_confirm_error")) {
            applyLayout("", "密码不一致，请重新输入", ContextCompat.getColor(descText.getContext(), R.color.trade_main_color), true, true, View.VISIBLE, View.GONE, View.GONE, true);
        } else if (TextUtils.equals(step, "verify_pwd")) {
            applyLayout("", "", ContextCompat.getColor(descText.getContext(), R.color.color_8f8f8f), true, false, View.GONE, View.VISIBLE, View.VISIBLE, false);
        }
    }

    /**
     * updateBorder receives 1 for the highlighted state and 0 otherwise. shrinkLayout true sets a
     * 32 dp bottom margin under the password view and false sets none; DensityUtils converts it to
     * pixels.
     */
    private void applyLayout(String title, String desc, int descColor, boolean clear, boolean updateBorder, int backVisibility, int safeTipsVisibility, int forgetVisibility, boolean shrinkLayout) {
        titleText.setText(title);
        descText.setText(desc);
        descText.setTextColor(descColor);
        if (clear) {
            passwordView.clear();
        }
        if (updateBorder) {
            passwordView.updateBorder(1);
        } else {
            passwordView.updateBorder(0);
        }
        backView.setVisibility(backVisibility);
        safeTipsText.setVisibility(safeTipsVisibility);
        forgetView.setVisibility(forgetVisibility);
        if (shrinkLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) passwordView.getLayoutParams();
            params.bottomMargin = DensityUtils.dip2px(passwordView.getContext(), 32f);
            passwordView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) passwordView.getLayoutParams();
            params.bottomMargin = DensityUtils.dip2px(passwordView.getContext(), 0f);
            passwordView.setLayoutParams(params);
        }
    }

    /**
     * Exceptions from starting an animation are printed instead of thrown, so a missing animation
     * does not break step changes or failure handling.
     */
    private static void startAnimation(View showView, Animation anim) {
        try {
            showView.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes a loader left open, for example when close is tapped mid-request.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (listener != null) {
            // Runs on every dismissal, whether from close or after a successful add or verify.
            // After close, passwordSet stays false unless a success came first.
            listener.onPwdResult(passwordSet, token);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // KeyboardHelper is built with the activity. Its height callback sets bottomSpace's height
        // to the reported keyboard height.
        keyboardHelper = new KeyboardHelper(getActivity());
        keyboardHelper.heightListener = new KeyboardHelper.OnHeightChangedListener() {
            @Override
            public void onHeightChanged(int height) {
                // onAttach runs before onCreateView, so layout callbacks can arrive before
                // bottomSpace is bound.
                if (bottomSpace != null) {
                    ViewGroup.LayoutParams params = bottomSpace.getLayoutParams();
                    params.height = height;
                    bottomSpace.setLayoutParams(params);
                }
            }
        };
        // Registered here and removed in onDetach; the two must stay paired.
        keyboardHelper.contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardHelper.globalLayoutListener);
        try {
            backAnimation = AnimationUtils.loadAnimation(context, R.anim.trade_pwd_dialog_back);
            forwardAnimation = AnimationUtils.loadAnimation(context, R.anim.trade_pwd_dialog_forward);
            shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.aftersale_shake);
            // The shake is set to 400 ms, whatever duration the resource gives.
            shakeAnimation.setDuration(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); earlier versions only
        // offer the deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            keyboardHelper.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardHelper.globalLayoutListener);
        } else {
            keyboardHelper.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardHelper.globalLayoutListener);
        }
        // Clears each presenter's listener and finishes any unfinished request, so an in-flight
        // request ends along with the fragment.
        verifyPwdPresent.listener = null;
        if (verifyPwdPresent.request != null && !verifyPwdPresent.request.isFinish()) {
            verifyPwdPresent.request.finish();
        }
        addPwdPresent.listener = null;
        if (addPwdPresent.request != null && !addPwdPresent.request.isFinish()) {
            addPwdPresent.request.finish();
        }
    }

    @Override
    public void onSuccess(AddPwdModel model) {
        // Marks success and keeps the server's new token, so onDismiss, triggered by dismiss(),
        // reports both.
        passwordSet = true;
        token = model.mToken;
        ToastUtils.showToast("支付密码设置成功");
        loadingDialog.dismiss();
        dismiss();
    }

    @Override
    public void onSuccess(VerifyPwdModel model) {
        // Handles the result the same way as adding, but shows no toast.
        passwordSet = true;
        token = model.mToken;
        loadingDialog.dismiss();
        dismiss();
    }

    @Override
    public void onFail(@Nullable VerifyPwdModel model) {
        // The dialog stays open on failure, so the user can enter the password again.
        loadingDialog.dismiss();
        if (model != null && model.mVerifyExtras != null) {
            VerifyPwdModel.VerifyExtras extras = model.mVerifyExtras;
            // A count of zero or more shows the remaining tries; for example, 2 gives "还剩 2次 输入机会"
            // with the count in red, and then the view is cleared and shaken. A negative count
            // skips this block.
            if (extras.mTryLeftCount >= 0) {
                descText.setText(Html.fromHtml(String.format("密码输入错误，还剩 <font color='#FF2436'>%s次</font> 输入机会", model.mVerifyExtras.mTryLeftCount)));
                descText.setTextColor(ContextCompat.getColor(descText.getContext(), R.color.color_8f8f8f));
                passwordView.updateBorder(1);
                passwordView.clear();
                startAnimation(passwordView, shakeAnimation);
            }
            // Lock data is forwarded independently of the try count, so the hint and the lock
            // callback can both happen on one failure.
            if (extras.mLockData != null && listener != null) {
                listener.onAccountLocked(extras.mLockData);
            }
        }
    }

    @Override
    public void onFail() {
        // Only the loader is closed; the step, input and hint are left as they are.
        loadingDialog.dismiss();
    }

    /**
     * onPwdResult is called from onDismiss on every dismissal when listener is set;
     * onAccountLocked is called from the verify failure path when lock data arrives.
     */
    public interface PayPwdListener {
        /**
         * 弹窗关闭时的结果回调
         *
         * @param success      操作是否成功
         * @param currentToken 当前token
         */
        void onPwdResult(boolean success, String currentToken);

        /**
         * 账号被锁定
         *
         * @param lockData 锁定信息
         */
        void onAccountLocked(@NonNull VerifyPwdModel.LockData lockData);
    }
}
