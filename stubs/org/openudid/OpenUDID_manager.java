// Stand-in for the OpenUDID library (not served by any Maven registry): sync() works out a stable
// id for this install once and keeps it in SharedPreferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;
import java.util.Locale;

public class OpenUDID_manager {

    private static final String PREFS = "openudid_prefs";
    private static final String KEY_OPENUDID = "openudid";
    /** Emulators and some broken builds report this ANDROID_ID; it is not unique. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sOpenUDID;

    /**
     * Loads the stored id, or makes one (ANDROID_ID when it is usable, else 64 random bits in
     * hex) and stores it.
     */
    public static synchronized void sync(Context context) {
        if (sOpenUDID != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OPENUDID, null);
        if (id == null) {
            id = generate(context);
            prefs.edit().putString(KEY_OPENUDID, id).apply();
        }
        sOpenUDID = id;
    }

    private static String generate(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            // no ANDROID_ID available
        }
        if (androidId != null && androidId.length() >= 15 && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId.toLowerCase(Locale.US);
        }
        return Long.toHexString(new SecureRandom().nextLong());
    }
}
