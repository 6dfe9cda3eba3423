package com.valsaro.minebex.analyse;

import android.app.Activity;
import android.content.Context;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the clicks the screens report, with the name of the page they happened on.
 */
public class AnalyseManager {

    private static final AnalyseManager INSTANCE = new AnalyseManager();

    /** The page being shown: the parameters its events carry (biz_id, which a page registers). */
    public final PageInfo pageInfo = new PageInfo();

    public static class PageInfo {
        public final Map<String, Object> params = new HashMap<>();
    }

    public static AnalyseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records a click named clickName; params may be null. The page is the context's activity
     * class.
     */
    public void onClick(Context context, String clickName, Map<String, ?> params) {
        Map<String, Object> all = new HashMap<>();
        all.putAll(pageInfo.params);
        if (params != null) {
            all.putAll(params);
        }
        if (context instanceof Activity) {
            all.put("page", context.getClass().getSimpleName());
        }
        AnalyseAgent.getInstance().onClick(clickName, all);
    }

    /**
     * Records a click named clickName with no page.
     */
    @SuppressWarnings("unchecked")
    public void onClick(String clickName, Map params) {
        onClick(null, clickName, params);
    }
}
