/*
 * Paged recycler adapter for BizModel items that hands view-holder creation, binding and view-type
 * choice to BizHolderFactory, keyed by each item's view type. It starts with an empty list.
 * Through holderArguments it passes the one AutumnEngine, under "key_autumn_instance", to
 * AutumnHolder.
 */
package com.valsaro.minebex.bizview.autumn_box;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.bizview.holder.AutumnHolder;
import com.valsaro.minebex.bizview.model.BizModel;
import com.valsaro.minebex.bizview.util.BizHolderFactory;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutumnListBoxAdapter extends PageRecyclerViewAdapter<BizModel> {

    /**
     * Per-holder-class argument maps passed to BizHolderFactory on every create; only AutumnHolder
     * gets an entry.
     */
    private final Map<Class, Map<String, Object>> holderArguments = new HashMap<>();


    public AutumnListBoxAdapter(Context context, AutumnEngine engine) {
        super(context, new ArrayList<BizModel>());

        Map<String, Object> m = new HashMap<>();
        m.put("key_autumn_instance", engine);
        holderArguments.put(AutumnHolder.class, m);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return BizHolderFactory.createHolder(parent, viewType, holderArguments);
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        BizHolderFactory.bindHolder(holder, getItem(position));
    }

    @Override
    public final int getDataViewType(int position) {
        return BizHolderFactory.getViewType(getItem(position));
    }
}
