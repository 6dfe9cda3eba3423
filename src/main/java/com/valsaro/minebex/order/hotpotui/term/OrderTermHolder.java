/*
 * Android view holder that displays an OrderTermCell. onCreateView inflates the layout and keeps
 * its title TextView; applyBackground then fills that view from the cell and sends clicks to the
 * cell's click event through EventCenter. Creator inflates the view through a new holder and tags
 * the view with that holder, so the holder can be recovered from the view.
 */
package com.valsaro.minebex.order.hotpotui.term;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderTermCell;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.TextViewUtils;

public class OrderTermHolder extends ItemCellBackgroundView {
    private TextView titleView;

    public OrderTermHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.order_list_term_view, parent, false);
        // titleView stays null until this runs, and applyBackground uses it, so a view must be
        // created before any cell is applied.
        titleView = (TextView) itemView.findViewById(R.id.order_list_tv_term_state);

        return itemView;
    }

    @Override
    protected boolean applyBackground(final ItemCell cell) {
        if (cell instanceof OrderTermCell) {
            final OrderTermCell termCell = (OrderTermCell) cell;
            TextViewUtils.setText(titleView, termCell.getTitle());

            // The listener goes on the title's parent, so the whole row responds. When the cell is
            // not clickable the listener is set to null, so one left by an earlier cell does not
            // remain on a reused view.
            if (termCell.isClickable()) {
                ((View) titleView.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, termCell.getClickEvent());
                    }
                });
            } else {
                ((View) titleView.getParent()).setOnClickListener(null);
            }
        }
        // Returns false for every cell, including cells that are not OrderTermCell, which are left
        // untouched.
        return false;
    }

    public static class Creator implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            OrderTermHolder viewHolder = new OrderTermHolder(context);
            View view = viewHolder.inflate(parent);
            view.setTag(viewHolder);
            return view;
        }
    }
}
