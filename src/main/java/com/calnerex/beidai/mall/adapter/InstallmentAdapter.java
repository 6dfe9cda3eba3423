/*
 * Shows installment term options as rows, each with a check box, a fee and a title, and one row
 * marked as selected. The selected row is kept as an index into the adapter's data.
 * setSelectedIndex redraws every row, so the old check mark clears and the new one appears.
 * findPositionByTerm turns a term count back into a row index that can be passed to
 * setSelectedIndex.
 */
package com.calnerex.beidai.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.mall.model.TermItem;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class InstallmentAdapter extends BaseRecyclerAdapter<TermItem> {


    /**
     * Starts at 0, so the first row shows as checked until another index is set. It is not checked
     * against the data size.
     */
    private int selectedIndex;

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        this.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the first row whose num equals term, or 0 when none matches. For example, with terms
     * 3, 6 and 12, term 6 gives 1, while term 9 gives 0, the same result as a match on the first
     * row.
     */
    public int findPositionByTerm(int term) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).num == term) {
                return i;
            }
        }
        return 0;
    }

    public InstallmentAdapter(Context context, List<TermItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new InstallmentViewHolder(mInflater.inflate(R.layout.beidai_layout_fenqi_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        TermItem item = mData.get(position);

        InstallmentViewHolder vh = (InstallmentViewHolder) holder;
        // Every bind sets the check state, so a recycled view that was checked is cleared unless
        // it now holds the selected row.
        vh.checkBox.setChecked(position == selectedIndex);
        vh.money.setText(item.fee);
        vh.count.setText(item.title);

    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    class InstallmentViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView count;
        private TextView money;

        public InstallmentViewHolder(View itemView) {
            super(itemView);

            this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_fenqi);
            this.count = (TextView) itemView.findViewById(R.id.tv_fenqi_count);
            this.money = (TextView) itemView.findViewById(R.id.tv_fenqi_money);
        }
    }
}
