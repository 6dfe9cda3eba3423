package com.valsaro.minebex.videoads.session;

/**
 * One video ad shown for a caller: the delegate hears when the server accepted that the video was
 * watched to its end.
 */
public class VideoAdsSession {

    public interface Delegate {
        void onVideoFinished(String bizId);
    }

    private final Delegate mDelegate;

    public VideoAdsSession(Delegate delegate) {
        mDelegate = delegate;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }
}
