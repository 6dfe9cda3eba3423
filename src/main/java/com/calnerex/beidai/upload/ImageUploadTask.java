/*
 * Uploads one image in the background in three network steps. It fetches a token, exchanges a
 * signature over the image size and token secret for upload parameters, then posts the file. A
 * failing step stops the chain with a message in the returned CommonData. onPostExecute reports
 * through UploadCallback on the UI thread, then clears the callback.
 */
package com.calnerex.beidai.upload;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageUploadTask extends AsyncTask {
    private String prefix;
    private int imageWidth;
    private int imageHeight;
    private String fileExt;
    private String filePath;
    /**
     * Set from the token response; onSuccess reads its sid, so it is set whenever the result
     * succeeds.
     */
    private TokenResult.Token token;
    private UpyunParam uploadParam;
    private UploadCallback callback;

    public ImageUploadTask(String imagePath, UploadCallback callback) {
        this.filePath = imagePath;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onUploadResult((CommonData) o);
    }

    protected CommonData upload(Object... param) {
        CommonData data = new CommonData();
        if (filePath == null) {
            data.message="获取上传参数失败";
        } else {
            // Decodes only the bounds, so width and height are read without loading the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            prefix = "beidai_idcard";
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            fileExt = ".jpg";
            // Called on the background thread, since upload runs inside doInBackground.
            if (callback!=null){
                callback.onStart();
            }
            AuthCardUploadTokenGet authCardUploadTokenGet=new AuthCardUploadTokenGet();
            try {
                // Runs synchronously. A null result, an unsuccessful one (its server message is
                // passed on) or missing data ends the task.
                TokenResult result=authCardUploadTokenGet.execute();
                if (result==null){
                    data.message="获取上传参数失败";
                    return data;
                }
                if (!result.success){
                    data.message=result.message;
                    return data;
                }
                if (result.data==null){
                    data.message="获取上传参数失败";
                    return data;
                }
                token=result.data;

            }catch (Exception e){
                e.printStackTrace();
                data.message="获取上传参数失败";
                return data;
            }
            UpyunParamGet upyunParamGet=new UpyunParamGet();
            upyunParamGet.setUpSign(prefix,imageWidth,imageHeight,fileExt,token.secret);

            try {
                UpyunParam uploadParam=upyunParamGet.execute();
                if (uploadParam==null){
                    data.message="获取上传参数失败";
                    return data;
                }
                this.uploadParam=uploadParam;
            }catch (Exception e){
                e.printStackTrace();
                data.message="获取上传参数失败";
                return data;
            }
            // Cancellation is checked only here. A cancel during the upload is handled by
            // onUploadResult, which then skips the callback.
            if (isCancelled()) {
                data.message = "任务被取消";
            } else {
                try {
                    // A false result leads to one more attempt, and an exception leads to another
                    // in the catch block. False followed by an exception therefore gives three
                    // tries.
                    if (uploadFile(filePath, uploadParam)) {
                        data.success = true;
                    } else {
                        if (uploadFile(filePath, uploadParam)) {
                            data.success = true;
                        } else {
                            data.message = "上传图片失败,请重试";
                            return data;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (uploadFile(filePath, uploadParam)) {
                            data.success = true;
                        } else {
                            data.message = "上传图片失败,请重试";
                            return data;
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                        data.message = "上传图片失败,请重试";
                        return data;
                    }
                }
            }
        }
        return data;
    }
    /**
     * A cancelled task or a cleared callback reports nothing. Clearing the callback keeps it from
     * firing twice.
     */
    protected void onUploadResult(CommonData result) {
        if (!isCancelled()&&callback!=null) {
            if (result.success){
                callback.onSuccess(filePath, uploadParam.file, token.sid);
            }else {
                callback.onFail(result.message);
            }
            callback=null;
        }
    }

    /**
     * Returns false without sending when the parameters are null, the path is empty or the file is
     * missing. Otherwise it uploads policy, signature and file to the bucket's endpoint, and
     * returns true only for a successful response; exceptions inside yield false.
     */
    public boolean uploadFile(String filepath, UpyunParam upyunParam) throws Exception {
        if (upyunParam == null || TextUtils.isEmpty(filepath)) {
            return false;
        }

        File f = new File(filepath);
        if (!f.exists())
            return false;

        boolean res = false;
        try {
            String url = "https://v0.api.upyun.com/" + upyunParam.bucket + "/";
            NetRequest netRequest = new NetRequest();
            netRequest.type(NetRequest.RequestType.UPLOAD).url(url);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("policy", upyunParam.policy);
            params.put("signature", upyunParam.sign);
            params.put("file", f);
            netRequest.body(params);

            Response response = NetExecutor.execute(netRequest);
            if (response != null && response.isSuccessful()) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
}
