package com.valsaro.minebex.imageloader;

/**
 * Image server styles: the size an image is asked for in (appended to its address).
 */
public class ImageStyles {

    /** The image as stored. */
    public static final String DEFAULT = "";
    /** For screens up to 720 pixels wide. */
    public static final String SMALL_SCREEN = "!720x0";
    /** For wider screens. */
    public static final String LARGE_SCREEN = "!1080x0";
}
