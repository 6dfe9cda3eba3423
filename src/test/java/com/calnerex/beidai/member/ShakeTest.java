/*
 * Feeds accelerometer readings through Robolectric's shadow sensor manager to the shake screen,
 * then checks the result dialogs and the server's wallet. The accelerometer is registered in setUp
 * before the screen opens, so the screen can find it. reading spaces each event by 150 ms of both
 * real and scheduler time. The jump from all zeros to 500 on each axis is what the test uses as a
 * shake.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.User;
import standin.Wallets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake to check in (bb/user/native_shake): the phone's shake, as its accelerometer reports it,
 * checks the user in; the shakes of a day run out.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    private MemberScreens screens;
    private ShadowSensorManager sensors;
    /**
     * A sensor made through the shadow, added to the sensor manager in setUp.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
        sensors = shadowOf((SensorManager) screens.app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The accelerometer reads x, y and z a little after its last reading. */
    private void reading(float x, float y, float z) throws Exception {
        // Both the wall clock and the scheduler move 150 ms, so whichever clock the screen reads,
        // that much time has passed since the previous reading.
        Thread.sleep(150);
        StandIn.advance(150);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aShakeChecksInUntilTheDaysShakesRunOut() throws Exception {
        String tel = "13200000601";
        screens.server.getStore().createUser(tel);
        User user = screens.signIn(tel);
        int shells = user.point;
        Activity screen = screens.open("beidai://bb/user/native_shake");
        TextView chances = screen.findViewById(R.id.tv_shake_chance);
        // The screen starts with 3 shakes for the day, read from the server.
        StandIn.waitFor(() -> "3".equals(chances.getText().toString()));

        // A still reading, then one of 500 on every axis, makes the shake.
        reading(0, 0, 0);
        reading(500, 500, 500);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("签到成功", text(result, R.id.shell_prize_desc1));
        // The shake is worth 5 shells: the dialog shows +5, chances drop from 3 to 2 and the
        // server's points rise by 5.
        assertEquals("+5", text(result, R.id.shake_shell_price));
        assertEquals("2", chances.getText().toString());
        assertEquals(shells + 5, user.point);
        Wallets.Wallet wallet = screens.server.getStore().wallets.of(user);
        // One check-in is recorded for the day.
        assertEquals(1, wallet.checkIns.size());

        // the day's other shakes are used up elsewhere; closing the result lets the user shake again
        wallet.shakes.put(wallet.checkIns.get(0), 3);
        result.findViewById(R.id.shake_close).performClick();
        // After the last reading of 500, one reading of zeros is again a large enough change to
        // count as a shake.
        reading(0, 0, 0);
        // The wait needs a dialog other than the first result.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("今天的机会用光了", text(ShadowDialog.getLatestDialog(), R.id.shake_over_desc1));
        // No shells are added for a refused shake.
        assertEquals(shells + 5, user.point);
    }
}
