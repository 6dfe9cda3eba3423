package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 忘记密码
 */
public class ForgetRequest extends BaseApiRequest<CommonData> {
}
