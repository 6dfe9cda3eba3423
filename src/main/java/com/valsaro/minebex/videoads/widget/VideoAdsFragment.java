/*
 * Plays a locally stored reward video ad with a seconds-left countdown, a mute toggle and a
 * download widget, then reports completion to the server. onCreateView reads the callbackId,
 * AdsInfo and optional WidgetInfo from the arguments, wires the views and prepares the player. The
 * play-state listener drives the rest: start schedules a one-second tick handled by handleMessage,
 * completion shows the end state, unlocks Back and sends the verify request, and an error closes
 * the screen. onDestroy stops the ticks, releases the player, restores audio and drops the
 * session.
 */
package com.valsaro.minebex.videoads.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;

import com.valsaro.android.hbvideoplayer.view.PlayerView;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.DelayHandler;
import com.valsaro.minebex.videoads.VideoAdsManager;
import com.valsaro.minebex.videoads.helper.VideoAdsHelper;
import com.valsaro.minebex.videoads.model.AdsInfo;
import com.valsaro.minebex.videoads.model.WidgetInfo;
import com.valsaro.minebex.videoads.request.DownloadRecordRequest;
import com.valsaro.minebex.videoads.request.VerifyVideoAdsRequest;
import com.valsaro.minebex.videoads.session.VideoAdsSession;

import java.io.File;

public class VideoAdsFragment extends BaseFragment implements View.OnClickListener, DelayHandler.Callback {
    /**
     * Created on the first play start and set to null in onDestroy; handleMessage only reschedules
     * while it is non-null.
     */
    DelayHandler handler;

    private String callbackId;
    VideoAdsSession adsSession;
    AdsInfo adsInfo;
    PlayerView playerView;
    TextView timeText;
    View closeButton;
    /**
     * Set once playback completes so onResume does not resume the player again.
     */
    boolean videoFinished;
    ImageView promptImage;
    ImageView voiceButton;
    /**
     * True only while this fragment has muted the music stream, so onDestroy knows to unmute it.
     */
    private boolean muted;

