// Stand-in for the Face++ (megvii) license manager SDK: fetching product licenses.
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the licenses of the registered Face++ products from Face++'s license server for a
 * device. That server cannot be reached here, so no license is ever issued and the products keep
 * what they have cached (nothing, on a fresh install).
 */
public class Manager {

    private static final String TAG = "FaceppLicense";

    private final Context context;
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLicenseManager(ILicenseManager manager) {
        if (manager != null && !managers.contains(manager)) {
            managers.add(manager);
        }
    }

    /**
     * Asks the license server for the licenses of the registered products for the device uuid.
     * The server is not available: nothing is issued.
     */
    public void takeLicenseFromNetwork(String uuid) {
        Log.w(TAG, "license server not available; " + managers.size() + " product(s) keep their cached license, device "
                + uuid + " (" + context.getPackageName() + ")");
    }
}
