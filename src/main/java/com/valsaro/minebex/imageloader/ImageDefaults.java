package com.valsaro.minebex.imageloader;

/**
 * The app-wide placeholder images (drawable ids), set once at start by AppInitializer; 0 means
 * none.
 */
public class ImageDefaults {

    public static int placeholderDefault;
    public static int placeholderSmall;
    public static int placeholderMiddle;
    public static int placeholderLarge;
}
