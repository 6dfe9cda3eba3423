package com.valsaro.minebex.utils;

/**
 * Encrypts what the Beidai API methods take in cipher form (phone numbers, card numbers, the
 * passport of a login) with the app's key, as SecurityUtils does; the API decrypts with the same
 * key.
 */
public class BeidaiSecurityUtils {

    public static String encrypt(String text) {
        return SecurityUtils.encrypt(text);
    }

    /**
     * The text that encrypt turned into data; null when it was not made with this key.
     */
    public static String decrypt(String data) {
        return SecurityUtils.decrypt(data);
    }

    /**
     * The signature of text for the API: the upper-case hex MD5 digest of text, which ends with
     * the secret the API handed out, so only a holder of the secret can make it.
     */
    public static String sign(String text) {
        return SecurityUtils.digest(text, true);
    }
}
