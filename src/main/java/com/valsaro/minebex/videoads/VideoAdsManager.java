package com.valsaro.minebex.videoads;

import com.valsaro.minebex.videoads.session.VideoAdsSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video ads being shown, each under the callback id its screen was opened with; the screen
 * drops its session when it ends.
 */
public class VideoAdsManager {

    private static final VideoAdsManager sInstance = new VideoAdsManager();

    public final Map<String, VideoAdsSession> sessions = new ConcurrentHashMap<>();

    public static VideoAdsManager getInstance() {
        return sInstance;
    }

    /**
     * The session of callbackId, or null (also for a null id).
     */
    public VideoAdsSession getSession(String callbackId) {
        return callbackId == null ? null : sessions.get(callbackId);
    }
}
