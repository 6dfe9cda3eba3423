package com.minebex.android.reporter.core.api;

import java.util.Map;

/**
 * Adds fields (device, network, user...) to a report record.
 */
public interface FieldsFiller {

    void fill(Map<String, Object> fields);
}
