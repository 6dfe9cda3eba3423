/*
 * Base adapter that copies its data into its own list and orders rows as headers, then data items,
 * then footers; subclasses set the two counts.
 */
package com.calnerex.beidai.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BdBaseRecyclerViewAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;

    protected List<T> items = new ArrayList<>();

    protected int headerCount = 0, footerCount = 0;

    public Context context;

    public BdBaseRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Runs before subclass field initializers, so it can use context and inflater but not
        // fields the subclass declares.
        init();
    }

    protected abstract void init();

    /**
     * A null list leaves the current rows as they were.
     */
    public final void setItems(List<T> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return headerCount + items.size() + footerCount;
    }

    // 0 = header, 1 = data item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        int size = getDataCount();

        // With one header, three items and one footer, position 0 gives 0, positions 1 to 3 give
        // 1, and position 4 gives 2.
        if (headerCount != 0 && position < headerCount) {
            return 0;
        } else if (footerCount != 0 && position >= headerCount + size) {
            return 2;
        }

        return 1;
    }
}
