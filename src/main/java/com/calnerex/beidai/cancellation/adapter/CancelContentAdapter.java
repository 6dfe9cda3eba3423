/*
 * Lists cancellation checklist items, each with a title, a description and an action button, using
 * a single view type. An item whose status is true gets a disabled button. For any other item, the
 * button routes to the item's target, finishes the host activity when the context is one, and
 * records the item's own click event.
 */
package com.calnerex.beidai.cancellation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.cancellation.model.CancellationInfo;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class CancelContentAdapter extends BaseRecyclerViewAdapter<CancellationInfo.ContentItem> {

    private Context context;

    public CancelContentAdapter(Context context, List<CancellationInfo.ContentItem> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.beidai_item_cancel_content, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The item is final so the click listener built below keeps the row's own target and event
        // name.
        final CancellationInfo.ContentItem item = items.get(position);
        viewHolder.titleView.setText(item.title);
        viewHolder.descView.setText(item.desc);
        viewHolder.buttonView.setText(item.btnText);
        // A disabled button does not fire its click listener, so a listener left over from an
        // earlier binding of a recycled holder has no effect on a finished item.
        if (item.status) {
            viewHolder.buttonView.setEnabled(false);
        } else {
            viewHolder.buttonView.setEnabled(true);
            viewHolder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(context, item.btnTarget, null, true);
                    // Finishing closes the cancellation page after routing, so going back from the
                    // target does not return here; with a non-activity context it only routes.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    EventTracker.track("e_name", item.eventClick);
                }
            });
        }
    }

    @Override
    public final int getDataCount() {
        // Counts only the data items; the base adapter is handed this as the data size.
        return items.size();
    }

    @Override
    public final int getDataViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, descView, buttonView;

        public ViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            descView = (TextView) v.findViewById(R.id.tv_desc);
            buttonView = (TextView) v.findViewById(R.id.btn_detail);
        }
    }
}
