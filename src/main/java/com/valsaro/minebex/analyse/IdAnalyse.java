package com.valsaro.minebex.analyse;

import com.google.gson.JsonObject;

/**
 * A model that carries the server's "nezha" tracking data, bound to its view for click events.
 */
public interface IdAnalyse {

    /**
     * The model's nezha tracking object, or null when it has none.
     */
    JsonObject getNeZha();
}
