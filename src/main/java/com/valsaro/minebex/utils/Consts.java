package com.valsaro.minebex.utils;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: where the app keeps files and the key its reports are encrypted with.
 */
public class Consts {

    /**
     * True when the app was installed from the letv channel.
     */
    public static boolean isLetvChannel = false;

    /**
     * The app's package name, as the app stores know it.
     */
    public static final String PACKAGE_NAME = "com.calnerex.beidai";

    /**
     * The app's folder on external storage, with a trailing separator.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "minebex" + File.separator;

    /**
     * The app's files folder (created at start), with a trailing separator.
     */
    public static final String FILE_PATH = BASE_DIR + "files" + File.separator;

    /**
     * Where images are kept before an upload, with a trailing separator.
     */
    public static final String imageCachePath = BASE_DIR + "images" + File.separator;
    /** The same folder, as the card photo compression names it. */
    public static final String IMAGE_DIR = imageCachePath;

    /**
     * Where the camera writes the photos the user takes.
     */
    public static final String PHOTO_DIR = BASE_DIR + "photo";

    /**
     * Where the camera writes the photos taken in the picture picker.
     */
    public static final String PHOTO_CACHE_DIR = PHOTO_DIR;

    /**
     * Where images picked for a page are prepared for upload, with a trailing separator.
     */
    public static final String UPLOAD_IMAGE_DIR = BASE_DIR + "upload" + File.separator;

    /** The same folder under the name the earn page uses. */
    public static final String TEMP_IMAGE_DIR = UPLOAD_IMAGE_DIR;

    /** The same folder under the name the rating form uses. */
    public static final String UPLOAD_DIR = UPLOAD_IMAGE_DIR;

    /**
     * The home screen's tabs by the names pages give them.
     */
    public static final java.util.Map<String, Integer> TAB_INDEX_MAP = new java.util.HashMap<>();

    static {
        TAB_INDEX_MAP.put("mall", 0);
        TAB_INDEX_MAP.put("borrow", 1);
        TAB_INDEX_MAP.put("mine", 2);
    }

    /**
     * DES key of the monitor reports (its first 8 bytes are used).
     */
    public static final String REPORT_DES_KEY = "YOUR_REPORT_DES_KEY";
}
