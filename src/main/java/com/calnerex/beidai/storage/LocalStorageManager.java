package com.calnerex.beidai.storage;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.SharedPrefsUtils;

import java.util.Map;

/**
 * What web pages keep between pages (the storage action): in memory for this run (cache), or
 * persisted in the preferences file "global_local_storage_sp".
 */
public class LocalStorageManager {

    public static final String PREFS = "global_local_storage_sp";

    private static final LocalStorageManager INSTANCE = new LocalStorageManager();

    /** The pages' values kept for this run; null until the first is set. */
    public Map<String, String> cache;

    public static LocalStorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the values kept for this run, and the persisted ones too when persist.
     */
    public void clear(boolean persist) {
        if (cache != null) {
            cache.clear();
        }
        if (persist) {
            SharedPrefsUtils.clear(AppContextHolder.getContext(), PREFS);
        }
    }
}
