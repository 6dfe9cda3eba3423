/*
 * Fills a RecyclerView with the text items held by an HBSimpleListDialog's builder and reports row
 * taps back to the dialog. Each row is inflated from the layout id given to the constructor, and a
 * DefaultVH finds its title and check control in that view. In SINGLE list mode the row whose
 * index equals builder.selectedIndex shows as checked. A tap goes from DefaultVH.onClick through
 * the listener built by setCallback to the ItemCallback, which receives the dialog, the row view,
 * its position and its text.
 */
package com.minebex.android.hbview.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbview.R;

final class HBSimpleListAdapter extends RecyclerView.Adapter {

    private final HBSimpleListDialog dialog;
    @LayoutRes
    private final int layoutRes;
    /**
     * Stays null until setCallback runs; while it is null, DefaultVH.onClick does nothing.
     */
    HBSimpleListAdapter.OnItemClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        final DefaultVH vh = (DefaultVH) holder;
        // In SINGLE mode the control is cast to RadioButton, so the layout used for that mode must
        // have a RadioButton under md_control.
        if (dialog.listType == HBSimpleListDialog.ListType.SINGLE) {
            ((RadioButton) vh.checkBox).setChecked(dialog.builder.selectedIndex == index);
        }

        vh.titleView.setText(dialog.builder.items.get(index));
    }

    public HBSimpleListAdapter(HBSimpleListDialog dialog, @LayoutRes int layoutRes) {
        this.dialog = dialog;
        this.layoutRes = layoutRes;
    }

    @Override
    public final int getItemCount() {
        // A null item list yields zero rows rather than an exception.
        return this.dialog.builder.items != null ? this.dialog.builder.items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutRes, parent, false);
        return new HBSimpleListAdapter.DefaultVH(view, this);
    }

    /**
     * Hands a row's click to the dialog.
     */
    void setCallback(final ItemCallback callback) {
        listener = new OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, CharSequence text) {
                // The longClick argument is always false here because rows register only a click
                // listener; the boolean the callback returns is not used by DefaultVH.onClick.
                return callback.onItemClick(dialog, view, position, text, false);
            }
        };
    }

    public interface ItemCallback {
        boolean onItemClick(HBSimpleListDialog dialog, View itemView, int position, CharSequence text, boolean longClick);
    }

    public interface OnItemClickListener {

        boolean onItemClick(View view, int position, CharSequence text);
    }

    public static class DefaultVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CompoundButton checkBox;
        final TextView titleView;
        private HBSimpleListAdapter adapter;

        public DefaultVH(View itemView, HBSimpleListAdapter adapter) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.md_control);
            this.titleView = itemView.findViewById(R.id.md_title);
            this.adapter = adapter;
            // The whole row view is the click target, not just the check control.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null) {
                // The text is null when the builder has no item list or when the position is not
                // below the list size.
                CharSequence text =
                        adapter.dialog.builder.items != null && getAdapterPosition() < adapter.dialog.builder.items.size() ? adapter.dialog.builder.items.get(getAdapterPosition()) : null;
                this.adapter.listener.onItemClick(v, this.getAdapterPosition(), text);
            }
        }
    }
}
