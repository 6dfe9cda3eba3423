/*
 * Encrypts or decrypts a string for the web page with DES, off the calling thread on the shared
 * TaskExecutor, and returns the result through the hybrid callback. doAction reads "type" (0
 * encrypts, 1 decrypts) and "string", picks desEncrypt or desDecrypt, and wraps the outcome in a
 * JSON object. Both cipher paths build their key the same way: the configured H5 key, or the
 * built-in constant when none is configured, goes through SecurityUtils.decrypt and is then turned
 * into a DES key. Cipher failures become an empty string, which the page sees as status -1 rather
 * than as an error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.utils.SecurityUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

/**
 * 加解密
 */
public class HybridActionEncryptDecrypt implements HybridAction {

    /**
     * Passed bare to Cipher.getInstance, so the provider's default mode and padding apply; the
     * same name also selects the key factory in getRawKey.
     */
    private static final String ALGORITHM = "DES";
    /**
     * Used only when the configuration supplies no key, and it still goes through
     * SecurityUtils.decrypt before use.
     */
    private static final String ENCRYPTED_KEY = "3DsznOjK8PGALWd9L5bDyg==";
    private static final int ENCRYPT = 0;
    private static final int DECRYPT = 1;
    private static final int ERROR_CODE = -1;

    @Override
    public void doAction(final JSONObject params, WebView webView, Context context, final HybridCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The -1 default rejects a missing or non-numeric type here; any other number,
                    // such as 2, passes and leaves tempString empty, so the reply is status -1.
                    int type = params.optInt("type", ERROR_CODE);
                    if (type == ERROR_CODE) {
                        callback.actionDidFinish(HybridActionError.getInvalidParamError("type"), null);
                        return;
                    }

                    // optString gives an empty string for a missing key, and desEncrypt turns
                    // empty input into "", so an absent string on encrypt ends as status -1.
                    String string = params.optString("string");
                    if (string == null) {
                        callback.actionDidFinish(HybridActionError.getInvalidParamError("string"), null);
                        return;
                    }

                    String tempString = "";
                    if (type == ENCRYPT) {
                        tempString = desEncrypt(string);
                    } else if (type == DECRYPT) {
                        tempString = desDecrypt(string);
                    }
                    JSONObject jsonObject = new JSONObject();
                    // An empty result from an unknown type, empty input or a caught cipher failure
                    // replies {"status": -1} with no error object; otherwise the reply is
                    // {"string": result}.
                    if (TextUtils.isEmpty(tempString)) {
                        jsonObject.put("status", ERROR_CODE);
                    } else {
                        jsonObject.put("string", tempString);
                    }
                    if (callback != null) {
                        callback.actionDidFinish(null, jsonObject);
                    }
                } catch (Exception e) {
                    // Errors thrown outside the cipher helpers, such as a bad Base64 input to
                    // desDecrypt or a JSONException, reach the page as the generic failed error.
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }
            }
        });
    }

    private static String desEncrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String key = decryptKey();
        try {
            byte[] byteString = string.getBytes("utf-8");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getRawKey(key));
            byte[] result = cipher.doFinal(byteString);
            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline; desDecrypt
            // also decodes with DEFAULT, which accepts that layout.
            return (result != null) ? new String(Base64.encode(result, Base64.DEFAULT), "utf-8") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String desDecrypt(String string) {
        String key = decryptKey();
        // Decoding sits outside the try, so malformed Base64 throws up to doAction's catch and
        // yields the failed error instead of status -1.
        byte[] byteString = Base64.decode(string, Base64.DEFAULT);
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getRawKey(key));
            byte[] result = cipher.doFinal(byteString);
            return (result != null) ? new String(result, "utf-8") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String decryptKey() {
        // A configured key takes precedence over ENCRYPTED_KEY, and either one is stored in a form
        // that SecurityUtils.decrypt must unwrap.
        String key = ConfigManager.getInstance().getH5EncryptKey();
        if (TextUtils.isEmpty(key)) {
            key = ENCRYPTED_KEY;
        }
        return SecurityUtils.decrypt(key);
    }

    private static Key getRawKey(String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key, taken in the platform default charset, and
        // throws InvalidKeyException when fewer than 8 bytes are present.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(dks);
    }
}
