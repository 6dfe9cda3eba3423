/*
 * Divider-line view holder: binding a BizModel that carries a lineModel sets the row's height and
 * background color from that model.
 */
package com.valsaro.minebex.bizview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.bizview.R;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.BizModel;
import com.valsaro.minebex.bizview.model.LineModel;
import com.valsaro.minebex.bizview.util.ColorUtils;
import com.valsaro.minebex.utils.DensityUtils;

/**
 * 灰色分割线holder
 */
public class BundleLineHolder extends BaseBizHolder {

    private BundleLineHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindModel(BaseBizModel model) {
        // Non-BizModel input or a missing lineModel leaves the size and color unchanged.
        if (model == null || !(model instanceof BizModel)) {
            return;
        }

        BizModel bundleItemModel = (BizModel) model;

        LineModel lineModel = bundleItemModel.lineModel;
        if (lineModel != null) {
            ViewGroup.LayoutParams layoutParam = itemView.getLayoutParams();
            // lineModel.height goes through DensityUtils.dip2px before it becomes the row's height
            // on its existing layout params.
            layoutParam.height = DensityUtils.dip2px(lineModel.height);
            itemView.setLayoutParams(layoutParam);
            // "#f2f4f6" is handed to ColorUtils.parseColor as the fallback string alongside the
            // model's bgColor.
            itemView.setBackgroundColor(ColorUtils.parseColor(lineModel.bgColor, "#f2f4f6"));
        }
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.biz_bundle_line_holder_view, parent, false);
        return new BundleLineHolder(itemView);
    }
}
