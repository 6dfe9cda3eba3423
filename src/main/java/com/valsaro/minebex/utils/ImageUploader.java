/*
 * Uploads local images in two steps run by an AsyncTask. First it asks the app's server, through
 * GetUpyunParamRequest, for upload parameters (bucket, policy, signature, resulting file and uri).
 * Then it posts the file with those parameters as an upload request. The result reaches an
 * UploadListener on the main thread. Instance methods keep one task in uploadTask and cancel the
 * previous one before starting another, while the static methods start independent tasks.
 * uploadImageFromSource also downsamples and rewrites the image to a cache JPEG and shows a
 * loading dialog first. release cancels the current task and drops the context.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.model.net.request.GetUpyunParamRequest;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.views.LoadingDialog;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUploader {

	protected Context context;
	protected UpyunUploadTask uploadTask;

	/**
	 * Default listener used when none, or a null one, is supplied; it only shows toasts.
	 */
	private UploadListener listener = new UploadListener(){

        @Override
        public void onSuccess(String file, String uri) {
            ToastUtils.showToast("\u4e0a\u4f20\u56fe\u7247\u6210\u529f");
        }

        @Override
        public void onFailure(String errorMessage) {
            ToastUtils.showToast(errorMessage);;
        }
    };
    
    /**
     * Implementers may override either onFailure or onError. By default onFailure forwards to
     * onError, which does nothing.
     */
    public static interface UploadListener {
        public void onSuccess(String file, String uri);

        /** Listeners that name the failure callback onError get it there. */
        public default void onFailure(String errorMessage) {
            onError(errorMessage);
        }

        public default void onError(String errorMessage) {
        }
    }

    /**
     * Same results as UploadListener, tagged with the caller's index.
     */
    public static interface IndexedUploadCallback {
        public void onSuccess(String file, String uri, int index);
        public void onFailure(String errorMessage, int index);
    }

    public ImageUploader(Context context) {
        this.context = context;
    }

    /**
     * A null listener keeps the default toast listener.
     */
    public ImageUploader(Context context, UploadListener lisener) {
        this.context = context;
        if(lisener != null) {
        	this.listener = lisener;
        }
    }
    
    public void setListener(UploadListener listener) {
    	if(listener != null) {
    		this.listener = listener;
    	}
    }
    
    /**
     * 上传头像
     * @param source
     * @param isSourceUri 是否是图库的URI
     */
    public void uploadAvatar(String source, boolean isSourceUri) {
        // The biz name is sent as bucketOrBiz in the parameter request, choosing the storage
        // space.
        uploadImageFromSource("bbavatar", source, isSourceUri);
    }

    /**
     * 上传本地图片
     */
    public void uploadImage(String filePath) {
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. Those
        // dimensions are sent with the parameter request, while the file itself is uploaded
        // unchanged.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;

        // Only one instance-owned upload runs at a time. A cancelled AsyncTask does not run
        // onPostExecute, so its listener is not called.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        uploadTask = new UpyunUploadTask("bbim", opt.outWidth, opt.outHeight, ".jpg", filePath, listener);
        executeTask(uploadTask);
    }
    
    /**
     * 上传本地图片到bbim空间
     */
    public static void uploadImImage(String filePath, UploadListener listener) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;
        // The task is not stored, so release cannot cancel it.
        executeTask(new UpyunUploadTask("bbim", opt.outWidth, opt.outHeight, ".jpg", filePath, listener));
    }

    /**
     * The web chat's picture: to the bbim space, as the chat's own pictures.
     */
    public static void uploadBbImage(String filePath, UploadListener listener) {
        uploadImImage(filePath, listener);
    }

    /**
     * 上传本地图片到bbhybrid空间
     * @param filePath
     * @param listener
     */
    public static void uploadHybridImage(String filePath, UploadListener listener) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;
        executeTask(new UpyunUploadTask("bbhybrid", opt.outWidth, opt.outHeight, ".jpg", filePath, listener));
    }
    
    /**
     * 上传图片到子空间
     * @param filePath
     * @param listener
     * @param biz 业务(图片)子空间名称
     */
    public static void uploadImageWithBiz(String filePath, UploadListener listener, String biz) {
    	// A null or empty biz starts nothing and the listener is never called.
    	if(!TextUtils.isEmpty(biz)){
    		BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            opt.inJustDecodeBounds = false;
            executeTask(new UpyunUploadTask(biz, opt.outWidth, opt.outHeight, ".jpg", filePath, listener));
    	}
    }
    
    /**
     * 上传图片，适用于Uri、file path等形式的图片资源，先缩放到合适的尺寸再上传
     */
    public void uploadImageFromSource(String biz, String source, boolean isUri) {
        // The URI branch opens the stream twice because the bounds pass consumes the first stream.
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            if(isUri) {
                BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(source)), null, opt);
            } else {
                BitmapFactory.decodeFile(source, opt);
            }

            // The sample size is computed from the bounds pass against a 480 by 800 target, so the
            // second decode loads a smaller bitmap.
            opt.inSampleSize = DensityUtils.calculateInSampleSize(opt, 480, 800);
            opt.inJustDecodeBounds = false;

            Bitmap bitmap;
            if(isUri) {
                bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(source)), null, opt);
            } else {
                bitmap = BitmapFactory.decodeFile(source, opt);
            }
            // Every call writes the same cache file. The previous task is cancelled before the new
            // one takes over that path. A null bitmap makes the save fail, and the failure path
            // runs.
            if (saveBitmap(bitmap, Consts.imageCachePath + "upload.jpg")) {
                if (uploadTask != null) {
                    uploadTask.cancel(true);
                }
                // The context constructor shows the loading dialog at once. Width and height must
                // be read here, before recycle frees the bitmap.
                uploadTask = new UpyunUploadTask(context, biz, bitmap.getWidth(), bitmap.getHeight(), ".jpg", Consts.imageCachePath + "upload.jpg", listener);
                bitmap.recycle();
                executeTask(uploadTask);
            } else {
            	listener.onFailure("");
            	ToastUtils.showToast("");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A content URI or file that cannot be opened is reported through the listener instead
            // of thrown.
            listener.onFailure("");
            ToastUtils.showToast("");
        }
    }
    
    /**
     * The EXIF orientation value of an image turned clockwise by degrees (0, 90, 180 or 270).
     */
    public static String getOrientation(int degrees) {
        // Any value other than 90, 180 or 270, including 360 or negatives, maps to the normal
        // orientation.
        switch (degrees) {
            case 90:
                return String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90);
            case 180:
                return String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_180);
            case 270:
                return String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_270);
            default:
                return String.valueOf(android.media.ExifInterface.ORIENTATION_NORMAL);
        }
    }

    /**
     * Writes each entry of attributes (EXIF tag to value) into the JPEG at path; false if it could
     * not.
     */
    public static boolean saveExifAttributes(String path, android.os.Bundle attributes) {
        try {
            android.media.ExifInterface exif = new android.media.ExifInterface(path);
            // Each value is read with getString, so the bundle is expected to hold string values
            // keyed by EXIF tag.
            for (String tag : attributes.keySet()) {
                exif.setAttribute(tag, attributes.getString(tag));
            }
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            Logger.error("ImageUploader", e);
            return false;
        }
    }

    public static void executeTask(AsyncTask uploadTask) {
        // The shared thread pool lets several uploads run in parallel, instead of the default
        // serial executor.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消上传并释放context
     */
    public void release() {
        // Call when the owner goes away. uploadImageFromSource needs the context, so it must not
        // be called afterwards.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        context = null;
    }

    private static boolean saveBitmap(Bitmap bitmap, String path) {
    	return saveBitmapToFile(bitmap , path , Bitmap.CompressFormat.JPEG);
    }

    private static boolean saveBitmapToFile(Bitmap bitmap, String path,
            Bitmap.CompressFormat format) {
        boolean succeed = false;
        if (bitmap != null) {

            // Missing parent directories are created first, so the output stream can open a file
            // in a new cache folder.
            if (path.contains(File.separator)) {
                File dumpFilePath = new File(path.substring(0,
                        path.lastIndexOf(File.separator)));
                if (!dumpFilePath.exists()) {
                    dumpFilePath.mkdirs();
                }
            }
            try {
                FileOutputStream fos = new FileOutputStream(path);
                // Quality 100 keeps JPEG loss lowest. The result is true only when the write,
                // flush and close all succeed.
                bitmap.compress(format, 100, fos);
                fos.flush();
                fos.close();
                succeed = true;

            } catch (FileNotFoundException e) {
                Logger.error("", e);
            } catch (IOException e) {
                Logger.error("", e);
            }
        }
        return succeed;
    }

    protected static class UpyunUploadTask extends AsyncTask {

        /**
         * Set in uploadInBackground after the parameter request succeeds. notifyResult reads its
         * file and uri on success.
         */
        private UpyunParam uploadParam;
        private String bucketOrBiz;
        private String fileExtension;
        private String filePath;

        private int imageWidth;
        private int imageHeight;


        private UploadListener listener;
        private IndexedUploadCallback indexedCallback;
        private int callbackIndex;
        
        /**
         * Exists only for tasks built with a context; dismissed and cleared after the result is
         * delivered.
         */
        private LoadingDialog loadingDialog;
        
        public UpyunUploadTask(String bucketOrBiz, int imageWidth, int imageHeight, String fileExtension, String filePath, UploadListener listener) {
            this.bucketOrBiz = bucketOrBiz;
            this.fileExtension = fileExtension;
            this.filePath = filePath;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.listener = listener;
        }
        
        public UpyunUploadTask(Context context, String bucketOrBiz, int imageWidth, int imageHeight, String fileExtension, String filePath, UploadListener listener) {
        	this.bucketOrBiz = bucketOrBiz;
            this.fileExtension = fileExtension;
            this.filePath = filePath;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.listener = listener;
            this.loadingDialog = new LoadingDialog(context, R.style.LoadingDialogTheme, "");
            showLoading();
        }
        
        private void showLoading() {
        	if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
        
        private void dismissLoading() {
            // Exceptions from dismissing, for example when the dialog's window is gone, are
            // ignored so result delivery finishes.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return uploadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object object) {
            notifyResult((CommonData)object);
        }

        protected CommonData uploadInBackground(Object... objects) {
            // The width, height and extension go to the server, which returns the bucket, policy
            // and signature used for the upload.
            GetUpyunParamRequest request = new GetUpyunParamRequest();
            request.setUpsign(bucketOrBiz, imageWidth, imageHeight, fileExtension);
            CommonData result = new CommonData();
            UpyunParam uploadParam = null;
            try {
                // A thrown error or a null result ends the task as a failure before any upload is
                // tried.
                uploadParam = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
                result.message = "";
                return result;
            }
            if (uploadParam == null) {
                result.message = "";
                return result;
            } else {
                // The local variable shadows the field, so this assignment is what lets
                // notifyResult reach the returned file and uri.
                this.uploadParam = uploadParam;
            }
            // Cancellation is checked once, between the two network steps, so a cancel during the
            // parameter request skips the upload.
            if (isCancelled()) {
            	result.message = "";
            } else {
            	// 上传失败抛出异常时重试一次
            	try {
	                // A false return fails at once. Only a thrown exception leads to the single
	                // retry below, and a second exception ends as failure.
	                if (!uploadToUpyun(filePath , uploadParam)) {
	                	result.message = "";
	                    return result;
	                }
            	} catch (Exception e) {
            	    e.printStackTrace();
					try {
						if (!uploadToUpyun(filePath, uploadParam)) {
							result.message = "";
							return result;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						result.message = "";
						return result;
					}
            	}
                result.success = true;
            }
            return result;
        }

        protected void notifyResult(CommonData result) {
           // Runs on the main thread through onPostExecute. Clearing the listener after the call
           // means a task reports to it at most once, and the dialog is closed after the
           // callbacks.
           if(!isCancelled()) {
        	   if (listener != null) {
                    if (result.success) {
                        listener.onSuccess(uploadParam.file, uploadParam.uri);
                    } else {
                        listener.onFailure(result.message);
                    }
                    listener = null;
               }
        	   if (indexedCallback != null) {
                    if (result.success) {
                        indexedCallback.onSuccess(uploadParam.file, uploadParam.uri, callbackIndex);
                    } else {
                        indexedCallback.onFailure(result.message, callbackIndex);
                    }
                    listener = null;
               }
        	   dismissLoading();
        	   loadingDialog = null;
           }
        }
        
        public boolean uploadToUpyun(String bkImage,
                UpyunParam uploadParam) throws Exception {
            boolean ret = false ;
            // Returns false without any network call when the parameters are null, the path is
            // empty or the file is missing.
            if (uploadParam != null && !TextUtils.isEmpty(bkImage)) {
                File uploadFile = new File(bkImage);
                if (uploadFile.exists()) {
                    // The scheme comes from the config flag, and the bucket from the server's
                    // parameters forms the path.
                    StringBuilder url = new StringBuilder(isUpyunHttpEnabled() ? "http://v0.api.upyun.com/" : "https://v0.api.upyun.com/");
                    url.append(uploadParam.bucket).append("/");
					NetRequest upRequest = new NetRequest();
					upRequest.type(NetRequest.RequestType.UPLOAD).url(url.toString());
					// The body holds the policy, the signature and the file. NetRequest is typed
					// as UPLOAD to carry the file part.
					Map<String, Object> params = new HashMap<>();
					params.put("policy", uploadParam.policy);
					params.put("signature", uploadParam.sign);
					params.put("file", uploadFile);
					upRequest.body(params);
					Response resp = NetExecutor.executeSync(upRequest);
					// Success means a non-null response with a 2xx status. Exceptions from the
					// call propagate to uploadInBackground, which handles the retry.
					ret = resp != null && resp.isSuccessful();
                }
            }

            return ret;
        }
    }

    /**
     * 配置中是否开启了使用http上传到又拍云
     */
    public static boolean isUpyunHttpEnabled() {
        // When no ConfigManager instance exists, uploads use https.
        return ConfigManager.getInstance() != null ? ConfigManager.getInstance().isUpyunUploadHttpEnable() : false;
    }
}
