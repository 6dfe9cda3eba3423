/*
 * Collects a real name and an ID card number, checks them, and submits them for verification. A
 * text watcher enables the submit button only once the card field matches one of two number
 * shapes. submit() repeats the checks in a fixed order, saves the name and number encrypted in
 * preferences under a per-user key, and queues a request carrying the encrypted number. A
 * successful reply moves the host activity to step 3 with the entered name. onResume reloads the
 * saved pair into the fields, which in turn re-runs the watcher.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.realnameauth.request.RealNameIdCardNumberRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.regex.Pattern;

public class RealNameAuthIDCardFragment extends BaseFragment{
    private EditText idCardEdit;
    private EditText nameEdit;
    private Button submitButton;
    private RealNameIdCardNumberRequest idCardRequest;
    /**
     * Refreshed in every onResume; while it is null, nothing is saved or restored.
     */
    public MinebexUserInfo userInfo;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.member_fragment_realname_idenfy, container,false);
        idCardEdit = (EditText) v.findViewById(R.id.et_id_card);
        nameEdit = (EditText) v.findViewById(R.id.et_name);
        submitButton = (Button) v.findViewById(R.id.submit_auth);
        // Stays disabled until the watcher sees a card number in a valid shape.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                
                
            }
        });
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the button as it was, so a cleared field can keep it enabled;
                // submit() then rejects the empty number with a toast.
                if (!TextUtils.isEmpty(s)) {
                    // Two accepted shapes: 15 digits, or 18 characters ending in a digit or
                    // X in either case. Both have month and day digits at fixed positions and must not
                    // start with 0.
                    String upper = s.toString().toUpperCase();
                    // Upper-casing first lets a lowercase x pass as the final character of an
                    // 18-character number.
                    if (Pattern.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$", upper)
                            || Pattern.matches(
                                    "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$",
                                    upper)) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        return v;
    }
    
    /**
     * Checks run in order: empty name, a name UserUtils.isChineseName rejects, empty number, then
     * a number in neither shape. The first failure shows its toast and returns false. Only when
     * all checks pass is the pair saved and the request sent, and the method returns true.
     */
    private boolean submit() {
        boolean isGoneStepOne = false;
        String name = nameEdit.getEditableText().toString();
        // Upper-cased here too, so both the pattern and the request see X rather than x.
        String cardnum = idCardEdit.getEditableText().toString().toUpperCase();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getString(R.string.member_erro_empty_name));
        } else if (!UserUtils.isChineseName(name)) {
            ToastUtils.showToast(getString(R.string.member_toast_invalid_real_name));
        } else if (TextUtils.isEmpty(cardnum)) {
            ToastUtils.showToast(getString(R.string.member_erro_empty_certificate));
        } else if (!Pattern.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$", cardnum)
                && !Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$",
                        cardnum)) {
            ToastUtils.showToast(getString(R.string.member_erro_lenth_certificate));
        } else {
            // remember the entered name and id card, encrypted, per user
            if (null != userInfo) {
                // Stored as encrypt(name + ':' + number), both trimmed. onResume splits on ':' and
                // needs exactly two parts, so a name or number that contains ':' is saved but
                // never restored.
                PrefUtils.putString(getActivity(), "auth_realname_num" + userInfo.mUId,
                        SecurityUtils.encrypt(nameEdit.getText().toString().trim() + ":"
                                + idCardEdit.getText().toString().trim()));
            }
            // The name sent is the untrimmed field text, unlike the trimmed copy saved above.
            sendVerifyRequest(name, cardnum);
            isGoneStepOne = true;
        }
        return isGoneStepOne;
    }
    
    private void sendVerifyRequest(String name, String number) {
        // An earlier request is finished and dropped first, so this fragment holds at most one
        // verification request.
        if (idCardRequest != null) {
            idCardRequest.finish();
            idCardRequest = null;
        }
        idCardRequest = new RealNameIdCardNumberRequest();
        // Only the card number is encrypted; the name is sent as entered.
        idCardRequest.setIdCardName(name).setIdCardNumber(SecurityUtils.encrypt(number));
        idCardRequest.setRequestListener(requestListener);
        addRequestToQueue(idCardRequest);
        // The dialog opened here is closed in onComplete.
        showLoadingDialog(R.string.member_loading);
    }
    
    private RequestListener requestListener = new RequestListener<CommonData>() {

        @Override
        public void onSuccess(CommonData data) {
            // A null reply does nothing here; the loading dialog still closes in onComplete.
            if (data != null) {
                if (data.success) {
                    Bundle args = new Bundle();
                    // Step 3 receives the name under "userName", the same key the bank-card
                    // fragment reads for its notice.
                    args.putString("userName", nameEdit.getText().toString());
                    RealNameAuthActivity activity = (RealNameAuthActivity)getActivity();
                    activity.showStep(3, args);
                    
                } else {
                    ToastUtils.showToast(data.message);
                }
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(Exception e) {
            ((RealNameAuthActivity)getActivity()).handleException(e);
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        userInfo = AccountManager.getCurrentUser();
        if (null != userInfo) {
            String des = PrefUtils.getString(
                    getActivity(), "auth_realname_num" + userInfo.mUId);
            String decodeInfo = SecurityUtils.decrypt(des);
            if (!TextUtils.isEmpty(decodeInfo)) {
                String[] result = decodeInfo.split(":");
                if (null != result && 2 == result.length) {
                    nameEdit.setText(result[0]);
                    // Setting the card text fires the watcher, so a saved valid number re-enables
                    // the submit button.
                    idCardEdit.setText(result[1]);
                }
            }
        }
    }
}
