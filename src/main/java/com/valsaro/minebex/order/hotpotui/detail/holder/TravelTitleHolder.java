/*
 * Binds an OrderTravelTitleCell to a single title text view. onBind writes the cell's left text
 * into the view cached by onCreateView. The factory builds a holder, inflates its view and stores
 * the holder as the view's tag.
 */
package com.valsaro.minebex.order.hotpotui.detail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderTravelTitleCell;

public class TravelTitleHolder extends BaseViewHolder<ItemCell> {


    private TextView titleView;

    private OrderTravelTitleCell titleCell;


    public TravelTitleHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_detail_travel_title_item, parent, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        return view;
    }

    @Override
    protected boolean onBind(ItemCell cell) {
        // Any other cell type leaves the title untouched.
        if (cell instanceof OrderTravelTitleCell) {
            titleCell = (OrderTravelTitleCell) cell;
            titleView.setText(titleCell.getLeftText());
        }

        return false;
    }

    /**
     * Creates one holder per view; the tag ties the holder to its view for later lookup.
     */
    public static class TravelTitleFactory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            TravelTitleHolder holder = new TravelTitleHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
