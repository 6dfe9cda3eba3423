/*
 * Renders one regular cart item together with its current price, original price and quantity. The
 * factory creates the holder, inflates its layout and tags the view with the holder. onCreateView
 * fills the inherited image, tag, title and sku fields plus three price-area text views. On bind
 * the base class binding runs first, and only a CartProductPreCell is stored and passed on to
 * bindPrice.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartProductPreCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.utils.PriceUtils;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.views.CustomImageView;

import library.colortextview.view.ColorTextView;

/**
 * 购物车商品，显示价格、原价和数量
 */
public class ProductPreHolder extends CartProductBaseHolder {

    TextView priceView;
    TextView origPriceView;
    TextView numView;

    CartProductPreCell cell;

    public ProductPreHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_product_pre, parent, false);
        itemView = view;
        productImageView = (CustomImageView) view.findViewById(R.id.cart_product_iv_product);
        imageTagView = (TextView) view.findViewById(R.id.cart_product_tv_img_tag);
        titleView = (ColorTextView) view.findViewById(R.id.cart_ui_product_tv_product_title);
        skuView = (TextView) view.findViewById(R.id.cart_ui_product_tv_sku);
        // Looked up through itemView, which was just set to the same inflated view.
        priceView = (TextView) itemView.findViewById(R.id.cart_ui_product_tv_price);
        origPriceView = (TextView) itemView.findViewById(R.id.cart_ui_product_tv_ori_price);
        // setFlags replaces every paint flag with exactly strike-through plus anti-aliasing, so
        // the original price is drawn crossed out.
        origPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        numView = (TextView) itemView.findViewById(R.id.cart_ui_product_tv_num);
        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell itemCell) {
        super.applyBackground(itemCell);
        if (itemCell instanceof CartProductPreCell) {
            this.cell = (CartProductPreCell) itemCell;
            bindPrice();
        }
        // Returns true for every cell type.
        return true;
    }

    private void bindPrice() {
        // The current price is formatted with a yuan sign by PriceUtils, passing 14 as the size
        // argument. The original price and the count go through setTextOrHide, which decides
        // whether they are shown.
        priceView.setText(PriceUtils.format("￥", this.cell.mPrice, 14.0F));
        TextViewUtils.setTextOrHide(origPriceView, this.cell.mOrigPrice);
        TextViewUtils.setTextOrHide(numView, this.cell.mProductNum);
    }

    public static class ProductPreFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            ProductPreHolder holder = new ProductPreHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
