/*
 * Renders the cart's summary row: optional overseas tax and discount text, plus the subtotal. The
 * factory inflates the layout and tags the view with the holder. applyBackground copies a
 * CartSummaryCell's fields into the three text views and ignores other cell types.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartSummaryCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.PriceUtils;
import com.valsaro.minebex.utils.TextViewUtils;

/**
 * 购物车汇总
 */
public class SummaryHolder extends ItemCellBackgroundView {

    private TextView overseaTaxView;
    private TextView discountView;
    private TextView subtotalView;
    private CartSummaryCell cell;

    public SummaryHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_summary, parent, false);
        overseaTaxView = (TextView) view.findViewById(R.id.cart_summary_tv_oversea_taxes);
        discountView = (TextView) view.findViewById(R.id.cart_summary_tv_discount);
        subtotalView = (TextView) view.findViewById(R.id.cart_summary_tv_subtotal);
        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell itemCell) {
        if (itemCell instanceof CartSummaryCell) {
            this.cell = (CartSummaryCell) itemCell;
            // Tax and discount go through setTextOrHide, so their visibility follows that helper.
            // The subtotal always gets text, formatted with the yuan sign and size argument 14, as
            // in the product rows.
            TextViewUtils.setTextOrHide(overseaTaxView, this.cell.mOverseaTaxInfo);
            TextViewUtils.setTextOrHide(discountView, this.cell.mDiscountInfo);
            subtotalView.setText(PriceUtils.format("￥", this.cell.mSubTotal, 14.0F));
        }
        // Unlike the other cart holders here, this one returns false for every cell.
        return false;
    }

    public static class SummaryFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            SummaryHolder holder = new SummaryHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
