/*
 * Binds a coupon row: a left icon loaded from a URL, left and right titles, an optional arrow and
 * a tap target covering the whole container. onCreateView looks up these views once, and
 * applyBackground fills them from a CartCouponCell. The cell is kept in a field that the click
 * listener reads later. Factory pairs each inflated view with its holder through the view tag.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartCouponCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.views.CustomImageView;

public class CartCouponHolder extends ItemCellBackgroundView {
    private CartCouponCell couponCell;

    private LinearLayout containerView;

    private CustomImageView iconView;
    private TextView leftTitleView;
    private TextView rightTitleView;
    private ImageView arrowView;

    public CartCouponHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_coupon, parent, false);
        this.containerView =  view.findViewById(R.id.cart_coupon_ll_container);
        this.iconView =  view.findViewById(R.id.cart_coupon_iv_icon);
        this.leftTitleView =  view.findViewById(R.id.cart_coupon_tv_left_title);
        this.rightTitleView =  view.findViewById(R.id.cart_coupon_tv_right_title);
        this.arrowView =  view.findViewById(R.id.cart_coupon_iv_arrow);

        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell cell) {
        if (cell instanceof CartCouponCell) {
            this.couponCell = (CartCouponCell) cell;

            TextViewUtils.loadImage(iconView, couponCell.mLeftIconUrl, context);
            TextViewUtils.setText(leftTitleView, couponCell.mLeftTitle);
            TextViewUtils.setText(rightTitleView, couponCell.mRightTitle);
            // When mIsShowArrow is false the arrow is set to GONE rather than INVISIBLE, so it
            // gives up its space in the layout.
            arrowView.setVisibility(couponCell.mIsShowArrow ? View.VISIBLE : View.GONE);

            // The listener reads couponCell when tapped, not when bound, so a tap dispatches the
            // event of whichever cell was bound last. When there is no click event at bind time
            // the listener is removed, so taps on a reused row do nothing.
            if (couponCell.getClickEvent() != null) {
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, couponCell.getClickEvent());
                    }
                });
            } else {
                containerView.setOnClickListener(null);
            }
        }

        // Unlike the action, pack-sell and product holders in this package, this one returns false
        // for every cell.
        return false;
    }

    public static class Factory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            CartCouponHolder holder = new CartCouponHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);

            return view;
        }
    }
}
