/*
 * Binds the top notice banner of the "mine" home screen. For the cell's ad id it first records the
 * holder's position with the shared MineAdController, then reads that id's ads from it. With no
 * ads the banner is hidden and the cell asks for no divider. Otherwise it fills a
 * MarqueeFlipperView with one single-line text view per ad, in list order, and starts it flipping.
 * A tap opens the ad whose index matches the flipper's current position.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.data.MineAdController;
import com.valsaro.minebex.member.mine.model.MineHomeCellTopBanner;
import com.valsaro.minebex.member.mine.views.MarqueeFlipperView;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.ArrayList;
import java.util.List;

public class MineTopBannerBinder extends MineHomeCellBinder {

    /**
     * Supplied once at construction and used by every bind to register positions and fetch ads.
     */
    private MineAdController adsProvider;
    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindBanner((TopBannerViewHolder) holder, (MineHomeCellTopBanner) object);
    }

    public MineTopBannerBinder(MineAdController adsProvider) {
        this.adsProvider = adsProvider;
    }

    public TopBannerViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.member_mine_home_cell_top_banner, parent, false);
        context = parent.getContext();
        return new TopBannerViewHolder(view);
    }


    public void bindBanner(final TopBannerViewHolder holder, final MineHomeCellTopBanner data) {
        // Registration comes before the lookup, and both use the same parsed ad id, so the
        // controller knows where this ad id sits in the list.
        adsProvider.addPosition(DensityUtils.parseInt(data.mAdId), getViewPosition(holder));
        List<Ads> ensBeans = adsProvider.getAds(DensityUtils.parseInt(data.mAdId));
        if (ensBeans == null || ensBeans.isEmpty()) {
            holder.container.setVisibility(View.GONE);
            // A null or empty ad list collapses the container and tells the cell not to draw a
            // divider.
            setNeedDivider(data,false);
            return;
        }

        holder.container.setVisibility(View.VISIBLE);
        // The ad list is kept on the container so the tap handler reads the list from this bind
        // when it runs.
        holder.container.setTag(ensBeans);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Ads> ensList = (List<Ads>) v.getTag();
                // Flipper index i maps to ensList.get(i) because the text views were built in the
                // same order as the list.
                int selected = holder.flipper.getCurrentposition();
                Ads ensBean = ensList.get(selected);
                AdsNavigator.navigate(ensBean,context);
            }

        });

        // Builds one text view per ad, in list order; the order must match ensBeans for the tap
        // lookup to hit the shown ad.
        List<View> features = new ArrayList<>();
        for (Ads s : ensBeans) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#d08965"));
            textView.setText(s.title);
            textView.setSingleLine(true);
            // Long titles stay on one line and are cut at the end.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            features.add(textView);
        }

        holder.flipper.setViews(features);
        holder.flipper.setAnimations(R.anim.up_in, R.anim.up_out);
        holder.flipper.setOnFlipperChangedListener(new MarqueeFlipperView.FlipperChangedListener() {

            // A view loses its selected state as it starts leaving and gets it back 1000 ms after
            // it has fully arrived.
            @Override
            public void onFlipOutStarted(final View view) {
                TextView textView = ((TextView) view);
                textView.setSelected(false);
            }

            @Override
            public void onFlipInFinished(View view) {
                final TextView tv_wa = (TextView) view;
                tv_wa.postDelayed(new Runnable() {
                    public void run() {
                        tv_wa.setSelected(true);
                    }
                }, 1000);
            }
        });
        // Flips once every 10000 ms, that is every 10 seconds.
        holder.flipper.setFlipInterval(10000);
        holder.flipper.startAutoFlip();
        setNeedDivider(data,true);
    }

    static class TopBannerViewHolder extends RecyclerView.ViewHolder {
        MarqueeFlipperView flipper;
        View container;

        public TopBannerViewHolder(View itemView) {
            super(itemView);
            flipper = (MarqueeFlipperView) itemView.findViewById(R.id.mfv_notice);
            container = itemView.findViewById(R.id.ll_mine_notice_container);
        }
    }
}
