/*
 * Turns log calls into "log" records for ReportManager's marvin3 target. It first checks the
 * config switches and the level, then builds fields for content, time, level label, tag and
 * session id.
 */
package com.valsaro.minebex.monitor.appender;

import com.minebex.android.reporter.ReportManager;
import com.minebex.log.appender.Appender;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.monitor.MonitorSession;
import com.valsaro.minebex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ServerReportAppender implements Appender {

    @Override
    public void append(int logLevel, String tag, String msg) {
        // 关闭日志上报，直接返回
        if (!ConfigManager.getInstance().isOpenXlogServerReport()) {
            return;
        }

        // logLevel 小于 3，返回
        if (logLevel < 3) {
            return;
        }

        // 等级 4 未开启 track 上报时不上报
        if (logLevel == 4 && !ConfigManager.getInstance().isOpenXlogTrackReport()) {
            return;
        }

        // 等级 3 未开启 track 上报时不上报
        if (logLevel == 3 && !ConfigManager.getInstance().isOpenXlogTrackReport()) {
            return;
        }

        // The "event" tag written here is replaced by the caller's tag further down.
        Map<String, Object> fields = new HashMap<>();
        fields.put("content", msg);
        fields.put("timestamp", System.currentTimeMillis());
        fields.put("tag", "event");

        // Levels 6, 5 and 4 get their own labels. Any other level that passes the checks, such as
        // 3 or anything above 6, is labelled INFO.
        if (logLevel == 6) {
            fields.put("level", "ERRR");
        } else if (logLevel == 5) {
            fields.put("level", "WARN");
        } else if (logLevel == 4) {
            fields.put("level", "TRACK");
        } else {
            fields.put("level", "INFO");
        }

        fields.put("tag", tag);
        fields.put("session_id", MonitorSession.getSessionId());
        fields.put("module", "");



        Logger.info("XLogReporter", "tag: " + tag + "; logLevel:" + fields.get("level") + "; report ------------- + msg:" + msg
                + "；sessionid:" + fields.get("session_id"));

        ReportManager.getInstance().report("log",
                fields, "marvin3");

        // Only level 6 records trigger a flush, which pushes errors out without waiting for other
        // records.
        if (logLevel == 6) {
            ReportManager.getInstance().flush();
        }
    }
}
