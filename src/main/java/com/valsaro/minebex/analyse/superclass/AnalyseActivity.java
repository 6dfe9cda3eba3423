/*
 * Base activity that reports its lifecycle to the AnalyticsTracker singleton and exposes page-info
 * hooks to it. onStart reports a page start only when AnalyticsTracker.shouldTrack accepts the
 * activity, while resume, pause and stop are reported unconditionally. Start and resume are
 * reported after the superclass call, and pause and stop before it. Custom events go through the
 * analyse overloads into trackEvent, with the activity as the default target.
 */
package com.valsaro.minebex.analyse.superclass;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.minebex.android.compat.OrientationCompat;
import com.valsaro.minebex.analyse.AnalyseParams;
import com.valsaro.minebex.analyse.AnalyseParamsRegistry;
import com.valsaro.minebex.analyse.AnalyseTarget;
import com.valsaro.minebex.analyse.AnalyticsTracker;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageInfoProvider;
import com.valsaro.minebex.analyse.PageListener;
import com.valsaro.minebex.analyse.annotation.PageTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyseActivity extends AppCompatActivity implements AnalyseTarget, PageInfoProvider {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept ahead of super.onCreate so that OrientationCompat acts before the framework's own
        // creation work.
        OrientationCompat.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (AnalyticsTracker.shouldTrack(this)) {
            tracker.onPageStart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onPageResume(AnalyseActivity.this);
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().onPagePause(AnalyseActivity.this);
        super.onPause();
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().onPageStop(this);
        super.onStop();
    }

    public void analyse(String eventName) {
        // A null map stands for an event with no extra arguments.
        analyse(eventName, null);
    }

    public void analyse(String eventName, Map targetArgs) {
        analyse(this, eventName, targetArgs);
    }

    protected void analyse(Object target, String eventName, Map targetArgs) {
        AnalyticsTracker.getInstance().trackEvent(target, eventName, targetArgs);
    }


    public String getPageName() {
        return AnalyticsTracker.getInstance().getPageName(this);
    }

    /**
     * Returns the entry at currIndex; an index outside paths makes List.get throw.
     */
    public String getRouter(List<String> paths, int currIndex) {
        return paths.get(currIndex);
    }


    public void onTrack(View view) {}

    /**
     * Does nothing unless shouldTrack accepts this activity and AnalyseParamsRegistry holds
     * parameters for it; a missing PageTrack annotation is passed on as null.
     */
    public void reFillIdTags() {
        if (AnalyticsTracker.shouldTrack(this)) {
            PageTrack track = getClass().getAnnotation(PageTrack.class);
            AnalyseParams params = AnalyseParamsRegistry.getInstance().getParams(this);
            if (null == params) {
                return;
            }
            AnalyticsTracker.fillIdTags(this, params, track);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // OrientationCompat can veto the request only on API 26 and 27, and a vetoed request is
        // dropped; on every other level the request reaches the superclass.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            if (OrientationCompat.shouldSkipOrientation(this)) {
                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Null here means no listeners or components; subclasses override these methods to supply
     * them.
     */
    @Override
    public List<PageListener> getPageListener() {
        return null;
    }

    @Override
    public List<PageComponent> getPageComponents() {
        return null;
    }

    public HashMap<String, Object> getExtMapInfo() {
        return null;
    }
}
