/*
 * Keeps two lists in IM preferences as JSON strings: pinned contact ids under IMStickContacts and
 * shielded users under IMSheildlist. The add and remove methods read the whole list, edit it and
 * write the whole list back. They write nothing when the edit would change nothing.
 */
package com.valsaro.minebex.message.im;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.im.xmppsdk.util.IMPreferencesUtil;
import com.valsaro.im.xmppsdk.util.IMUtils;

import java.util.ArrayList;
import java.util.List;

public class ImContactPrefs {
    public static void addStickContact(Context context, String from) {
        List<String> tempStrings = getStickContacts(context);
        if (tempStrings == null) {
            tempStrings = new ArrayList<String>();
        }
        if (!tempStrings.contains(from)) {
            // New pins go to index 0, so the stored list runs from the most recently pinned
            // contact to the oldest.
            tempStrings.add(0, from);
            String json = IMUtils.getGson().toJson(tempStrings);
            IMPreferencesUtil.putString(context, "IMStickContacts", json);
        }
    }

    public static void removeStickContact(Context context, String from) {
        List<String> tempStrings = getStickContacts(context);
        if (tempStrings != null) {
            if (tempStrings.contains(from)) {
                tempStrings.remove(from);
                String json = IMUtils.getGson().toJson(tempStrings);
                IMPreferencesUtil.putString(context, "IMStickContacts", json);
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored. A malformed stored string is not
     * caught here, so Gson's parse exception reaches the caller.
     */
    public static List<String> getStickContacts(Context context) {
        List<String> contacts = null;
        String json = IMPreferencesUtil.getString(context, "IMStickContacts");
        if (!TextUtils.isEmpty(json)) {
            contacts = IMUtils.getGson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        }
        return contacts;
    }

    public static boolean isStickContact(Context context, String id) {
        List<String> tempStrings = getStickContacts(context);
        if (tempStrings != null && !tempStrings.isEmpty()) {
            return tempStrings.contains(id);
        }
        return false;
    }

    /**
     * Same storage pattern as the pinned list, but a parse failure is swallowed and returns null,
     * just like an empty store.
     */
    public static List<IMShieldUser> getShieldUsers(Context context) {
        List<IMShieldUser> shieldUser = null;
        String json = IMPreferencesUtil.getString(context, "IMSheildlist");
        if (!TextUtils.isEmpty(json)) {
            try {
                shieldUser = IMUtils.getGson().fromJson(json,new TypeToken<List<IMShieldUser>>() {}.getType());
            } catch (Exception e) {
                // 解析失败时返回 null
            }
        }
        return shieldUser;
    }

    public static boolean isShielded(Context context, String id) {
        List<IMShieldUser> shieldUser = getShieldUsers(context);
        // Matching relies on IMShieldUser.equals, since the probe is a new object built from the
        // id alone.
        IMShieldUser user = new IMShieldUser(id);
        if (shieldUser != null && !shieldUser.isEmpty()) {
            return shieldUser.contains(user);
        }
        return false;
    }

    public static void addShieldUser(Context context,IMShieldUser user) {
        List<IMShieldUser> tempShields = getShieldUsers(context);
        if (tempShields == null) {
            tempShields = new ArrayList<IMShieldUser>();
        }
        if (!tempShields.contains(user)) {
            // Shielded users are appended, so the list keeps the order in which they were added.
            tempShields.add(user);
            saveShieldUsers(context, tempShields);
        }
    }

    public static void removeShieldUser(Context context,IMShieldUser user) {
        List<IMShieldUser> tempShields = getShieldUsers(context);
        if (tempShields == null) {
            return;
        }
        if (tempShields.contains(user)) {
            // Removes the first entry equal to user. addShieldUser does not add duplicates, so one
            // removal clears an entry it stored.
            tempShields.remove(user);
            saveShieldUsers(context, tempShields);
        }
    }

    /**
     * Overwrites the stored value with users as given, with no merge against what was stored
     * before.
     */
    public static void saveShieldUsers(Context context, List<IMShieldUser> users) {
        String json = IMUtils.getGson().toJson(users);
        IMPreferencesUtil.putString(context, "IMSheildlist", json);
    }
}
