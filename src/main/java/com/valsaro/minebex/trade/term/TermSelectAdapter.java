/*
 * Shows a list of term options, one checkbox row each, with rich-text money and count labels and a
 * dimmed, disabled look for options not marked enabled. Selection is a single row index:
 * setSelectedIndex stores it and redraws every row, and positionOf maps a term value to its index
 * so that a caller can select by term.
 */
package com.valsaro.minebex.trade.term;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;
import com.valsaro.minebex.utils.HtmlUtils;

import java.util.List;

public class TermSelectAdapter extends BaseRecyclerViewAdapter<TermOption> {

    /**
     * A row index, not a term value. It starts at 0, so the first row is checked until another
     * index is set.
     */
    private int selectedIndex;

    /**
     * Redraws all rows so the old row unchecks and the new one checks. An index outside the list
     * leaves no row checked.
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * A linear search that returns the first matching row. An unknown term, or an empty list,
     * gives 0, the same as the first row. For example, with terms 3, 6 and 12, term 6 gives 1 and
     * term 9 gives 0.
     */
    public final int positionOf(int term) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).term == term) {
                return i;
            }
        }
        return 0;
    }

    public TermSelectAdapter(Context context, List<TermOption> list) {
        super(context, list);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.beidai_layout_fenqi_item1, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        TermOption term = items.get(position);

        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.checkBox.setChecked(position == selectedIndex);
        // Empty or null text is cleared to an empty string so that a reused row does not keep the
        // previous option's label.
        if (!TextUtils.isEmpty(term.moneyText))
            itemHolder.moneyView.setText(HtmlUtils.fromHtml(term.moneyText, 0, null, null));
        else {
            itemHolder.moneyView.setText("");
        }
        if (!TextUtils.isEmpty(term.countText))
            itemHolder.countView.setText(HtmlUtils.fromHtml(term.countText, 0, null, null));
        else {
            itemHolder.countView.setText("");
        }
        // Both branches set every text color, the background and the checkbox state, because
        // holders are reused across rows of either kind.
        if (term.enabled) {
            itemHolder.moneyView.setTextColor(Color.parseColor("#8f8f8f"));
            itemHolder.countView.setTextColor(Color.parseColor("#3d3d3d"));
            itemHolder.itemView.setBackgroundColor(0xFFFFFFFF);
            itemHolder.checkBox.setEnabled(true);
        } else {
            itemHolder.moneyView.setTextColor(Color.parseColor("#c4c4c4"));
            itemHolder.countView.setTextColor(Color.parseColor("#999999"));
            itemHolder.itemView.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            itemHolder.checkBox.setEnabled(false);
        }
    }

    @Override
    public final int getDataCount() {
        // Counts every option, whether enabled or not.
        return items.size();
    }

    @Override
    public final int getDataViewType(int position) {
        // There is only one view type, so every row is built as an ItemHolder.
        return 0;
    }


    final class ItemHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView countView;
        private TextView moneyView;

        public ItemHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_fenqi);
            countView = (TextView) itemView.findViewById(R.id.tv_fenqi_count);
            moneyView = (TextView) itemView.findViewById(R.id.tv_fenqi_money);
        }
    }

}
