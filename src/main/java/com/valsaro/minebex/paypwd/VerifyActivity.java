/*
 * Verifies the user by an SMS code before a payment password reset. SendCodePresent sends the code
 * and drives a 59-second resend countdown on the base activity's handler. A full PIN goes to
 * VerifyCodePresent, whose success starts ModifyPwdActivity with the returned token. When that
 * chain returns RESULT_OK on request code 1000, this screen finishes with RESULT_OK as well. The
 * auto_send_code flag, kept across recreation, decides whether a code is sent as soon as the
 * screen is created.
 */
package com.valsaro.minebex.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.dialog.PayPwdSafeTipDialog;
import com.valsaro.minebex.paypwd.model.VerifyModel;
import com.valsaro.minebex.paypwd.present.SendCodePresent;
import com.valsaro.minebex.paypwd.present.VerifyCodePresent;
import com.valsaro.minebex.paypwd.view.PinEntryEditText;
import com.valsaro.minebex.utils.ActivityLauncher;
import com.valsaro.minebex.utils.ToastUtils;

@PageTrack
@Router(bundleName = "Core", value = {"bb/trade/authentication"}, login = true, transfer = "desc=>auto_send_code")
public class VerifyActivity extends BdBaseSwipeBackActivity implements View.OnClickListener {

    private boolean autoSendCode = false;
    // Seconds left before a resend is allowed; reset to 59 on each successful send and forced to 0
    // after a successful verification.
    private int countdownSeconds = 59;
    @BindView(R.id.trade_patpwd_verify_topbar)
    HBTopbar mHBTopbar;

    @BindView(R.id.trade_patpwd_verify_tv_phone)
    TextView mTvPhoneNo;
    @BindView(R.id.trade_paypwd_verfiy_tv_update)
    TextView mTvUpdate;
    @BindView(R.id.trade_patpwd_verify_et_pin_entry)
    PinEntryEditText mPinEntryEditText;
    @BindView(R.id.trade_patpwd_verify_tv_reset)
    TextView mTvSendAgain;
    @BindView(R.id.trade_patpwd_verify_tv_counttime)
    TextView mTvCountTime;

