/*
 * List adapter with a single view type that shows Coupon items for choosing one. Each row renders
 * the coupon's tag, name, limit and time, plus a read-only checkbox that is ticked when the
 * coupon's id equals selectedCouponId. The selection lives only in that public field and is read
 * on each bind, so after changing it the rows must be rebound to show the new tick.
 */
package com.calnerex.beidai.coupon.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.coupon.model.Coupon;
import com.calnerex.beidai.megvii.R;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;

import java.util.List;

public class CouponApplyAdapter extends PageRecyclerViewAdapter<Coupon> {

    /**
     * Id of the chosen coupon. It is 0 by default, so no row is ticked unless some coupon's id
     * equals 0.
     */
    public long selectedCouponId;

    public CouponApplyAdapter( Fragment fragment, List<Coupon> list) {
        super(fragment, list);
    }


    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new CouponApplyViewHolder(inflater.inflate(R.layout.beidai_layout_coupon_apply_item, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponApplyViewHolder viewHolder = (CouponApplyViewHolder) holder;
        Coupon coupon = items.get(position);
        viewHolder.tagText.setTypeface(FontUtils.getTypeface(context));
        // Types 2 and 3 get a yuan sign prefix. For example, tag "50" becomes "¥ 50", and the span
        // over indices 0 to 2 sets the sign and the space to 20dp while the digits keep the
        // layout's text size.
        if (coupon.type == 3 || coupon.type == 2) {
            SpannableString span = new SpannableString("¥ " + coupon.tag);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
            span.setSpan(sizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.tagText.setText(span);
        } else {
            viewHolder.tagText.setText(coupon.tag);
        }
        viewHolder.subTitleText.setText(coupon.limit);
        viewHolder.titleText.setText(coupon.name);
        viewHolder.timeText.setText(coupon.time);
        // Not clickable, so taps don't toggle the box; its checked state comes only from the
        // comparison below.
        viewHolder.selectCheckBox.setClickable(false);
        // The box is enabled when valid is true or status is 1. A disabled box is always set
        // unchecked, so a recycled view can't keep an earlier tick.
        if (coupon.valid || coupon.status == 1) {
            viewHolder.selectCheckBox.setEnabled(true);
            viewHolder.selectCheckBox.setChecked(coupon.couponId == selectedCouponId);
        } else {
            viewHolder.selectCheckBox.setEnabled(false);
            viewHolder.selectCheckBox.setChecked(false);
        }
        // The normal background needs both valid and status 1. A coupon with only one of them
        // therefore shows an enabled checkbox over the disabled background.
        if (coupon.valid && coupon.status == 1) {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.beidai_bg_discountcoupon_apply);
        } else {
            viewHolder.contentLayout.setBackgroundResource(R.drawable.beidai_bg_discountcoupon_apply_disable);
        }
    }

    @Override
    public final int getDataCount() {
        return items.size();
    }

    /**
     * Every row uses view type 0, so createDataViewHolder ignores its viewType argument.
     */
    @Override
    public final int getDataViewType(int position) {
        return 0;
    }

    final class CouponApplyViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;
        TextView titleText;
        TextView subTitleText;
        TextView timeText;
        CheckBox selectCheckBox;
        View contentLayout;
        private CouponApplyAdapter adapter;

        public CouponApplyViewHolder(View view) {
            super(view);
            adapter = CouponApplyAdapter.this;
            contentLayout = view.findViewById(R.id.rl_content);
            tagText = (TextView) view.findViewById(R.id.tv_coupon_tag);
            titleText = (TextView) view.findViewById(R.id.tv_coupon_title);
            subTitleText = (TextView) view.findViewById(R.id.tv_coupon_sub_title);
            timeText = (TextView) view.findViewById(R.id.tv_coupon_time);
            selectCheckBox = (CheckBox) view.findViewById(R.id.iv_coupon_select);
        }
    }


}
