/*
 * Shows the failed-verification screen, whose single button sends the host RealNameAuthActivity
 * back to step 0 with no arguments. The current account is read from AccountManager once, when the
 * fragment is created.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.module.member.AuthResult;

public class RealNameAuthFailedFragment extends BaseFragment{
    private Button submitButton;
    private MinebexUserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = AccountManager.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.member_fragment_realname_failed, container,false);
        submitButton = (Button) v.findViewById(R.id.submit_auth);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                Bundle args = new Bundle();
                AuthResult result = new AuthResult(false);
                args.putParcelable("auth_result", result);
                // The cast requires this fragment to be hosted by RealNameAuthActivity; any other
                // host throws ClassCastException, and a detached fragment gets null from
                // getActivity().
                RealNameAuthActivity activity = (RealNameAuthActivity)getActivity();
                // Step 0 restarts the flow, and the null argument means that step receives no
                // Bundle.
                activity.showStep(0, null);
                
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
