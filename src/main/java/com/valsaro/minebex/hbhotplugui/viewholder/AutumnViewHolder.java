/*
 * Renders hot-plug list cells through an AutumnEngine template adapter. The factory creates a
 * holder, gives it a new AutumnAdapter over the shared engine, and then inflates it. Inflating
 * asks the adapter for the engine's own view holder and returns that holder's item view. Binding a
 * HotPlugAutumnCell sets the cell's template name on that inner holder and hands the cell data to
 * the adapter. The calls must come in order: initAdapter, then inflate, then onAccept.
 */
package com.valsaro.minebex.hbhotplugui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.adapter.AutumnAdapter;
import com.valsaro.minebex.hbhotplugui.cell.HotPlugAutumnCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class AutumnViewHolder extends BaseViewHolder<ItemCell> {

    /**
     * Null until initAdapter runs; onCreateView dereferences it.
     */
    private AutumnAdapter adapter;
    /**
     * Set only in onCreateView, so onAccept needs inflate to have run first.
     */
    private com.minebex.android.hbautumn.holder.AutumnViewHolder autumnView;

    public AutumnViewHolder(Context context) {
        super(context);

    }

    /**
     * Must run before inflate, because onCreateView reads the adapter.
     */
    public void initAdapter(AutumnEngine autumnProvider) {
        adapter = new AutumnAdapter(autumnProvider);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        autumnView = adapter.createViewHolder(parent, "");
        return autumnView.itemView;
    }

    @Override
    protected boolean onAccept(ItemCell data) {
        if (data instanceof HotPlugAutumnCell) {
            HotPlugAutumnCell autumnCell = (HotPlugAutumnCell) data;
            // Cells of any other ItemCell type fall through unbound.
            autumnView.setTemplateName(autumnCell.mTempleName);
            adapter.bindData(autumnCell.mData, autumnView);
        }
        return false;
    }


    public static class AutumnFactory implements ViewFactory {

        /**
         * One engine shared by every holder this factory creates.
         */
        private AutumnEngine provider;

        public AutumnFactory(AutumnEngine provider) {
            this.provider = provider;
        }

        @Override
        public View create(Context context, ViewGroup parent) {
            AutumnViewHolder holder = new AutumnViewHolder(context);
            holder.initAdapter(provider);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