    private AudioManager audioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_video_ads, container, false);
        if(getArguments() != null){
            Bundle bundle = getArguments();
            callbackId = bundle.getString("callbackId");
            // The session lookup may yield null; later uses of adsSession check for that.
            adsSession = VideoAdsManager.getInstance().getSession(callbackId);

            Parcelable parcelable = bundle.getParcelable("adsInfo");
            if(parcelable instanceof AdsInfo) {
                adsInfo = (AdsInfo) parcelable;
            }
            Parcelable widgetParcelable = bundle.getParcelable("widgetInfo");
            if(widgetParcelable instanceof WidgetInfo){
                adsInfo.widgetInfo = (WidgetInfo) widgetParcelable;
            }
        }
        // Without ad data there is nothing to play, so the host activity is closed and the view
        // setup below is skipped, though the inflated view is still returned.
        if(adsInfo == null){
            finishActivity();
        }

        if(adsInfo != null){
            ImageView icon = (ImageView) mFragmentView.findViewById(R.id.iv_icon);

            TextView title = (TextView) mFragmentView.findViewById(R.id.tv_title);
            TextView desc = (TextView) mFragmentView.findViewById(R.id.tv_desc);
            TextView btn = (TextView) mFragmentView.findViewById(R.id.btn_download);

            // Widget texts and icon are filled only when widget info came in the arguments; the
            // button gets its click listener either way.
            if (adsInfo.widgetInfo != null){
                ImageLoader.with(getContext()).load(adsInfo.widgetInfo.widgetIconUrl).into(icon);
                title.setText(adsInfo.widgetInfo.widgetTitle);
                desc.setText(adsInfo.widgetInfo.widgetDesc);
                btn.setText(adsInfo.widgetInfo.widgetBtnContent);
            }
            btn.setOnClickListener(this);

            closeButton = mFragmentView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(this);
            timeText = (TextView) mFragmentView.findViewById(R.id.tv_time);

            voiceButton = (ImageView) mFragmentView.findViewById(R.id.iv_voice);
            voiceButton.setOnClickListener(this);
            promptImage = (ImageView) mFragmentView.findViewById(R.id.iv_prompt);
            promptImage.setOnClickListener(this);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) promptImage.getLayoutParams();
            // The prompt image is sized to a 3:4 portrait box across the screen width, e.g. 1080
            // px wide gives a height of 1440 px.
            lp.height = (int) (AppUtils.getScreenWidth(getContext()) * (4f / 3f));
            promptImage.setLayoutParams(lp);
            ImageLoader.with(getContext()).load(adsInfo.promptUrl).into(promptImage);

            playerView = (PlayerView)mFragmentView.findViewById(R.id.player_view);
            playerView.setOnVideoPlayStateListener(new PlayerView.OnVideoPlayStateListener() {
                @Override
                public void onPlayStart() {
                    if(adsSession != null){
                        VideoAdsSession session = adsSession;
                    }
                    if(handler == null){
                        handler = new DelayHandler(VideoAdsFragment.this);
                    }
                    // Starts the countdown: message 0 arrives after one second and handleMessage
                    // keeps re-posting it.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    // Shows the full length in whole seconds until the first tick, e.g. a 15500 ms
                    // video shows 15.
                    timeText.setText(String.valueOf(playerView.getDuration() / 1000));
                }

                @Override
                public void onPlayComplete() {
                    // After playback the overlay switches to its end state: close button and
                    // prompt image shown, countdown, mute button and widget hidden.
                    closeButton.setVisibility(View.VISIBLE);
                    promptImage.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.GONE);
                    mFragmentView.findViewById(R.id.rl_widget).setVisibility(View.GONE);
                    mFragmentView.findViewById(R.id.fl_time).setVisibility(View.GONE);
                    // Lets the host activity accept Back now that the video has ended; other host
                    // activities are left alone.
                    final FragmentActivity activity = getActivity();
                    if(activity instanceof VideoAdsActivity){
                        ((VideoAdsActivity) activity).finishAllowed = true;
                    }

                    // Reports the finished view: bizId is always sent, its encrypted form only
                    // when non-empty, and extraData only when non-empty.
                    VerifyVideoAdsRequest request = new VerifyVideoAdsRequest();
                    final String bizId = adsInfo.bizId;
                    request.mEntityParams.put("bizId", bizId);
                    if(!TextUtils.isEmpty(bizId)){
                        request.mEntityParams.put("cipherText", VideoAdsHelper.encrypt(bizId));
                    }
                    request.mEntityParams.put("sceneId", adsInfo.sceneId);
                    String extra = adsInfo.extra;
                    if(!TextUtils.isEmpty(extra)) {
                        request.mEntityParams.put("extraData", extra);
                    }

                    request.setRequestListener(new NetCallback<CommonData>() {
                        @Override
                        public void onSuccess(CommonData data) {
                            // The fragment may be detached by the time the reply arrives; then the
                            // result is dropped, including the session callback.
                            if (getContext() == null) {
                                return;
                            }
                            // On success the session delegate is told which bizId finished and no
                            // toast is shown; otherwise the server's message is toasted.
                            if (data.success) {
                                if (adsSession != null) {
                                    adsSession.getDelegate().onVideoFinished(bizId);
                                }
                                return;
                            }
                            Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Exception e) {
                            if (getContext() != null) {
                                // Network failures show a fixed failure toast, only while the
                                // fragment is still attached.
                                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    NetExecutor.execute(request);
                    // Marked after the request is queued so a later onResume will not restart the
                    // finished video.
                    VideoAdsFragment.this.videoFinished = true;

                    // Stops the countdown; the time text is already hidden.
                    if(handler != null){
                        handler.removeMessages(0);
                    }
                }

                @Override
                public void onPlayError() {
                    // A playback error closes the screen, stops the countdown and deletes the
                    // local video file at adsInfo.filePath.
                    finishActivity();
                    if(handler != null){
                        handler.removeMessages(0);
                    }
                    File file = new File(adsInfo.filePath);
                    if(file.exists()){
                        file.delete();
                    }
                }
            });

            Bundle argBundle = new Bundle();
            // The player gets the local file path and the screen's height-to-width ratio, e.g.
            // 1920 over 1080 gives about 1.78.
            argBundle.putString("path", adsInfo.filePath);
            argBundle.putFloat("ratio",(float) AppUtils.getScreenHeight(getContext())
                    / (float) AppUtils.getScreenWidth(getContext()));
            playerView.prepare(argBundle);

            // These settings are applied after prepare; playback is not started here, and onResume
            // calls resume while the video is unfinished.
            playerView.config.autoPlay = false;
            playerView.config.autoReplay = false;
            playerView.config.showControlBar = false;
            playerView.setAdjustEnable(false);
        }
        return mFragmentView;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0){
            // Remaining time in whole seconds, truncated: a 15000 ms video at position 4300 ms
            // shows 10.
            long remain = (playerView.getDuration() - playerView.getCurrentPosition()) / 1000;
            timeText.setText(String.valueOf(remain));
            // Re-posts itself every second until onPlayComplete, onPlayError or onDestroy removes
            // message 0.
            if(handler != null){
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The download button and the prompt image lead to the same download path.
        if(id == R.id.btn_download){
            openDownload();
        }else if(id == R.id.iv_prompt){
            openDownload();
        }else if(id == R.id.btn_close){
            Activity activity = getActivity();
            if(activity != null){
                activity.finish();
            }
        }else if(id == R.id.iv_voice){
            // The AudioManager is fetched on the first tap and needs an attached context; without
            // one the tap does nothing.
            if (audioManager == null && getContext() != null) {
                audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null) {
                // Each tap flips muted and swaps the icon to match.
                if (muted) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    muted = false;
                    voiceButton.setImageResource(R.drawable.ic_video_ads_voice);
                } else {
                    // Muting affects only the music stream.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    muted = true;
                    voiceButton.setImageResource(R.drawable.ic_video_ads_voice_close);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only while the video is unfinished, so returning to the screen after completion
        // does not replay it.
        if(getActivity() != null && !videoFinished && playerView != null){
            playerView.resume(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (playerView != null) {
            playerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(handler != null){
            handler.removeMessages(0);
            handler = null;
        }
        if (playerView != null) {
            playerView.release();
        }
        // The mute is set on the device's music stream rather than on the player, so it is undone
        // here if this fragment applied it.
        if (muted && audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            muted = false;
        }
        // Drops this screen's session from the manager's map, keyed by callbackId.
        VideoAdsManager.getInstance().sessions.remove(callbackId);
        super.onDestroy();
    }

    void finishActivity(){
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }

    private void openDownload() {
        // Opens the download for the ad's package and then logs a download record.
        VideoAdsHelper.downloadApp(getContext(), adsInfo.packageName);
        sendDownloadRecord();
    }

    private void sendDownloadRecord() {
        // Fire-and-forget event log under a fixed event name and channel; the reply is ignored and
        // errors are only printed.
        DownloadRecordRequest request = new DownloadRecordRequest();
        request.setEventName("rebate_fish_video");
        request.setChannel("fish");
        request.setRequestListener(new NetCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        NetExecutor.execute(request);
    }
}
