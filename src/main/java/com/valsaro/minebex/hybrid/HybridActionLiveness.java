/*
 * Runs a liveness check with the camera, uploads the best captured image, and gives the page the
 * upload ids. doAction keeps the callback and the activity softly and registers this object as a
 * listener; then checkEnv checks the license on a worker thread behind a loading dialog. If the
 * check passes, the camera permission is checked, and LivenessActivity is started. Its result
 * returns through onActivityResult and leads to an upload with ImageUploadTask. Failures go
 * through callbackError, which detaches the listener and sends a failed error, except the two
 * early exits in onRequestPermissionsResult, which reply directly.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.calnerex.beidai.megvii.LivenessLicenseChecker;
import com.calnerex.beidai.megvii.R;
import com.calnerex.beidai.upload.ImageUploadTask;
import com.calnerex.beidai.upload.UploadCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.megvii.livenesslib.LivenessActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * 打开活体检测页面
 *
 */
public class HybridActionLiveness implements HybridAction, HybridActivityListeners.ActivityResultListener, HybridActivityListeners.PermissionResultListener {

    private SoftReference<BackPressActivity> activityRef;
    /**
     * Request code for the liveness activity's result.
     */
    private static final int INTO_LIVENESSSCAN_PAGE = 124;
    private static final int REQUEST_CALL_CAMERA = 12;
    private HybridActionCallback mCallback;

    @Override
    public void doAction(JSONObject args, WebView webView, Context context, HybridActionCallback callback) {
        mCallback = callback;

        // The context must be a BackPressActivity, or this cast throws.
        activityRef = new SoftReference<BackPressActivity>((BackPressActivity) context);

        if (context instanceof HybridListenerHost) {
            ((HybridListenerHost) context).addListener(this);
        }

        checkEnv();
    }

    private void checkEnv() {
        AsyncTask<Void, Void, Boolean> checkEnvTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().showLoadingDialog("环境安全检测……");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // 检查License是否有效
                boolean checkLicensePass = LivenessLicenseChecker.isLicenseValid(activityRef.get().getApplicationContext());
                return checkLicensePass;
            }

            @Override
            protected void onPostExecute(Boolean checkLicensePass) {
                super.onPostExecute(checkLicensePass);
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingDialog();
                }
                if (!checkLicensePass) {
                    ToastUtils.show("环境安全检测失败，请重试");
                    callbackError();
                }else{

                    startLivenessWithCheckPermission(activityRef.get());

                }
            }
        };
        // THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead of waiting
        // behind them on the serial executor.
        checkEnvTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @TargetApi(23)
    private void startLivenessWithCheckPermission(Context activity) {
        // With the camera permission the liveness page opens at once; without it, the prompt's
        // answer comes back in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(activity, new String[] { Manifest.permission.CAMERA })) {
            startLivenessVerify(activity);
        } else {
            if (activity instanceof  Activity) {
                ((Activity)activity).requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CALL_CAMERA);
            }
        }
    }

    private void startLivenessVerify(Context activity) {
        Intent intent = new Intent(activity, LivenessActivity.class);
        ((Activity)activity).startActivityForResult(intent, INTO_LIVENESSSCAN_PAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // These early exits reply through mCallback directly, without detaching the listener the
        // way callbackError would.
        if (activityRef == null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }
        Context activity = activityRef.get();
        if (activity == null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }
        switch (requestCode) {
            case REQUEST_CALL_CAMERA:
                try {
                    // When targeting below API 23 without the permission, the action fails and a
                    // toast is shown.
                    if (activity.getApplicationInfo().targetSdkVersion < 23
                            && !PermissionUtils.hasSelfPermissions(activity, new String[] { Manifest.permission.CAMERA })) {
                        callbackError();
                        PermissionToast.show((Activity) activity, R.string.string_permission_camera);
                    } else {
                        // On a grant the liveness page opens; on a denial the page gets the
                        // failure before the toast is shown.
                        if (PermissionUtils.verifyPermissions(grantResults)) {
                            startLivenessVerify(activity);
                        } else {
                            callbackError();
                            if (!PermissionUtils.shouldShowRequestPermissionRationale((Activity) activity, new String[] { Manifest.permission.CAMERA })) {
                                PermissionToast.show((Activity) activity, R.string.string_permission_camera);
                            } else {
                                PermissionToast.show((Activity) activity, R.string.string_permission_camera);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTO_LIVENESSSCAN_PAGE:
                // 处理返回
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The outcome is a string resource id in "resultcode"; only
                        // R.string.verify_success counts as success, and the default 0 counts as
                        // failure.
                        int result = data.getIntExtra("resultcode", 0);
                        if (result == R.string.verify_success) {
                            // SUCCESS

                            String delta = data.getStringExtra("delta");
                            // The "imageBest" value is used as the file path that
                            // uploadLivenessData uploads.
                            String imageBest = data.getStringExtra("imageBest");
                            uploadLivenessData(imageBest, delta);

                        } else {
                            callbackError();
                        }
                        break;
                    default:
                        callbackError();
                        break;
                }
                break;

            default:
                callbackError();
                break;
        }
    }

    /**
     * The listener is detached first so later results no longer reach this object; then the failed
     * error is sent if a callback is set.
     */
    private void callbackError() {
        if (activityRef != null && activityRef.get() instanceof HybridListenerHost) {
            ((HybridListenerHost) activityRef.get()).removeListener(this);
        }

        if (mCallback != null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

    private void uploadLivenessData(final String filePath, String delta) {

        // The soft reference is read once into a final local, so both upload callbacks use the
        // same activity even if the reference is cleared later.
        BackPressActivity ba = null;
        if (activityRef != null && activityRef.get() != null) {
            ba  =  activityRef.get();
        }
        final BackPressActivity currentActivity = ba;
        if (currentActivity == null) {
            callbackError();
            return;
        }

        currentActivity.showLoadingDialog("正在上传证件信息");

        ImageUploadTask t = new ImageUploadTask(filePath, new UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath, String imageId, String thumbnail) {
                if (currentActivity != null) {
                    currentActivity.dismissLoadingDialog();
                }

                if (mCallback != null) {
                    JSONObject uploadResult = new JSONObject();
                    try {
                        // The reply holds only "sid" (from the thumbnail argument) and "url" (from
                        // imageId); unlike the identity-card action, it includes no image data.
                        uploadResult.put("sid", thumbnail);
                        uploadResult.put("url", imageId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.actionDidFinish(null, uploadResult);
                }

                // The listener is detached after a successful upload whether or not a callback was
                // set.
                if (activityRef != null && activityRef.get() instanceof HybridListenerHost) {
                    ((HybridListenerHost) activityRef.get()).removeListener(HybridActionLiveness.this);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (currentActivity != null) {
                    currentActivity.dismissLoadingDialog();
                }
                callbackError();
            }
        });
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
