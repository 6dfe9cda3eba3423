/*
 * Binds pay screen rows into the shared order text-row layout. For a PayUserAgreementCell, every
 * bind posts a fresh AgreementEvent carrying the cell's tip on the default EventBus. Taps on that
 * row flip the event's agreed flag and switch the right text between "同意" and "已同意". For other
 * OrderTextCells, the row shows the left and right text and, if the cell is clickable, hands taps
 * to a PayActionService.
 */
package com.valsaro.minebex.pay.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;
import com.valsaro.minebex.pay.hotplugui.cell.PayUserAgreementCell;
import com.valsaro.minebex.pay.hotplugui.service.PayActionService;

import de.greenrobot.event.EventBus;

/**
 * Shows a pay screen's text row (left and right text; the agreement row with a box to tick); a
 * tap is carried out by PayActionService.
 */
public class PayCellHolder extends BaseViewHolder<ItemCell> {
    private View itemView;
    private TextView leftView;
    private TextView rightView;

    public PayCellHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.order_list_text_cell, parent, false);
        leftView = (TextView) itemView.findViewById(R.id.order_cell_left);
        rightView = (TextView) itemView.findViewById(R.id.order_cell_right);
        return itemView;
    }

    @Override
    protected boolean onAccept(final ItemCell data) {
        if (data instanceof PayUserAgreementCell) {
            // A new event per bind starts with agreed false, and the right text is reset to match,
            // so rebinding clears an earlier agreement.
            final PayUserAgreementCell.AgreementEvent agreement =
                    new PayUserAgreementCell.AgreementEvent(data.getStringValueFromFields("tip"));
            leftView.setText(data.getStringValueFromFields("left_text"));
            rightView.setText("同意");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the very object that was posted, so anyone holding it sees
                    // the change without another post.
                    agreement.agreed = !agreement.agreed;
                    rightView.setText(agreement.agreed ? "已同意" : "同意");
                }
            });
            // Each bind posts a new object, so subscribers receive one event for every time this
            // row is bound.
            EventBus.getDefault().post(agreement);
            return true;
        }
        if (!(data instanceof OrderTextCell)) {
            return false;
        }
        leftView.setText(((OrderTextCell) data).leftText);
        rightView.setText(((OrderTextCell) data).rightText);
        // A non-clickable cell clears any listener left from an earlier bind, including the
        // agreement row's toggle.
        itemView.setOnClickListener(!data.isClickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PayActionService is created for each tap and given the whole cell, not
                // only its click event.
                new PayActionService().dispatch(context, data);
            }
        });
        return true;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            return new PayCellHolder(context).inflate(parent);
        }
    }
}
