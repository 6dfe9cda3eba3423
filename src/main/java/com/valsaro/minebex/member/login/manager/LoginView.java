package com.valsaro.minebex.member.login.manager;

import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.model.CommonData;

public interface LoginView {
    //region abstract methods

    /**
     * 得到用户输入的phone
     *
     * @return 完整的手机号
     */
    String getInputPhone();

    /**
     * 得到用户输入的auth Code
     *
     * @return auth code
     */
    String getInputAuthCode();

    /**
     * 结束操作的时候调用
     */
    void onRequestFinished();

    /**
     * 倒计时提醒结束了
     */
    void onCountDownFinish();

    /**
     * 倒计时更新
     *
     * @param tick 剩余的毫秒数
     */
    void onCountDownTick(long tick);

    /**
     * 一键登陆的返回数据
     *
     * @param result 一键登陆的返回值
     */
    void onQuickAccessResult(QuickAccessModel result);

    /**
     * 返回授权码登录的结果
     *
     * @param result 授权码登录返回的数据
     */
    void onAuthCodeResult(AuthCodeData result);

    /**
     * 返回 {@link UpstreamSMS}
     *
     * @param result 上行短信数据
     */
    void onUpstreamSmsResult(UpstreamSMS result);

    /**
     * 返回 {@link CommonData}
     */
    void onCommonResult(CommonData result);

    /**
     * 第三方授权码已经发送
     */
    void onAuthCodeSent(String message);

    /**
     * 上行短信已经校验成功了
     */
    void onSmsVerified(UpstreamSMS sms);

    //endregion

}
