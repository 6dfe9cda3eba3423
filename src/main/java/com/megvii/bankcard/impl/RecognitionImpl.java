/*
 * Wraps a native bank-card recognizer. The static block loads the shared library, and nativeInit
 * returns a handle built from a model buffer rather than storing it. recognize checks the region
 * of interest, then passes the image bytes, region and nativeHandle to the native code. It turns
 * the JSON string that comes back into a BankCardResult. nativeHandle is the state that recognize
 * and nativeRelease share.
 */
package com.megvii.bankcard.impl;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.bankcard.model.BankCardResult;

import java.security.InvalidParameterException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionImpl {

    public Context context;

    /** Handle of the native recognizer instance. */
    public long nativeHandle = 0;

    private native String nativeRecognizeData(long handle, byte[] data, int mode, int width, int height, int left, int top, int right, int bottom);

    public native long nativeInit(Context context, byte[] model);

    public native void nativeRelease(long handle);

    public RecognitionImpl(Context context) {
        if (context == null) {
            throw new InvalidParameterException("context could not be null");
        }
        // Keeps the application context instead of the one passed in, so an activity given here is
        // not held by this object.
        this.context = context.getApplicationContext();
    }

    static {
        System.loadLibrary("bankcard_v1.0.0");
    }

    public final BankCardResult recognize(byte[] data, int width, int height, Rect roi) {
        Rect region;
        if (roi == null) {
            // With no roi the whole frame is used, so the frame size itself must be even: a
            // 641-wide frame gives right = 641, which fails the check below and throws.
            region = new Rect(0, 0, width, height);
        } else {
            region = roi;
        }
        // The region must lie inside the image and have even coordinates
        if (!(region.left >= 0 && region.top >= 0 && region.bottom <= height && region.right <= width
                && region.left % 2 == 0 && region.top % 2 == 0 && region.bottom % 2 == 0 && region.right % 2 == 0)) {
            throw new InvalidParameterException("Roi is not valid");
        }
        // nativeHandle is passed as it stands, and the mode argument is fixed at 0.
        String json = nativeRecognizeData(this.nativeHandle, data, 0, width, height, region.left, region.top, region.right, region.bottom);
        try {
            // A missing key or a wrong type anywhere in the reply raises JSONException, which is
            // caught below, so the caller gets null rather than a partial result.
            JSONObject object = new JSONObject(json);
            BankCardResult result = new BankCardResult();
            result.bankCardNumber = object.getString("bankCardNumber");
            result.confidence = (float) object.getDouble("confidence");
            JSONArray charArray = object.getJSONArray("chars");
            BankCardResult.CharResult[] chars = new BankCardResult.CharResult[charArray.length()];
            // Characters keep the order of the native array, one CharResult per entry.
            for (int i = 0; i < charArray.length(); i++) {
                JSONObject charObject = charArray.getJSONObject(i);
                BankCardResult.CharResult charResult = new BankCardResult.CharResult();
                charResult.character = charObject.getString("char");
                charResult.confidence = (float) charObject.getDouble("confidence");
                chars[i] = charResult;
            }
            result.chars = chars;
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
