package com.valsaro.minebex.beibeiapp;

public final class BuildConfig {

    public static final int VERSION_CODE = 362;
    public static final String VERSION_NAME = "5.26.02";
}
