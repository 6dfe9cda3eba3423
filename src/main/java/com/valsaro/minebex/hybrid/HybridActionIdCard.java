/*
 * Scans one side of an identity card, uploads the captured image, and gives the page the upload
 * ids plus the image as a Base64 data URI. doAction requires imageSide, registers this object as a
 * listener, and keeps the activity softly before checkEnv checks the license off the main thread.
 * If the check passes, the code checks the camera permission and then starts IDCardScanActivity.
 * The scan result arrives in onActivityResult, which uploads the image with ImageUploadTask.
 * Failure paths go through callbackError, which detaches the listener and sends a failed error;
 * success also detaches the listener.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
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
import com.megvii.idcardlib.IDCardScanActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * 扫描身份证并上传图片
 *
 */
public class HybridActionIdCard implements HybridAction, HybridActivityListeners.ActivityResultListener, HybridActivityListeners.PermissionResultListener {

    /**
     * Hosts the loading dialogs and launches the scanner; held softly and read again at each step,
     * so it may be gone by the time a result arrives.
     */
    private SoftReference<BackPressActivity> activityRef;
    /**
     * Request code for the scanner activity's result.
     */
    private static final int INTO_IDCARD_PAGE = 124;
    private static final int REQUEST_CALL_CAMERA = 13;
    private HybridActionCallback mCallback;
    /**
     * "front" selects side 0 for the scanner; any other value, including null when getString
     * failed, selects 1.
     */
    private String side;

    @Override
    public void doAction(JSONObject args, WebView webView, Context context, HybridActionCallback callback) {
        // A missing imageSide ends the call at once with an invalid-parameter error, before any
        // listener is added.
        if (!args.has("imageSide")) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("imageSide"), null);
            return;
        } else {
            try {
                side = args.getString("imageSide");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (context instanceof HybridListenerHost) {
            ((HybridListenerHost) context).addListener(this);
        }
        mCallback = callback;
        // The context must be a BackPressActivity, or this cast throws.
        activityRef = new SoftReference<BackPressActivity>((BackPressActivity) context);
        checkEnv();

    }

    private void checkEnv() {
        // onPreExecute and onPostExecute run on the main thread to show and hide the dialog, while
        // the license check runs on a worker thread.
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
                    startIdcardWithCheckPermission(activityRef.get());
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        checkEnvTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @TargetApi(23)
    private void startIdcardWithCheckPermission(Context activity) {
        // With the camera permission the scan starts at once; without it, the system prompt is
        // shown and the answer comes back in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(activity, new String[] { Manifest.permission.CAMERA })) {
            startIdCardVerify(activity);
        } else {
            if (activity instanceof Activity) {
                ((Activity) activity).requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CALL_CAMERA);
            }
        }
    }

    private void startIdCardVerify(Context activity) {
        Intent intent = new Intent(activity, IDCardScanActivity.class);
        //正面(0)反面(1)
        intent.putExtra("side", TextUtils.equals(side, "front") ? 0 : 1);
        //扫描模式 false：横版扫描、true：竖版扫描
        intent.putExtra("isvertical", false);
        ((Activity) activity).startActivityForResult(intent, INTO_IDCARD_PAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the activity is gone, the page gets a failed result and the listener is detached,
        // since callbackError only touches a live activity.
        if (activityRef == null) {
            callbackError();
            return;
        }
        Context activity = activityRef.get();
        if (activity == null) {
            callbackError();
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
                        // On a grant the scanner starts; on a denial the page gets the failure
                        // before the toast is shown.
                        if (PermissionUtils.verifyPermissions(grantResults)) {
                            startIdCardVerify(activity);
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
            case INTO_IDCARD_PAGE:
                // 处理返回
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // SUCCESS
                        String idcardImg = data.getStringExtra("idcardImg");
                        int side = data.getIntExtra("side", -1);
                        uploadPic(idcardImg, side);
                        break;
                    default:
                        callbackError();
                        break;
                }
                break;

            // A result with any other request code also ends the action with a failure and
            // detaches this listener.
            default:
                callbackError();
                break;
        }
    }

    /**
     * The listener is detached first, so later results no longer reach this object; then the
     * failed error is sent if a callback is set.
     */
    private void callbackError() {
        if (activityRef != null && activityRef.get() instanceof HybridListenerHost) {
            ((HybridListenerHost) activityRef.get()).removeListener(this);
        }

        if (mCallback != null) {
            mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

    private void uploadPic(final String filePath, final int side) {

        // The soft reference is read once into a final local, so both upload callbacks use the
        // same activity even if the reference is cleared later.
        BackPressActivity ba = null;
        if(activityRef != null && activityRef.get() != null){
            ba  =  activityRef.get();
        }
        final BackPressActivity currentActivity = ba;
        if(currentActivity == null){
            callbackError();
            return;
        }

        currentActivity.showLoadingDialog("正在上传证件信息");

        ImageUploadTask t = new ImageUploadTask(filePath,
                new UploadCallback() {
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
                                // Maps the upload's thumbnail argument to "sid" and its imageId to
                                // "url", and adds the local file re-encoded as a JPEG data URI.
                                uploadResult.put("image", "data:image/jpeg;base64," + base64ImgFile(filePath));
                                uploadResult.put("sid", thumbnail);
                                uploadResult.put("url", imageId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mCallback.actionDidFinish(null, uploadResult);

                            // The listener is detached here only when a callback is set.
                            if (activityRef != null && activityRef.get() instanceof HybridListenerHost) {
                                ((HybridListenerHost) activityRef.get()).removeListener(HybridActionIdCard.this);
                            }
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

    /***
     * 将图片文件压缩为JPEG并转为Base64字符串
     */
    private static String base64ImgFile(String imgFilePath) {
        // Decodes the file, re-compresses it as a JPEG at quality 100, and encodes it without line
        // breaks. Any failure, such as decodeFile returning null, is caught and returns "", which
        // leaves only the data URI prefix.
        Bitmap bitmap = null;
        byte[] bt = null;
        String encodeString = "";
        try {
            bitmap = BitmapFactory.decodeFile(imgFilePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Recycling is done once the bytes are in the stream, so the bitmap's pixel memory is
            // freed before encoding.
            bitmap.recycle();

            bt = out.toByteArray();
            encodeString = Base64.encodeToString(bt, Base64.NO_WRAP);

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }

}
