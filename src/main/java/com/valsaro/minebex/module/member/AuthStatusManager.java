/*
 * Keeps the user's verification status in preferences, along with an "updated" flag and the time
 * of the last write. refreshAuthStatusIfStale reads the flag and the time, and when they are stale
 * it sends an AuthStatusRequest through RequestBlocker. The listener built by
 * createAuthStatusRequest stores the result with saveVerifiedStatus and can pass it on to a
 * caller. clearAuthPrefs removes all three keys, so the next refresh fetches again.
 */
package com.valsaro.minebex.module.member;

import android.app.Application;
import android.content.Context;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;

public class AuthStatusManager {

    /**
     * It passes no listener, so a background refresh only updates the stored status.
     */
    private static void sendAuthStatusRequest() {
        RequestBlocker.sendRequest(createAuthStatusRequest(null));
    }

    public static AuthStatusRequest createAuthStatusRequest(final AuthStatusListener listener) {
        AuthStatusRequest request = new AuthStatusRequest();
        request.setRequestListener(new RequestListener<AuthResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(AuthResult authResult) {
                // Preferences are written only on success. An error leaves the old timestamp in
                // place, so the next refresh tries again.
                saveVerifiedStatus(authResult.isVerified);
                if (null != listener) {
                    listener.onAuthStatus(authResult.isVerified);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        return request;
    }

    public static void saveVerifiedStatus(Boolean isVerified) {
        Application context = AppContextHolder.getApplication();
        PrefUtils.putBoolean(context, "minebex_pref_verified", isVerified);
        PrefUtils.putBoolean(context, "minebex_pref_verified_updated", true);
        PrefUtils.putLong(context, "minebex_pref_verified_updated_time", System.currentTimeMillis());
    }

    private static boolean isVerifiedUpdated() {
        Context context = AppContextHolder.getApplication();
        return PrefUtils.getBoolean(context, "minebex_pref_verified_updated", false);
    }

    // 未更新过或距上次更新超过 10 分钟时重新请求
    public static void refreshAuthStatusIfStale() {
        Context context = AppContextHolder.getApplication();
        Long timeStamp = PrefUtils.getLong(context, "minebex_pref_verified_updated_time", 0L);
        // Example: a last update at 1,000,000 ms and a current time of 1,600,001 ms give 600,001 >
        // 600,000, so a new request goes out.
        if (!isVerifiedUpdated() || System.currentTimeMillis() - timeStamp > 600000) {
            sendAuthStatusRequest();
        }
    }

    public static void clearAuthPrefs() {
        Application context = AppContextHolder.getApplication();
        PrefUtils.remove(context, "minebex_pref_verified");
        PrefUtils.remove(context, "minebex_pref_verified_updated");
        PrefUtils.remove(context, "minebex_pref_verified_updated_time");
    }

    public interface AuthStatusListener {
        void onAuthStatus(boolean isVerified);
    }
}
