/*
 * Collects interceptors in a Builder and freezes them into an unmodifiable copy on build, so later
 * Builder calls do not change a config already built.
 */
package com.valsaro.android.neptune.api;

import com.squareup.okhttp.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings that apply to every API call: the interceptors each call passes through.
 */
public class ApiGlobalConfig {

    private final List<Interceptor> mInterceptors;

    private ApiGlobalConfig(Builder builder) {
        mInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.mInterceptors));
    }

    /**
     * The returned list throws on any attempt to change it.
     */
    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    public static class Builder {
        private final List<Interceptor> mInterceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            // Null interceptors are dropped, so the built list holds none.
            if (interceptor != null) {
                mInterceptors.add(interceptor);
            }
            return this;
        }

        public ApiGlobalConfig build() {
            return new ApiGlobalConfig(this);
        }
    }
}
