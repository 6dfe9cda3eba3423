package com.valsaro.minebex.event;

import com.valsaro.minebex.g.CheckServerEvent;

/**
 * Posted by CheckServerService when the server answers that it works again.
 */
public class RecoverEvent extends CheckServerEvent {
}
