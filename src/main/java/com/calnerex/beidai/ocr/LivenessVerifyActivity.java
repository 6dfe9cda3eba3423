/*
 * Hosts the face liveness step, showing an intro fragment first and swapping in a failed fragment
 * when capture or confirmation fails. A successful capture under request code 101 carries a base64
 * best image and a delta. The image is uploaded, the local file deleted, and the uploaded URL and
 * delta are confirmed with the server under the intent's channel. Server approval sets RESULT_OK
 * and closes the page; an optional license check can close it early.
 */
package com.calnerex.beidai.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.megvii.LivenessLicenseChecker;
import com.calnerex.beidai.ocr.request.LivenessDataConfirmRequest;
import com.calnerex.beidai.upload.ImageUploadTask;
import com.calnerex.beidai.upload.UploadCallback;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;

import java.io.File;

/**
 *  人脸验证页面
 */
@Router(value = "bbd/borrow/liveness_verify", bundleName = "Beidai", login = true)
@PageTrack(value = "人脸验证")
public class LivenessVerifyActivity extends BdPlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_liveness_verify);

        // The fragment manager restores fragments after recreation, so the intro fragment is added
        // only when no fragment with its tag exists, avoiding a second copy in the container.
        if (getSupportFragmentManager().findFragmentByTag("LivenessIntroFragment") == null){
            LivenessIntroFragment livenessIntroFragment = new LivenessIntroFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container,livenessIntroFragment,"LivenessIntroFragment")
                    .commit();
        }

        // The license check runs only when the caller sets check_env; without the extra it reads
        // false.
        boolean checkEnv = getIntent().getBooleanExtra("check_env",false);
        if (checkEnv){
            startEnvironmentCheck();
        }
    }

    /**
     * Runs the license check on the AsyncTask thread pool behind a loading dialog. An invalid
     * license shows a toast and finishes the activity; a valid one only dismisses the dialog.
     */
    private void startEnvironmentCheck(){
       new AsyncTask<Void,Void,Boolean>() {

           @Override
           protected void onPreExecute() {
               super.onPreExecute();
               showLoadingDialog("环境安全检测……");
           }

           @Override
           protected Boolean doInBackground(Void... voids) {
               return LivenessLicenseChecker.isLicenseValid(getApplicationContext());
           }

           @Override
           protected void onPostExecute(Boolean result) {
               super.onPostExecute(result);
               dismissLoadingDialog();
               if (!result){
                   ToastUtils.showToast("环境安全检测失败，请重试");
                   finish();
               }
           }
       }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 101 is handled; cancelled captures and other codes leave
        // the current fragment in place.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            //活体检测完成，如果成功了采集图片，失败了重新采集
            int resultCodeFace = data.getIntExtra("resultcode", 0);
            // resultcode holds a string resource id, so success means it equals
            // R.string.verify_success. A missing extra reads 0 and counts as a failure.
            if(resultCodeFace == R.string.verify_success) {
                //成功采集
                String base64Delta = data.getStringExtra("delta");
                String base64ImageBest = data.getStringExtra("imageBest");
                uploadLivenessImage(base64ImageBest,base64Delta);
            } else {
                //失败采集
                showLivenessFailedFragment();
            }
        }
    }

    private void showLivenessFailedFragment(){
        // The tag check avoids committing another transaction while a failed fragment is already
        // shown; replace removes the intro fragment from the container.
        if (getSupportFragmentManager().findFragmentByTag("LivenessFailedFragment") == null){
            LivenessFailedFragment livenessFailedFragment = new LivenessFailedFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,livenessFailedFragment,"LivenessFailedFragment")
                    .commit();
        }
    }

    /**
     * The loading dialog stays up through both the upload and the confirm request. It is dismissed
     * on upload failure or when the confirm request completes.
     */
    private void uploadLivenessImage(String imageBestPath,String deltaPath){
        showLoadingDialog("正在处理中");
        new ImageUploadTask(imageBestPath, new UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String localFilePath,String imageBestUrl,String deltaPath) {
                new File(localFilePath).delete();
                confirmLiveness(imageBestUrl,deltaPath);
            }

            @Override
            public void onFail(String errorInfo) {
                dismissLoadingDialog();
                ToastUtils.showToast("人脸验证失败，请重试");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the image URL, the delta and the intent's channel extra. The server's success flag
     * chooses between closing with RESULT_OK and showing the failed fragment, and a network error
     * also shows that fragment.
     */
    private synchronized void confirmLiveness(final String image, final String delta){
        LivenessDataConfirmRequest request = new LivenessDataConfirmRequest(image,delta,getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<BaseModel>() {

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel data) {
                if (data.success){
                    ToastUtils.showToast(data.message);
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    showLivenessFailedFragment();
                    ToastUtils.showToast(data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
                showLivenessFailedFragment();
            }
        });
        addRequestToQueue(request);
    }
}
