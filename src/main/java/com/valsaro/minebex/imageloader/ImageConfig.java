package com.valsaro.minebex.imageloader;

/**
 * The style a shared picture is asked for in (appended to its address).
 */
public class ImageConfig {

    public static final String SUFFIX = ImageStyles.SMALL_SCREEN;
}
