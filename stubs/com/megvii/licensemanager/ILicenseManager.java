// Stand-in for the Face++ (megvii) license manager SDK: a product license kept on the device.
package com.megvii.licensemanager;

/**
 * A Face++ product whose license the Manager fetches and keeps.
 */
public interface ILicenseManager {

    /**
     * When the cached license of the product ends (ms since 1970); 0 when there is none.
     */
    long checkCachedLicense();
}
