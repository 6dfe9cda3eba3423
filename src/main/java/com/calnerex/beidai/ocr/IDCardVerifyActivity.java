/*
 * Collects both sides of an identity card and submits them. Tapping a card image goes through
 * IdCardCameraPermissionHelper; a scan's result path is shown at once and uploaded, and each
 * upload's remote URL and sid are stored per side, where 0 is the front and any other value the
 * back. The confirm button is enabled only once both remote URLs exist, and submission sends both
 * URL and sid pairs with the channel extra. On launch a background license check runs and closes
 * the screen if it fails, while local paths, remote URLs and sids survive recreation through the
 * saved state bundle.
 */
package com.calnerex.beidai.ocr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.megvii.LivenessLicenseChecker;
import com.calnerex.beidai.ocr.request.AuthCardSaveRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.upload.ImageUploadTask;
import com.calnerex.beidai.upload.UploadCallback;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.hybrid.event.LoginEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.megvii.idcardlib.IDCardScanActivity;

import java.io.File;

import de.greenrobot.event.EventBus;

@PageTrack(name = "证件照片验证")
@Router(value = "bbd/borrow/idcard_verify", bundleName = "Beidai", login = true)
public class IDCardVerifyActivity extends BdPlainActivity implements View.OnClickListener {

    private ImageView ivFront;
    private ImageView ivBack;

    /**
     * Remote URLs returned by the upload; both must be non-empty before submission is allowed.
     */
    private String remoteFront;
    private String remoteBack;

    /**
     * Upload ids paired with the remote URLs and sent alongside them on submit.
     */
    private String sidFront;
    private String sidBack;

