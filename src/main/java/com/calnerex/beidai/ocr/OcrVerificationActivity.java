/*
 * Lists the identity verification steps the server returns for the intent's channel and lets the
 * user complete them one by one. Tapping a step records its position and asks
 * OcrVerificationPermissionHelper for the camera; the helper then calls startFaceAuthActivity to
 * open the step's routed screen under request code 998, and a RESULT_OK marks that step finished.
 * Confirm is enabled only when every listed step is finished; confirming reloads the OCR user
 * info, posts a LoginEvent and closes the page. The server result and clicked position survive
 * recreation through saved state.
 */
package com.calnerex.beidai.ocr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.megvii.LivenessLicenseChecker;
import com.calnerex.beidai.ocr.faceauth.FaceAuthAdapter;
import com.calnerex.beidai.ocr.model.FaceAuthResult;
import com.calnerex.beidai.ocr.request.FaceAuthStatusRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.ocruserinfo.model.OcrUserInfo;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.hybrid.event.LoginEvent;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 身份验证步骤界面
 */
@Router(value = "bbd/borrow/ocr_verify",bundleName = "Beidai",login = true)
@PageTrack(value = "身份验证")
public class OcrVerificationActivity extends BdPlainActivity implements View.OnClickListener{

    private TextView titleView;
    private TextView tipView;
    private FaceAuthAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The last successful status response, which stays null until the request succeeds unless it
     * is restored from saved state.
     */
    private FaceAuthResult faceAuthResult;
    /**
     * Index of the step last tapped; startFaceAuthActivity and onActivityResult both read it, so
     * it is set before the permission request.
     */
    private int clickPosition ;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_orc_verification);

        titleView = (TextView) findViewById(R.id.tv_tip_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        OcrDividerItemDecoration divider = new OcrDividerItemDecoration(
                this,
                Color.parseColor("#1a000000"),
                1);
        divider.setOffsetStart(DensityUtils.dp2px(12.0F));
        recyclerView.addItemDecoration(divider);
        adapter = new FaceAuthAdapter(this,null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickPosition = position;
                // A step screen is opened only through the permission helper, so each tap goes
                // through the camera permission first.
                OcrVerificationPermissionHelper.requestCameraPermission(OcrVerificationActivity.this);
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // On recreation the saved status, if any, is rebound instead of fetched again, and the
        // environment check is not repeated.
        if (savedInstanceState != null){
            // Restoring the position lets a 998 result that arrives after recreation still mark
            // the right step.
            clickPosition = savedInstanceState.getInt("mClickPos");
            faceAuthResult = savedInstanceState.getParcelable("auth_face_status");
            if (faceAuthResult != null){
                bindFaceAuthResult();
            }else{
                requestFaceAuthStatus();
            }
        }else{
            startEnvironmentCheck();
            requestFaceAuthStatus();
        }
        // Sets the button from whatever data is present now; an empty list leaves it disabled
        // until the status is bound.
        updateConfirmButton();
    }

    /**
     * Runs the license check on the AsyncTask thread pool behind a loading dialog, and finishes
     * the page when the license is invalid.
     */
    private void startEnvironmentCheck(){
        new AsyncTask<Void,Void,Boolean>(){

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
    public void onClick(View v) {
        // Confirm reloads OCR user info for the channel. On success a LoginEvent goes to the
        // default EventBus before the page closes; on failure the page stays open with a toast.
        if (v.getId() == R.id.tv_confirm){
            showLoadingDialog("正在提交身份验证状态");
            OcrUserInfoManager.loadWithCallback(getIntent().getStringExtra("channel"), new OcrUserInfoManager.OcrUserInfoCallback() {
                @Override
                public void onSuccess(OcrUserInfo userInfo) {
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                }

                @Override
                public void onFailure() {
                    dismissLoadingDialog();
                    ToastUtils.showToast("身份验证状态异常，请退出重试");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for 998 counts: the item at clickPosition is flagged finished, its row
        // redrawn and the button state recomputed.
        if (resultCode == Activity.RESULT_OK && requestCode == 998){
            adapter.getItem(clickPosition).hasFinished = true;
            adapter.notifyItemChanged(clickPosition);
            updateConfirmButton();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mClickPos",clickPosition);
        // Saving the whole parcelable result lets onCreate rebind the list without another network
        // request.
        outState.putParcelable("auth_face_status",faceAuthResult);
    }

    /**
     * Fetches the steps for the channel. A response with success false shows its message and
     * closes the page, and a network error is logged and also closes it. The dialog is dismissed
     * in onComplete.
     */
    private void requestFaceAuthStatus(){
        showLoadingDialog("环境安全检测……");
        FaceAuthStatusRequest request = new FaceAuthStatusRequest(getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<FaceAuthResult>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(FaceAuthResult data) {
                if (data.success){
                    faceAuthResult = data;
                    bindFaceAuthResult();
                }else{
                    ToastUtils.showToast(data.message);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
                finish();
            }
        });
        addRequestToQueue(request);
    }

    /**
     * Sets both header texts, replaces the adapter's items with the response's steps, then
     * recomputes the confirm button.
     */
    private void bindFaceAuthResult(){
        titleView.setText(faceAuthResult.mTipTitle);
        tipView.setText(faceAuthResult.mTip);
        adapter.clear();
        adapter.setData(faceAuthResult.mFaceAuths);
        updateConfirmButton();
    }

    /**
     * Enables the button only for a non-empty list with no unfinished item: with three steps and
     * two finished it stays off, and it turns on when the third finishes.
     */
    private void updateConfirmButton(){

        if (adapter.getData().size() == 0){
            findViewById(R.id.tv_confirm).setEnabled(false);
            return;
        }
        findViewById(R.id.tv_confirm).setEnabled(true);
        for (FaceAuthResult.FaceAuth auth : adapter.getData()){
            if (!auth.hasFinished){
                findViewById(R.id.tv_confirm).setEnabled(false);
                break;
            }
        }
    }

    /**
     * Passes the holder's name as orc_name when a status is present. An empty url, a url the
     * router cannot resolve, or a missing activity leaves the page unchanged.
     */
    void startFaceAuthActivity(){

        if (!TextUtils.isEmpty(adapter.getItem(clickPosition).url)){
            Class ocrClass = null;
            try{
                ocrClass = HBRouter.getActivityName(adapter.getItem(clickPosition).url);
            }catch (Exception ignored){
            }

            if (ocrClass != null){
                Intent intent = new Intent(this,ocrClass);
                if (faceAuthResult != null){
                    intent.putExtra("orc_name",faceAuthResult.mName);
                }
                try{
                   startActivityForResult(intent,998);
                }catch (ActivityNotFoundException ignored){
                }
            }
        }
    }

    /**
     * Both permission feedback methods show the same camera permission toast.
     */
    void showCameraPermissionTip(){
       PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraPermissionRationale(){
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results go straight to the helper, which reacts only to request code 6.
        OcrVerificationPermissionHelper.onRequestPermissionsResult(this,requestCode,grantResults);
    }
}
