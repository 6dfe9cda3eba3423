package com.valsaro.minebex.utils;

/**
 * The module name a weex page last told the app (the JSON it sent).
 */
public class WeexModuleNameHolder {

    public static String moduleName;
}
