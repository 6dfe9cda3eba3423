/*
 * Shows the server-maintenance layout and waits on the EventBus for a RecoverEvent. When one
 * arrives on the main thread, it offers a dialog that opens the home route and closes this
 * activity.
 */
package com.valsaro.minebex.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.event.RecoverEvent;
import com.valsaro.minebex.monitor.checkserver.CheckServerLauncher;

import de.greenrobot.event.EventBus;

/**
 * The server check screen's page: the server is being serviced; when the monitor reports it back
 * (RecoverEvent), the recover dialog leads home.
 */
public class CheckServerFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, not just while its
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_server, container, false);
    }

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver this on the UI thread, where
     * the dialog can be shown.
     */
    public void onEventMainThread(RecoverEvent event) {
        final Activity activity = getActivity();
        // A recovery reported after detaching, or while the activity is finishing, is dropped,
        // since the dialog needs a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CheckServerLauncher.showRecoverDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the activity captured when the event arrived, so the tap still works if the
                // fragment has detached since then.
                HBRouter.open(activity, "minebex://" + AppConstants.HOME_ROUTE);
                activity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
