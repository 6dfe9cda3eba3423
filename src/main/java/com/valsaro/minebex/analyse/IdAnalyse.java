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

    /**
     * The id reported for the model when its row is shown; null when it has none.
     */
    String analyseId();

    /**
     * The id of the recommendation that brought the model; null when it has none.
     */
    String analyseRecomId();
}
