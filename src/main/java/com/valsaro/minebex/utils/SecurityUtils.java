package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the API must not see in clear text (passwords, card and phone numbers):
 * AES/CBC/PKCS5Padding with a 128-bit key (the first 16 bytes of the SHA-256 of the key text),
 * a random IV written before the cipher text, all in Base64 without line breaks. The key text is
 * the manifest meta-data "minebex_security_key" or DEFAULT_KEY; the API side decrypts with the
 * same key.
 */
public class SecurityUtils {

    public static final String META_KEY = "minebex_security_key";
    public static final String DEFAULT_KEY = "YOUR_API_ENCRYPT_KEY";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile SecretKeySpec sKey;

    /**
     * Takes the key text from the manifest when it names one.
     */
    public static void init(Context context) {
        String keyText = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                keyText = meta.getString(META_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            keyText = null;
        }
        sKey = keyOf(keyText == null || keyText.length() == 0 ? DEFAULT_KEY : keyText);
    }

    private static SecretKeySpec keyOf(String keyText) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(UTF8));
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException("no SHA-256", e);
        }
    }

    private static SecretKeySpec key() {
        if (sKey == null) {
            sKey = keyOf(DEFAULT_KEY);
        }
        return sKey;
    }

    /**
     * The encrypted form of text; null for null.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * A password as it is sent: encrypted.
     */
    public static String encryptPassword(String password) {
        return encrypt(password);
    }

    /**
     * The MD5 digest of the text in hex, upper-case when upperCase; null for null.
     */
    public static String digest(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("no MD5", e);
        }
    }

    /**
     * The text that encrypt turned into data; null for null or for data not made by encrypt with
     * this key.
     */
    public static String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The signature of a request's parameters: their digest (see digest).
     */
    public static String sign(String text, boolean upperCase) {
        return digest(text, upperCase);
    }
}
