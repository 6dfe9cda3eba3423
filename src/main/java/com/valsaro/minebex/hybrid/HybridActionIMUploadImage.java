/*
 * Lets a web page choose a local image, upload it, and receive its URL and MD5 hash. doAction
 * stores the callback and the context as a FileChooserContext, then opens the chooser. The chosen
 * Uri becomes a file path, which is hashed and passed to ImageUploader while a loading indicator
 * shows. Success or failure is reported through the callback, and the indicator is then hidden.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.interfaces.FileChooserContext;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.im.xmppsdk.util.IMUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM上传图片成功后获得图片地址
 *
 */
public class HybridActionIMUploadImage implements HybridAction {
    /**
     * Shared across uploads. If hashing fails, "" is sent.
     */
    private HybridActionCallback mCallback;
    private FileChooserContext mActivity;
    /**
     * Written by the chooser callback before the upload starts and read by the upload's success
     * listener.
     */
    private String md5 = "";

    @Override
    public void doAction(JSONObject args, WebView webView, Context context, HybridActionCallback callback) {
        mCallback = callback;
        // The context must implement FileChooserContext, or this cast throws ClassCastException.
        mActivity = (FileChooserContext) context;
        mActivity.openFileChooser(new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                handleFileUri((Uri) o);
            }

            public void handleFileUri(Uri uri) {
                // A cancelled chooser delivers null, and the page then gets a failed reply.
                if (uri == null) {
                    mCallback.actionDidFinish(HybridActionError.getFailedError(), "cancelled");
                    return;
                }

                String imagePath = uri.toString().replace("file://", "");
                try {
                    imagePath = URLDecoder.decode(imagePath, "utf-8");
                } catch (Exception e) {
                }

                try {
                    md5 = IMUtils.getMd5ByFile(new File(imagePath));
                } catch (Exception e) {
                    md5 = "";
                    e.printStackTrace();
                }
                mActivity.showLoading("上传中...");
                // On success the page gets {"url","md5"} with a null error; on failure it gets the
                // failed error and the upload's message.
                ImageUploader.uploadBbImage(imagePath, new ImageUploader.UploadListener() {
                    @Override
                    public void onSuccess(String imagePath, String url) {
                        mCallback.actionDidFinish(null, generateResult(url, md5));
                        mActivity.dismissLoading();
                    }

                    @Override
                    public void onFailure(String error) {
                        mCallback.actionDidFinish(HybridActionError.getFailedError(), error);
                        mActivity.dismissLoading();
                    }
                });

            }

        });

    }

    private JSONObject generateResult(String imgUrl, String md5) {
        JSONObject o = new JSONObject();
        try {
            o.put("url", imgUrl);
            o.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
