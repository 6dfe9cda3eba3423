package com.valsaro.minebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizing, turning and saving the images the user picks.
 */
public class BitmapUtils {

    /**
     * The power of two to subsample an image of the options' bounds by, so that it keeps at most
     * maxNumOfPixels pixels (-1: no bound) and its shorter side at least minSideLength (-1: none).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return calculateSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
    }

    public static int calculateSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        int sample = 1;
        while (maxNumOfPixels > 0 && (long) (width / sample) * (height / sample) > maxNumOfPixels
                && (minSideLength <= 0 || Math.min(width, height) / (sample * 2) >= minSideLength)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The bitmap turned clockwise by degrees (the same bitmap for 0), or null if it is null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * How far the photo at path is turned, by its EXIF orientation: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as a JPEG to file (making its folder); false if it could not.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("BitmapUtils", e);
            return false;
        }
    }
}
