/*
 * Lists region nodes by name in a RecyclerView and reports a tapped node to a RegionClickListener.
 * Each row's item view is tagged with its node, and the click handler reads the node back from the
 * tag. replaceData clears the list and refills it with new nodes, then redraws every row.
 */
package com.valsaro.minebex.member.address.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.model.RegionNodeList;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class RegionAdapter extends BaseRecyclerAdapter<RegionNodeList.RegionNode> {

    private RegionClickListener listener;

    public RegionAdapter(Fragment fragment, List<RegionNodeList.RegionNode> regionList) {
        super(fragment, regionList);
    }

    /**
     * Clears and refills data in place rather than assigning a new list, then redraws all rows. A
     * null newList makes addAll throw NullPointerException after the old rows are already cleared.
     */
    public void replaceData(List<RegionNodeList.RegionNode> newList) {
        data.clear();
        data.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.member_address_node_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RegionNodeList.RegionNode regionNode = data.get(position);

        RegionViewHolder regionVH = (RegionViewHolder) holder;
        regionVH.addressText.setText(regionNode.mName);
        // The click handler reads the node from this tag, so it reports the node bound last to the
        // recycled view.
        regionVH.itemView.setTag(regionNode);
        regionVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick((RegionNodeList.RegionNode) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null data list gives zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    static class RegionViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;

        public RegionViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tv_addr);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and with none set, taps are ignored.
     */
    public void setOnNodeClickListener(RegionClickListener listener) {
        this.listener = listener;
    }

    public interface RegionClickListener {
        void onClick(RegionNodeList.RegionNode node);
    }

}
