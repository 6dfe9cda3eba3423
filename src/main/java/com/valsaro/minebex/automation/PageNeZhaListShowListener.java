/*
 * Page listener that reports list exposure, stored as tags on one view, as "list_show" events. One
 * tag maps a group key to an ordered map from track-data key to id list, and the other maps a
 * group key to a JsonObject of extra fields. Page start fully rebinds a RecyclerView whose adapter
 * is a BaseRecyclerViewAdapter. Page stop, or reportListShow, sends one event per group that has
 * ids, then replaces both tags with empty maps and zeroes the shared location record.
 */
package com.valsaro.minebex.automation;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.minebex.common.analyse.EventTracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.AnalyseParams;
import com.valsaro.minebex.analyse.LocationRecord;
import com.valsaro.minebex.analyse.PageListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PageNeZhaListShowListener implements PageListener {

    private static final String DEFAULT_TOKEN = "one";
    /**
     * Shared by all instances and keyed weakly by view, then by token, so listeners for the same
     * view and token share one LocationRecord.
     */
    private static WeakHashMap<Object, HashMap<Object, LocationRecord>> sLocationRecord = new WeakHashMap<>();
    protected WeakReference<View> mWeakReference;
    private LocationRecord mLocationRecord;
    private Map mAdditionalList;

    public PageNeZhaListShowListener(View view) {
        this(view, DEFAULT_TOKEN);
    }

    /**
     * Creates the records on first use with location 0; a later listener for the same view and
     * token reuses the existing record without resetting it.
     */
    public PageNeZhaListShowListener(View view, String token) {
        mWeakReference = new WeakReference<>(view);

        if (sLocationRecord.get(view) == null) {
            sLocationRecord.put(view, new HashMap<Object, LocationRecord>());
        }

        if (sLocationRecord.get(view).get(token) == null) {
            sLocationRecord.get(view).put(token, new LocationRecord(0));
        }

        mLocationRecord = sLocationRecord.get(view).get(token);
    }

    /**
     * Merged into each event after the page parameters, so its keys override theirs.
     */
    public void setAdditionalList(Map l) {
        this.mAdditionalList = l;
    }

    public void resetData() {
        View view = mWeakReference.get();
        if (null == view) {
            return;
        }

        view.setTag(R.id.nezha_list_analyse_ids, new HashMap<String, LinkedHashMap<String, List<String>>>());
        view.setTag(R.id.stash_analyse_agent, new HashMap<String, JsonObject>());
        mLocationRecord.location = 0;
    }

    @Override
    public void onPageStart(AnalyseParams analyseParams) {
        View view = mWeakReference.get();
        if (null == view) {
            return;
        }

        if (view instanceof RecyclerView) {
            reload((RecyclerView) view);
        }
    }

    private void reload(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof BaseRecyclerViewAdapter) {
            BaseRecyclerViewAdapter adapter = (BaseRecyclerViewAdapter) recyclerView.getAdapter();
            // Change animations are turned off so that the full rebind does not animate each item.
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageStop(AnalyseParams analyseParams) {
        // Reporting errors are printed and swallowed, so the page stop carries on.
        try {
            neZhaListShow(analyseParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 能在onPageStop之外调用
    public void reportListShow() {
        neZhaListShow(AnalyseManager.getInstance().currentParams);
    }
    private void neZhaListShow(AnalyseParams analyseParams) {
        View view = mWeakReference.get();
        if (null == view) {
            return;
        }
        HashMap<String, LinkedHashMap<String, List<String>>> nezhaIds = (HashMap<String, LinkedHashMap<String, List<String>>>) view.getTag(R.id.nezha_list_analyse_ids);

        if (null == nezhaIds) {
            return;
        }
        HashMap<String, JsonObject> jsonMap = (HashMap<String, JsonObject>) view.getTag(R.id.stash_analyse_agent);

        Iterator iterator = nezhaIds.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            LinkedHashMap<String, List<String>> ids = (LinkedHashMap<String, List<String>>) entry.getValue();

            // Each event starts from the page parameters, then takes the additional entries, then
            // the group's stashed JSON fields, with later sources overriding earlier keys.
            Map<String, Object> data = analyseParams.toMap();
            if (null != mAdditionalList) {
                data.putAll(mAdditionalList);
            }
            // A missing or empty-string router falls back to the router in AnalyseManager's
            // current parameters; a non-string value is kept.
            if (data.get("router") == null || ((data.get("router") instanceof String) && TextUtils.isEmpty((String) data.get("router")))) {
                data.put("router", AnalyseManager.getInstance().currentParams.router);
            }
            String key = (String) entry.getKey();
            JsonObject json = null;
            if (null != jsonMap) {
                json = jsonMap.get(key);
                data.putAll(transfer(json));
            }
            // The event is sent only when at least one id list in the group is non-empty.
            if (neZhaAnalyseIds(data, ids)) {
                EventTracker.getInstance().track("list_show", data);
            }
        }

        // The tags are reset only after all groups are processed, so a later call starts from
        // empty tags.
        resetData();
    }

    /**
     * Puts a "list" entry into root even when it is empty. It holds one map per key with a
     * non-empty id list; "ids" joins the ids with a comma after each one, e.g. a and b give
     * "a,b,". "track_data" is the key, or empty when the key contains "pageTrackData".
     */
    private boolean neZhaAnalyseIds(Map root, LinkedHashMap<String, List<String>> nezhaIds) {
        List<Map<String, Object>> realyIds = new ArrayList<>();
        Iterator iterator = nezhaIds.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List<String> ids = (List<String>) entry.getValue();

            Map<String, Object> addValue = new HashMap<>();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < ids.size(); i++) {
                builder.append(ids.get(i));
                builder.append(",");
            }

            if (builder.length() != 0) {
                addValue.put("ids", builder.toString());
                String key = (String) entry.getKey();
                addValue.put("track_data", key.contains("pageTrackData") ? "" : key);
                realyIds.add(addValue);
            }
        }

        root.put("list", realyIds);
        return realyIds.size() != 0;
    }

    /**
     * Copies a JsonObject's top-level members as JsonElements; null gives an empty map.
     */
    private static Map<String, Object> transfer(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
