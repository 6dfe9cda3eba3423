package com.calnerex.beidai.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.activity.CheckServerActivity;
import com.valsaro.minebex.activity.CheckServerWebViewActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.monitor.checkserver.CheckServerLauncher;
import com.valsaro.minebex.monitor.checkserver.CheckServerService;
import com.valsaro.minebex.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server check: while the server is serviced the check opens its notice screen and starts the
 * monitor, which polls every minute; when the server is back its dialog leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckServerTest extends Screens {

    public CheckServerTest() throws IOException {
    }

    @After
    public void tearDown() {
        AppConstants.devMode = false;
        server.getServerCheck().endService();
        close();
    }

    /** Runs the check over the screen from and returns the screen it opens; the monitor runs once. */
    private <T extends Activity> T check(Activity from, Class<T> cls) throws Exception {
        CheckServerLauncher.runCheckInBackground();
        T screen = follow(from, cls);
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(CheckServerService.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(CheckServerService.class, monitor).create().startCommand(0, 1);
        return screen;
    }

    /** The server comes back; a minute on, the monitor sees it and the screen's dialog leads home. */
    private void recoverAndGoHome(Activity screen) throws Exception {
        server.getServerCheck().endService();
        StandIn.advance(60000);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.visibleTexts(dialog.getWindow().getDecorView()).contains("服务器已恢复正常，请返回首页继续使用"));
        dialog.findViewById(R.id.hb_alert_negative).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Waits for the monitor's checks under way (they run one after another), then runs what they post. */
    private static void checksDone() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileTheServerIsServicedTheNoticeShowsUntilItIsBack() throws Exception {
        server.getServerCheck().startService();
        Activity first = open("beidai://bbd/base/build_info", BuildInfoActivity.class);
        CheckServerActivity notice = check(first, CheckServerActivity.class);
        assertTrue(texts(notice).contains("服务器正在维护，请稍后再来"));

        // a check that cannot connect gets no status; it is tried again a minute on
        checksDone();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Logger.targetHost = "127.0.0.1:" + closedPort;
        try {
            StandIn.advance(60000);
            checksDone();
        } finally {
            Logger.targetHost = "127.0.0.1:" + server.getPort();
        }
        recoverAndGoHome(notice);
    }

    @Test
    public void inDevelopmentTheCheckOpensTheServersNoticePageByItsRoute() throws Exception {
        AppConstants.devMode = true;
        server.getServerCheck().startService();
        Activity first = open("beidai://bbd/base/build_info", BuildInfoActivity.class);
        CheckServerWebViewActivity page = check(first, CheckServerWebViewActivity.class);
        assertEquals("bb/base/webview_checkserver", page.getIntent().getStringExtra("router_target"));
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/server/maintenance.html"));
        recoverAndGoHome(page);
    }
}
