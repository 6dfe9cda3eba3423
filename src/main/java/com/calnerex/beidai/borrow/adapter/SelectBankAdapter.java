/*
 * Lists the user's bank cards so one can be chosen. Each row shows the card's icon, name and
 * number text. A card flagged needVerify shows a verify area that opens the add-bank route with
 * the card's details. Any other card shows a checkbox, and a click on it reports the card id to
 * the OnCardSelectedListener. The caller sets the public selectedCardId and channel fields. The
 * check mark is drawn from selectedCardId only at bind time, so it moves only when that field
 * changes and rows are rebound.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BankCardCheckModel;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

import java.util.List;

public class SelectBankAdapter extends PageRecyclerViewAdapter<BankCard> {

    private OnCardSelectedListener listener;

    public String selectedCardId;

    public String channel;

    public interface OnCardSelectedListener {
        void onCardSelected(String cardId);
    }

    public SelectBankAdapter(Context context, List<BankCard> list, OnCardSelectedListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(inflater.inflate(R.layout.beidai_item_select_bank, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listener reads channel through this reference when the click happens, so a
        // channel set after binding is still passed on.
        final SelectBankAdapter adapter = this;
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BankCard card = getItems().get(position);

        ImageRequest imageRequest = ImageLoader.with(context);
        // The default card drawable shows while the icon loads.
        imageRequest.placeholder = R.drawable.beidai_ic_card_default;
        imageRequest.load(card.bankIcon).into(viewHolder.cardIcon);
        viewHolder.cardName.setText(card.bankName);
        viewHolder.cardDesc.setText(card.cardNumDesc);

        // Both branches set both views because a recycled holder may still carry the visibility
        // and check state of the card it showed before.
        if (card.needVerify) {
            viewHolder.verifyLayout.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.verifyLayout.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // TextUtils.equals is null-safe. While selectedCardId is null, only a card whose id is
            // also null comes out checked.
            if (TextUtils.equals(card.cardId, selectedCardId)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        // Both listeners are set on every bind, whichever view is visible, and replace those left
        // from the holder's previous card.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the click do nothing. The selection is only reported; the
                // adapter leaves selectedCardId unchanged.
                if (listener != null) {
                    listener.onCardSelected(card.cardId);
                }
            }
        });

        viewHolder.verifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-bank route gets the channel and a BankCardInfo built from this card,
                // with cardTypeClass as the bank code and the card's mobile number.
                Bundle bundle = new Bundle();
                bundle.putString("channel", adapter.channel);
                BankCardCheckModel.BankCardInfo bankCard = new BankCardCheckModel.BankCardInfo();
                bankCard.bank_name = card.bankName;
                bankCard.bank_code = card.cardTypeClass;
                bankCard.bank_icon = card.bankIcon;
                bankCard.card_no = card.cardNum;
                bankCard.telNum = card.getCardMobile();
                bundle.putSerializable("bankCard", bankCard);
                HBRouter.open(context, "beidai://bbd/borrow/add_bank", bundle);
            }
        });
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView cardIcon;
        private TextView cardName;
        private TextView cardDesc;
        private View verifyLayout;
        private CheckBox checkBox;

        ContentViewHolder(View view) {
            super(view);
            cardIcon = view.findViewById(R.id.iv_card_header);
            cardName = view.findViewById(R.id.tv_card_name);
            cardDesc = view.findViewById(R.id.tv_card_desc);
            verifyLayout = view.findViewById(R.id.ll_verify);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
