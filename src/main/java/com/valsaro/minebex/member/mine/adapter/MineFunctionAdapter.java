/*
 * Shows a list of Ads records as cells of a four-column vertical grid, each drawn by a
 * RedPointAdView that may carry a red point. setupRecyclerView attaches the grid layout and sets
 * the mode before any holder is created. A click then records a stat chosen by mode and opens the
 * ad through AdsNavigator. clear and appendAds change the backing list in place.
 */
package com.valsaro.minebex.member.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.views.RedPointAdView;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.recyclerview.UnLimitGridLayoutManager;
import com.valsaro.minebex.utils.ClickStat;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.List;

public class MineFunctionAdapter extends BaseRecyclerAdapter<Ads> {

    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;
    public static int TYPE_FOURTH = 3;

    /**
     * Set by casting the constructor's context, so the adapter must be built with an Activity
     * context or the constructor throws ClassCastException.
     */
    public Activity activity;

    public boolean showRedPoint;
    private RecyclerView recyclerView;
    /**
     * Chooses the click-stat key: 0 and 1 each map to their own key, and any other value records
     * nothing but still opens the ad.
     */
    public int mode = 0;

    public MineFunctionAdapter(Context context, List list, boolean showRedPoint) {
        super(context, list);
        this.activity = (Activity) context;
        this.showRedPoint = showRedPoint;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // setupRecyclerView must run before any view holder is created, because it is the only
        // place that sets recyclerView.
        if (recyclerView == null) {
            throw new IllegalStateException("必须调用 setupRecyclerView(RecyclerView recyclerView) 方法");
        }
        return new FunctionViewHolder(
                mInflater.inflate(R.layout.member_mine_item_common_function, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        final FunctionViewHolder viewHolder = (FunctionViewHolder) holder;
        final Ads ad = mData.get(position);
        // The listener captures the position at bind time, and the stat label joins that int with
        // the title, so position 3 and title "Sign" give "3Sign".
        viewHolder.redPointAdView.setAd(ad, showRedPoint, new RedPointAdView.OnAdClickListener() {
            @Override
            public void onClick(Ads item) {
                switch (mode) {
                    case 0:
                        ClickStat.record("kMyhomeMakemoneyClicks", position + item.title);
                        break;
                    case 1:
                        ClickStat.record("kMyhomeMotherChestClicks", position + item.title);
                        break;
                    default:
                        break;
                }
                openAd(item);
            }
        });
    }

    @Override
    public int getBasicItemType(int position) {
        // All cells share one view type, so any holder can be reused for any ad.
        return 0;
    }

    @Override
    public int getBasicItemCount() {
        return mData.size();
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        RedPointAdView redPointAdView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            redPointAdView = (RedPointAdView) itemView.findViewById(R.id.red_point_ad_view);
        }

    }

    public void setupRecyclerView(RecyclerView recyclerView, int mode) {
        this.recyclerView = recyclerView;
        this.mode = mode;
        // Span count for the grid layout, which is made vertical below, so four cells sit side by
        // side in each row.
        int span = 4;

        UnLimitGridLayoutManager manager = new UnLimitGridLayoutManager(mContext, span);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void clear() {
        // Empties the list in place without calling any notify method, so the caller must refresh
        // the RecyclerView afterwards.
        if (mData != null) {
            mData.clear();
        }
    }

    public void appendAds(List<Ads> ads) {
        // A null backing list or null input is ignored; otherwise the ads go after the existing
        // ones, again without any notify call.
        if (mData == null || ads == null) {
            return;
        }
        mData.addAll(ads);
    }

    private void openAd(Ads ad) {
        AdsNavigator.navigate(ad, mContext);
    }

}
