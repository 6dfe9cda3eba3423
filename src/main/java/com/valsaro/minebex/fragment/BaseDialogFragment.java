package com.valsaro.minebex.fragment;

import android.support.v4.app.DialogFragment;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialog fragments. Like BaseFragment, requests it starts are dropped when its
 * view is destroyed, so a dismissed dialog hears no late answers.
 */
public class BaseDialogFragment extends DialogFragment {

    private final List<BaseApiRequest> mRequests = new ArrayList<>();

    public void addRequestToQueue(BaseApiRequest request) {
        mRequests.add(request);
        RequestBlocker.sendRequest(request);
    }

    @Override
    public void onDestroyView() {
        for (BaseApiRequest request : mRequests) {
            request.finish();
        }
        mRequests.clear();
        super.onDestroyView();
    }
}
