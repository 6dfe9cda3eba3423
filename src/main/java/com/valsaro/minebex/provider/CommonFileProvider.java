package com.valsaro.minebex.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority "<package>.fileprovider", paths in res/xml/file_paths): the
 * content address under which another app (the camera) may write or read one of the app's files.
 */
public class CommonFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
