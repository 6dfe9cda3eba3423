/*
 * Saves an image from a URL given by the web page into the Pictures folder on external storage and
 * asks the media scanner to index it. doAction stores the params, a weak reference to the context
 * and the callback. It registers for permission results on a HybridEventSource context and then
 * checks storage permission. With permission the image is downloaded through ImageLoader and
 * written as a JPEG. Without it, an activity on API 23 or higher is asked for permission, and
 * onRequestPermissionsResult resumes the download or fails. A finished write replies {result: 1}
 * or {result: 0}, while load and permission failures reply with the generic error.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridEventListener;
import com.valsaro.android.hbhybrid.HybridEventSource;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.activity.WebBaseActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.provider.CommonFileProvider;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.AndroidVersionUtils;
import com.valsaro.minebex.utils.PermissionDialogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

public class HybridActionSaveImageWithUrl implements HybridAction, HybridEventListener.PermissionResultListener {

    /**
     * 存储权限
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * Images go into Pictures under the external storage root, and that folder is created on the
     * first save if absent.
     */
    private String mRootPath = Environment.getExternalStorageDirectory()
            + "/Pictures";//可以手动指定其他存放图片的地址
    /**
     * 被依赖的上下文
     */
    @Nullable
    private WeakReference<Context> mWeakContext;
    /**
     * 被依赖的回调
     */
    private HybridCallback mCallBack;

    /**
     * Params of the latest call, kept so that a permission grant can restart the download with the
     * same url.
     */
    private JSONObject mParams;

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        // On a WebBaseActivity, listeners of this class are cleared before this instance
        // registers, so an earlier request does not react to the next permission result as well.
        if (context instanceof HybridEventSource) {
            if (context instanceof WebBaseActivity) {
                ((WebBaseActivity) context).removeAllSpecifyListener(HybridActionSaveImageWithUrl.class);
            }
            ((HybridEventSource) context).addListener(this);
        }
        mParams = params;
        // Only a weak reference is kept, so onRequestPermissionsResult returns without a reply
        // once the activity has been collected.
        mWeakContext = new WeakReference<>(context);
        mCallBack = callback;

        //检验存储权限
        checkPermission(params, context, callback);
    }

    private void checkPermission(JSONObject params, Context context, HybridCallback callback) {
        // requestPermissions exists only from API 23 and only on an Activity, so the request is
        // guarded by both; the answer arrives later in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_STORAGE)) {
            //有权限，直接下载图片
            downloadPicByUrl(params, context, callback);
        } else {
            //申请权限
            if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE);
            }
        }
    }

    /**
     * 根据url下载图片
     */
    private void downloadPicByUrl(JSONObject params, final Context context, final HybridCallback callback) {
        // Params without a "url" key stop here, before any load starts.
        if (!params.has("url")) {
            return;
        }
        try {
            String url = params.getString("url");
            ImageRequest request = ImageLoader.with(context).load(url);
            // The loading dialog is shown when the load starts and dismissed on both failure and
            // success, but only when the context is a BaseActivity.
            request.listener(new ImageLoadListener() {

                @Override
                public void onLoadStarted(View view) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoadingDialog();
                    }
                }

                @Override
                public void onLoadFailed(View view, String imageUri, String failInfo) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoadingDialog();
                    }
                    callbackError();
                }

                @Override
                public void onLoadSuccessed(View view, String imageUri, Object result) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoadingDialog();
                    }
                    // Only a Bitmap result is saved; any other result type is treated as a failed
                    // load.
                    if (result instanceof Bitmap) {
                        //下载成功，把图片存到本地
                        Bitmap bit = (Bitmap) result;
                        if (context != null) {
                            saveBitmap2Local(bit, callback, context);
                        } else {
                            callbackError();
                        }
                    } else {
                        callbackError();
                    }
                }
            });

            request.start();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackError();
        }
    }

    /**
     * 将图片存到本地
     */
    private void saveBitmap2Local(Bitmap bit, HybridCallback callback, Context context) {

        // Errors before the write reply through callbackError and mCallBack, while the outcome of
        // the write itself goes through the callback argument in the finally block.
        if (bit == null) {
            callbackError();
            return;
        }
        //图片名字
        String filename = SecurityUtils.digest(System.currentTimeMillis() + "", false) + ".jpg";
        // The file name comes from SecurityUtils.digest of the current time in milliseconds, with
        // a .jpg extension.
        File file = new File(mRootPath, filename);
        //存图片到本地
        FileOutputStream outStream = null;
        JsonObject result = new JsonObject();
        try {
            //创建一个文件夹
            if (!file.getParentFile().exists()) {
                // A failure to create the folder shows up as an exception when the stream opens,
                // which leads to result 0.
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            outStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. The stream is flushed and closed before the
            // scan so the scanner sees the complete file.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            //将本地图片更新到相册中
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    CommonFileProvider.getUri(context, file));
            // The broadcast with the CommonFileProvider uri asks the media scanner to add the
            // image to the gallery. Result 1 is set only after it is sent without an exception.
            context.sendBroadcast(scanIntent);
            result.addProperty("result", 1);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the bitmap is recycled before result 0 is reported, so it cannot be
            // drawn afterwards.
            if (null != bit) {
                bit.recycle();
            }
            result.addProperty("result", 0);
        } finally {
            // Closing a second time after a normal close does no harm, and it releases the stream
            // when an exception struck before close; close errors are ignored.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
            }
            // The reply is sent from finally, so the web page gets {result: 1} or {result: 0}
            // whether or not the write succeeded.
            callback.actionDidFinish(null, result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no stored context, or one already collected, the permission result is dropped
        // without a reply.
        if (mWeakContext == null)
            return;
        Context context = mWeakContext.get();
        if (context == null)
            return;
        switch (requestCode) {
            case REQUEST_STORAGE:
                try {
                    // Below API 23 permissions cannot be requested at run time, so a missing
                    // permission there shows the storage tip and fails the request.
                    if (AndroidVersionUtils.getSdkVersion(context) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(context, PERMISSION_STORAGE)) {
                        //low sdk.do not request permission
                        PermissionDialogUtils.showPermissionTip((Activity) context,
                                R.string.string_permission_external_storage, false, null);
                        callbackError();
                        return;
                    }
                    // When the grant results pass verifyPermissions, the download restarts with
                    // the stored params and callback.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        //permission has granted
                        downloadPicByUrl(mParams, context, mCallBack);
                    } else {
                        //permission denied might be for the first time
                        PermissionUtils.shouldShowRequestPermissionRationale((Activity) context, PERMISSION_STORAGE);
                        // On denial the storage permission tip is shown, then the generic error is
                        // returned.
                        PermissionDialogUtils.showPermissionTip((Activity) context,
                                R.string.string_permission_external_storage, false, null);
                        callbackError();
                    }
                } catch (Exception e1) {
                    // Any exception here, such as a failed cast when the context is not an
                    // Activity, is reported through CrashReport and the callback is not called.
                    CrashReport.postCatchedException(e1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Error replies use the callback stored by doAction and are skipped when none is set.
     */
    private void callbackError() {
        if (mCallBack != null) {
            mCallBack.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
