/*
 * Renders Coupon rows in a paging list adapter, either in a browse mode with an apply button and
 * an expand arrow or in a select mode with a checkbox. Each bind takes the tag text, colours,
 * checkbox state, status icon and background from the coupon's type, valid flag and status, and
 * from its expanded flag. Expansion state lives on the Coupon itself. A click handler toggles it,
 * asks the attached RecyclerView for the row's current position and rebinds that row. The selected
 * id and the mode are adapter fields read during bind, so they must be set before rows are bound
 * or be followed by a refresh.
 */
package com.calnerex.beidai.coupon.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.coupon.model.Coupon;
import com.calnerex.beidai.util.FontUtils;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;

import java.util.List;

/**
 * 优惠券Adapter
 */
public class CouponAdapter extends LoadMoreRecyclerAdapter<Coupon> {
    /**
     * During bind this is compared with each coupon's couponId to decide which row's box is
     * checked.
     */
    private long couponId;
    private boolean selectMode = false;
    private RecyclerView attachedRecyclerView;

    public CouponAdapter(Fragment fragment, List<Coupon> dataList) {
        super(fragment, dataList);
    }

    /**
     * This only stores the flag, so rows already on screen keep their old mode until they are
     * rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(inflater.inflate(R.layout.beidai_layout_coupon_item, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CouponViewHolder vh = (CouponViewHolder) holder;
        final Coupon coupon = dataList.get(position);
        vh.tagView.setTypeface(FontUtils.getTypeface(context));
        // Types 3 and 2 get the currency-sign prefix, with its first two characters sized at 20
        // dp; every other type shows the tag as it is.
        if (coupon.type == 3 || coupon.type == 2) {
            SpannableString spannableString = new SpannableString("¥ " + coupon.tag);
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            vh.tagView.setText(spannableString);
        } else {
            vh.tagView.setText(coupon.tag);
        }
        vh.subTitleView.setText(coupon.limit);
        vh.titleView.setText(coupon.name);
        vh.timeView.setText(coupon.time);

        // The detail text is built once and then cached on the coupon by buildDetailText.
        vh.descView.setText(buildDetailText(coupon));

        // The box never toggles on touch; its checked state comes only from the couponId
        // comparison below.
        vh.selectBox.setClickable(false);
        if (selectMode) {
            vh.selectBox.setVisibility(View.VISIBLE);
            vh.applyView.setVisibility(View.GONE);
            vh.descArrow.setVisibility(View.GONE);
        } else {
            vh.selectBox.setVisibility(View.GONE);
            vh.applyView.setVisibility(View.VISIBLE);
            vh.descArrow.setVisibility(View.VISIBLE);
        }

        //选中支持禁用
        if (coupon.valid || coupon.status == 1) {
            vh.tagView.setTextColor(Color.WHITE);
            vh.selectBox.setEnabled(true);
            vh.selectBox.setChecked(coupon.couponId == couponId);
        } else {
            vh.tagView.setTextColor(Color.parseColor("#b8b8b8"));
            vh.selectBox.setEnabled(false);
            vh.selectBox.setChecked(false);
        }

        // This block runs after the mode block so that status 2, and any status other than 1 or 2,
        // hides the apply view even in browse mode; status 1 leaves the apply view as the mode set
        // it.
        if (coupon.status == 1) {
            vh.stateIcon.setVisibility(View.GONE);
        } else if (coupon.status == 2) {
            vh.stateIcon.setVisibility(View.VISIBLE);
            vh.stateIcon.setImageResource(R.drawable.beidai_img_coupon_shiyong);
            vh.applyView.setVisibility(View.GONE);
        } else {
            vh.stateIcon.setImageResource(R.drawable.beidai_img_coupon_guoqi);
            vh.stateIcon.setVisibility(View.VISIBLE);
            vh.applyView.setVisibility(View.GONE);
        }


        if (coupon.valid && coupon.status == 1) {
            vh.tagLayout.setBackgroundResource(R.drawable.beidai_img_coupon_bg_enable);
        } else {
            vh.tagLayout.setBackgroundResource(R.drawable.beidai_img_coupon_bg_disable);
        }

        // Both branches set the visibility and the arrow because the holder may come from a row in
        // the other state.
        if (coupon.expanded) {
            vh.descView.setVisibility(View.VISIBLE);
            vh.descArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coupon_ic_arrow_up, 0);
        } else {
            vh.descArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coupon_ic_arrow_down, 0);
            vh.descView.setVisibility(View.GONE);
        }

        // The position is looked up at click time rather than captured from this bind, since items
        // may have moved since binding. attachedRecyclerView is only set once the adapter is
        // attached.
        vh.itemView.findViewById(R.id.ll_coupon_desc_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the model rather than on the view keeps it across
                // recycling, and the rebind then applies the visibility and the arrow.
                coupon.expanded = !coupon.expanded;
                notifyItemChanged(attachedRecyclerView.getChildAdapterPosition(vh.itemView));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView is kept so the click handler can map a row's view back to its adapter
        // position.
        this.attachedRecyclerView = recyclerView;
    }

    /**
     * Returns the cached detailText when it is non-empty; otherwise it joins details with
     * newlines, with none after the last line, and caches the result on the coupon. E.g.
     * ["A","B","C"] gives "A\nB\nC" after three passes. When CollectionUtils reports details
     * empty, it returns "" without caching. While detailText is non-empty, later changes to
     * details are not picked up.
     */
    private String buildDetailText(Coupon coupon) {
        if (!TextUtils.isEmpty(coupon.detailText)) {
            return coupon.detailText;
        }

        if (CollectionUtils.isEmpty(coupon.details)) {
            return "";
        }

        for (int i = 0; i < coupon.details.size(); i++) {
            String detail = coupon.details.get(i);
            // The first item replaces any earlier value instead of being appended to it.
            if (i == 0) {
                coupon.detailText = detail;
            } else {
                coupon.detailText = coupon.detailText + detail;
            }
            // A separator is added after every item except the last.
            if (i < coupon.details.size() - 1) {
                coupon.detailText = coupon.detailText + "\n";
            }
        }
        return coupon.detailText;
    }

    @Override
    public int getDataItemCount() {
        return dataList.size();
    }

    /**
     * Views are looked up once per holder, so later binds only assign values.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;
        LinearLayout tagLayout;
        ImageView stateIcon;
        TextView titleView;
        TextView subTitleView;
        TextView timeView;
        CheckBox selectBox;
        TextView descArrow;
        View dividerLine;
        TextView descView;
        TextView applyView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_coupon_tag);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_tag);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_coupon_state);
            titleView = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_coupon_sub_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            selectBox = (CheckBox) itemView.findViewById(R.id.iv_coupon_select);
            descArrow = (TextView) itemView.findViewById(R.id.tv_coupon_desc_arrow);
            descView = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            dividerLine = itemView.findViewById(R.id.divider_line);
            applyView = (TextView) itemView.findViewById(R.id.tv_coupon_apply);
        }
    }

}
