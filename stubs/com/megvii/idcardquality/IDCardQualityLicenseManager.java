// Stand-in for the Face++ (megvii) ID card quality SDK: the product's license.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * The license of the ID card quality product. Licenses come only from Face++'s license server, which
 * cannot be reached here (see Manager), so no license is ever cached.
 */
public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
