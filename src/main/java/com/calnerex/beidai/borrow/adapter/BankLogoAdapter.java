/*
 * Shows bank logo images in a RecyclerView, one image per BankLogo entry, each loaded by
 * ImageLoader from the entry's logo field. The list given to the constructor is kept and refilled
 * in place by setLogos, so the caller shares that list with the adapter.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.List;

public class BankLogoAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LogoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private Context context;
    private List<LoanApplyCheckModel.BankLogo> logos;

    public BankLogoAdapter(Context context, List<LoanApplyCheckModel.BankLogo> logos) {
        this.context = context;
        this.logos = logos;
    }

    /**
     * Clears the held list, copies newLogos into it, then redraws; a null newLogos just empties
     * it. The held list must be non-null, since clear is called on it in both branches.
     */
    public void setLogos(List<LoanApplyCheckModel.BankLogo> newLogos) {
        if (newLogos == null) {
            logos.clear();
            notifyDataSetChanged();
        } else {
            logos.clear();
            logos.addAll(newLogos);
            notifyDataSetChanged();
        }
    }

    public LogoHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        return new LogoHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.beidai_dialog_finance_desc_item, parent, false));
    }

    public void bindHolder(LogoHolder logoHolder, int position) {
        // Positions outside the list are ignored, which leaves the holder's previous image in
        // place.
        if (position >= 0 && position < logos.size()) {
            ImageLoader.with(context).load(logos.get(position).logo).into(logoHolder.logoImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return logos == null ? 0 : logos.size();
    }

    public static class LogoHolder extends RecyclerView.ViewHolder {

        ImageView logoImage;
        public LogoHolder(View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);

        }
    }
}
