/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: the
 * app-wide setting of which loading layout class the pull-to-refresh views show.
 */
package com.handmark.pulltorefresh.library.config;

import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;

public final class PtrConfig {
    private static volatile PtrConfig sInstance = new PtrConfig(null);

    private final Class<? extends BaseLoadingLayout> mLoadingLayoutCls;

    private PtrConfig(Class<? extends BaseLoadingLayout> loadingLayoutCls) {
        mLoadingLayoutCls = loadingLayoutCls;
    }

    /** Sets the configuration that views created from now on use. */
    public static void initialize(Builder builder) {
        sInstance = builder.build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static PtrConfig getInstance() {
        return sInstance;
    }

    /**
     * The loading layout class, with a public (Context, Mode, Orientation, AttributeSet)
     * constructor; null means the library's default.
     */
    public Class<? extends BaseLoadingLayout> getLoadingLayoutCls() {
        return mLoadingLayoutCls;
    }

    public static final class Builder {
        private Class<? extends BaseLoadingLayout> mLoadingLayoutCls;

        private Builder() {
        }

        public Builder setLoadingLayoutCls(Class<? extends BaseLoadingLayout> loadingLayoutCls) {
            mLoadingLayoutCls = loadingLayoutCls;
            return this;
        }

        public PtrConfig build() {
            return new PtrConfig(mLoadingLayoutCls);
        }
    }
}
