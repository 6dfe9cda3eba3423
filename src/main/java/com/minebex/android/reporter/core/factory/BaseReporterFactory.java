package com.minebex.android.reporter.core.factory;

import com.minebex.android.reporter.core.api.BaseProcessorChain;
import com.minebex.android.reporter.core.api.Sender;
import com.minebex.android.reporter.core.api.Serializer;

/**
 * Makes the parts of a reporter: how records are completed, serialized and sent.
 */
public abstract class BaseReporterFactory {

    public abstract Serializer createSerializer();

    public abstract BaseProcessorChain createProcessor();

    public abstract Sender createSender();
}
