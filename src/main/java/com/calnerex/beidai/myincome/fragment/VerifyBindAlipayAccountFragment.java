/*
 * Lets the user bind or change an Alipay account after SMS code verification. Tapping the resend
 * control queues a code request. When the server reports success, a 60-second countdown keeps that
 * control disabled until it ends. Tapping confirm reads the typed code and starts one background
 * task for the whole chain: it verifies the code on the server, hands the returned auth info to a
 * routed auth action, and parses that action's result map. It then sends the open id and auth code
 * in a bind request. On success the cached user info is saved, an event is posted and the activity
 * finishes; every failure ends in a toast.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.login.request.GetAuthCodeRequest;
import com.calnerex.beidai.myincome.model.AlipayBindEvent;
import com.calnerex.beidai.myincome.request.AlipayAccountBindRequest;
import com.calnerex.beidai.myincome.request.AlipayAccountInfoGetRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.ocruserinfo.model.OcrUserInfo;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

//绑定支付宝账号-校验验证码
@PageTrack(name = "绑定支付宝账号")
public class VerifyBindAlipayAccountFragment extends BaseFragment{

    /**
     * Resend-code control: clicking it calls requestAuthCode, and the countdown timer disables and
     * relabels it.
     */
    private TextView authCodeView;

    //计时器
    private AuthCodeCountDownTimer countDownTimer;

    /************************************ Alipay Auth Result ************************************/

    public class AlipayAuthResult {
        private String resultStatus;
        private String result;
        private String memo;
        private String alipayOpenId;
        private String authCode;
        private String resultCode;

        /**
         * Copies the three known keys from the raw map, then splits result on '&' and keeps the
         * text after each of three known names. Any other keys or pairs are ignored. For result
         * alipay_open_id="u1"&auth_code="c9" with removeBrackets true, alipayOpenId becomes u1 and
         * authCode becomes c9. A null map returns at once and leaves every field null.
         */
        public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
            String[] resultValues = result.split("&");
            for (String value : resultValues) {
                // Matching is by prefix, and the stored value is whatever follows the name and its
                // '='.
                if (value.startsWith("alipay_open_id")) {
                    alipayOpenId = unquote(stripPrefix("alipay_open_id=", value), removeBrackets);
                } else if (value.startsWith("auth_code")) {
                    authCode = unquote(stripPrefix("auth_code=", value), removeBrackets);
                } else if (value.startsWith("result_code")) {
                    resultCode = unquote(stripPrefix("result_code=", value), removeBrackets);
                }
            }
        }

        /**
         * With removeBrackets false, or a null or empty string, the input comes back unchanged.
         * Otherwise one leading and one trailing double quote are each removed if present, so "c9"
         * becomes c9 and "c9 becomes c9.
         */
        private String unquote(String string, boolean removeBrackets) {
            if (!removeBrackets || TextUtils.isEmpty(string)) {
                return string;
            }
            if (string.startsWith("\"")) {
                string = string.replaceFirst("\"", "");
            }
            if (string.endsWith("\"")) {
                string = string.substring(0, string.length() - 1);
            }
            return string;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        /**
         * Drops the first prefix.length() characters without checking that they match; for
         * example, prefix auth_code= and value auth_code=c9 give c9.
         */
        private String stripPrefix(String prefix, String value) {
            return value.substring(prefix.length(), value.length());
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getAlipayOpenId() {
            return alipayOpenId;
        }
    }

    /************************************ Requst Auth Code ************************************/

    private GetAuthCodeRequest authCodeRequest;
    /**
     * Always hides the loading dialog on completion and always shows the server message, but
     * restarts the countdown only when the server reports success.
     */
    private RequestListener<CommonData> authCodeListener = new SimpleListener<CommonData>() {

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData commonData) {
            ToastUtils.showToast(commonData.message);

            if(commonData.success){
                //重新设置计时器
                if(countDownTimer!=null){
                    // Cancelling the running timer first keeps two timers from writing to the
                    // resend control at once.
                    countDownTimer.cancel();
                }
                // Sixty seconds in one-second ticks; the control stays disabled until onFinish
                // re-enables it.
                countDownTimer = new AuthCodeCountDownTimer(60 * 1000, 1000);
                countDownTimer.start();
            }

        }

        @Override
        public void onError(Exception e) {
            ((com.valsaro.minebex.activity.BaseActivity) getActivity()).handleException(e);
        }
    };

    private void requestAuthCode() {
        // A new request is queued only when none exists or the last one has finished, so taps
        // while a code is being sent do nothing.
        if (authCodeRequest == null || authCodeRequest.isFinished) {
            //设置要获取的验证码类型 (bind_alipay：支付宝验证码)
            authCodeRequest = new GetAuthCodeRequest().setKey("bind_alipay");
            authCodeRequest.setRequestListener(authCodeListener);
            addRequestToQueue(authCodeRequest);
            showLoadingDialog("验证码发送中...");
        }
    }

    /************************************ Verify Auth code ************************************/

    private AsyncTask bindTask = null;

    /**
     * Reads the code through the passed action at tap time and rejects an empty one with a toast.
     * bindTask stays set until onPostExecute clears it, so confirm taps during a run are ignored.
     */
    private void verifyAndBind(AbstractAction<Void> codeAction) {
        final String code = (String) codeAction.action();

        if(TextUtils.isEmpty(code)){
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if(bindTask==null){

            bindTask = new AsyncTask<Void, Void, Map<String, Object>>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadingDialog("验证中...");
                }

                // 按 key, value, key, value... 的顺序组装 Map
                private Map<String, Object> mapOf(Object... keyValues) {
                    // Takes arguments in pairs and skips a trailing unpaired one, because the loop
                    // stops at length - 1; five arguments yield two entries.
                    Map<String, Object> map = new HashMap<>();
                    for (int i = 0; i < keyValues.length - 1; i += 2) {
                        map.put((String) keyValues[i], keyValues[i + 1]);
                    }
                    return map;
                }

                @Override
                protected Map<String, Object> doInBackground(Void... params) {
                    CommonData verifyResponse = null;
                    Map<String, Object> result = null;

                    try{
                        //发送给服务器校验验证码 返回是否有效授权信息 authInfo
                        AlipayAccountInfoGetRequest req = new AlipayAccountInfoGetRequest();
                        req.setCode(code);

                        // If execute throws, verifyResponse stays null and the flow falls through
                        // to the code-check failure toast below.
                        verifyResponse = req.execute();
                    }catch (Exception e){

                    }

                    // Only a successful response with non-empty data moves on; that data is the
                    // auth info string given to the routed action.
                    if(verifyResponse !=null && verifyResponse.success && !TextUtils.isEmpty(verifyResponse.data)){

                        //拉取授权认证
                        String authInfo = verifyResponse.data;
                        // Calls the routed action on this background thread with the activity and
                        // auth info, then parses its returned map with quote removal on.
                        Map<String, String> authResult=(Map<String, String>) ((AbstractAction) ActionRouter.getAction("beibeiaction://minebex/trade_alipay_auth")).action(mapOf("activity",getActivity(),"data",authInfo));
                        // The bind step runs only when resultStatus equals 9000 and resultCode
                        // equals 200 as strings; any other pair yields the 授权失败 toast.
                        AlipayAuthResult authResultParser = new AlipayAuthResult(authResult, true);

                        //授权认证成功
                        if (TextUtils.equals(authResultParser.getResultStatus(), "9000") && TextUtils.equals(authResultParser.getResultCode(), "200")) {

                            //给服务后端绑定支付宝程序
                            AlipayAccountBindRequest req = new AlipayAccountBindRequest();
                            req.setAlipayUserId(authResultParser.getAlipayOpenId());
                            req.setAuthCode(authResultParser.getAuthCode());

                            // As with the verify step, a thrown exception leaves bindResponse null
                            // and leads to the failure branch.
                            CommonData bindResponse = null;
                            try{
                                bindResponse = req.execute();
                            }catch (Exception e){

                            }

                            // Success needs both the success flag and non-empty data, because data
                            // becomes the cached account. On failure the server message is used if
                            // present, otherwise the fixed text.
                            if(bindResponse!=null && bindResponse.success && !TextUtils.isEmpty(bindResponse.data)){
                                result = mapOf("ok",true, "data", bindResponse.data, "toast", bindResponse.message);
                            } else {
                                result = mapOf("ok", false, "toast", ((bindResponse==null || TextUtils.isEmpty(bindResponse.message))?"绑定失败":bindResponse.message));
                            }

                        } else {
                            result = mapOf("ok", false, "toast", "授权失败");
                        }
                    } else {
                        // Every path assigns result with ok and toast set, so onPostExecute always
                        // gets a map it can read.
                        result = mapOf("ok", false, "toast", ((verifyResponse==null || TextUtils.isEmpty(verifyResponse.message))?"验证码校对失败":verifyResponse.message));
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(Map<String, Object> result) {
                    // Nothing is touched once the fragment is detached, and bindTask is cleared
                    // only inside this branch.
                    if(getActivity()!=null){
                        dismissLoadingDialog();
                        // ok is always a Boolean put by mapOf, so this cast and unboxing hold on
                        // every path.
                        if((Boolean) result.get("ok")){
                            ToastUtils.showToast((String)result.get("toast"));

                            //绑定成功更新缓存信息
                            MinebexUserInfo userInfo = AccountManager.getUserInfo();
                            // Writes the bound account into the cached user info, saves it and
                            // refreshes the OCR user info before subscribers are notified.
                            userInfo.mAliPay = (String)result.get("data");
                            AccountManager.saveUserInfo(userInfo);
                            OcrUserInfoManager.refresh();

                            AlipayBindEvent event = new AlipayBindEvent();
                            event.alipayAccount = userInfo.mAliPay;
                            // Subscribers learn the new account through the default EventBus.
                            de.greenrobot.event.EventBus.getDefault().post(event);

                            // Checked again because the work above ran after the first check;
                            // finishing the activity closes this screen.
                            if(getActivity()!=null){
                                getActivity().finish();
                            }
                        }else{
                            ToastUtils.showToast((String)result.get("toast"));
                        }

                        // Clearing the task lets a later confirm tap start a new run, for example
                        // after a failed bind.
                        bindTask = null;
                    }
                }
            }.execute();
        }
    }





    /*==================================== Android生命周期 ==========================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.beidai_withdraw_alipay_bind, container, false);

        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned here, before any timer can exist, because timers are created only after a click
        // on this view.
        authCodeView = ViewUtils.findView(view, R.id.require_code);
        authCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });

        final EditText codeInput = ViewUtils.findView(view, R.id.code);

        // Reading the input inside action() means verifyAndBind sees the text as it is when
        // confirm is tapped, not when this is set up.
        final AbstractAction codeAction = new AbstractAction<Void>() {

            @Override
            public Object action() {
                return codeInput.getText().toString();
            }
        };

        Button confirmBtn = ViewUtils.findView(view, R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyAndBind(codeAction);

            }
        });

        //修改支付宝
        View llAlipay = ViewUtils.findView(view, R.id.ll_alipay);
        TextView tvAlipayAccount = ViewUtils.findView(view, R.id.tv_alipay_account);

        OcrUserInfo ocrUserInfo = OcrUserInfoManager.getOcrUserInfo();
        // An existing binding switches the button to modify wording and shows the current account;
        // otherwise the account row is removed from the layout.
        if(ocrUserInfo.hasBindAlipay()){
            confirmBtn.setText("确认修改");
            llAlipay.setVisibility(View.VISIBLE);
            tvAlipayAccount.setText(ocrUserInfo.alipay);
        } else {
            confirmBtn.setText("确认绑定");
            llAlipay.setVisibility(View.GONE);
        }

        TextView promt = ViewUtils.findView(view, R.id.phone_num_promt);
        // The %s takes the phone tail returned by getEndTel.
        promt.setText(String.format("仅支持绑定过实名认证的支付宝账户，验证码将发送到尾号为%s的手机，请注意及时查收。", ocrUserInfo.getEndTel()));

    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so that no further tick reaches the view being torn down.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /************************************ 计时器 ************************************/

    class AuthCodeCountDownTimer extends CountDownTimer {

        /**
         * Each tick disables the control and shows the whole seconds left, so 59400 ms left shows
         * 59S后重发. Finish re-enables the control and restores its label.
         */
        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The timer is cancelled with the view; each callback still checks the view before
            // touching it.
            if(authCodeView!=null){
                authCodeView.setEnabled(true);
                authCodeView.setTextColor(0xFFFF4965);
                authCodeView.setText("获取验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(authCodeView!=null){
                authCodeView.setEnabled(false);
                authCodeView.setTextColor(0xFFCCCCCC);
                authCodeView.setText((millisUntilFinished/1000)+"S后重发");
            }
        }
    }


}
