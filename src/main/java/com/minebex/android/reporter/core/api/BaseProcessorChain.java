package com.minebex.android.reporter.core.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Completes every report record before it is cached: subclasses run the added fillers over it.
 */
public abstract class BaseProcessorChain {

    protected final List<FieldsFiller> fillers = new ArrayList<>();

    public void addFiller(FieldsFiller filler) {
        if (filler != null) {
            fillers.add(filler);
        }
    }

    public abstract void process(Map<String, Object> fields);
}
