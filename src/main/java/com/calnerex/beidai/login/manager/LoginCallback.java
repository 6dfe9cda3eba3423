/*
 * Receives each result that LoginManager's listeners, countdown timer and share-event handling
 * produce, and supplies the phone number and SMS code that its upstream SMS polling reads at every
 * check.
 */
package com.calnerex.beidai.login.manager;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.calnerex.beidai.login.model.QuickAccessModel;
import com.calnerex.beidai.login.model.UpstreamSMS;
import com.valsaro.minebex.model.CommonData;

public interface LoginCallback {

    void onQuickAccessResult(QuickAccessModel quickAccessModel);

    void onAuthCodeResult(BaseModel<AuthCodeData> baseModel);

    void onCommonDataResult(CommonData commonData);

    void onUpstreamSmsResult(UpstreamSMS upstreamSMS);

    void onUpstreamSmsSuccess(UpstreamSMS upstreamSMS);

    void onCountdownTick(long millisUntilFinished);

    void onCountdownFinish();

    /**
     * Called when a non-polling request completes and when a WeChat or QQ sign-in ends without
     * sending a request.
     */
    void onRequestComplete();

    String getPhone();

    void onAuthCodeSent(String message);

    String getAuthCode();
}
