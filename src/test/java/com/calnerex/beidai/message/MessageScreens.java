package com.calnerex.beidai.message;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.calnerex.beidai.Screens;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.message.im.recentcontact.RecentContactReceiver;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.utils.PageNavigator;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.User;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the message tests do as the user: sign in, open screens by their router address, read
 * and tap them.
 */
class MessageScreens extends Screens {

    private final List<IMService> services = new ArrayList<>();

    MessageScreens() throws Exception {
        // the app makes its recent contact receiver once a process, with that start's database;
        // a test that started the IM service elsewhere may have left one
        RecentContactReceiver.instance = null;
    }

    User user(String nick) {
        synchronized (server.getStore()) {
            User user = newUser("1340000");
            user.nick = nick;
            return user;
        }
    }

    /** Signs user in on this device, as a login leaves it: the session and the profile stored. */
    void signIn(User user) {
        storeSession(user.tel);
        MinebexUserInfo info = new MinebexUserInfo();
        info.mUId = user.uid;
        info.mNick = user.nick;
        AccountManager.setUserInfo(info);
    }

    /**
     * What Android does for the app's IM service: creates it when a screen binds to it.
     */
    IMService imService() {
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                PageNavigator.buildImServiceIntent(app), new ComponentName(app, IMService.class),
                service.onBind(null));
        services.add(service);
        return service;
    }

    <T extends Activity> T open(Class<T> cls, String url, Bundle extras) {
        HBRouter.open(app, url, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        return show(cls, intent);
    }

    /**
     * Ends the screens and the IM services the test started and signs out.
     */
    @Override
    public void close() {
        endScreens();
        for (IMService service : services) {
            service.onDestroy();
        }
        services.clear();
        RecentContactReceiver.instance = null;
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
    }
}
