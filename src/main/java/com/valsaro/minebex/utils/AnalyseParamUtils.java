package com.valsaro.minebex.utils;

import com.valsaro.minebex.account.AccountManager;

import java.util.Map;

/**
 * The values every statistics event carries.
 */
public class AnalyseParamUtils {

    public static void fillCommonParams(Map params) {
        params.put("is_login", AccountManager.isLogin() ? 1 : 0);
    }
}
