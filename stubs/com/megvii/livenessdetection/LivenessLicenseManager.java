// Stand-in for the Face++ (megvii) liveness detection SDK: the product's license.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * The license of the liveness detection product. Licenses come only from Face++'s license server, which
 * cannot be reached here (see Manager), so no license is ever cached.
 */
public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
