/*
 * Binds an OrderTravelPackageCell to a family info row with a title, a first line whose right part
 * is greyed and shrunk, an optional description and an optional time row. onCreateView inflates
 * the layout and keeps references to its text views and time container. onBind depends on those
 * references and only fills them in. FamilyInfoFactory builds a holder, inflates its view and
 * stores the holder as the view's tag, so the holder can be fetched from the view later.
 */
package com.valsaro.minebex.order.hotpotui.detail.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelPackageCell;

public class FamilyInfoHolder extends BaseViewHolder<ItemCell> {

    private TextView familyTitleView;
    private TextView titleView;

    private TextView descView;

    private RelativeLayout timeContainer;
    private TextView timeTipView;
    private TextView timeView;

    private OrderTravelPackageCell packageCell;



    public FamilyInfoHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_family_info_item, parent, false);

        familyTitleView = (TextView) view.findViewById(R.id.tv_order_family_title);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_order_family_desc);
        timeContainer = (RelativeLayout) view.findViewById(R.id.ll_order_family_time_container);
        timeTipView = (TextView) view.findViewById(R.id.tv_order_family_time_tip);
        timeView = (TextView) view.findViewById(R.id.tv_order_family_time);


        return view;
    }

    @Override
    protected boolean onBind(ItemCell cell) {
        // Cells of any other type are skipped, so the views keep whatever they showed before.
        if (cell instanceof OrderTravelPackageCell) {
            packageCell = (OrderTravelPackageCell) cell;
            titleView.setText(packageCell.getTitleText());
            familyTitleView.setText(buildSpannedText(packageCell.getLeftText(), packageCell.getRightText()));
            // TextUtils.isEmpty is true for both null and empty text, so the description is hidden
            // in either case.
            if (TextUtils.isEmpty(packageCell.getRow3Text())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(packageCell.getRow3Text());
            }

            // Only the right-hand time text decides whether the row shows; the left tip text is
            // set as is, even when it is empty.
            if (TextUtils.isEmpty(packageCell.getRow4RightText())) {
                timeContainer.setVisibility(View.GONE);
            } else {
                timeContainer.setVisibility(View.VISIBLE);
                timeTipView.setText(packageCell.getRow4LeftText());
                timeView.setText(packageCell.getRow4RightText());
            }
        }

        return false;
    }

    public static class FamilyInfoFactory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            FamilyInfoHolder holder = new FamilyInfoHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Appends rightText straight after leftText with no separator and styles it grey at 12 dp. For
     * example, left "Adult" and right " x2" give "Adult x2" with " x2" grey and small. An empty or
     * null right text leaves only the left text.
     */
    private SpannableStringBuilder buildSpannedText(String leftText, String rightText) {

        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(leftText);
        if (!TextUtils.isEmpty(rightText)) {
            SpannableString ss = new SpannableString(rightText);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 颜色
            // The true flag makes 12 a dip value, so the size scales with screen density.
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字号
            s.append(ss);
        }

        return s;
    }

}
