/*
 * Resets the payment password in two passes of the same screen. The first pass takes the new
 * password and starts a second instance with the token, that value and is_confirm true. The second
 * pass compares the re-entered password and, on a match, sends the encrypted password with the
 * token through ModifyPwdPresent. On success the second instance returns RESULT_OK, which the
 * first forwards to its own caller before finishing. The activity drives the presenter's public
 * request and listener fields directly.
 */
package com.valsaro.minebex.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.paypwd.model.ModifyPwdModel;
import com.valsaro.minebex.paypwd.present.ModifyPwdPresent;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.VerifyPasswordView;

@PageTrack
@Router(bundleName = "Core", value = {"bb/trade/update_paypwd"}, login = true)
public class ModifyPwdActivity extends BdBaseSwipeBackActivity {

    // Server token from the caller, passed unchanged to the confirm pass and into the modify
    // request.
    String token;
    // Initialized true, but onCreate always overwrites it with a default of false, so a launch
    // without the extra is the first pass.
    boolean isConfirm = true;

    String firstValue;

    @BindView(R.id.trade_patpwd_modify_pwd_topbar)
    HBTopbar mHBTopbar;
    @BindView(R.id.trade_patpwd_modify_pwd_tv_reset)
    TextView mTextView;
    @BindView(R.id.trade_patpwd_modify_pwd_vpv)
    VerifyPasswordView mVerifyPasswordView;

    int mainColor;
    private int grayColor;

    ModifyPwdPresent presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.trade_paypwd_modify_pwd_act);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            token = savedInstanceState.getString("token");
            // Saved state holds is_confirm and first_value only for the confirm pass, so the false
            // default restores a first pass correctly.
            isConfirm = savedInstanceState.getBoolean("is_confirm", false);
            firstValue = savedInstanceState.getString("first_value");
        } else {
            token = getIntent().getStringExtra("token");
            isConfirm = getIntent().getBooleanExtra("is_confirm", false);
            firstValue = getIntent().getStringExtra("first_value");
        }
        // presenterListener is a field initializer, so it is already set when onCreate runs even
        // though it is declared further down.
        presenter = new ModifyPwdPresent(presenterListener);
        grayColor = ContextCompat.getColor(this, R.color.color_8f8f8f);
        mainColor = ContextCompat.getColor(this, R.color.trade_main_color);
        mHBTopbar.setTitle("重置支付密码");
        if (isConfirm) {
            mTextView.setTextColor(grayColor);
            mTextView.setText(getString(R.string.paypwd_update_pwd_title_confirm));
        }
        mVerifyPasswordView.setOnInputFinishListener(new VerifyPasswordView.OnInputFinishListener() {
            @Override
            public void onInputFinished(String paypwd) {
                if (isConfirm) {
                    if (TextUtils.equals(firstValue, paypwd)) {
                        // 上一次修改请求未结束时不重复提交
                        if (presenter.request == null || presenter.request.isFinish()) {
                            // Calls the listener's onStart by hand, which shows the loading dialog
                            // before the request goes out.
                            if (presenter.listener != null) {
                                presenter.listener.onStart();
                            }
                            presenter.request = new ModifyPwdPresent.ModifyRequest();
                            ModifyPwdPresent.ModifyRequest request = presenter.request;
                            String encryptedPwd = SecurityUtils.encryptPassword(paypwd);
                            request.mEntityParams.put("pwd", encryptedPwd);
                            request.mEntityParams.put("token", token);
                            // ModifyRequestListener is an inner class of the presenter, so it is
                            // created through this presenter instance.
                            request.setRequestListener(presenter.new ModifyRequestListener());
                            NetClient.execute(presenter.request);
                        }
                    } else {
                        // On a mismatch nothing is sent; the view's border is updated and the hint
                        // changes to the mismatch message in the main color.
                        mVerifyPasswordView.updateBorder(1);
                        mTextView.setTextColor(mainColor);
                        mTextView.setText(getString(R.string.paypwd_pwd_inconformity));
                    }
                } else {
                    // First pass: the entered value travels to the confirm instance as an extra,
                    // and request code 1000 is matched in onActivityResult.
                    firstValue = paypwd;
                    Intent intent = new Intent(ModifyPwdActivity.this, ModifyPwdActivity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("first_value", firstValue);
                    intent.putExtra("is_confirm", true);
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", token);
        if (isConfirm) {
            outState.putString("first_value", firstValue);
            outState.putBoolean("is_confirm", isConfirm);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Drops the presenter's reference to this activity's callback and finishes any request
            // still in flight.
            presenter.listener = null;
            if (presenter.request != null && !presenter.request.isFinish()) {
                presenter.request.finish();
            }
        }
    }

    private ModifyPwdPresent.ModifyPwdCallback presenterListener = new ModifyPwdPresent.ModifyPwdCallback() {
        @Override
        public void onSuccess(ModifyPwdModel data) {
            if (!TextUtils.isEmpty(data.mMessage)) {
                ToastUtils.showToast(data.mMessage);
            }
            // RESULT_OK tells the first pass, which waits on request code 1000, to finish as well.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onFailMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onFail() {
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first pass starts a child, so the confirm pass ignores results.
        if (isConfirm) {
            return;
        }
        switch (requestCode) {
            case 1000:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Forwards success to whoever started the first pass; VerifyActivity, for one,
                // waits on code 1000 and finishes on RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
