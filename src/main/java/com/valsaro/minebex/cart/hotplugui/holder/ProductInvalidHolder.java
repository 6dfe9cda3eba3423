/*
 * Renders one cart row for an item that can no longer be bought, with two optional action buttons.
 * The factory creates the holder, inflates its layout and tags the view with the holder.
 * onCreateView fills the inherited image, tag, title and sku fields, then the two buttons. On each
 * bind the base class binding runs first. Only a CartProductInvalidCell is then stored and used to
 * wire the buttons from its left and right action data. Each button click passes its action's
 * click event to EventCenter with the holder's context.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartProductInvalidCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.views.CustomImageView;

import library.colortextview.view.ColorTextView;

/**
 * 购物车失效商品
 */
public class ProductInvalidHolder extends CartProductBaseHolder {

    /**
     * Left action button, labelled and wired from the cell's left action data, and hidden with
     * GONE when that data is null.
     */
    private TextView favoriteButton;
    /**
     * Right action button, set from the cell's right action data in the same way as the left one.
     */
    private TextView similarButton;

    /**
     * Last invalid-product cell bound here; bindActions reads its action data, so this field must
     * be set before that call.
     */
    CartProductInvalidCell cell;

    public ProductInvalidHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_product_invalid, parent, false);
        // Keeps the inherited itemView field pointing at this row's root, which is also the view
        // returned.
        itemView = view;
        productImageView = (CustomImageView) view.findViewById(R.id.cart_product_iv_product);
        imageTagView = (TextView) view.findViewById(R.id.cart_product_tv_img_tag);
        titleView = (ColorTextView) view.findViewById(R.id.cart_ui_product_tv_product_title);
        skuView = (TextView) view.findViewById(R.id.cart_ui_product_tv_sku);
        favoriteButton = (TextView) view.findViewById(R.id.cart_product_btn_add_favorite);
        similarButton = (TextView) view.findViewById(R.id.cart_product_btn_similar);
        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell itemCell) {
        // The base binding runs for any cell type; only the button wiring below depends on the
        // cast succeeding.
        super.applyBackground(itemCell);
        if (itemCell instanceof CartProductInvalidCell) {
            this.cell = (CartProductInvalidCell) itemCell;
            bindActions();
        }
        // Returns true whether or not the cell matched.
        return true;
    }

    /**
     * Each button is handled on its own. Null action data hides it. Otherwise setTextOrGone
     * applies the label under that helper's rule, and a new listener replaces the previous one on
     * every bind.
     */
    private void bindActions() {
        // Held in a final local so the anonymous listener dispatches the event of the action from
        // this bind.
        final ActionData favorite = cell.mInvalidLeftActionData;
        if (favorite != null) {
            TextViewUtils.setTextOrGone(favoriteButton, favorite.text);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCenter.dispatch(context, favorite.getClickEvent());
                }
            });
        } else {
            favoriteButton.setVisibility(View.GONE);
        }

        final ActionData findSimilar = cell.mInvalidRightActionData;
        if (findSimilar != null) {
            TextViewUtils.setTextOrGone(similarButton, findSimilar.text);
            similarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCenter.dispatch(context, findSimilar.getClickEvent());
                }
            });
        } else {
            similarButton.setVisibility(View.GONE);
        }
    }

    public static class ProductInvalidFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            ProductInvalidHolder holder = new ProductInvalidHolder(context);
            View view = holder.inflate(parent);
            // Tagging the view with its holder keeps the two paired; only the view is returned to
            // the caller.
            view.setTag(holder);
            return view;
        }
    }
}
