// Stand-in for the video player library of the ad SDK (not served by any Maven registry; a player
// is a media engine, not rebuilt here): it "plays" the video file it was prepared with for the
// duration the media framework reads from it, on the main thread's clock, and tells its listener
// when play starts, completes or cannot start (no file, or no duration readable). Nothing is drawn.
package com.valsaro.android.hbvideoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class PlayerView extends FrameLayout {

    public interface OnVideoPlayStateListener {
        void onPlayStart();

        void onPlayComplete();

        void onPlayError();
    }

    public static class Config {
        public boolean autoPlay = true;
        public boolean autoReplay;
        public boolean showControlBar = true;
    }

    public final Config config = new Config();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoPlayStateListener listener;
    private String path;
    private long duration = -1;
    private long position;
    private long playingSince = -1;
    private boolean started;
    private boolean adjustEnable = true;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playingSince = -1;
            position = duration;
            if (listener != null) {
                listener.onPlayComplete();
            }
            if (config.autoReplay) {
                position = 0;
                play();
            }
        }
    };

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoPlayStateListener(OnVideoPlayStateListener listener) {
        this.listener = listener;
    }

    public void setAdjustEnable(boolean enable) {
        adjustEnable = enable;
    }

    /**
     * Takes the video of args "path" ("ratio", the screen's height over its width, only matters
     * for drawing, which this player does not do).
     */
    public void prepare(Bundle args) {
        path = args.getString("path");
        position = 0;
        started = false;
        duration = -1;
        if (path == null || !new File(path).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = millis == null ? -1 : Long.parseLong(millis);
        } catch (RuntimeException e) {
            duration = -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // released already
            }
        }
    }

    /**
     * Starts or goes on playing; a video that cannot be played reports an error.
     */
    public void resume(Activity activity) {
        if (playingSince >= 0) {
            return;
        }
        if (duration <= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayError();
                    }
                }
            });
            return;
        }
        play();
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        if (!started || position == 0) {
            started = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                }
            });
        }
        handler.postDelayed(complete, duration - position);
    }

    public void pause() {
        if (playingSince >= 0) {
            position = getCurrentPosition();
            playingSince = -1;
        }
        handler.removeCallbacks(complete);
    }

    public void release() {
        pause();
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public long getDuration() {
        return Math.max(duration, 0);
    }

    public long getCurrentPosition() {
        if (playingSince < 0) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }
}
