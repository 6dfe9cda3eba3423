/*
 * View holder that renders a BizModel's autumn item through the AutumnEngine library. At creation
 * it builds an AutumnAdapter from the engine in the arguments map and adds a template view holder
 * into the item's frame container. Each bind then sets the template name and binds the item data
 * into that same inner holder, so one inner view is reused across binds.
 */
package com.valsaro.minebex.bizview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.adapter.AutumnAdapter;
import com.minebex.android.hbautumn.holder.AutumnViewHolder;
import com.valsaro.minebex.bizview.R;
import com.valsaro.minebex.bizview.model.AutumnItemModel;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.BizModel;

import java.util.Map;

public class AutumnHolder extends BaseBizHolder {

    private Context context;
    private AutumnViewHolder viewHolder;

    private AutumnAdapter autumnAdapter;

    private AutumnHolder(Context context, View itemView, Map<String, Object> arguments) {
        super(itemView);

        this.context = context;

        FrameLayout frameLayout = itemView.findViewById(R.id.template_autumn_item_container);

        // The engine is read from key "key_autumn_instance", which AutumnListBoxAdapter supplies;
        // the inner holder is created once with an empty template name and renamed on each bind.
        if (arguments != null) {
            AutumnEngine engine = (AutumnEngine) arguments.get("key_autumn_instance");
            autumnAdapter = new AutumnAdapter(engine);
            viewHolder = AutumnAdapter.createViewHolder(frameLayout, "");
            frameLayout.addView(viewHolder.itemView);
        }

    }

    @Override
    public final void bindModel(BaseBizModel model) {
        // Models that are not a BizModel, and BizModels without an autumnModel, leave the previous
        // content in place.
        if (model == null || !(model instanceof BizModel)) {
            return;
        }
        BizModel bizModel = (BizModel) model;
        if (bizModel.autumnModel != null) {
            AutumnItemModel autumnModel = bizModel.autumnModel;
            viewHolder.setTemplateName(autumnModel.mAdTemplateName);
            autumnAdapter.bindData(autumnModel.data, viewHolder);
        }
    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, Map<String, Object> arguments) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.hbautumn_view_lv_item, parent, false);
        return new AutumnHolder(context, itemView, arguments);
    }

}
