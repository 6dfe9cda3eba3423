/*
 * Lets a web page pick a card photo, shrinks it until its Base64 form fits a configured size
 * limit, uploads it, and hands the page the image as a JPEG data URI along with the returned file
 * name and sid. doAction opens the file chooser and turns the chosen URI into a local path. After
 * a 500 ms delay on the activity's handler, uploadCardImage starts a CardUploadTask on the thread
 * pool. The task compresses the image, fetches a token, requests signed upload parameters with the
 * token secret, then posts the file, reporting through CardUploadCallback. Progress is mirrored
 * into the WebViewActivity result as cleared, status 1, status 2 or cancelled.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.BeidaiConfig;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.webview.WebViewResultHelper;
import com.valsaro.minebex.interfaces.FileChooserContext;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.ToastUtils;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionUploadCardImage implements HybridAction {

    /**
     * Decoded local path of the chosen image, written by the chooser callback and read by the
     * delayed runnable; a later doAction on the same instance overwrites it.
     */
    private String mPath;
    /**
     * Callback of the most recent doAction call; every outcome below reports through this field
     * rather than the parameter, so a newer call receives an older upload's result.
     */
    private HybridActionCallback mCallback;

    @Override
    public void doAction(JSONObject params, final WebView webView, final Context context, HybridActionCallback callback) {
        mCallback = callback;
        params.optString("imageSide");
        ((FileChooserContext) context).openFileChooser(new ValueCallback() {

            @Override
            public void onReceiveValue(Object o) {
                // The chooser delivers a Uri or null; the cast assumes it never passes any other
                // type.
                handleUri((Uri) o);
            }

            void handleUri(Uri uri) {
                // A null Uri means nothing was picked, so the page gets the generic failure at
                // once and no upload starts.
                if (uri == null) {
                    mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
                    return;
                }
                mPath = uri.toString().replace("file://", "");
                try {
                    // If decoding throws, mPath keeps the undecoded path.
                    mPath = URLDecoder.decode(mPath, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPath == null) {
                    ToastUtils.show("");
                    return;
                }
                // The upload is scheduled only when the context is a BackPressActivity with a
                // non-null handler; in every other case no callback result is sent.
                if (context instanceof BackPressActivity) {
                    BackPressActivity activity = (BackPressActivity) context;
                    Handler mHandler = activity.getHandler();
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadCardImage(mPath, new CardUploadCallback() {
                                    @Override
                                    public void onStart() {
                                        // onStart and onPrepared are called from the AsyncTask
                                        // worker thread, so activity result changes are posted to
                                        // the UI thread.
                                        if (context instanceof WebViewActivity) {
                                            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Clears any previous activity result as the upload
                                                    // begins.
                                                    WebViewResultHelper.setResult((WebViewActivity) context, null);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onPrepared() {
                                        if (context instanceof WebViewActivity) {
                                            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent ret = new Intent();
                                                    // Status 1 marks that the image is compressed and
                                                    // measured and the token request is about to start.
                                                    ret.putExtra("status", 1);
                                                    WebViewResultHelper.setResult((WebViewActivity) context, ret);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSucceeded(String path, final String file, final String sid) {
                                        if (context instanceof WebViewActivity) {
                                            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent ret = new Intent();
                                                    // Status 2 marks a completed upload.
                                                    ret.putExtra("status", 2);
                                                    WebViewResultHelper.setResult((WebViewActivity) context, ret);
                                                }
                                            });
                                        }
                                        // path is the compressed card.jpg copy, not the file the
                                        // user picked.
                                        File cardFile = new File(path);
                                        JSONObject object = new JSONObject();
                                        try {
                                            // Re-encodes the compressed file and wraps it as a
                                            // data URI; if encoding fails, base64ImgFile returns
                                            // an empty string and the URI carries no payload.
                                            object.put("image", "data:image/jpeg;base64," + base64ImgFile(cardFile));
                                            object.put("file", file);
                                            object.put("", sid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The page is answered before the temporary file is
                                        // deleted, because its Base64 has already been read.
                                        mCallback.actionDidFinish(null, object);
                                        // Only the compressed copy is removed; the user's original
                                        // file is left in place.
                                        deleteFile(cardFile);
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        // Failure uses code -1 with the task's message; this runs
                                        // from onPostExecute on the main thread, so the toast can
                                        // be shown directly.
                                        HybridActionError actionError = new HybridActionError(-1, error);
                                        mCallback.actionDidFinish(actionError, null);
                                        if (context instanceof WebViewActivity) {
                                            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WebViewResultHelper.cancel((WebViewActivity) context);
                                                }
                                            });
                                        }
                                        ToastUtils.show(error);
                                    }
                                });
                            }
                        }, 500);
                    }
                }

            }
        });

    }

    /**
     * Deletion is best effort: a false return from delete and any exception are both ignored.
     */
    public static void deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadCardImage(String path, CardUploadCallback callback) {
        CardUploadTask task = new CardUploadTask(path, callback);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 压缩卡片图片
     */
    private static String compressCardFile(File file) {
        // Returns the path of the compressed copy, always named card.jpg in Consts.IMAGE_DIR so
        // each call overwrites the last, or null if any step throws.
        String compressedPath = null;
        try {
            String uploadDir = Consts.IMAGE_DIR;
            compressedPath = uploadDir + "card.jpg";
            // decodeFile yields null for an unreadable image; getWidth then throws and the catch
            // turns that into a null result.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] bytes;
            // 逐步缩小图片，直到base64后的大小不超过上限
            while (Base64.encode(getBmpByteArray(bitmap), Base64.DEFAULT).length > BeidaiConfig.getOcrMaxImageSize()) {
                // Compound assignment truncates back to int, e.g. 1001 * 0.8 = 800.8 becomes 800.
                w *= 0.8;
                h *= 0.8;
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                bytes = qualityCompress(bitmap, false);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // The saved file is the quality-100 JPEG of the last bitmap, the same encoding whose
            // Base64 length passed the check.
            saveBitmap(bitmap, compressedPath, CompressFormat.JPEG);
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            compressedPath = null;
        }
        return compressedPath;
    }

    /**
     * 将本地图片转成base64字符串
     */
    private static String base64ImgFile(File file) {
        // Returns an empty string on any failure; NO_WRAP keeps the Base64 on one line so it can
        // sit inside a data URI.
        String result = "";
        try {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is decoded and re-encoded at quality 100 rather than read as raw file
            // bytes.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bmp.recycle();

            result = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes at fixed quality 90; passing true also recycles the input bitmap, so the caller must
     * not use it afterwards.
     */
    public static byte[] qualityCompress(Bitmap bitmap, boolean isRecycled) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 90;
        bitmap.compress(CompressFormat.JPEG, options, bos);
        if (isRecycled) {
            bitmap.recycle();
        }
        byte[] data = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Quality-100 encoding used only to measure size; leaving a ByteArrayOutputStream unclosed has
     * no effect.
     */
    public static byte[] getBmpByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(CompressFormat.JPEG, options, bos);
        return bos.toByteArray();
    }

    /**
     * Creates the parent folder when the name contains a separator, then writes at quality 100;
     * returns false for a null bitmap or an I/O failure, and true only once the stream is closed.
     */
    private static boolean saveBitmap(Bitmap b, String strFileName, Bitmap.CompressFormat format) {
        boolean result = false;
        if (b != null) {
            if (strFileName.contains(File.separator)) {
                File folder = new File(strFileName.substring(0, strFileName.lastIndexOf(File.separator)));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
            try {
                FileOutputStream fout = new FileOutputStream(strFileName);
                b.compress(format, 100, fout);
                fout.flush();
                fout.close();
                result = true;
            } catch (FileNotFoundException e) {
                result = false;
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Call order: onStart, then onPrepared if compression succeeded, both on the worker thread,
     * then at most one of onSucceeded or onFailed on the main thread.
     */
    interface CardUploadCallback {

        /**
         * path is the local compressed file, file comes from the signed upload parameters and sid
         * from the token.
         */
        void onSucceeded(String path, String file, String sid);

        void onFailed(String error);

        void onStart();

        void onPrepared();

    }

    /**
     * Requests signed upload parameters; sign must be called before execute so that upsign is in
     * the entity parameters.
     */
    private static class UpyunParamGet extends BaseApiRequest<UpyunParam> {

        public UpyunParamGet() {
            setApiMethod("minebex.module.finance_beidai.upyun.param.get");
            setRequestType(NetRequest.RequestType.POST);
        }

        /**
         * Encrypts the formatted values with BeidaiSecurityUtils and stores them as upsign; if
         * that throws, upsign is left unset and the request still goes out.
         */
        public UpyunParamGet sign(String remotePath, int imageWidth, int imageHeight, String extension, String secret) {
            try {
                mEntityParams.put("upsign", BeidaiSecurityUtils.encrypt(
                        String.format("", remotePath, imageWidth, imageHeight, extension, secret)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

    }

    /**
     * Fetches the token whose secret signs the parameter request and whose sid is returned to the
     * page.
     */
    private static class AuthCardUploadTokenGet extends BaseApiRequest<TokenResult> {

        public AuthCardUploadTokenGet() {
            setApiMethod("minebex.module.finance_beidai.auth.card.upload.token.get");
            setRequestType(NetRequest.RequestType.GET);
        }

    }

    /**
     * Gson maps the success, message and data fields by their serialized names.
     */
    private static class TokenResult extends MineBexBaseModel {

        @SerializedName("success")
        public boolean success;
        @SerializedName("message")
        public String message;
        @SerializedName("data")
        public Token data;

        public static class Token extends MineBexBaseModel {
            @SerializedName("secret")
            public String secret;
            @SerializedName("sid")
            public String sid;
        }

    }

    /**
     * compressedPath, token and uploadParam are written in doInBackground and read in
     * onPostExecute, and AsyncTask makes those background writes visible on the main thread.
     */
    private static class CardUploadTask extends AsyncTask {

        private CardUploadCallback callback;
        private String sourcePath;
        private String remotePath;
        private String compressedPath;

        private int imageWidth;
        private int imageHeight;
        private String extension;
        private TokenResult.Token token;
        private UpyunParam uploadParam;

        public CardUploadTask(String path, CardUploadCallback callback) {
            this.sourcePath = path;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((CommonData) result);
        }

        /**
         * Each failing step returns early with success false; success is set only after the file
         * upload itself succeeds.
         */
        protected CommonData runUpload(Object... params) {
            if (callback != null) {
                callback.onStart();
            }
            CommonData result = new CommonData();
            File source = new File(sourcePath);
            compressedPath = compressCardFile(source);
            if (compressedPath == null) {
                result.message = "";
                return result;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // inJustDecodeBounds reads just the dimensions of the saved file without allocating
            // pixels.
            BitmapFactory.decodeFile(compressedPath, options);
            options.inJustDecodeBounds = false;
            remotePath = "";
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            extension = ".jpg";
            if (callback != null) {
                callback.onPrepared();
            }
            AuthCardUploadTokenGet tokenGet = new AuthCardUploadTokenGet();
            try {
                // execute runs synchronously on this worker thread and returns the parsed result.
                TokenResult tokenResult = tokenGet.execute();
                // A null response, success false (passing the server message on) or missing data
                // each end the task.
                if (tokenResult == null) {
                    result.message = "";
                    return result;
                } else if (!tokenResult.success) {
                    result.message = tokenResult.message;
                    return result;
                } else if (tokenResult.data == null) {
                    result.message = "";
                    return result;
                } else {
                    token = tokenResult.data;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.message = "";
                return result;
            }
            UpyunParamGet paramGet = new UpyunParamGet();
            // Signing needs the token secret, so the token request must finish first.
            paramGet.sign(remotePath, imageWidth, imageHeight, extension, token.secret);
            try {
                UpyunParam param = paramGet.execute();
                if (param == null) {
                    result.message = "";
                    return result;
                } else {
                    uploadParam = param;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.message = "";
                return result;
            }
            // Cancellation is checked only here, just before the upload.
            if (isCancelled()) {
                result.message = "";
                return result;
            }

            // The upload is tried at most twice: a false return or an exception on the first try
            // leads to one more attempt, and a second failure of either kind ends the task.
            boolean uploaded = false;
            try {
                uploaded = uploadFile(compressedPath, uploadParam);
                if (!uploaded) {
                    // retry once
                    uploaded = uploadFile(compressedPath, uploadParam);
                    if (!uploaded) {
                        result.message = "";
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // retry once
                    uploaded = uploadFile(compressedPath, uploadParam);
                    if (!uploaded) {
                        result.message = "";
                        return result;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    result.message = "";
                    return result;
                }
            }

            result.success = true;
            return result;
        }

        protected void deliverResult(CommonData result) {
            // A cancelled task reports nothing to the callback.
            if (isCancelled()) {
                return;
            }
            if (callback != null) {
                if (result.success) {
                    // uploadParam and token are both set whenever success is true, since both
                    // requests come before the upload.
                    callback.onSucceeded(compressedPath, uploadParam.file, token.sid);
                } else {
                    callback.onFailed(result.message);
                }
                // Clearing the callback makes delivery happen at most once.
                callback = null;
            }
        }

        public boolean uploadFile(String filePath, UpyunParam param) throws Exception {
            // Null parameters, an empty path or a missing file fail without sending a request.
            if (param == null || TextUtils.isEmpty(filePath)) {
                return false;

            }
            File file = new File(filePath);

            if (!file.exists()) {
                return false;
            }

            try {
                // The target is the upload API host followed by the bucket name from the signed
                // parameters.
                String uri = "https://v0.api.upyun.com/" + param.bucket + "/";

                NetRequest request = new NetRequest();
                request.type(NetRequest.RequestType.UPLOAD).url(uri);

                // Multipart form carrying the server-issued policy and signature plus the file
                // itself.
                Map<String, Object> map = new HashMap<>();
                map.put("policy", param.policy);
                map.put("signature", param.sign);
                map.put("file", file);
                request.body(map);

                Response resp = NetExecutor.execute(request);
                // Only a 2xx response counts as success; any exception is logged and treated as a
                // failure.
                return resp != null && resp.isSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }
}
