package com.minebex.android.reporter.core.api;

/**
 * Sends serialized report batches to one target and says how records are batched and cached.
 */
public interface Sender {

    /**
     * The target (log channel) this sender serves; reports addressed elsewhere skip it.
     */
    String getTarget();

    /**
     * Sends one batch; called on the reporter's background thread.
     *
     * @return the response code, 2xx when the batch was accepted
     */
    int send(String content, String target);

    /**
     * Records sent in one batch; a full batch is sent at once.
     */
    int getBatchSize();

    /**
     * When true every record is sent as soon as it is reported.
     */
    boolean isRealtime();

    /**
     * Records kept while unsent; beyond it the oldest are dropped.
     */
    int getMaxCacheSize();
}
