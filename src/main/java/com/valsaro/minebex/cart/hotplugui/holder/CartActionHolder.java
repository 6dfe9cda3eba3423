/*
 * Renders a cart row with a single action button. onCreateView inflates the layout and finds the
 * button. applyBackground then copies the text of the cell's mBtnClearAllData onto the button and
 * wires a tap that sends the action's event through EventCenter. Cells of any other type leave the
 * button as it was. Factory builds the holder, inflates its view and tags the view with the
 * holder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartActionCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.trade.ItemCellBackgroundView;

public class CartActionHolder extends ItemCellBackgroundView {
    CartActionCell actionCell;
    TextView actionButton;

    public CartActionHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflating with attachToRoot false returns the row itself without adding it to parent, so
        // attaching it is left to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_action, parent, false);
        actionButton = view.findViewById(R.id.cart_shop_btn_action);

        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell cell) {
        if (cell instanceof CartActionCell) {
            this.actionCell = (CartActionCell) cell;

            // When mBtnClearAllData is null, the text and the listener are cleared so nothing from
            // a previously bound cell remains.
            final ActionData action = actionCell.mBtnClearAllData;
            if (action != null) {
                actionButton.setText(action.text);
                // The listener closes over the final local action, so a tap dispatches the event
                // of the action read at bind time, not whatever the field holds later.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, action.getClickEvent());
                    }
                });
            } else {
                actionButton.setText(null);
                actionButton.setOnClickListener(null);
            }

        }

        return true;
    }

    public static class Factory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            CartActionHolder holder = new CartActionHolder(context);
            View view = holder.inflate(parent);
            // Setting the holder as the view's tag lets code that has only the view get the holder
            // back through getTag.
            view.setTag(holder);

            return view;
        }
    }
}
