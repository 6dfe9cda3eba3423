/*
 * Shows a flat list of region nodes in a RecyclerView and passes taps on to an optional listener.
 * The owner swaps the whole list through replaceNodes. Each row shows the node's name and stores
 * the node in its view tag, so the click handler reads the node back from the tag instead of the
 * bound position. Every row uses the single view type 0.
 */
package com.calnerex.beidai.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.address.model.RegionNodeList;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class AddressNodeAdapter extends BaseRecyclerViewAdapter<RegionNodeList.RegionNode> {

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    public OnNodeClickListener listener;

    public AddressNodeAdapter(Fragment fragment, List<RegionNodeList.RegionNode> list) {
        super(fragment, list);
    }

    /**
     * Empties and refills the base class's items list in place, then redraws every row, so an
     * empty argument leaves the adapter with no rows.
     */
    public final void replaceNodes(List<RegionNodeList.RegionNode> nodes) {
        items.clear();
        items.addAll(nodes);
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new NodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.beidai_adapter_address_node_item, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegionNodeList.RegionNode node = items.get(position);
        NodeViewHolder nodeViewHolder = (NodeViewHolder) holder;
        nodeViewHolder.addressText.setText(node.mName);
        // The tag travels with the recycled view, so a click always reports the node bound to that
        // row most recently.
        nodeViewHolder.itemView.setTag(node);
        nodeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onNodeClick((RegionNodeList.RegionNode)v.getTag());
                }
            }
        });
    }

    @Override
    public final int getDataCount() {
        // A null items list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getDataViewType(int position) {
        return 0;
    }

    static final class NodeViewHolder extends RecyclerView.ViewHolder {

        public TextView addressText;

        public NodeViewHolder(View view) {
            super(view);
            addressText = view.findViewById(R.id.tv_addr);
        }
    }

    public interface OnNodeClickListener {
        void onNodeClick(RegionNodeList.RegionNode node);
    }
}
