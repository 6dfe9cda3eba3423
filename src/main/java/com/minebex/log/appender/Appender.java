package com.minebex.log.appender;

/**
 * Where LogManager's records go. Levels: 2 debug, 3 info, 4 track, 5 warn, 6 error.
 */
public interface Appender {

    void append(int logLevel, String tag, String msg);
}
