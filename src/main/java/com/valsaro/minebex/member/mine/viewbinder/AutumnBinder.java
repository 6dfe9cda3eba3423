/*
 * Binds generic template cells of the mine home list. An AutumnAdapter built from the given engine
 * creates the holder. Binding first sets the cell's template name, then passes the cell's template
 * data to the adapter. The adapter's boolean result sets the cell's divider flag: true when the
 * data was bound and false otherwise. Unlike AutumnAdBinder, nothing is hidden when binding fails.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.adapter.AutumnAdapter;
import com.minebex.android.hbautumn.holder.AutumnViewHolder;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumn;

public class AutumnBinder extends MineHomeCellBinder<MineHomeCellAutumn, AutumnViewHolder> {

    private AutumnAdapter autumnAdapter;

    public AutumnBinder(AutumnEngine engine) {
        autumnAdapter = new AutumnAdapter(engine);
    }

    @Override
    public AutumnViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createAutumnViewHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(AutumnViewHolder viewHolder, MineHomeCellAutumn groupedCell) {
        bindAutumnCell(viewHolder, groupedCell);
    }

    public AutumnViewHolder createAutumnViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        return autumnAdapter.createViewHolder(parent, "");
    }

    public void bindAutumnCell(AutumnViewHolder holder, MineHomeCellAutumn autumnCell) {
        holder.setTemplateName(autumnCell.mTemplateName);
        boolean binded = autumnAdapter.bindData(autumnCell.mTemplateData, holder);
        if(!binded){
            setNeedDivider(autumnCell, false);
        } else {
            setNeedDivider(autumnCell, true);
        }
    }
}
