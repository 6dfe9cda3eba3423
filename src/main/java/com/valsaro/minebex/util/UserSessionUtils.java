package com.valsaro.minebex.util;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.push.PushController;

/**
 * Ends the account's session on this device once the server has logged it out.
 */
public class UserSessionUtils {

    /**
     * Forgets the session and the user; AccountManager posts AccountLogoutEvent.
     */
    public static void clearSession() {
        AccountManager.clearAccountInfo();
    }

    /**
     * Logs out on this device: the user's push alias is unbound, then the session is cleared.
     */
    public static void logout() {
        PushController.bindUserAlias(MinebexApp.getApplication(), false);
        clearSession();
    }
}
