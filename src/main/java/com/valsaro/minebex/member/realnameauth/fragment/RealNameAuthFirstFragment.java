/*
 * Shows the shared result layout in its failed state. Its button moves the host activity to step 1
 * when the current user has a non-empty telephone, and to step 2 otherwise.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;

public class RealNameAuthFirstFragment extends BaseFragment {
    private Button submitButton;
    private MinebexUserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is captured once, at creation, so the click decision reflects the account as it
        // was then, not at click time.
        userInfo = AccountManager.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.member_fragment_realname_result, container,false);
        // The same layout also serves the success screen; here the success block is hidden and the
        // failure block shown.
        v.findViewById(R.id.ll_authstatus_success).setVisibility(View.GONE);
        v.findViewById(R.id.ll_authstatus_failer).setVisibility(View.VISIBLE);
        submitButton = (Button) v.findViewById(R.id.submit_auth);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // users with a known phone number take a different step than those without one
                if (userInfo != null && !TextUtils.isEmpty(userInfo.mTelephone)) {
                    RealNameAuthActivity activity = (RealNameAuthActivity) getActivity();
                    activity.showStep(1, null);
                } else {
                    // A null user also lands here, as does a user whose telephone is null or
                    // empty.
                    RealNameAuthActivity activity = (RealNameAuthActivity) getActivity();
                    activity.showStep(2, null);
                }
            }
        });
        return v;
    }
}
