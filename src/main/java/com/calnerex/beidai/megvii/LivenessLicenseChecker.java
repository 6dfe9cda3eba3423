package com.calnerex.beidai.megvii;

import android.content.Context;

import com.megvii.a.b_2;
import com.megvii.livenessdetection.LivenessLicenseManager;

public class LivenessLicenseChecker {

    /**
     * Static synchronized, so only one check runs at a time. It is valid only when
     * livenessLicenseManager.a() returns more than zero.
     */
    public static synchronized boolean isLicenseValid(Context context) {
        String uuid = com.megvii.livenesslib.a.a_2.b(context);
        b_2 index = new b_2(context);
        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(context);
        index.a(livenessLicenseManager);
        index.a(new com.megvii.idcardquality.b_2(context));

        index.c(uuid);
        return livenessLicenseManager.a() > 0L;
    }
}
