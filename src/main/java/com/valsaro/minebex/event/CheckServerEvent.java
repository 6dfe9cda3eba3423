package com.valsaro.minebex.event;

/**
 * The server check's news that the server is back (the monitor posts it as its RecoverEvent);
 * the server-check web page hears it.
 */
public class CheckServerEvent {
}