    /**
     * Local scan result paths, kept so onSaveInstanceState can hand them back to onCreate for
     * redisplay.
     */
    private String localFront;
    private String localBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_idcard_verify);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        // Height keeps a 594:380 ratio to the width left after 100dp of margin, and int math
        // multiplies before dividing: a 1080px screen at 3x density gives (1080-300)*380/594 =
        // 498.
        ivFront.getLayoutParams().height = (DensityUtils.getDisplayWidth(this) - DensityUtils.dp2px(100.0F)) * 380 / 594;
        ivFront.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.getLayoutParams().height = (DensityUtils.getDisplayWidth(this) - DensityUtils.dp2px(100.0F)) * 380 / 594;
        ivBack.setOnClickListener(this);
        // On recreation, redisplay the images from their saved local paths and restore the upload
        // results, using the same keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            displayImage(savedInstanceState.getString("idcard_img_local_front"), 0);
            displayImage(savedInstanceState.getString("idcard_img_local_back"), 1);
            remoteFront = savedInstanceState.getString("idcard_img_remote_front");
            remoteBack = savedInstanceState.getString("idcard_img_remote_back");
            sidFront = savedInstanceState.getString("idcard_img_sid_front");
            sidBack = savedInstanceState.getString("idcard_img_sid_back");
        }
        findViewById(R.id.tv_idcard_confirm).setOnClickListener(this);
        // Runs after the restore, so a recreated screen whose uploads both finished starts with
        // the button enabled.
        updateConfirmButton();

        checkEnvironment();
    }

    /**
     * Checks the liveness license on a pool thread while a loading dialog covers the screen; an
     * invalid result shows a toast and finishes the activity.
     */
    private void checkEnvironment() {
        new AsyncTask<Void, Void, Boolean>() {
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
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                dismissLoadingDialog();
                // Only failure acts; a valid license just dismisses the dialog and leaves the
                // screen usable.
                if (!aBoolean) {
                    ToastUtils.showToast("环境安全检测失败，请重试");
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Each image goes through its own helper method; startFrontScan and startBackScan, which
        // start the scans, are not called anywhere else in this class.
        if (v.getId() == R.id.iv_front) {
            IdCardCameraPermissionHelper.requestCameraPermission(this);
        } else if (v.getId() == R.id.iv_back) {
            IdCardCameraPermissionHelper.requestCameraPermissionAlt(this);
        } else if (v.getId() == R.id.tv_idcard_confirm) {
            // Guards submission again, although updateConfirmButton already disables the button
            // while either upload is missing.
            if (TextUtils.isEmpty(remoteFront) || TextUtils.isEmpty(remoteBack)) {
                //donothing
            } else {
                submitIdCard();
            }
        }
    }

    /**
     * Both scans use request code 100; the side extra, 0 here and 1 for the back, is what
     * onActivityResult reads back to tell them apart.
     */
    public void startFrontScan() {
        Intent intent = new Intent(this, IDCardScanActivity.class);
        intent.putExtra("side", 0);
        intent.putExtra("isvertical", false);
        startActivityForResult(intent, 100);
    }

    public void startBackScan() {
        Intent intent = new Intent(this, IDCardScanActivity.class);
        intent.putExtra("side", 1);
        intent.putExtra("isvertical", false);
        startActivityForResult(intent, 100);
    }

    /**
     * Sends both remote URLs and sids plus the launching intent's channel extra. The dialog is
     * dismissed in onComplete, and onError only logs, so a network failure shows no message.
     */
    private void submitIdCard() {
        showLoadingDialog("正在提交信息");
        AuthCardSaveRequest request = new AuthCardSaveRequest(remoteFront, sidFront, remoteBack, sidBack, getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<BaseModel>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel.success) {
                    setResult(RESULT_OK);
                    // With a non-empty direct_verify extra, reload the OCR user info for the
                    // channel and broadcast a LoginEvent before closing.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("direct_verify"))) {
                        OcrUserInfoManager.load(getIntent().getStringExtra("channel"));
                        EventBus.getDefault().post(new LoginEvent());
                    }
                    finish();
                } else {
                    // A server-side rejection keeps the screen open and shows the returned
                    // message.
                    ToastUtils.showToast(baseModel.message);
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
            }
        });
        addRequestToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scans with code 100 count; a cancelled scan leaves the earlier image and
        // upload in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String idcard_img = data.getStringExtra("idcardImg");
            // A missing side defaults to -1, which falls into the back branch below, as does any
            // value other than 0.
            int cardImgSide = data.getIntExtra("side", -1);
            //保存图片信息
            if (cardImgSide == 0){
                localFront=idcard_img;
            }else {
                localBack=idcard_img;
            }
            showIdCardImage(idcard_img, cardImgSide);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate, or a recreated screen loses its images and
        // upload results.
        super.onSaveInstanceState(outState);
        //保存图片信息
        outState.putString("idcard_img_local_front",localFront);
        outState.putString("idcard_img_local_back",localBack);
        outState.putString("idcard_img_remote_front",remoteFront);
        outState.putString("idcard_img_remote_back",remoteBack);
        outState.putString("idcard_img_sid_front", sidFront);
        outState.putString("idcard_img_sid_back", sidBack);
    }

    /**
     * Shows the scan immediately, then uploads it; the confirm button only changes once the upload
     * succeeds.
     */
    private void showIdCardImage(String idcard_result_path,final int side) {
        displayImage(idcard_result_path, side);
        uploadIdCardImage(idcard_result_path, side);
    }

    /**
     * Side 0 targets the front view and every other value the back. Padding is cleared so the
     * photo fills the view, and both caches are skipped so a cached bitmap for the same path is
     * not shown.
     */
    private void displayImage(String idcard_result_path,final int side) {
        if (side == 0) {
            ivFront.setPadding(0, 0, 0, 0);
            ImageLoader.with(this).load(idcard_result_path).skipMemoryCache().skipDiskCache().fitCenter().into(ivFront);
        } else {
            ivBack.setPadding(0, 0, 0, 0);
            ImageLoader.with(this).load(idcard_result_path).skipMemoryCache().skipDiskCache().fitCenter().into(ivBack);
        }
    }

    /**
     * Enabled only when both remote URLs are non-empty; local images alone do not count.
     */
    private void updateConfirmButton() {
        findViewById(R.id.tv_idcard_confirm).setEnabled(!TextUtils.isEmpty(remoteFront) && !TextUtils.isEmpty(remoteBack));
    }

    /**
     * Uploads on a pool thread behind a loading dialog; side is captured as final so the callback
     * stores the result for the right card face.
     */
    private void uploadIdCardImage(String idcard_result_path, final int side) {
        showLoadingDialog("正在上传证件信息");
        new ImageUploadTask(idcard_result_path, new UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath, String remoteUrl, String sid) {
                dismissLoadingDialog();
                // Deletes the local scan file once it has been uploaded.
                new File(filePath).delete();
                if (side == 0) {
                    remoteFront = remoteUrl;
                    sidFront = sid;
                } else {
                    remoteBack = remoteUrl;
                    sidBack = sid;
                }
                updateConfirmButton();
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                ToastUtils.showToast("证件照上传失败");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Denial and never-ask-again both show the same camera permission toast.
     */
    void onCameraPermissionDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void onCameraPermissionNeverAskAgain() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Does not call super; the result goes only to the helper, along with this activity.
        IdCardCameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