    private VerifyCodePresent verifyCodePresent;
    private SendCodePresent sendCodePresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.trade_paypwd_verify_act);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // The flag is stored as an int, with 1 meaning true, to match the int read from the
            // router extras.
            autoSendCode = savedInstanceState.getInt("auto_send_code") == 1;
        } else {
            int auto = HBRouter.getInt(getIntent().getExtras(), "auto_send_code", 0);
            autoSendCode = auto == 1;
        }
        verifyCodePresent = new VerifyCodePresent(verifyCodeListener);
        sendCodePresent = new SendCodePresent(sendCodeListener);
        if (autoSendCode) {
            // Runs in every onCreate where the flag is set, including one restored from saved
            // state.
            sendCodePresent.sendCode();
        }
        mHBTopbar.setTitle("身份验证");
        mPinEntryEditText.setOnPinEnteredListener(pinEnteredListener);
        mTvUpdate.setOnClickListener(this);
        mTvSendAgain.setOnClickListener(this);
        mTvUpdate.setVisibility(View.GONE);
    }

    /**
     * 页面显示时刷新当前账号的手机号
     */
    @Override
    public void onResume() {
        super.onResume();
        MinebexUserInfo userInfo = AccountManager.getUserInfo();
        String telePhone = userInfo.mTelephone;
        mTvPhoneNo.setText(telePhone);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("auto_send_code", autoSendCode ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendCodePresent != null) {
            // Stops the code sender and detaches the verify callback, finishing any verify request
            // still in flight.
            sendCodePresent.cancel();
        }
        if (verifyCodePresent != null) {
            verifyCodePresent.listener = null;
            if (verifyCodePresent.request != null && !verifyCodePresent.request.isFinish()) {
                verifyCodePresent.request.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvSendAgain) {
            sendCodePresent.sendCode();
        } else if (view == mTvUpdate) {
            MinebexUserInfo userInfo = AccountManager.getUserInfo();
            // A verified phone goes to the modify-phone route with the current number; otherwise
            // the bind-phone screen is opened with type 1 and the user info.
            if (userInfo.mMultiSign != null && userInfo.mMultiSign.mTelephoneVerified) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", userInfo.mTelephone);
                HBRouter.open(this, "minebex://bb/user/new_modify_phone_num", bundle);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/base/bind_phone"));// 获取Bind Class
                intent.putExtra("type", 1);
                intent.putExtra("user", AccountManager.getUserInfo());
                // Started with request code -1 and a push-in animation; onActivityResult acts only
                // on code 1000, so this result is not handled.
                ActivityLauncher.startActivityForResult(this, intent, -1);
                this.overridePendingTransition(com.valsaro.minebex.base.R.anim.push_left_in, com.valsaro.minebex.base.R.anim.hold);// 设置动画
            }
        }
    }

    private PinEntryEditText.OnPinEnteredListener pinEnteredListener = new PinEntryEditText.OnPinEnteredListener() {
        @Override
        public void onPinEntered(CharSequence str) {
            // Each completed PIN entry sends a verify request, whose loading state and outcome
            // come back through verifyCodeListener.
            verifyCodePresent.verify(str.toString(), "pwd_modify");
        }
    };

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is the countdown tick; each one calls updateCountdown.
        if (msg.what == 1) {
            updateCountdown();
        }
    }

    private SendCodePresent.SendCodeCallback sendCodeListener = new SendCodePresent.SendCodeCallback() {
        @Override
        public void onSuccess() {
            // Hides the resend button and starts the countdown at once with message 1;
            // updateCountdown then reschedules itself each second.
            mTvSendAgain.setVisibility(View.GONE);
            countdownSeconds = 59;
            mNLHandler.sendEmptyMessage(1);
            mTvCountTime.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onFail(String message) {
            // A failed send shows the resend button immediately instead of a countdown.
            mTvCountTime.setVisibility(View.GONE);
            mTvSendAgain.setText("重新发送");
            mTvSendAgain.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onNeedBindPhone() {
            // Shows the bind_phone tip dialog under a fixed fragment tag.
            PayPwdSafeTipDialog.newInstance("bind_phone").show(getSupportFragmentManager(), "PayPwdSafeTipDialog_TYPE_BIND_PHONE");
        }
    };

    // 每秒刷新一次倒计时，归零后显示“重新发送”
    private void updateCountdown() {
        // Removing pending ticks first keeps a single timer chain, even if a send succeeds while
        // one is running. Example: after a send, 59s is shown and the count drops to 58. The last
        // text shown is 1s, and the tick after it, about 59 seconds in, shows the resend button.
        mNLHandler.removeMessages(1);
        if (countdownSeconds <= 0) {
            mTvCountTime.setVisibility(View.GONE);
            mTvSendAgain.setText("重新发送");
            mTvSendAgain.setVisibility(View.VISIBLE);
        } else {
            String text = String.format("%ss后重发", countdownSeconds);
            mTvCountTime.setText(text);
            countdownSeconds--;
            // Each tick schedules the next one a second later, so the timer stops itself once the
            // count reaches zero.
            mNLHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private VerifyCodePresent.VerifyCodeCallback verifyCodeListener = new VerifyCodePresent.VerifyCodeCallback() {
        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onSuccess(VerifyModel data) {
            // The returned token is the only input ModifyPwdActivity needs from this screen, and
            // code 1000 brings its result back here.
            Intent intent = new Intent(VerifyActivity.this, ModifyPwdActivity.class);
            intent.putExtra("token", data.mToken);
            startActivityForResult(intent, 1000);
            // Zeroing the count and calling updateCountdown at once stops the timer and shows the
            // resend button for when the user comes back.
            countdownSeconds = 0;
            updateCountdown();
        }

        @Override
        public void onFail(String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Only a successful reset from ModifyPwdActivity on code 1000 closes this screen
                // with RESULT_OK.
                if (resultCode != RESULT_OK) {
                    return;
                }
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
