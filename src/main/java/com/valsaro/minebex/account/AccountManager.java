package com.valsaro.minebex.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;

import de.greenrobot.event.EventBus;

/**
 * The logged-in account: its session (pref minebex_pref_session) and its user info (pref
 * minebex_pref_user). Login and logout post AccountEvent and AccountLogoutEvent; a change of the
 * account (another user's info stored, or the user's cleared) posts AccountChangedEvent.
 */
public class AccountManager {

    private static final String PREF_SESSION = "minebex_pref_session";
    private static final String PREF_USER = "minebex_pref_user";
    private static final Gson GSON = new Gson();

    private static MinebexUserInfo sUserInfo;

    private static Context context() {
        return MinebexApp.getApplication();
    }

    public static String getSession() {
        return PrefUtils.getString(context(), PREF_SESSION);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getSession());
    }

    /**
     * Called once the session is stored: a login posts AccountEvent; false logs out.
     */
    public static void setLoginState(boolean login) {
        if (login) {
            EventBus.getDefault().post(new AccountEvent());
        } else {
            clearAccountInfo();
        }
    }

    /**
     * The stored user; an empty one when nobody is logged in or nothing was stored yet.
     */
    public static MinebexUserInfo getUserInfo() {
        if (sUserInfo == null) {
            String json = PrefUtils.getString(context(), PREF_USER);
            if (!TextUtils.isEmpty(json)) {
                try {
                    sUserInfo = GSON.fromJson(json, MinebexUserInfo.class);
                } catch (RuntimeException e) {
                    sUserInfo = null;
                }
            }
            if (sUserInfo == null) {
                sUserInfo = new MinebexUserInfo();
            }
        }
        return sUserInfo;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static MinebexUserInfo getCurrentUser() {
        return getUserInfo();
    }

    public static MinebexUserInfo getUser() {
        return getUserInfo();
    }

    public static void setUserInfo(MinebexUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Another account (after a login, or a different user) is a change; a refresh of the same
        // user's info is not.
        boolean changed = getUserInfo().mUId != userInfo.mUId;
        sUserInfo = userInfo;
        PrefUtils.putString(context(), PREF_USER, GSON.toJson(userInfo));
        if (changed) {
            EventBus.getDefault().post(new AccountChangedEvent());
        }
    }

    public static void setUser(MinebexUserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public static void updateUserInfo(MinebexUserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public static void saveUserInfo(MinebexUserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public static void updateUser(MinebexUserInfo userInfo) {
        setUserInfo(userInfo);
    }

    /**
     * Fetches the logged-in user's info (minebex.user.get) and stores it.
     */
    public static void refreshUserInfo() {
        if (!isLogin()) {
            return;
        }
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setRequestListener(new RequestListener<MinebexUserInfo>() {
            @Override
            public void onSuccess(MinebexUserInfo data) {
                if (data != null && isLogin()) {
                    setUserInfo(data);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestBlocker.sendRequest(request);
    }

    public static void setLoggedIn(boolean login) {
        setLoginState(login);
    }

    public static void setForeground(boolean login) {
        setLoginState(login);
    }

    public static void refreshUser() {
        refreshUserInfo();
    }

    public static void refreshSession() {
        refreshUserInfo();
    }

    /**
     * Drops the user kept in memory; the next read loads the stored one.
     */
    public static void clearUser() {
        sUserInfo = null;
    }

    public static void onLogout() {
        setLoginState(false);
    }

    /**
     * Forgets the session and the user, then posts AccountLogoutEvent (and AccountChangedEvent
     * when a user was stored).
     */
    public static void clearAccountInfo() {
        boolean changed = getUserInfo().mUId != 0;
        sUserInfo = null;
        PrefUtils.remove(context(), PREF_SESSION);
        PrefUtils.remove(context(), PREF_USER);
        EventBus.getDefault().post(new AccountLogoutEvent());
        if (changed) {
            EventBus.getDefault().post(new AccountChangedEvent());
        }
    }
}
