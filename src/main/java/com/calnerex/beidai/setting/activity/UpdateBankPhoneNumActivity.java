/*
 * Lets the user change the phone number tied to a bank card in two steps: request an SMS code for
 * a number, then submit that number together with the code. onCreate reads the card id from the
 * intent extra "card_id" and closes at once if it is empty. Tapping the code view stores the typed
 * number in phoneNum and sends a GetAuthCodeRequest; on success, a 60-second countdown disables
 * that view. Tapping confirm sends UpdateBankPhoneRequest with the card id, phoneNum and the typed
 * code. On success, it returns the new number to the caller under "new_phone" with RESULT_OK.
 */
package com.calnerex.beidai.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.request.GetAuthCodeRequest;
import com.calnerex.beidai.setting.request.UpdateBankPhoneRequest;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.keyboard.KeyboardEditText;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * 修改银行预留手机号
 */
@PageTrack(screenName = "更新预留手机号")
@Router(value = "bbd/borrow/update_bank_phone", bundleName = "Home", login = true)
public class UpdateBankPhoneNumActivity extends BdBaseSwipeBackActivity implements TextWatcher, View.OnClickListener {
    private KeyboardEditText phoneEdit;
    private KeyboardEditText verifyEdit;
    TextView phoneCodeView;
    private Button confirmButton;
    /**
     * Shared across code requests: a newer successful request cancels the old timer before
     * replacing it, and onDestroy cancels it so ticks stop updating the views of a finished
     * activity.
     */
    CountDownTimer countDownTimer;
    private String cardId;
    /**
     * Set only when a code is requested, not on later edits; this is the number sent on confirm
     * and returned to the caller.
     */
    String phoneNum;
    private GetAuthCodeRequest authCodeRequest;
    private UpdateBankPhoneRequest updateRequest;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_update_bank_phone_num);
        cardId = getIntent().getStringExtra("card_id");
        if (TextUtils.isEmpty(cardId)) {
            ToastUtils.show("银行卡有误");
            finish();
            // Returning here leaves the views and listeners unset, which is why onDestroy
            // null-checks both edit fields.
            return;
        }
        phoneEdit = (KeyboardEditText) findViewById(R.id.et_phone);
        verifyEdit = (KeyboardEditText) findViewById(R.id.et_verify);
        phoneCodeView = (TextView) findViewById(R.id.tv_phone_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        phoneCodeView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        verifyEdit.addTextChangedListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // A tap while an update is still pending is ignored, so at most one update request
            // runs at a time.
            if (updateRequest == null || updateRequest.isFinish()) {
                showLoadingDialog();
                updateRequest = new UpdateBankPhoneRequest();
                updateRequest.mEntityParams.put("bank_card_id", cardId);
                // This is the number captured when the code was last requested, so text typed into
                // the phone field afterwards is not what gets sent.
                updateRequest.mEntityParams.put("tel_num", phoneNum);
                updateRequest.mEntityParams.put("verify_code", verifyEdit.getText().toString());
                updateRequest.setRequestListener(new NetCallback<BaseModel<String>>() {
                    public final void onSuccess(BaseModel<String> result) {
                        dismissLoadingDialog();
                        // On success the result is set and the activity finishes, but the server
                        // message below is still shown for both outcomes.
                        if (result.success) {
                            Intent intent = new Intent();
                            intent.putExtra("new_phone", phoneNum);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.show(result.message);
                        }
                    }

                    public final void onError(Exception e) {
                        handleException(e);
                        dismissLoadingDialog();
                    }

                    public final void onComplete() {
                    }
                });
                addRequestToQueue(updateRequest);
            }
        } else if (v.getId() == R.id.tv_phone_code) {
            // Only one code request runs at a time; a tap while one is pending skips straight to
            // showing the keyboard.
            if ((authCodeRequest == null || authCodeRequest.isFinish())) {
                phoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.show("请输入手机号码");
                } else {
                    authCodeRequest = new GetAuthCodeRequest();
                    authCodeRequest.setKey("bankcard_mobile_modify");
                    authCodeRequest.setPhone(phoneNum);
                    authCodeRequest.setRequestListener(new NetCallback<CommonData>() {
                        public final void onSuccess(CommonData result) {
                            if (result.success) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // Counts 60000 ms in 1000 ms ticks; millisUntilFinished / 1000
                                // truncates, so 59400 ms remaining displays as 59.
                                countDownTimer = new CountDownTimer(60000L, 1000L) {
                                    @Override
                                    public final void onTick(long millisUntilFinished) {
                                        // Disabling the view on every tick blocks further code
                                        // requests until onFinish enables it again.
                                        phoneCodeView.setEnabled(false);
                                        phoneCodeView.setTextColor(Color.parseColor("#999999"));
                                        phoneCodeView.setText((millisUntilFinished / 1000) + "s后重获");
                                    }

                                    @Override
                                    public final void onFinish() {
                                        phoneCodeView.setEnabled(true);
                                        phoneCodeView.setTextColor(Color.parseColor("#F21818"));
                                        phoneCodeView.setText("重新获取");
                                    }
                                };
                                countDownTimer.start();
                            }
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastUtils.show(result.message);
                            }
                        }

                        public final void onError(Exception e) {
                            handleException(e);
                        }

                        public final void onComplete() {

                        }
                    });
                    addRequestToQueue(authCodeRequest);
                }
            }
            // Runs on every tap of the code view, whether or not a request was sent, opening the
            // keyboard for the code field.
            verifyEdit.showKeyboard();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both fields share this watcher, so the button state reflects both after any edit; only
     * emptiness is checked, not the format.
     */
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !TextUtils.isEmpty(verifyEdit.getText().toString())) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (phoneEdit != null) {
            phoneEdit.removeTextChangedListener(this);
        }
        if (verifyEdit != null) {
            verifyEdit.removeTextChangedListener(this);
        }
    }
}
