/*
 * Binds ad cells of the mine home list to template-driven views. Each holder is created by an
 * AutumnAdapter built from the given engine. At bind time the holder gets the cell's template
 * name, and the cell's ad id and adapter position are registered with the shared MineAdController.
 * The ads for that id are then read back from the controller. When ads exist they are converted to
 * maps and bound, and the cell is marked as needing a divider; otherwise the holder's children are
 * hidden and the divider flag is cleared.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.adapter.AutumnAdapter;
import com.minebex.android.hbautumn.holder.AutumnViewHolder;
import com.minebex.android.hbautumn.util.GsonMapConverter;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.member.mine.data.MineAdController;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumnAd;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.List;

public class AutumnAdBinder extends MineHomeCellBinder<MineHomeCellAutumnAd, AutumnViewHolder> {

    private AutumnAdapter autumnAdapter;
    private MineAdController adRepository;

    public AutumnAdBinder(AutumnEngine engine, MineAdController adRepository) {
        autumnAdapter = new AutumnAdapter(engine);
        this.adRepository = adRepository;
    }

    @Override
    public AutumnViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createAdViewHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(AutumnViewHolder viewHolder, MineHomeCellAutumnAd groupedCell) {
        bindAutumnAd(viewHolder, groupedCell);
    }

    public AutumnViewHolder createAdViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        return autumnAdapter.createViewHolder(parent, "");
    }

    public void bindAutumnAd(AutumnViewHolder holder, MineHomeCellAutumnAd autumnCell) {
        holder.setTemplateName(autumnCell.mTemplateName);
        // Runs on every bind, before the ads are fetched and whether or not any exist, passing the
        // holder's current adapter position with the parsed ad id.
        adRepository.addPosition(DensityUtils.parseInt(autumnCell.mAdId), getViewPosition(holder));
        List<Ads> ads = adRepository.getAds(DensityUtils.parseInt(autumnCell.mAdId));
        if (ads == null || ads.isEmpty()) {
            // Hides the children but not itemView itself, so the row stays in the list; ViewStub
            // children are skipped.
            setChildrenVisibility(holder.itemView, View.GONE);
            setNeedDivider(autumnCell, false);
        } else {
            setChildrenVisibility(holder.itemView, View.VISIBLE);
            autumnAdapter.bindData(GsonMapConverter.toMap(ads, ""), holder);
            setNeedDivider(autumnCell, true);
        }
    }
}
