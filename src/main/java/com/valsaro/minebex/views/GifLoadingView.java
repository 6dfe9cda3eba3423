/*
 * Shows a looping GIF, a circular progress view and a stage message for a three-stage upload. Each
 * startStage call sets the text, cancels any running timer, puts progress at the stage's start
 * value (0, 25 or 55) and schedules a task every 50 ms. The task posts progress plus 0.5 to the
 * handler, and the handler applies it through setProgress until progress passes the stage limit.
 * release stops the timer and drops queued updates.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.compat.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadingView extends RelativeLayout {


    private Context context;
    private CircleProgressView progressView;
    private TextView messageView;
    private GifImageView gifView;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Volatile because the handler's thread writes it and the timer thread reads it.
     */
    private volatile float progress;
    /**
     * Upper bounds for the three stages; each later stage starts at the bound of the one before.
     */
    private final float stage1Limit = 25, state2Limit = 55, stage3Limit = 100;

    public GifLoadingView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Built with the looper of the thread that constructs the view, so progress reaches
     * CircleProgressView on that thread rather than on the Timer thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            float progress = (Float) msg.obj;
            setProgress(progress);
            return false;
        }
    });

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.gif_loding_view_layout, this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        gifView = (GifImageView) findViewById(R.id.iv_gif);
        try {
            // If the asset can't be read or the native GIF decoder fails to load, the error is
            // logged and the view stays without animation.
            GifDrawable gifFromAssets = new GifDrawable(getResources().getAssets().open("upload_image_loading.gif"));
            gifView.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public void setProgress(float progress) {
        // Keeps the value CircleProgressView returns, so the next tick counts up from what the
        // progress view accepted.
        this.progress = progressView.setProgress(progress);
    }

    public void startStageOne() {
        showStageText(0);
        cancelTimers();
        timer = new Timer();
        progress = 0;
        timerTask = createProgressTask(stage1Limit);
        // If the progress view keeps each value, stage one needs 51 ticks of 0.5 to pass 25, which
        // takes about 2.5 s; stage two needs 61 ticks and stage three needs 91.
        timer.schedule(timerTask, 0, 50);
    }

    public void startStageTwo() {
        showStageText(1);
        cancelTimers();
        timer = new Timer();
        progress = 25;
        timerTask = createProgressTask(state2Limit);
        timer.schedule(timerTask, 0, 50);
    }

    public void startStageThree() {
        showStageText(2);
        cancelTimers();
        timer = new Timer();
        progress = 55;
        timerTask = createProgressTask(stage3Limit);
        timer.schedule(timerTask, 0, 50);
    }

    private TimerTask createProgressTask(final float limit) {
        return new TimerTask() {
            @Override
            public void run() {
                // Reads progress on the timer thread. Once it passes the limit this task
                // stops.
                if (progress > limit) {
                    // Stops only this task; the Timer thread stays alive until cancelTimers or the
                    // next stage.
                    cancel();
                } else {
                    Message message = new Message();
                    message.obj = progress + 0.5f;
                    handler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Any stage other than 0, 1 or 2 leaves the current text unchanged.
     */
    public void showStageText(int stage) {
        switch (stage) {
            case 0:
                messageView.setText(R.string.ocr_upload_start);
                break;
            case 1:
                messageView.setText(R.string.ocr_uploading);
                break;
            case 2:
                messageView.setText(R.string.orc_loading);
                break;
        }
    }

    /**
     * Cancelling both the timer and the task keeps two tasks from feeding progress at once when a
     * stage switches.
     */
    public void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void release() {
        cancelTimers();
        if (handler != null) {
            // Drops progress messages that are still queued, so none lands after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
