// Stand-in for the Face++ (megvii) ID card library: its camera scanner of ID cards.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * The ID card scanner. It runs only with the ID card quality product's license, which Face++'s
 * license server issues and which cannot be had here (IDCardQualityLicenseManager holds none), so
 * it closes at once with RESULT_CANCELED and no "idcardImg".
 */
public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
