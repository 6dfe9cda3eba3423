package com.valsaro.minebex.event;

/**
 * Posted by CheckServerService when the server answers that it works again.
 */
public class RecoverEvent extends CheckServerEvent {
}
