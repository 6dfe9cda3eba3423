/*
 * Base for list row holders. A subclass builds its view in onCreateView and decides in onAccept
 * whether it takes an item. inflate tags the built view with this holder so the holder can be
 * recovered from the view.
 */
package com.valsaro.minebex.hbhotplugui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> {
    protected Context context;

    public BaseViewHolder(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Create ViewHolder fail, content is null");
        this.context = context;
    }

    public View inflate(ViewGroup parent) {
        View view = onCreateView(parent);
        if (view != null) {
            view.setTag(this);
        }
        return view;
    }

    protected abstract View onCreateView(ViewGroup parent);

    public boolean accepts(T data) {
        // Null data returns false without calling onAccept, so subclasses never receive null.
        return context != null && data != null && onAccept(data);
    }

    protected abstract boolean onAccept(T data);
}
