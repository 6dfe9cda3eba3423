package com.valsaro.minebex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes an image small enough to upload: at most MAX_SIDE pixels on its longer side, as JPEG.
 */
public class ImageCompressor {

    public static final int MAX_SIDE = 1280;

    /**
     * Compresses the image at source (a content or file Uri when isUri, else a file path) into
     * the JPEG file target.
     */
    public static void compress(Context context, String source, String target, boolean isUri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, source, isUri, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, source, isUri, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File file = new File(target);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }

    private static Bitmap decode(Context context, String source, boolean isUri, BitmapFactory.Options options)
            throws IOException {
        if (!isUri) {
            return BitmapFactory.decodeFile(source, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
