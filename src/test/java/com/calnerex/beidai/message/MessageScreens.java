package com.calnerex.beidai.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calnerex.beidai.StandIn;
import com.minebex.android.hbrouter.HBRouter;
import android.content.ComponentName;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.message.im.recentcontact.RecentContactReceiver;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.User;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the message tests do as the user: sign in, open screens by their router address, read
 * and tap them.
 */
class MessageScreens {

    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<IMService> services = new ArrayList<>();

    MessageScreens() throws Exception {
        server = StandIn.start();
    }

    User user(String nick) {
        synchronized (server.getStore()) {
            User user = server.getStore().createUser(String.format("1340000%04d", NEXT_TEL.getAndIncrement()));
            user.nick = nick;
            return user;
        }
    }

    /** Signs user in on this device, as a login leaves it: the session and the profile stored. */
    void signIn(User user) {
        PrefUtils.putString(app, "minebex_pref_session", server.createSession(user.tel));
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static List<String> texts(Activity screen) {
        return StandIn.visibleTexts(screen.getWindow().getDecorView());
    }

    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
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
