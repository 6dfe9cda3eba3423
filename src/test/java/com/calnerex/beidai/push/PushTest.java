/*
 * Drives the push receivers as their SDKs would. A pass-through message reaches the notification
 * manager only after a scheduled alarm fires, and tapping that notification runs splash, then
 * home, then the message's target. A token callback is sent to the server and stored against the
 * signed-in user. The class extends Screens, so app, show, follow and the user helpers come from
 * there.
 */
package com.calnerex.beidai.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.setting.SettingActivity;
import com.calnerex.beidai.splash.BeidaiSplashActivity;
import com.valsaro.android.uranus.PushManager;
import com.valsaro.android.uranus.huawei.HuaweiPushReceiver;
import com.valsaro.android.uranus.xiaomi.XiaomiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: what a provider's SDK callback delivers reaches the app (a message becomes a notification
 * that opens its target; the device's token goes to the server).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Screens {

    /**
     * JUnit 4 builds a new instance for each test, so every test starts with fresh Screens state.
     */
    public PushTest() throws Exception {
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aMessageIsShownAndOpensItsTarget() throws Exception {
        MiPushMessage message = new MiPushMessage();
        // The receiver parses this JSON: title becomes the notification title and target the deep
        // link the tap opens.
        message.setContent("{\"title\":\"账单提醒\",\"desc\":\"本期账单已出\",\"target\":\"beidai://bbd/mine/setting\",\"silent\":0}");
        new XiaomiPushReceiver().onReceivePassThroughMessage(app, message);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The message is not shown at once; the next scheduled alarm is fired by hand, then
        // advance(0) lets the work it queues run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        StandIn.advance(0);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        assertNotNull(notification);
        assertEquals("账单提醒", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        BeidaiSplashActivity splash = show(BeidaiSplashActivity.class, tapped);
        // Advancing 1000 ms lets the splash screen move on to home, which then starts the target
        // screen.
        StandIn.advance(1000);
        HomeActivity home = follow(splash, HomeActivity.class);
        Intent target = shadowOf(home).getNextStartedActivity();
        assertNotNull(target);
        assertEquals(SettingActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theTokenGoesToTheServerForTheUser() throws Exception {
        // The requested type is not kept: as the assertion message says, it falls back, and
        // getPushType reports the fallback.
        PushManager.switchPushType(app, 3);
        assertEquals("Huawei cannot connect and hands over to Getui", 0, PushManager.getPushType());

        User user = newUser("1530000");
        storeSession(user.tel);
        new HuaweiPushReceiver().onToken(app, "hw-token-1", null);
        // The token from the Huawei callback is stored under the fallback's key, and it arrives
        // only after a wait.
        StandIn.waitFor(() -> user.pushTokens.get("getui") != null);
        assertEquals("hw-token-1", user.pushTokens.get("getui").token);
    }
}
