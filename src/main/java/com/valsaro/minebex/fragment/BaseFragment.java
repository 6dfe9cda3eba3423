/*
 * Gives the app's fragments shared plumbing. Each request sent through addRequestToQueue is
 * remembered and finished when the view is destroyed. Loading dialogs, error handling and sharing
 * go to the hosting BaseActivity, and are quietly skipped when the host is not one. onResume
 * reports the fragment and its arguments to CurrentPageTracker, and subclasses override the page
 * hooks (listeners, components, share click) to take part in exposure tracking and sharing.
 */
package com.valsaro.minebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's fragments. Requests it starts are dropped when its view is destroyed; loading
 * and error display go through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected View mFragmentView;
    /**
     * Application context, set in onAttach, so it stays usable beyond the activity's life; it is
     * null before the first attach.
     */
    protected Context mApp;

    /**
     * Requests started by this fragment that it still owns; finishRequest removes them one at a
     * time and onDestroyView empties the list.
     */
    private final List<BaseApiRequest> mRequests = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mApp = context.getApplicationContext();
    }

    public View findViewById(int id) {
        // Prefers the view a subclass stored in mFragmentView and falls back to getView(); returns
        // null when neither exists, e.g. before onCreateView or after the view is destroyed.
        View root = mFragmentView != null ? mFragmentView : getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Shows the title in the hosting screen's bar.
     */
    public void setTitle(String title) {
        if (getActivity() instanceof com.valsaro.minebex.activity.BaseActivity) {
            ((com.valsaro.minebex.activity.BaseActivity) getActivity()).setCenterTitle(title);
        }
    }

    public void setTitle(int titleRes) {
        setTitle(getString(titleRes));
    }

    public void addRequestToQueue(BaseApiRequest request) {
        // Recorded before sending, so onDestroyView can finish the request even if its answer
        // never comes.
        mRequests.add(request);
        RequestBlocker.sendRequest(request);
    }

    /**
     * Stops a request this fragment sent.
     */
    public void finishRequest(BaseApiRequest request) {
        mRequests.remove(request);
        request.finish();
    }

    /**
     * Null when detached or hosted by another Activity type, which turns the loading and error
     * helpers below into no-ops.
     */
    private BaseActivity host() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void showLoadingDialog() {
        if (host() != null) {
            host().showLoadingDialog();
        }
    }

    public void showLoadingDialog(String message) {
        if (host() != null) {
            host().showLoadingDialog(message);
        }
    }

    public void showLoadingDialog(int messageRes) {
        // A resource message defaults to a cancelable dialog.
        showLoadingDialog(messageRes, true);
    }

    public void showLoadingDialog(int messageRes, boolean cancelable) {
        if (host() != null) {
            host().showLoadingDialog(messageRes, cancelable);
        }
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        if (host() != null) {
            host().showLoadingDialog(message, cancelable);
        }
    }

    public void dismissLoadingDialog() {
        if (host() != null) {
            host().dismissLoadingDialog();
        }
    }

    public void handleException(Exception e) {
        if (host() != null) {
            host().handleException(e);
        }
    }

    public void analyse(String eventName) {
        analyse(eventName, null);
    }

    public void analyse(String eventName, Map targetArgs) {
        AnalyseAgent.getInstance().onEvent(eventName, targetArgs);
    }

    /**
     * The exposure statistics of the fragment's lists; none by default.
     */
    public List<PageExposureListener> getPageListener() {
        // A fresh empty list on each call, so a caller may add to it; subclasses with lists return
        // their own listeners.
        return new ArrayList<>();
    }

    /**
     * The list parts that describe the rows shown; none by default.
     */
    public List<PageComponent> getPageComponents() {
        // Unlike getPageListener, this returns null rather than an empty list, so callers must
        // check for null.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first, so coming back to this page counts as
        // showing it again.
        CurrentPageTracker.getInstance().onPageShown(this, getArguments());
    }

    @Override
    public void onDestroyView() {
        // Finishing before super and clearing afterwards means a fragment whose view is later
        // recreated starts with no stale requests.
        for (BaseApiRequest request : mRequests) {
            request.finish();
        }
        mRequests.clear();
        super.onDestroyView();
    }

    /**
     * The share dialog of BaseActivity; the pick reaches this fragment's onShareDialogClick.
     */
    public int showShareDialog(Activity activity, String platforms) {
        // Returns whatever BaseActivity.showShareDialog returns; subclasses react to the pick by
        // overriding onShareDialogClick.
        return BaseActivity.showShareDialog(activity, platforms, this::onShareDialogClick);
    }

    public void onShareDialogClick(int platform) {
    }

    /**
     * Shares the link as BaseActivity.shareToPlatform does, from this fragment's activity.
     */
    public void shareToPlatform(int platform, String content, String url, String imageUrl, String title,
            Bitmap thumb, int type) {
        // Skipped when the fragment is not attached, since sharing needs an Activity.
        if (getActivity() != null) {
            BaseActivity.shareLink(getActivity(), platform, content, url, title, thumb);
        }
    }
}
