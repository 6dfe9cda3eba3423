package com.minebex.common.share.config;

/**
 * The app ids the share and WeChat login features register with (set once at start).
 */
public class ShareConfig {

    private static volatile ShareConfig sInstance = new ShareConfig(new Builder());

    private final String mAppId;

    private ShareConfig(Builder builder) {
        mAppId = builder.mAppId;
    }

    public static void init(ShareConfig config) {
        if (config != null) {
            sInstance = config;
        }
    }

    public static ShareConfig getInstance() {
        return sInstance;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * The WeChat app id: the share app id is the one registered with WeChat.
     */
    public String getWxAppId() {
        return mAppId;
    }

    public static class Builder {
        private String mAppId;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }
}
