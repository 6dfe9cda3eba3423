package com.calnerex.beidai.setting;

import android.app.Activity;
import android.content.Intent;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;

import org.robolectric.android.controller.ActivityController;

import standin.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the settings tests do as the user: sign in, open and follow screens, type and tap.
 */
class SettingScreens extends Screens {

    SettingScreens() throws Exception {
        OcrUserInfoManager.clear();
    }

    /**
     * A new account, signed in on this device, with a debit card of each given number.
     */
    User signedIn(String... cards) {
        User user;
        synchronized (server.getStore()) {
            user = newUser("1590000");
            user.nick = "小贝" + user.uid;
            user.realName = "李四";
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = 10000_00;
            for (String card : cards) {
                user.bankCards.add(card);
            }
        }
        storeSession(user.tel);
        return user;
    }

    /**
     * The user comes back to screen (the one above it closed).
     */
    void back(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /**
     * The intent of the next screen from starts, once it has.
     */
    Intent next(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Ends the screens the test started and signs out, so the next test starts clean.
     */
    @Override
    public void close() {
        super.close();
        OcrUserInfoManager.clear();
    }
}
