package com.valsaro.minebex.ocr;

import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;

/**
 * The identity-check (OCR) state kept on the device for the current account.
 */
public class OcrManager {

    /**
     * Forgets the identity-check data read for the account, so the next screen that needs it
     * reads it from the server again.
     */
    public static void reset() {
        OcrUserInfoManager.clear();
    }
}
