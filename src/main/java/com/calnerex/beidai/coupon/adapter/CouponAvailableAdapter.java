/*
 * List adapter with a single view type that renders PackageData entries as coupon rows, each with
 * a title, a description, a value tag and an optional count badge. The public unavailable flag
 * applies to every row at once: when it is set before binding, each row shows the completion icon
 * and a faded tag. The numeric type code picks how the tag text is built.
 */
package com.calnerex.beidai.coupon.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.coupon.model.PackageData;
import com.calnerex.beidai.util.FontUtils;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class CouponAvailableAdapter extends BaseRecyclerViewAdapter<PackageData> {

    /**
     * Shared by all rows. A change shows only after the rows are rebound.
     */
    public boolean unavailable;

    public CouponAvailableAdapter(Fragment fragment, List<PackageData> list) {
        super(fragment, list);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new CouponAvailableViewHolder(inflater.inflate(R.layout.beidai_layout_coupon_available_item, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageData pkg = items.get(position);
        CouponAvailableViewHolder viewHolder = (CouponAvailableViewHolder) holder;
        viewHolder.titleText.setText(pkg.title);
        viewHolder.descText.setText(pkg.desc);
        viewHolder.tagText.setTypeface(FontUtils.getTypeface(context));
        // Types 1, 2 and 5 prefix the value with a yuan sign. For example, value "20" gives "¥
        // 20", and the 20dp span covers only the sign and the space after it.
        if (pkg.type == 1 || pkg.type == 2 || pkg.type == 5) {
            SpannableString span = new SpannableString("¥ " + pkg.value);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
            span.setSpan(sizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.tagText.setText(span);
        } else if (pkg.type == 3) {
            viewHolder.tagText.setText("贝壳");
        } else {
            viewHolder.tagText.setText(pkg.value);
        }
        // The badge appears only for counts above 1, so count 3 shows "x3", while 0 or 1 hides the
        // whole count layout.
        if (pkg.count > 1) {
            viewHolder.countText.setText("x" + pkg.count);
            viewHolder.countLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countLayout.setVisibility(View.GONE);
        }
        // Both branches set the icon visibility and the alpha, so a recycled row never keeps the
        // other state.
        if (unavailable) {
            viewHolder.completeIcon.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setAlpha(0.6f);
        } else {
            viewHolder.completeIcon.setVisibility(View.GONE);
            viewHolder.tagLayout.setAlpha(1);
        }
    }

    @Override
    public final int getDataCount() {
        return items.size();
    }

    /**
     * There is only one view type, so createDataViewHolder ignores its viewType argument.
     */
    @Override
    public final int getDataViewType(int position) {
        return 0;
    }

    final class CouponAvailableViewHolder extends RecyclerView.ViewHolder {
        View tagLayout;
        TextView titleText;
        TextView descText;
        TextView tagText;
        FrameLayout countLayout;
        TextView countText;
        ImageView completeIcon;
        private CouponAvailableAdapter adapter;

        public CouponAvailableViewHolder(View view) {
            super(view);
            adapter = CouponAvailableAdapter.this;
            tagLayout = view.findViewById(R.id.ll_coupon_tag);
            titleText = view.findViewById(R.id.tv_coupon_title);
            descText = view.findViewById(R.id.tv_coupon_desc);
            tagText = view.findViewById(R.id.tv_coupon_tag);
            countLayout = view.findViewById(R.id.fl_coupon_count);
            countText = view.findViewById(R.id.tv_coupon_count);
            completeIcon = view.findViewById(R.id.iv_coupon_complete);
        }
    }
}
