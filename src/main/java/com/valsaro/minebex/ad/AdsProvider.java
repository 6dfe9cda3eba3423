package com.valsaro.minebex.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Where AdsManager keeps the ads of each slot between runs (a preferences file on the device)
 * and who the ads are for (the user's tag). No ad server is contacted.
 */
public class AdsProvider {

    private static final String PREFS = "minebex_ads";
    private static final String SLOT_PREFIX = "slot_";

    private final Context mContext;
    private final Gson mGson = new Gson();

    public AdsProvider(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The slots that have ads stored.
     */
    public Set<String> getSlots() {
        Set<String> slots = new TreeSet<>();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(SLOT_PREFIX)) {
                slots.add(key.substring(SLOT_PREFIX.length()));
            }
        }
        return slots;
    }

    /**
     * The stored ads of slot; empty when none are stored or the stored text is unreadable.
     */
    public List<Ads> load(String slot) {
        String json = prefs().getString(SLOT_PREFIX + slot, null);
        if (json != null) {
            try {
                List<Ads> ads = mGson.fromJson(json, new TypeToken<List<Ads>>() {
                }.getType());
                if (ads != null) {
                    return ads;
                }
            } catch (RuntimeException e) {
                prefs().edit().remove(SLOT_PREFIX + slot).apply();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Stores the ads of slot; null or an empty list removes the slot.
     */
    public void save(String slot, List<Ads> ads) {
        if (ads == null || ads.isEmpty()) {
            prefs().edit().remove(SLOT_PREFIX + slot).apply();
        } else {
            prefs().edit().putString(SLOT_PREFIX + slot, mGson.toJson(ads)).apply();
        }
    }

    /**
     * The logged-in user's ad tag; 0 when nobody is logged in.
     */
    public int getUserTag() {
        if (!AccountManager.isLogin()) {
            return 0;
        }
        MinebexUserInfo user = AccountManager.getUserInfo();
        return user == null ? 0 : user.mUserTag;
    }
}
