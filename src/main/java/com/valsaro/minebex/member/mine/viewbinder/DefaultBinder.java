/*
 * Binds the standard row of the mine home list: an optional left icon, a title, a coloured prompt,
 * a right image or arrow, a divider, and a click that navigates to the cell's target URL. Each
 * holder inflates its own layout, and the parent's context is kept for image loading and
 * navigation. Whether the divider shows can depend on the next cell, read through getCell, so
 * setAdapter must have been called before binding.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.model.MineHomeCellDefault;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;

public class DefaultBinder extends MineHomeCellBinder<MineHomeCellDefault, DefaultBinder.DefaultViewHolder> {

    /**
     * Taken from the parent each time a holder is created and used later by bind and click
     * handling; it stays null until createViewHolder has run.
     */
    private Context context;

    @Override
    public DefaultViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createDefaultViewHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(DefaultViewHolder viewHolder, MineHomeCellDefault groupedCell) {
        bindDefaultCell(viewHolder, groupedCell);

    }

    public DefaultViewHolder createDefaultViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.member_mine_home_cell_default, parent, false);
        context = parent.getContext();
        return new DefaultViewHolder(itemView);
    }

    public void bindDefaultCell(final DefaultViewHolder holder, final MineHomeCellDefault cell) {

        //icon
        if (!TextUtils.isEmpty(cell.mImg)) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(cell.mImg).noPlaceholder().into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        //title
        if (cell.mTitle != null) {
            // Only a null title hides the view; an empty string keeps it visible with no text.
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(cell.mTitle);
        } else {
            holder.title.setVisibility(View.GONE);
        }


        //prompt
        if (!TextUtils.isEmpty(cell.mPrompt)) {
            holder.prompt.setVisibility(View.VISIBLE);
            holder.prompt.setText(cell.mPrompt);

            // If Color.parseColor rejects the colour, the error is only logged and the prompt
            // keeps whatever colour the recycled view last had.
            if(!TextUtils.isEmpty(cell.mPromptColor)){
                try {
                    holder.prompt.setTextColor(Color.parseColor(cell.mPromptColor));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Resets to the default grey so a recycled view does not keep an earlier cell's
                // custom colour.
                holder.prompt.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            holder.prompt.setVisibility(View.GONE);
        }

        // Right-side priority: an explicit right image is shown even when mArrowHidden is set.
        // Next comes a custom arrow image, shown unless hidden. Last is the built-in small arrow,
        // shown only when the arrow is not hidden and the cell has a target URL.
        if (!TextUtils.isEmpty(cell.mRightImg)) {

                holder.rightImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(cell.mRightImg).noPlaceholder().into(holder.rightImage);

        }else if(!TextUtils.isEmpty(cell.mArrowImage)){
            if(cell.mArrowHidden)
                holder.rightImage.setVisibility(View.GONE);
            else {
                ImageLoader.with(context).load(cell.mArrowImage).noPlaceholder().into(holder.rightImage);
                holder.rightImage.setVisibility(View.VISIBLE);
            }
        }else {
            holder.rightImage.setImageResource(R.drawable.member_ic_mine_arrow_small);

            if(cell.mArrowHidden)
                holder.rightImage.setVisibility(View.GONE);
            else if(!TextUtils.isEmpty(cell.mTargetUrl)) {
                holder.rightImage.setVisibility(View.VISIBLE);

            }else {
                holder.rightImage.setVisibility(View.GONE);
            }
        }

        //divider
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        if (cell.mFullLine) {
            params.leftMargin = 0;
        } else {
            // Without a full line, the divider is indented by 51dp when an icon is present and
            // starts at the left edge when there is none.
            params.leftMargin = TextUtils.isEmpty(cell.mImg) ? 0 : DensityUtils.dp2px(51F);
        }
        holder.divider.setLayoutParams(params);

        if (cell.mShowLine) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            // When mShowLine is false, the divider still separates rows of the same section and is
            // hidden only on a section's last row.
            holder.divider.setVisibility(isLastInSection(holder, cell) ? View.GONE : View.VISIBLE);
        }

        //itemView
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a target URL still receive the click but do nothing and send no
                // click event.
                if (!TextUtils.isEmpty(cell.mTargetUrl)) {

                    trackClick(cell.mEventClick);
                    Ads ads = new Ads();
                    ads.target = cell.mTargetUrl;
                    AdsNavigator.navigate(ads,context);
                }
            }
        });

    }

    /**
     * Compares this cell's section id with the next row's. The last row of the list counts as
     * last, and so does a next item that is not a MineHomeCellBase, which is read as section -1.
     * Example: rows at positions 3 and 4, both in section 2, make row 3 not last.
     */
    private boolean isLastInSection(DefaultViewHolder holder, MineHomeCellDefault cell) {
        boolean result = true;

        int position = getViewPosition(holder);
        int sectionId = cell.mSectionId;
        if (position < getItemCount() - 1) {
            int nextSectionId = getCell(position + 1) == null ? -1 : getCell(position + 1).mSectionId;
            if (sectionId == nextSectionId) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Looks up each child view by id once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        TextView title;
        TextView prompt;
        ImageView rightImage;
        View divider;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            prompt = (TextView) itemView.findViewById(R.id.tv_prompt);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            divider = itemView.findViewById(R.id.divider);
            rightImage=(ImageView) itemView.findViewById(R.id.iv_right);

        }
    }
}
