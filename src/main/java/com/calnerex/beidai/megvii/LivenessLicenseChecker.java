package com.calnerex.beidai.megvii;

import android.content.Context;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

public class LivenessLicenseChecker {

    /**
     * Static synchronized, so only one check runs at a time. It is valid only when
     * livenessLicenseManager.checkCachedLicense() returns more than zero.
     */
    public static synchronized boolean isLicenseValid(Context context) {
        String uuid = com.megvii.livenesslib.util.ConUtil.getUUIDString(context);
        Manager index = new Manager(context);
        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(context);
        index.registerLicenseManager(livenessLicenseManager);
        index.registerLicenseManager(new com.megvii.idcardquality.IDCardQualityLicenseManager(context));

        index.takeLicenseFromNetwork(uuid);
        return livenessLicenseManager.checkCachedLicense() > 0L;
    }
}
