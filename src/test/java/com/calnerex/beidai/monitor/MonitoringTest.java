package com.calnerex.beidai.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.google.gson.JsonObject;
import com.minebex.android.reporter.ReportManager;
import com.minebex.log.LogManager;
import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.monitor.XLogFacade;
import com.valsaro.minebex.netlibrary.status.NetStatusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring log: with the server's config switching it on, an error (a crash report that the
 * report provider takes) reaches the report appender, which posts it to the log server; and the
 * network receiver keeps the network's state.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest extends Screens {

    public MonitoringTest() throws IOException {
    }

    @After
    public void tearDown() throws Exception {
        // the server switches the log off again and the app takes it at its next start
        server.getStore().appConfig.remove("use_monitor");
        server.getStore().appConfig.remove("open_xlog_server_report");
        storeConfig(before);
        XLogFacade.initLog();
        close();
    }

    private final JsonObject before = ConfigManager.getInstance().getConfig(JsonObject.class).deepCopy();

    /** The config as the app stored the server's last answer, read as a start reads it. */
    private void storeConfig(JsonObject config) {
        app.getSharedPreferences("minebex_config", Context.MODE_PRIVATE).edit()
                .putString(MinebexConstants.systemConfigName, config.toString()).commit();
        ConfigManager.getInstance().load();
    }

    @Test
    public void aCrashReportIsPostedToTheLogServerAndInfoIsNot() throws Exception {
        server.getStore().appConfig.put("use_monitor", true);
        server.getStore().appConfig.put("open_xlog_server_report", true);
        JsonObject on = before.deepCopy();
        on.addProperty("use_monitor", true);
        on.addProperty("open_xlog_server_report", true);
        storeConfig(on);
        XLogFacade.initLog();
        // Robolectric keeps statics from test to test, so every earlier test's start left its
        // reporter registered; the app starts once a process, so only this start's stays.
        java.lang.reflect.Field field = ReportManager.ReporterGroup.class.getDeclaredField("mReporters");
        field.setAccessible(true);
        List<?> reporters = (List<?>) field.get(ReportManager.getInstance().normalTag());
        reporters.subList(0, reporters.size() - 1).clear();

        // info is reported only with the track switch on; an error is sent at once
        LogManager.getLogger("Start").info("home shown");
        ContentValues values = new ContentValues();
        values.put("crashInfo", "java.lang.IllegalStateException at Home");
        Uri provider = Uri.parse("content://com.calnerex.beidai.report.provider/event");
        assertEquals(Uri.parse(provider + "/0"), app.getContentResolver().insert(provider, values));
        assertNull(app.getContentResolver().insert(Uri.parse("content://com.calnerex.beidai.report.provider/other"), values));

        StandIn.waitFor(() -> !server.getLogReports().getRecords().isEmpty());
        Map<String, Object> record = server.getLogReports().getRecords().get(0);
        assertEquals("java.lang.IllegalStateException at Home", record.get("content"));
        assertEquals("CrashInfo", record.get("tag"));
        assertEquals("ERRR", record.get("level"));
        assertEquals("android", record.get("os"));
        for (Map<String, Object> each : server.getLogReports().getRecords()) {
            assertFalse("home shown".equals(each.get("content")));
        }
    }

    @Test
    public void theNetworkReceiverKeepsTheNetworksState() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, NetStatusManager.getInstance().getStatus());

        shadowOf(manager).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, NetStatusManager.getInstance().getStatus());
    }
}
