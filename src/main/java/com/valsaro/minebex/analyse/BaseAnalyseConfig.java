package com.valsaro.minebex.analyse;

import com.minebex.common.analyse.plugin.AnalyseEventListener;
import com.minebex.common.analyse.plugin.ParamProvider;
import com.minebex.common.analyse.plugin.StatHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app gives AnalyseAgent: how queued events are posted, which common parameters they
 * carry, who is told of them and of the uploads.
 */
public abstract class BaseAnalyseConfig {

    /**
     * Uid of a user whose account info is not stored yet; the param provider sends it once with
     * the next event and then clears it. 0 when there is none.
     */
    public static int pendingUid = 0;

    /**
     * Posts one batch of events.
     *
     * @param log           the events, serialized
     * @param middleUrlPath which log channel they go to, null or empty for the default one
     * @return the response code, 2xx when the batch was accepted
     */
    public abstract int postLog(String log, String middleUrlPath);

    public List<ParamProvider> getParamProviders() {
        return new ArrayList<>();
    }

    public List<AnalyseEventListener> getEventListeners() {
        return new ArrayList<>();
    }

    public StatHandler createStatHandler() {
        return null;
    }
}
