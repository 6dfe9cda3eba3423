/*
 * Binds a list of PackageData items into a single-type RecyclerView list, inflating one row per
 * item through the base adapter's create and bind hooks. Each bind chooses the tag text, its
 * visibility and the tag background from the item's type. It shows a quantity label only for
 * counts above one. The holder looks its views up once, so binds only set values.
 */
package com.calnerex.beidai.coupon.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.coupon.model.PackageData;
import com.calnerex.beidai.util.FontUtils;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 可用优惠券adapter
 */
public class AvailableCouponAdapter extends BaseRecyclerAdapter<PackageData> {
    public AvailableCouponAdapter(Fragment fragment, List<PackageData> dataList) {
        super(fragment, dataList);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every row uses one layout, so a constant view type is enough and createItemViewHolder
        // ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AvailableCouponViewHolder(inflater.inflate(R.layout.beidai_layout_coupon_available_item, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageData data = dataList.get(position);
        AvailableCouponViewHolder vh = (AvailableCouponViewHolder) holder;
        vh.titleView.setText(data.title);
        vh.descView.setText(data.desc);
        // The typeface is applied on every bind because a recycled holder may come back for any
        // row.
        vh.tagView.setTypeface(FontUtils.getTypeface(context));
        // Every branch sets both the tag's visibility and the background, so a holder recycled
        // from a type 3 row gets its tag shown again.
        if (data.type == 1 || data.type == 2 || data.type == 5) {
            vh.tagView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("¥ " + data.tag);
            // The span from 0 to 2 covers only the currency sign and the space and sizes them at
            // 20 dp; e.g. tag "10" gives "¥ 10", and "10" keeps the view's own text size.
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            vh.tagView.setText(spannableString);
            vh.tagLayout.setBackgroundResource(R.drawable.coupon_img_left_use);
        } else if (data.type == 3) {
            vh.tagView.setVisibility(View.GONE);
            vh.tagLayout.setBackgroundResource(R.drawable.model_img_shall);
        } else {
            vh.tagView.setVisibility(View.VISIBLE);
            vh.tagView.setText(data.tag);
            vh.tagLayout.setBackgroundResource(R.drawable.coupon_img_left_use);
        }

        // A count of 3 shows "x3", while a count of 1, 0 or less hides the label, so a recycled
        // holder never keeps an old count.
        if (data.count > 1) {
            vh.countView.setVisibility(View.VISIBLE);
            vh.countView.setText("x" + data.count);
        } else {
            vh.countView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDataItemCount() {
        return dataList.size();
    }


    class AvailableCouponViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;
        LinearLayout tagLayout;
        TextView tagView;
        TextView countView;

        public AvailableCouponViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            descView = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_tag);
            tagView = (TextView) itemView.findViewById(R.id.tv_coupon_tag);
            countView = (TextView) itemView.findViewById(R.id.tv_coupon_count);
        }
    }

}
