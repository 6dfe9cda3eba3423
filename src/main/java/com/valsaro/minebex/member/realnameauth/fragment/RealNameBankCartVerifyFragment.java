/*
 * Collects a bank card number and shows a notice built from the "userName" argument. A watcher
 * reformats the field into groups of four digits separated by spaces, while keeping the cursor
 * after the same digit. submit() strips those spaces, checks the number with
 * UserUtils.isBankCardNumber, and queues a request with the encrypted number. A successful reply
 * moves the host activity to step 7 with the BankNumberResult under "bankInfo"; a failed one shows
 * its message in a centered long toast.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.realnameauth.model.BankNumberResult;
import com.valsaro.minebex.member.realnameauth.request.AuthBankNumberRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.SecurityUtils;

public class RealNameBankCartVerifyFragment extends BaseFragment {
    private EditText bankCardEdit;
    private Button submitButton;
    private AuthBankNumberRequest bankRequest;

    private RequestListener<BankNumberResult> requestListener = new RequestListener<BankNumberResult>() {
        @Override
        public void onSuccess(BankNumberResult result) {
            // A null result does nothing here beyond the dialog closing in onComplete.
            if (result != null) {
                if (result.success) {
                    Bundle args = new Bundle();
                    args.putParcelable("bankInfo", result);
                    RealNameAuthActivity activity = (RealNameAuthActivity) getActivity();
                    activity.showStep(7, args);
                } else {
                    showToast(result.message);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            ((RealNameAuthActivity) getActivity()).handleException(e);
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };

    /**
     * Uses the application context, so the toast does not depend on the fragment still being
     * attached to its activity.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(MinebexApp.getApplication(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.member_fragment_realname_bankcart, container, false);
        submitButton = (Button) v.findViewById(R.id.submit_auth);
        bankCardEdit = (EditText) v.findViewById(R.id.et_id_card);
        TextView cardNumberView = (TextView)v.findViewById(R.id.tv_card_number);
        // Arguments must be present: a null Bundle throws at the next line, and a missing
        // "userName" puts the text "null" after the prefix.
        Bundle args = getArguments();
        cardNumberView.setText("此银行卡开户行必须为"+args.getString("userName"));
        
        addBankCardSpacing(bankCardEdit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 submit();
            }
        });
        return v;
    }
    
    
    private void submit() {
        // Spaces the watcher inserted are removed before the number is checked and sent.
        String bankcard = bankCardEdit.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(bankcard)) {
            showToast(getString(R.string.member_bank_number_no));
            return;
        } else if (!UserUtils.isBankCardNumber(bankcard)) {
            showToast(getString(R.string.member_bank_number_alert));
            return;
        }
        // Only an unfinished earlier request is finished before being replaced.
        if (bankRequest != null && !bankRequest.isFinished) {
            bankRequest.finish();
            bankRequest = null;
        }
        bankRequest = new AuthBankNumberRequest();
        // The card number is sent encrypted; the loading dialog opened below is closed in
        // onComplete.
        bankRequest.setCardNumber(SecurityUtils.encrypt(bankcard));
        bankRequest.setRequestListener(requestListener);
        addRequestToQueue(bankRequest);
        showLoadingDialog(R.string.member_loading);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    
    /**
     * Reformatting happens in afterTextChanged, whose setText call re-enters this same watcher;
     * the shouldFormat flag keeps that nested pass from formatting again.
     */
    protected void addBankCardSpacing(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            
            int previousLength = 0;
            int currentLength = 0;
            boolean shouldFormat = false;
            int cursorPos = 0;
            private char[] chars;
            // Holds the new text captured in onTextChanged and is cleared at the start of each
            // change.
            private StringBuffer buffer = new StringBuffer();
            int spaceCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Runs before every edit, including the one caused by setText, so the buffer is
                // emptied each time.
                previousLength = s.length();
                if (buffer.length() > 0)
                    buffer.delete(0, buffer.length());
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount += 1;
                    }
                }
            }

            /** 插入银行卡号的空格，并记录输入的位置 */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                buffer.append(s.toString());
                // Formatting is armed only when the length changed, more than three characters are
                // present and the flag was not already set. In the nested pass from setText the
                // flag is still true, so this branch clears it and that pass does nothing.
                if (currentLength != previousLength
                        && (currentLength > 3 && !shouldFormat)) {
                    shouldFormat = true;
                } else {
                    shouldFormat = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldFormat) {
                    cursorPos = editText.getSelectionEnd();
                    // 去空格
                    for (int i = 0; i < buffer.length(); ) {
                        if (buffer.charAt(i) == ' ')
                            buffer.deleteCharAt(i);
                        else
                            i++;
                    }

                    // Inserts a space at every index that is 4 modulo 5 while the buffer grows:
                    // 12345678 becomes 1234 5678, and 123456789 becomes 1234 5678 9.
                    int spec = 0;
                    for (int i = 0; i < buffer.length(); i++) {
                        if ((4 == i % (4 + 1))) {
                            buffer.insert(i, ' ');
                            spec++;
                        }
                    }
                    // Only spaces added before the cursor beyond the earlier count move it forward.
                    int digitsBefore = 0;
                    for (int i = 0; i < cursorPos && i < s.length(); i++) {
                        if (s.charAt(i) != ' ')
                            digitsBefore++;
                    }
                    // The new text has one space before the cursor for each full group of four
                    // ahead of the last counted digit. Typing a fifth digit into 1234 with the
                    // cursor at 5 gives 5 digits, 1 new space and 0 old spaces, so the cursor
                    // moves to 6, just after 1234 5.
                    int newSpacesBefore = digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0;
                    // The old spaces are the characters before the cursor that were not counted as
                    // digits.
                    int oldSpacesBefore = Math.max(0, Math.min(cursorPos, s.length()) - digitsBefore);
                    if (newSpacesBefore > oldSpacesBefore) {
                        cursorPos += (newSpacesBefore - oldSpacesBefore);
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String resultStr = buffer.toString();

                    // Clamped so that setSelection stays within the new text.
                    if (cursorPos > resultStr.length()) {
                        cursorPos = resultStr.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // This setText triggers the nested watcher pass described above; the flag is
                    // cleared only after it returns.
                    editText.setText(resultStr);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, cursorPos);
                    shouldFormat = false;
                }
            }
        });
    }

}
