/*
 * Shared base for cart product rows that binds a tap, a long press, the image, the title tags and
 * the SKU text from a CartProductBaseCell. It has no onCreateView of its own, so a subclass must
 * assign itemView, productImageView, imageTagView, titleView and skuView before applyBackground
 * runs, because this class reads them but never sets them. applyBackground stores the cell and
 * then calls the three protected bind steps. Subclasses may override these steps; all of them read
 * productCell, so they work only after that assignment.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartProductBaseCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.model.TitleTagData;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.ColorTextConfig;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.views.CustomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.colortextview.view.ColorTextView;

public abstract class CartProductBaseHolder extends ItemCellBackgroundView {
    protected View itemView;

    protected CartProductBaseCell productCell;

    protected CustomImageView productImageView;
    protected TextView imageTagView;
    protected ColorTextView titleView;
    protected TextView skuView;

    public CartProductBaseHolder(Context context) {
        super(context);
    }

    @Override
    protected boolean applyBackground(ItemCell cell) {
        if (cell instanceof CartProductBaseCell) {
            this.productCell = (CartProductBaseCell) cell;

            // bind item callback
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // productCell is read at tap time, so a tap sends the event of the last cell
                    // bound to this row.
                    EventCenter.dispatch(context, productCell.getClickEvent());
                }
            });

            // A long press dispatches mDeleteEvent. Returning true reports the long click as
            // consumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EventCenter.dispatch(context, productCell.mDeleteEvent);
                    return true;
                }
            });

            bindImage();
            bindTitleTag();
            bindSku();
        }

        return true;
    }

    protected void bindSku() {
        TextViewUtils.setText(skuView, productCell.mSku);
    }

    protected void bindImage() {
        // With an empty URL nothing is loaded and the image view is cleared.
        if (!TextUtils.isEmpty(productCell.mProductImgUrl)) {
            ImageLoader.with(context)
                    .load(productCell.mProductImgUrl)
                    .centerCrop()
                    .crossFade()
                    .into(productImageView);
        } else {
            productImageView.setImageDrawable(null);
        }
        TextViewUtils.setText(imageTagView, productCell.mProductImgTag);
    }

    protected void bindTitleTag() {
        TitleTagData titleTagData = productCell.mTitleTagData;

        if (titleTagData != null) {
            // The tag is wrapped in a one-element list of string maps, so JsonUtils serializes it
            // as a JSON array with one object whose keys are type, body, bg_color and color. That
            // string is what setTagsAndTitle receives.
            List<Map<String, String>> list = new ArrayList<>();

            Map<String, String> tagMap = new HashMap<>();
            tagMap.put("type", titleTagData.type);
            tagMap.put("body", titleTagData.body);
            tagMap.put("bg_color", titleTagData.bgColor);
            tagMap.put("color", titleTagData.color);
            list.add(tagMap);

            titleView.setTagsAndTitle(new ColorTextConfig(context), JsonUtils.toJson(list), productCell.mTitle);
        } else {
            // A null mTitleTagData still calls setTagsAndTitle, so the title text is rebound on a
            // reused row.
            titleView.setTagsAndTitle(new ColorTextConfig(context), null, productCell.mTitle);
        }
    }
}
