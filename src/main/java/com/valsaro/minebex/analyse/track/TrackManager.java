/*
 * Turns web page lifecycle calls into analytics events that each carry the page url plus
 * event-specific key/value pairs. onPageStart records a start time per url and onPageFinished
 * consumes it to report a load cost. onExit discards any start times still pending.
 */
package com.valsaro.minebex.analyse.track;

import android.os.SystemClock;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the pages a web screen shows: each page's start, load time, errors, entering and
 * leaving, as analytics events.
 */
public class TrackManager {

    private static final TrackManager INSTANCE = new TrackManager();

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, Long> startTimes = new HashMap<>();

    private void track(String event, String url, Object... extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        // extra is read as key/value pairs; ("code", 404, "desc", "x") yields two entries, and an
        // odd trailing element is ignored.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            params.put(String.valueOf(extra[i]), extra[i + 1]);
        }
        AnalyseAgent.getInstance().onEvent(event, params);
    }

    public void onUrlChanged(String url, String lastUrl) {
        track("web_url_change", url, "last_url", lastUrl);
    }

    public void onPageStart(String url, long startTime) {
        startTimes.put(url, startTime);
        track("web_page_start", url);
    }

    public void onPageFinished(String url) {
        // Removing the entry means each start is measured only once, and a finish with no recorded
        // start reports cost -1. The subtraction only gives a real duration when startTime came
        // from SystemClock.elapsedRealtime().
        Long start = startTimes.remove(url);
        track("web_page_finish", url, "cost", start == null ? -1 : SystemClock.elapsedRealtime() - start);
    }

    public void onPageError(String url, int code, String description) {
        track("web_page_error", url, "code", code, "desc", description);
    }

    public void onPageEnter(String url) {
        track("web_page_enter", url);
    }

    public void onPageLeave(String url) {
        track("web_page_leave", url);
    }

    /**
     * Drops the start times of pages that never finished, so they cannot skew a later finish of
     * the same url.
     */
    public void onExit() {
        startTimes.clear();
    }
}
