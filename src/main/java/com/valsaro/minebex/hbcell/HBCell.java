package com.valsaro.minebex.hbcell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * One row type of a cell adapter: it makes the row's view and binds an item to it.
 *
 * @param <T> the item type.
 */
public abstract class HBCell<T> {

    /** The row's view; extras are the adapter's parameters (its fragment). */
    public abstract View createView(Context context, ViewGroup parent, Map extras);

    public abstract void bind(T item, int position);
}
