/*
 * Hosts the video ad fragment without a toolbar and passes its launch extras, or an empty bundle,
 * on as the fragment's arguments. It ignores the Back key until the fragment sets finishAllowed
 * after playback completes.
 */
package com.valsaro.minebex.videoads.widget;

import android.os.Bundle;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.utils.FragmentHelper;
import com.valsaro.minebex.videoads.VideoAdsManager;
import com.valsaro.minebex.videoads.session.VideoAdsSession;

public class VideoAdsActivity extends BaseActivity {
    private VideoAdsSession adsSession;
    /**
     * Package-visible so the fragment can set it; it stays false until the video ends, so Back
     * does nothing during playback.
     */
    boolean finishAllowed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_video_ads);
        FragmentHelper fgHelper = new FragmentHelper(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras the fragment still gets an empty bundle; it then finds no ad data and
        // closes this activity.
        if(bundle == null) {
            bundle = new Bundle();
        }
        fgHelper.addFragment(VideoAdsFragment.class.getName(), bundle);
        String callbackId = bundle.getString("callbackId");
        adsSession = VideoAdsManager.getInstance().getSession(callbackId);
    }

    @Override
    public void onBackPressed() {
        if(finishAllowed){
            super.onBackPressed();
        }
    }

}
