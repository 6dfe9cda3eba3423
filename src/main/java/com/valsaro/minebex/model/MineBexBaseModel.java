package com.valsaro.minebex.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every model parsed from the API.
 */
public class MineBexBaseModel implements Serializable, Cloneable {

    /**
     * Tracking data the server attaches to a model; ViewBindHelper reads it by reflection.
     */
    @Expose
    @SerializedName("nezha")
    private JsonObject mNeZha;

    /**
     * Id reported when the model's view is seen or clicked; null when it has none.
     */
    public String analyseId() {
        return null;
    }

    public String analyseIdTrackData() {
        return null;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
