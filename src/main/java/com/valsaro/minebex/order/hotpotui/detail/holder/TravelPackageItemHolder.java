/*
 * Binds an OrderTravelPackageItemCell to a row with a rounded icon, a title and an optional
 * description. onCreateView inflates the layout and caches the three views, and onBind fills them
 * from the cell. TravelPackageItemFactory creates a holder, inflates its view and tags that view
 * with the holder.
 */
package com.valsaro.minebex.order.hotpotui.detail.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelPackageItemCell;
import com.makeramen.RoundedImageView;

public class TravelPackageItemHolder extends BaseViewHolder<ItemCell> {

    RoundedImageView iconView;
    TextView titleView;
    TextView descView;

    private OrderTravelPackageItemCell packageItemCell;


    public TravelPackageItemHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_travel, parent, false);
        iconView = (RoundedImageView) view.findViewById(R.id.item_order_travel_icon);
        titleView = (TextView) view.findViewById(R.id.item_order_travel_title);
        descView = (TextView) view.findViewById(R.id.item_order_travel_desc);

        return view;
    }

    @Override
    protected boolean onBind(ItemCell cell) {
        // Other cell types are ignored, and the views keep their earlier content.
        if (cell instanceof OrderTravelPackageItemCell) {
            packageItemCell = (OrderTravelPackageItemCell) cell;

            // The default avatar drawable is set as the placeholder for the left image.
            ImageLoader.with(context).load(packageItemCell.getLeftImg()).placeholder(R.drawable.avatar_default_boy).into(iconView);
            titleView.setText(packageItemCell.getTitleText());
            // The description shows only when the bottom text is non-null and non-empty. Otherwise
            // it is hidden explicitly, so a view bound again does not keep an old description.
            if (!TextUtils.isEmpty(packageItemCell.getBottomText())) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(packageItemCell.getBottomText());
            } else {
                descView.setVisibility(View.GONE);
            }
        }

        return false;
    }

    public static class TravelPackageItemFactory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            TravelPackageItemHolder holder = new TravelPackageItemHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
