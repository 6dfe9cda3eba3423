/*
 * Shows the success block of the shared result layout, with the verified name and a masked card
 * number. The data comes from an AuthResult passed in the arguments under "auth_result". Without
 * one, an AuthStatusRequest is queued. When its reply is verified it fills the same fields; when
 * it is not, the host activity moves to step 4.
 */
package com.valsaro.minebex.member.realnameauth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.module.member.AuthStatusRequest;
import com.valsaro.minebex.net.RequestListener;

public class RealNameAuthSuccessFragment extends BaseFragment {
    private LinearLayout successLayout;
    private TextView nameText, cardText;

    private AuthStatusRequest statusRequest;
    private AuthResult authResult;

    private RequestListener requestListener = new RequestListener<AuthResult>() {
        @Override
        public void onSuccess(AuthResult data) {
            // A null reply is stored but leaves the fields untouched.
            authResult = data;
            if (authResult != null) {
                // An unverified status sends the flow to step 4 instead of filling the fields
                // here.
                if (authResult.isVerified) {
                    nameText.setText(authResult.mFullName);
                    cardText.setText(maskCardNumber(authResult.mCardNumber));
                } else {
                    ((RealNameAuthActivity) getActivity()).showStep(4, null);
                }
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Exception e) {
            ((RealNameAuthActivity) getActivity()).handleException(e);
        }
    };

    private void requestAuthStatus() {
        // Only an unfinished earlier request is finished; either way the field is replaced with a
        // new request.
        if (statusRequest != null && !statusRequest.isFinished) {
            statusRequest.finish();
            statusRequest = null;
        }
        statusRequest = new AuthStatusRequest();
        statusRequest.setRequestListener(requestListener);
        addRequestToQueue(statusRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.member_fragment_realname_result, container, false);
        v.findViewById(R.id.ll_authstatus_failer).setVisibility(View.GONE);
        successLayout = (LinearLayout) v.findViewById(R.id.ll_authstatus_success);
        successLayout.setVisibility(View.VISIBLE);
        nameText = (TextView) v.findViewById(R.id.tv_auth_success_name);
        cardText = (TextView) v.findViewById(R.id.tv_auth_success_card);

        // Missing arguments and arguments without an AuthResult both fall back to asking the
        // server.
        Bundle args = getArguments();
        if (args != null) {
            AuthResult result = args.getParcelable("auth_result");
            if (result != null) {
                nameText.setText(result.mFullName);
                cardText.setText(maskCardNumber(result.mCardNumber));
            } else {
                requestAuthStatus();
            }
        } else {
            requestAuthStatus();
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Keeps only the first and last characters, with sixteen asterisks between, whatever the input
     * length. An 18-character number beginning with 1 and ending in X becomes 1****************X.
     * A null input returns null, and an empty string makes substring(0, 1) throw.
     */
    private String maskCardNumber(String cardNumber){
        if (cardNumber != null) {
            return cardNumber.substring(0, 1) + "****************"
                    + cardNumber.substring(cardNumber.length() - 1, cardNumber.length());
        }
        return null;
    }
}
