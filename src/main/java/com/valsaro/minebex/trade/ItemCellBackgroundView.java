/*
 * View holder for ItemCell rows that tints the row's root view from the cell's mBackgroundColor
 * before each bind. inflate keeps the root view, accepts paints it and then defers to the base
 * class, and onAccept routes binding to the overridable applyBackground hook.
 */
package com.valsaro.minebex.trade;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;

public abstract class ItemCellBackgroundView extends BaseViewHolder<ItemCell> {

    private View itemView;

    public ItemCellBackgroundView(Context context) {
        super(context);
    }

    @Override
    public View inflate(ViewGroup parent) {
        // Stored for applyBackgroundColor. Until this runs, accepts() leaves the background alone.
        itemView = super.inflate(parent);
        return itemView;
    }

    @Override
    public boolean accepts(ItemCell data) {
        applyBackgroundColor(data);
        return super.accepts(data);
    }

    /**
     * Binds the cell; a holder overrides this, or onAccept itself.
     */
    @Override
    protected boolean onAccept(ItemCell data) {
        return applyBackground(data);
    }

    /**
     * The default hook binds nothing and reports true.
     */
    protected boolean applyBackground(ItemCell cell) {
        return true;
    }

    /**
     * 使用 ItemCell 中的背景颜色值
     */
    private void applyBackgroundColor(ItemCell itemCell) {
        if (itemView != null && itemCell != null) {
            // A negative value means no color and falls back to white; a parse failure is caught
            // and leaves the previous background in place.
            if (itemCell.mBackgroundColor < 0) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                try {
                    String color = colorToHex(itemCell.mBackgroundColor);
                    itemView.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns an RGB int into #rrggbb by left-padding with zeros: 255 gives "ff", which is padded to
     * "#0000ff". A 7-digit value gets one zero, so 0x1000000 becomes "#01000000", which
     * Color.parseColor reads as ARGB.
     */
    public static String colorToHex(int colorInt) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder(Integer.toHexString(colorInt));
            if (!TextUtils.isEmpty(sb)) {
                while (sb.length() > 0 && sb.length() < 6 || sb.length() == 7) {
                    sb.insert(0, "0");
                }
                result = "#" + sb;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
