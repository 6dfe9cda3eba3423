package com.valsaro.android.update;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.android.update.util.UpdateUtils;

import java.io.File;

/**
 * Checks for a newer version of the app. The code names no API method for the check, so there
 * is no update source here: every check reports STATUS_NO_UPDATE to the listener.
 */
public class HBUpdateAgent {

    /**
     * An update is available (the response says which).
     */
    public static final int STATUS_UPDATE = 0;
    /**
     * No newer version.
     */
    public static final int STATUS_NO_UPDATE = 1;

    private static final HBUpdateAgent sInstance = new HBUpdateAgent();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private UpdateListener mListener;

    private HBUpdateAgent() {
    }

    public static void init(Application application) {
        sInstance.mApplication = application;
    }

    public static HBUpdateAgent getInstance() {
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Checks for an update; the listener hears the outcome on the main thread.
     */
    public void update() {
        final UpdateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /**
     * Installs the update's downloaded package ("md5.apk" in the download folder).
     */
    public void startInstall(UpdateResponse response) {
        File apk = new File(UpdateUtils.getDownloadDir(mApplication, new boolean[1]), response.md5 + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * Downloads the update's package. With no update source here (see above) no check names one,
     * so there is nothing to fetch.
     */
    public void startDownload(UpdateResponse response) {
    }

    /**
     * Checks even if the user skipped the version before; the same outcome as update() here.
     */
    public void forceUpdate() {
        update();
    }
}
