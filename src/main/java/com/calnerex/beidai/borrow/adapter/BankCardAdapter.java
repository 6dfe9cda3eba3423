/*
 * Shows the user's bank cards as RecyclerView rows followed by one "add" footer row, and forwards
 * taps to two listeners supplied by the caller. init sets zero headers and one footer, so card
 * positions map directly onto indexes in items. onCreateViewHolder picks a holder by view type,
 * and onBindViewHolder fills it by holder class. A card row gets its bank name, card number
 * description and divider; the footer only gets its click handler.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.BaseListAdapter;
import com.calnerex.beidai.borrow.model.BankCard;

public class BankCardAdapter extends BaseListAdapter<BankCard> {

    /**
     * Receives the clicked card row, with that row's BankCard attached as the view's tag just
     * before the call.
     */
    private View.OnClickListener itemClickListener;
    private View.OnClickListener addClickListener;

    public BankCardAdapter(Context context, View.OnClickListener itemClickListener,
                           View.OnClickListener addClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.addClickListener = addClickListener;
        // Called explicitly after the listeners are stored; it sets the header and footer counts
        // that the position arithmetic in onBindViewHolder depends on.
        init();
    }

    @Override
    protected void init() {
        this.headerCount = 0;
        this.footerCount = 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 1 inflates a card row, and view type 2 inflates the add footer.
        if (viewType != 0) {
            if (viewType == 1) {
                holder = new BankCardHolder(inflater.inflate(R.layout.beidai_add_account_item, parent, false));
            } else if (viewType == 2) {
                holder = new AddFooterHolder(inflater.inflate(R.layout.beidai_add_account_footer, parent, false));
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHeaderHolder) {
        } else if (holder instanceof BankCardHolder) {
            // Subtracting headerCount turns the adapter position into an index into items.
            final BankCard card = items.get(position - headerCount);
            if (card != null) {
                BankCardHolder bankCardHolder = (BankCardHolder) holder;
                bankCardHolder.bankName.setText(card.bankName);
                bankCardHolder.cardNumber.setText(card.cardNumDesc);
                // Only the last card hides its divider. For example, with three cards and no
                // header, the card at position 2 (0 + 3 - 1) has none.
                if (position == headerCount + items.size() - 1) {//最后一个
                    bankCardHolder.divider.setVisibility(View.GONE);
                } else {
                    bankCardHolder.divider.setVisibility(View.VISIBLE);
                }
                // The listener is replaced on every bind, so the captured card always matches the
                // row the holder currently shows.
                bankCardHolder.cardRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set on the clicked view so that itemClickListener can read
                        // the card with v.getTag().
                        v.setTag(card);
                        if (itemClickListener != null) {
                            itemClickListener.onClick(v);
                        }
                    }
                });
            }
        } else if (holder instanceof AddFooterHolder) {
            AddFooterHolder footerHolder = (AddFooterHolder) holder;
            footerHolder.addAccountRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public static class EmptyHeaderHolder extends RecyclerView.ViewHolder {

        protected EmptyHeaderHolder(View itemView) {
            super(itemView);
        }

    }

    public static class AddFooterHolder extends RecyclerView.ViewHolder {
        private View addAccountRow;

        AddFooterHolder(View view) {
            super(view);
            addAccountRow = view.findViewById(R.id.add_account_rl);
        }
    }

    public static class BankCardHolder extends RecyclerView.ViewHolder {

        private TextView bankName;
        private TextView cardNumber;
        private View divider;
        private View cardRow;

        BankCardHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.beidai_select_account_title);
            cardNumber = (TextView) view.findViewById(R.id.beidai_quick_borrow_description);
            divider = view.findViewById(R.id.iv_divider_line);
            cardRow = view.findViewById(R.id.rl_bank_card);
        }
    }
}
