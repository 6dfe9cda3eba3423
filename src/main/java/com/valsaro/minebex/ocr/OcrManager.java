package com.valsaro.minebex.ocr;

import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.util.UserSessionUtils;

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

    /**
     * After the server logged the account out: ends its session on this device (push alias,
     * session, user) and forgets its identity-check data.
     */
    public static void clear() {
        UserSessionUtils.logout();
        reset();
    }
}
