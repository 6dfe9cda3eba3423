/*
 * Serializer for the reporter. It turns a bean into JSON with Gson, and encrypts JSON with DES
 * under Consts.REPORT_DES_KEY into Base64 text.
 */
package com.valsaro.minebex.monitor.report;

import android.util.Base64;

import com.minebex.android.reporter.core.api.Serializer;
import com.google.gson.Gson;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.Logger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 序列化
 */
public class ReportSerializer implements Serializer {

    private Gson gson = new Gson();

    @Override
    public String serialize(Object bean) {
        return gson.toJson(bean);
    }

    @Override
    public String encrypt(String json) {
        Logger.info("XLogReporter", "reportContent:" + json);
        return encryptDes(json, Consts.REPORT_DES_KEY);
    }

    /**
     * Returns an empty string when any step throws, for example when the key is shorter than the
     * eight bytes DESKeySpec needs.
     */
    public String encryptDes(String data, String key) {
        String result = "";
        try {
            SecureRandom sr = new SecureRandom();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            DESKeySpec desKS = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey deskey = skf.generateSecret(desKS);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, deskey, sr);
            byte[] b = cipher.doFinal(data.getBytes());

            // Base64.DEFAULT wraps lines at 76 characters and ends the text with a newline.
            result = new String(Base64.encode(b, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
