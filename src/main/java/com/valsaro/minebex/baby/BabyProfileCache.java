/*
 * Keeps the list of baby profiles as JSON in shared preferences and announces each change on the
 * default EventBus. Every write goes through broadcastChange, which drops profiles with gender 0,
 * marks the first remaining profile selected if none is, stores the JSON and posts a
 * BabyProfileEvent. The status is 0 for a save, 3 for refreshFromServer and 2 for clear. The two
 * server methods do nothing unless the user is logged in. Otherwise they send a
 * GetBabyProfileRequest, and on success store the list and set the preference flag that
 * needsRefresh returns.
 */
package com.valsaro.minebex.baby;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.baby.event.BabyProfileEvent;
import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.baby.request.GetBabyProfileRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.PrefUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 宝宝基本信息的缓存
 */
public class BabyProfileCache {

    private static final String PREF_KEY = "minebex_pref_baby";
    private static final String KEY_REFRESH = "minebex_pref_baby_refresh";

    /**
     * 存储宝宝数据json到缓存，并广播这个改变
     */
    public static void saveProfiles(List<BabyProfile> profiles) {
        // Status 0 marks a save. A null list is ignored, so nothing is stored and no event is
        // posted.
        broadcastChange(0, profiles);
    }

    private static void broadcastChange(int status, List<BabyProfile> profiles) {
        Application application = MinebexApp.getApplication();
        // An empty list is still stored and broadcast; only null skips the write and the event.
        if (profiles != null) {
            // Invalid entries are removed before selection so the selection lands on a kept
            // profile. For example, [gender 0 selected, gender 1] becomes [gender 1], which
            // ensureSelection then selects. The caller's list is changed in place.
            removeInvalid(profiles);
            ensureSelection(profiles);
            PrefUtils.putString(application, PREF_KEY, JsonUtils.toJson(profiles));
            EventBus.getDefault().post(new BabyProfileEvent(status, true));
        }
    }

    /**
     * 读取缓存中保存的json，反序列化到Java对象中返回
     */
    public static List<BabyProfile> loadProfiles() {
        // If the parse yields null, an empty mutable list is returned instead, so callers never
        // receive null.
        List<BabyProfile> profiles = JsonUtils.fromJson(loadJson(),
                new TypeToken<List<BabyProfile>>() {
                }.getType());
        if (profiles == null) {
            profiles = new ArrayList<>();
        }
        return profiles;
    }

    /**
     * 读取缓存中保存的json
     */
    public static String loadJson() {
        return PrefUtils.getString(MinebexApp.getApplication(), PREF_KEY);
    }

    /**
     * 清空缓存
     */
    public static void clear() {
        PrefUtils.remove(MinebexApp.getApplication(), PREF_KEY);
        // The one-argument constructor posts status 2 with refresh set to true.
        EventBus.getDefault().post(new BabyProfileEvent(2));
    }

    public static boolean hasProfiles() {
        List<BabyProfile> profiles = loadProfiles();
        // True when the stored list has at least one entry. Each call reads and parses the stored
        // JSON again.
        return !(profiles == null || profiles.isEmpty());
    }


    /**
     * 从服务器刷新宝宝列表，并以状态3广播
     */
    public static void refreshFromServer() {
        // When logged out this returns silently, with no request and no event.
        if (!AccountManager.isLoggedIn()) return;

        GetBabyProfileRequest request = new GetBabyProfileRequest();
        request.setRequestListener(new RequestListener<BabyProfileList>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BabyProfileList data) {
                // If the response has no baby_list, broadcastChange stores nothing, but
                // markRefreshed still sets the flag.
                broadcastChange(3, data.mBabyProfiles);
                markRefreshed();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        // onFailure is empty, so a failed request leaves both the cache and the flag as they were.
        RequestBlocker.sendRequest(request);
    }

    /**
     * 从服务器更新宝宝列表
     */
    public static void fetchAndSave() {
        if (!AccountManager.isLoggedIn()) return;

        GetBabyProfileRequest request = new GetBabyProfileRequest();
        request.setRequestListener(new RequestListener<BabyProfileList>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BabyProfileList data) {
                // Unlike refreshFromServer, this goes through saveProfiles, so the event carries
                // status 0 rather than 3.
                saveProfiles(data.mBabyProfiles);
                markRefreshed();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        RequestBlocker.sendRequest(request);
    }

    public static boolean needsRefresh() {
        return PrefUtils.getBoolean(MinebexApp.getApplication(), KEY_REFRESH, false);
    }

    private static void markRefreshed() {
        PrefUtils.putBoolean(MinebexApp.getApplication(), KEY_REFRESH, true);
    }

    /**
     * 确保有一个宝宝是选中状态
     */
    private static void ensureSelection(List<BabyProfile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return;
        }
        boolean hasAnySelection = false;
        for (BabyProfile profile : profiles) {
            if (profile.isSelected()) {
                hasAnySelection = true;
                break;
            }
        }
        if (!hasAnySelection) {
            // Index 0 is selected only when no profile is selected. If several are selected, they
            // are all left as they are.
            profiles.get(0).setSelected(true);
        }
    }

    /**
     * 移除性别为0的非法数据
     */
    private static void removeInvalid(List<BabyProfile> profiles) {
        if (profiles != null && !profiles.isEmpty()) {
            Iterator<BabyProfile> iterator = profiles.iterator();
            while (iterator.hasNext()) {
                BabyProfile profile = iterator.next();
                // The removal goes through the iterator, so the list can shrink during the loop
                // without a ConcurrentModificationException.
                if (profile.gender == 0) {
                    iterator.remove();
                }
            }
        }
    }

}
