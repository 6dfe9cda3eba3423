/*
 * Lists the user's bank cards for choosing a receiving account, with an optional footer row for
 * adding a new one. Card rows and the footer pass taps to the two View.OnClickListener objects
 * given to the constructor. A card tap first stores the BankCard as the tapped view's tag, so the
 * listener can read it with getTag. With no header, card i sits at position i.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.BdBaseRecyclerViewAdapter;
import com.calnerex.beidai.borrow.model.BankCard;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

public class ReceiptAccountListAdapter extends BdBaseRecyclerViewAdapter<BankCard> {

    private Context context;
    /**
     * Gets taps on card rows; the view passed in carries the row's BankCard as its tag.
     */
    private View.OnClickListener onItemClickListener;
    /**
     * Gets taps on the add-account footer.
     */
    private View.OnClickListener onAddClickListener;

    public ReceiptAccountListAdapter(Context context,
                                     View.OnClickListener itemListener,
                                     View.OnClickListener adderListener, boolean showFooter) {
        super(context);
        this.context = context;
        this.onItemClickListener = itemListener;
        this.onAddClickListener = adderListener;
        // showFooter decides whether the footer row counts: 1 when true, 0 when false. This
        // assignment runs after super(context) returns.
        footerCount = showFooter ? 1 : 0;
    }

    @Override
    public final void init() {
        // Declares no header and one footer; the constructor sets footerCount again from
        // showFooter.
        headerCount = 0;
        footerCount = 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets no holder, type 1 a card row and type 2 the footer, and other types also get
        // null. The types come from the parent adapter because getItemViewType is not overridden
        // here.
        if (viewType == 0) {
            return null;    //headerView
        } else if (viewType == 1) {
            return new ContentViewHolder(inflater.inflate(R.layout.beidai_add_account_item, parent, false));
        } else if (viewType == 2) {
            return new BottomViewHolder(inflater.inflate(R.layout.beidai_add_account_footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            // With headerCount 0 the position is the card index itself.
            final BankCard card = items.get(position - headerCount);
            if (card == null) {
                return;
            }
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.title.setText(card.bankName);
            contentViewHolder.description.setText(card.cardNumDesc);
            ImageRequest request = ImageLoader.with(context);
            request.placeHolder = R.drawable.beidai_ic_card_default;
            request.load(card.bankIcon).into(contentViewHolder.bankIcon);
            // Only the last card hides its divider: with 3 cards, position 2 hides it.
            if (position == headerCount + items.size() - 1) {
                contentViewHolder.divider.setVisibility(View.GONE);
            } else {
                contentViewHolder.divider.setVisibility(View.VISIBLE);
            }
            // The tag is set at tap time, just before the listener runs, so it refers to the card
            // bound to this row at that moment.
            contentViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 添加tagModel
                    v.setTag(card);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v);
                    }
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // The footer listener is attached on each bind; when onAddClickListener is null, taps
            // do nothing.
            bottomViewHolder.addAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        protected HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views for one card row: bank name, card number description, divider, tappable area and bank
     * icon.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private View divider;
        private View cardLayout;
        private ImageView bankIcon;

        ContentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.beidai_select_account_title);
            description = (TextView) itemView.findViewById(R.id.beidai_quick_borrow_description);
            divider = itemView.findViewById(R.id.iv_divider_line);
            cardLayout = itemView.findViewById(R.id.rl_bank_card);
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_card_header);
        }
    }

    /**
     * Footer views; addAccountView is the area that receives taps.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        private View addAccountView;

        BottomViewHolder(View itemView) {
            super(itemView);
            addAccountView = itemView.findViewById(R.id.add_account_rl);
        }
    }
}
