/*
 * Fills a row with a left icon, a title, right-side text and a right icon from a CartPackSellCell,
 * plus optional text colors and an optional tap action. Each of these is set on every bind, using
 * a default or hiding the view when the cell gives no value. onCreateView keeps references to the
 * root and four child views for applyBackground to use. Factory tags the inflated view with its
 * holder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartPackSellCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.TextViewUtils;

/**
 * 打包购买组件
 */
public class CartPackSellHolder extends ItemCellBackgroundView {

    private View rootView;
    private ImageView leftIconView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightIconView;

    public CartPackSellHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.cart_ui_pack_sell, parent, false);
        leftIconView = rootView.findViewById(R.id.iv_left_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        rightTextView = rootView.findViewById(R.id.tv_right_text);
        rightIconView = rootView.findViewById(R.id.iv_icon);

        return rootView;
    }

    @Override
    protected boolean applyBackground(final ItemCell cell) {
        if (cell instanceof CartPackSellCell) {
            final CartPackSellCell sellCell = (CartPackSellCell) cell;
            TextViewUtils.setTextOrHide(titleView, sellCell.title);
            TextViewUtils.setTextOrHide(rightTextView, sellCell.rightText);
            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise. An empty or null color string falls back to
                // a fixed ARGB default instead.
                if (!TextUtils.isEmpty(sellCell.titleColor)) {
                    titleView.setTextColor(Color.parseColor(sellCell.titleColor));
                } else {
                    titleView.setTextColor(0xFF3D3D3D);
                }
                if (!TextUtils.isEmpty(sellCell.rightTextColor)) {
                    rightTextView.setTextColor(Color.parseColor(sellCell.rightTextColor));
                } else {
                    rightTextView.setTextColor(0xFFFF4965);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // icon instead of loading it.
            if (!TextUtils.isEmpty(sellCell.leftIcon)) {
                leftIconView.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load(sellCell.leftIcon)
                        .into(leftIconView);
            } else {
                leftIconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sellCell.rightIcon)) {
                rightIconView.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load(sellCell.rightIcon)
                        .into(rightIconView);
            } else {
                rightIconView.setVisibility(View.GONE);
            }

            // The listener is cleared when the cell is not clickable, so a recycled row cannot
            // fire the previous cell's event. When clickable, it captures the final local
            // sellCell.
            if (sellCell.isClickable()) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, sellCell.getClickEvent());
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }

        }
        // true is returned for every cell, including cells of another type.
        return true;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            CartPackSellHolder holder = new CartPackSellHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
