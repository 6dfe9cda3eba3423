package com.valsaro.minebex.model;

import java.io.Serializable;

/**
 * Base of every model parsed from the API.
 */
public class MineBexBaseModel implements Serializable, Cloneable {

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
