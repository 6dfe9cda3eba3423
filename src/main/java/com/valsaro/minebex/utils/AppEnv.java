package com.valsaro.minebex.utils;

/**
 * The name of the environment the shared modules run in (the app that hosts them, "minebex").
 */
public class AppEnv {

    private static volatile String sEnv = "minebex";

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static String getEnv() {
        return sEnv;
    }
}
