/*
 * Lets a web page pick one image, uploads it through ImageUploader and returns the uploaded URL to
 * the page. The chosen file URI is turned into a decoded local path. An empty basedir selects the
 * plain hybrid upload; otherwise the upload receives basedir as its biz value. Success passes the
 * URL as the result, and failure passes the generic failed error with the upload's message.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.interfaces.FileChooserContext;
import com.valsaro.minebex.utils.ImageUploader;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 上传一张图片并返回结果
 */
public class HybridActionUploadImage implements HybridAction {

    /**
     * Callback of the latest doAction call; both the chooser and the upload listeners report
     * through this field.
     */
    private HybridActionCallback mCallback;

    @Override
    public void doAction(JSONObject params, final WebView webView, final Context context, HybridActionCallback callback) {
        mCallback = callback;
        // optString returns an empty string when basedir is absent, which selects the plain upload
        // below.
        final String biz = params.optString("basedir");
        ((FileChooserContext) context).openFileChooser(new ValueCallback() {

            @Override
            public void onReceiveValue(Object o) {
                handleUri((Uri) o);
            }

            void handleUri(Uri uri) {
                // No selection ends with the failed error and a null result.
                if (uri == null) {
                    mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
                    return;
                }
                String path = uri.toString();
                path = path.replace("file://", "");
                try {
                    // A decoding failure is ignored, leaving the undecoded path.
                    path = URLDecoder.decode(path, "utf-8");
                } catch (Exception e) {
                }

                 if (TextUtils.isEmpty(biz)) {
                     ImageUploader.uploadHybridImage(path, new ImageUploader.UploadListener() {
                         @Override
                         public void onSuccess(String path, String url) {
                             mCallback.actionDidFinish(null, url);
                         }

                         @Override
                         public void onFailure(String error) {
                             mCallback.actionDidFinish(HybridActionError.getFailedError(), error);
                         }
                     });
                 } else {
                     ImageUploader.uploadImageWithBiz(path, new ImageUploader.UploadListener() {
                         @Override
                         public void onSuccess(String path, String url) {
                             mCallback.actionDidFinish(null, url);
                         }

                         @Override
                         public void onFailure(String error) {
                             mCallback.actionDidFinish(HybridActionError.getFailedError(), error);
                         }
                     }, biz);
                 }
            }
        });
    }
}
