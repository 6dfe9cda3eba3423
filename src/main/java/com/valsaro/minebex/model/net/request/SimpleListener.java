package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.net.RequestListener;

/**
 * A RequestListener for callers that only care about some of the outcomes: completion does
 * nothing unless overridden, and a failure goes to onError/onFailure, which do nothing either.
 */
public abstract class SimpleListener<T> implements RequestListener<T> {

    @Override
    public void onComplete() {
    }
}
