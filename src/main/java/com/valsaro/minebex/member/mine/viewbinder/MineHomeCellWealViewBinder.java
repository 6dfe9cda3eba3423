/*
 * Binds the "weal" cell of the mine home list: buildViewHolder inflates the cell layout and keeps
 * the parent's context, and bindCell fills a WealViewHolder from a MineHomeCellWeal. A cell with
 * no link is collapsed. Otherwise its title, background and left icon are shown, and a tap on the
 * background sends an optional analytics event and then opens the link. Each bind of a linked cell
 * also reports an ad_show event. The stored context is shared by image loading and navigation, so
 * a holder must be built before any cell is bound.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.model.MineHomeCellWeal;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.HashMap;
import java.util.Map;

public class MineHomeCellWealViewBinder extends MineHomeCellBinder {
    /**
     * Set from the parent in buildViewHolder and reused by bindCell and the click handler; it is
     * null until a holder has been built.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return buildViewHolder(layoutInflater, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object cellObject) {
        // The casts rely on this binder receiving holders from createViewHolder and
        // MineHomeCellWeal data; any other type throws ClassCastException.
        bindCell((WealViewHolder) holder,(MineHomeCellWeal) cellObject);
    }

    public WealViewHolder buildViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = layoutInflater.inflate(R.layout.member_mine_home_cell_weal, parent, false);
        this.context = parent.getContext();
        return new WealViewHolder(view);
    }

    public void bindCell(WealViewHolder holder, final MineHomeCellWeal cell) {
        // An empty or null link leaves nowhere to navigate, so the cell's children are hidden and
        // no divider is drawn instead of showing an untappable banner.
        if (TextUtils.isEmpty(cell.mLink)) {
            setChildrenVisibility(holder.container, View.GONE);
            setNeedDivider(cell, false);
        } else {
            setNeedDivider(cell, true);
            setChildrenVisibility(holder.container, View.VISIBLE);

            if (!TextUtils.isEmpty(cell.mText)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(cell.mText);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // The background is loaded whether or not there is a title or icon, and it is the only
            // view in the cell that takes taps.
            ImageLoader.with(context).load(cell.mBackground).into(holder.backgroundView);
            if (!TextUtils.isEmpty(cell.mLeftIcon)) {
                holder.leftIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(cell.mLeftIcon).into(holder.leftIcon);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
            }

            holder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics click is sent only when the cell names an event; navigation
                    // below happens either way.
                    if (!TextUtils.isEmpty(cell.mEventClick)) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("bb_target", cell.mLink);
                        AnalyseManager.getInstance().onClick(null, cell.mEventClick, data);
                    }

                    // A bare Ads object carrying only the target is built so the shared ad
                    // navigator can open the link.
                    Ads ads = new Ads();
                    ads.target = cell.mLink;
                    AdsNavigator.open(ads, context);
                }
            });

            // Runs on every bind of a linked cell, so rebinding the same cell after scrolling
            // reports it again.
            reportAdShow(cell);
        }
    }

    private void reportAdShow(MineHomeCellWeal cell) {
        // With no event name nothing is reported; the fixed router value tags the event as coming
        // from this page.
        if (cell == null || TextUtils.isEmpty(cell.mAdShow))
            return;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("e_name", cell.mAdShow);
        map.put("router", "bb/user/mine");
        map.put("url", cell.mLink);
        AnalyseAgent.getInstance().onEvent("ad_show", map);
    }

    static class WealViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView backgroundView;
        ImageView leftIcon;
        TextView titleView;

        public WealViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in member_mine_home_cell_weal; findViewById returns null
            // otherwise and bindCell then fails.
            container = (RelativeLayout) itemView.findViewById(R.id.rl_guideinfo_container);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_guideinfo_back);
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_guideinfo_left_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_guideinfo_title);
        }
    }
}
