package com.minebex.common.analyse.plugin;

import java.util.Map;

/**
 * Adds the common parameters (app, device, user...) to every analytics event before it is queued.
 */
public interface ParamProvider {

    void fillParams(Map<String, Object> params);
}
