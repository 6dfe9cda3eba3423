package com.calnerex.beidai.ads;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.videoads.VideoAdsManager;
import com.valsaro.minebex.videoads.model.AdsInfo;
import com.valsaro.minebex.videoads.model.WidgetInfo;
import com.valsaro.minebex.videoads.session.VideoAdsSession;
import com.valsaro.minebex.videoads.widget.VideoAdsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A rewarded video ad: it plays to its end (back does nothing until then), the end is reported to
 * the server, which counts it, and the caller hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest extends Screens {

    public VideoAdsTest() throws IOException {
    }

    @After
    public void tearDown() {
        // Ends the screens this test opened and signs out, through Screens.
        close();
    }

    private VideoAdsActivity play(String callbackId, List<String> finished) throws IOException {
        File video = new File(app.getCacheDir(), "fish.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        // Robolectric reads no real media, so the duration comes only from this metadata
        // registered for the file's path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // The screen finds the session through its callbackId extra; finished::add collects what
        // the session reports.
        VideoAdsManager.getInstance().sessions.put(callbackId, new VideoAdsSession(finished::add));
        AdsInfo ad = new AdsInfo();
        ad.bizId = "fish-video-1";
        ad.sceneId = "3";
        ad.filePath = video.getPath();
        WidgetInfo widget = new WidgetInfo();
        widget.widgetTitle = "小鱼乐园";
        widget.widgetBtnContent = "立即下载";
        return show(VideoAdsActivity.class, new Intent(app, VideoAdsActivity.class)
                .putExtra("callbackId", callbackId).putExtra("adsInfo", ad).putExtra("widgetInfo", widget));
    }

    @Test
    public void theAdPlaysToItsEndAndIsCounted() throws Exception {
        List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        VideoAdsActivity screen = play("fish-1", finished);
        StandIn.waitFor(() -> texts(screen).contains("15"));
        assertTrue(texts(screen).containsAll(Arrays.asList("小鱼乐园", "立即下载")));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Runs the full 15000 ms of playback on the main looper's clock so the ad reaches its end.
        StandIn.advance(15000);
        StandIn.waitFor(() -> !finished.isEmpty());
        assertEquals(Arrays.asList("fish-video-1"), finished);
        assertTrue(server.getAdsApi().watchedBy("0").contains("fish-video-1"));
        assertTrue(texts(screen).contains("关闭"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
