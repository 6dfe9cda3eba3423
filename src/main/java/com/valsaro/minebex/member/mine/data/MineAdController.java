package com.valsaro.minebex.member.mine.data;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;

import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.ad.Ads;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps ads per ad id and refreshes the adapter rows listed for that id when an AdEvent arrives.
 */
public class MineAdController {

    private RecyclerView.Adapter adapter;

    // ad_id : Set
    private SparseArrayCompat<Set<Integer>> positionsByAdId;

    // ad_id : List<Ads>
    private SparseArrayCompat<List<Ads>> adsById;

    public MineAdController() {
        positionsByAdId = new SparseArrayCompat<>();
        adsById = new SparseArrayCompat<>();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public List<Ads> getAds(int id) {
        List<Ads> ads = adsById.get(id);
        return ads == null ? null : ads;
    }

    /**
     * Lists the adapter row that shows the ads of this ad id, so an AdEvent for it refreshes that row.
     */
    public void addPosition(int id, int position) {
        Set<Integer> positions = positionsByAdId.get(id);
        if (positions == null) {
            positions = new HashSet<>();
            positionsByAdId.put(id, positions);
        }
        positions.add(position);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Runs on the main thread while registered; events with null or empty ads are dropped, and ads
     * are stored only when positionsByAdId.indexOfKey(adId) is non-negative.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AdEvent event) {
        if (null != event
                && null != event.ads
                && !event.ads.isEmpty()) {
            if (positionsByAdId.indexOfKey(event.type) >= 0) {
                adsById.put(event.type, event.ads);
                // Ads are kept even when no adapter is set yet.
                if (null != adapter) {
                    Set<Integer> positions = positionsByAdId.get(event.type);
                    if (null != positions) {
                        for (int position : positions) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

}
