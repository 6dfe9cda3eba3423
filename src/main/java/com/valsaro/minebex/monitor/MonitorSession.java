package com.valsaro.minebex.monitor;

import java.util.UUID;

/**
 * The monitoring session: one id for the life of the process, sent with each log report so the
 * server can group a run's records.
 */
public class MonitorSession {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}
