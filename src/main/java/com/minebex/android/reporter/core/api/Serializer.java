package com.minebex.android.reporter.core.api;

/**
 * Turns a batch of report records into the text a Sender sends.
 */
public interface Serializer {

    String serialize(Object bean);

    /**
     * Applied to the serialized text before sending; return it unchanged for no encryption.
     */
    String encrypt(String json);
}
