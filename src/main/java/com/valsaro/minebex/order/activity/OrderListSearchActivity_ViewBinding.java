/*
 * Connects OrderListSearchActivity to its layout. The constructor finds each view in source,
 * stores it in the activity's fields, and wires the search button to doSearch and the delete icon
 * to deleteHistory. unbind undoes all of this. Every lookup is a required one, so a layout without
 * one of these ids fails at bind time instead of later.
 */
package com.valsaro.minebex.order.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.valsaro.minebex.corebusiness.R;

/**
 * Binds OrderListSearchActivity's views and its two buttons (search, clear the history).
 */
public class OrderListSearchActivity_ViewBinding<T extends OrderListSearchActivity> implements Unbinder {
    /**
     * Null once unbind has run, which is how a second unbind is caught.
     */
    protected T target;
    /**
     * Kept here as well as in the activity because unbind clears the activity's field before it
     * removes this view's listener.
     */
    private View searchGo;
    private View historyDelete;

    public OrderListSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.mInput = finder.findRequiredViewAsType(source, R.id.order_search_input, "field 'mInput'", EditText.class);
        searchGo = finder.findRequiredView(source, R.id.order_search_go, "field 'mSearchGo' and method 'doSearch'");
        target.mSearchGo = searchGo;
        // Debounced, so quick repeat taps do not start more than one search.
        searchGo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doSearch(v);
            }
        });
        target.mLabels = finder.findRequiredViewAsType(source, R.id.order_search_history_labels, "field 'mLabels'", HistoryLabelView.class);
        target.container = finder.findRequiredView(source, R.id.order_search_history, "field 'container'");
        // The delete icon is found only for its click, so the activity has no field for it.
        historyDelete = finder.findRequiredView(source, R.id.order_search_history_delete, "method 'deleteHistory'");
        historyDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteHistory(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; the views it would touch are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mInput = null;
        target.mSearchGo = null;
        target.mLabels = null;
        target.container = null;
        // Removing the listeners stops the views from keeping the activity reachable through them
        // after unbind.
        searchGo.setOnClickListener(null);
        searchGo = null;
        historyDelete.setOnClickListener(null);
        historyDelete = null;
        this.target = null;
    }
}
