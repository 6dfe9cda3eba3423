/*
 * Maps a biz block's type string to a RecyclerView view type, builds the matching holder, and
 * binds a model to it. getViewType and createHolder share one numbering: the index in TYPES.
 * Per-holder arguments are looked up by holder class. Any block of an unlisted type becomes an
 * empty placeholder row that bindHolder leaves alone.
 */
package com.valsaro.minebex.bizview.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.bizview.holder.AutumnHolder;
import com.valsaro.minebex.bizview.holder.BaseBizHolder;
import com.valsaro.minebex.bizview.holder.BundleLineHolder;
import com.valsaro.minebex.bizview.holder.HotSpotAdHolder;
import com.valsaro.minebex.bizview.holder.IconHolder;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.BizModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The holder of each biz block, by the block's type ("type_autumn", "type_bundle_line",
 * "type_hotspot_ad", "type_icon_ad"); a block of another type gets an empty row.
 */
public final class BizHolderFactory {

    /**
     * The position of a type here is its view type, so this order must match the cases in
     * createHolder.
     */
    private static final List<String> TYPES = Arrays.asList("type_autumn", "type_bundle_line",
            "type_hotspot_ad", "type_icon_ad");

    public static int getViewType(BizModel model) {
        // A null model or an unlisted type gives -1, which createHolder sends to the placeholder
        // row.
        return model == null ? -1 : TYPES.indexOf(model.type);
    }

    public static RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType,
                                                       Map<Class, Map<String, Object>> arguments) {
        Context context = parent.getContext();
        // arguments must be non-null when viewType is 0 or 3, because those cases read their entry
        // from it.
        switch (viewType) {
            case 0:
                return AutumnHolder.create(context, parent, arguments.get(AutumnHolder.class));
            case 1:
                return BundleLineHolder.create(context, parent);
            case 2:
                return HotSpotAdHolder.create(context, parent);
            case 3:
                return IconHolder.create(context, parent, arguments.get(IconHolder.class));
            default:
                // The placeholder is a bare View, so an unknown block takes a row but shows
                // nothing.
                return new RecyclerView.ViewHolder(new View(context)) {
                };
        }
    }

    public static void bindHolder(RecyclerView.ViewHolder holder, BaseBizModel model) {
        // The placeholder holder is not a BaseBizHolder, so binding skips it.
        if (holder instanceof BaseBizHolder) {
            ((BaseBizHolder) holder).bindModel(model);
        }
    }
}
