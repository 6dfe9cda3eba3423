package com.minebex.common.analyse.plugin;

import java.util.Map;

/**
 * Told of every analytics event once it is complete (common parameters, time and session added)
 * and queued for upload.
 */
public interface AnalyseEventListener {

    void onEvent(String eventName, Map<String, Object> event);
}
