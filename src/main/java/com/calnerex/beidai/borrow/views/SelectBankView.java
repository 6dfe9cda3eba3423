/*
 * Shows the user's receiving bank cards in a list that switches between a single card and the full
 * list, tracks which card is selected, and offers an add-card entry. Callers fill bankCardModel,
 * channel and optionally selectedBank, then call refreshBankList, which rebuilds the adapter from
 * the model and the expanded flag. Tapping the arrow flips the flag and rebuilds the list. Picking
 * a different card in the adapter updates selectedBank, notifies the BankSelectListener and
 * rebuilds so the new selection is drawn.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.AddReceiptAccountActivity;
import com.calnerex.beidai.borrow.adapter.SelectBankAdapter;
import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.UrlRouter;

public class SelectBankView extends RelativeLayout implements View.OnClickListener {

    public BankCardModel bankCardModel;
    public String channel, selectedBank;
    public ImageView arrowView;
    public TextView depositCardText;
    public RecyclerView recyclerView;
    public View addCardView;
    /**
     * Starts as true. While it is true, only the first card is listed and the add-card row is
     * hidden; while it is false, every card is listed.
     */
    private boolean expanded = true;
    public BankSelectListener selectListener;
    public SelectBankAdapter adapter;

    public interface BankSelectListener {
        void onBankSelected(String cardId);
    }

    public SelectBankView(Context context) {
        super(context);
        initView();
    }

    public SelectBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.beidai_layout_select_bank, this);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        addCardView = findViewById(R.id.rl_add_card);
        depositCardText = (TextView) findViewById(R.id.beidai_add_deposit_card);
        arrowView.setOnClickListener(this);
        addCardView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_content);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new SelectBankAdapter(getContext(), null, new SelectBankAdapter.OnCardSelectedListener() {
            @Override
            public void onCardSelected(String cardId) {
                // Picking the card that is already selected is ignored, so the listener fires and
                // the event is tracked only on a real change.
                if (TextUtils.equals(cardId, selectedBank))
                    return;

                // The field is updated before the listener and the rebuild, so both see the new
                // card id.
                selectedBank = cardId;
                if (selectListener != null) {
                    selectListener.onBankSelected(selectedBank);
                }
                refreshBankList();
                EventTracker.track("e_name", "一键借钱页_选择收款银行卡");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_arrow) {
            expanded = !expanded;
            refreshBankList();
        } else if (id == R.id.rl_add_card) {
            // bankCardModel must be set before this row is tapped. An empty third-party URL opens
            // the in-app add-account screen and passes the channel along; any other value is
            // handed to the URL router instead.
            if (TextUtils.isEmpty(bankCardModel.thridAddCardUrl)) {
                Intent intent = new Intent(getContext(), AddReceiptAccountActivity.class);
                intent.putExtra("channel", channel);
                intent.putExtra("clickEvent", "一键借钱页_");
                intent.putExtra("title", "添加收款账户");
                getContext().startActivity(intent);
            } else {
                UrlRouter.open(getContext(), bankCardModel.thridAddCardUrl, null, true);
            }
            EventTracker.track("e_name", "一键借钱页_添加储蓄卡");

        }
    }

    public void setOnSelectListener(BankSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Needs bankCardModel to be set with a non-empty bankCards list, because the expanded branch
     * reads its first element.
     */
    public final void refreshBankList() {
        arrowView.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        // Items are cleared first, so each call replaces the list rather than appending to it.
        adapter.clearItems();
        if (expanded) {
            arrowView.setImageResource(R.drawable.beidai_ic_arrow_down);
            adapter.addItem(bankCardModel.bankCards.get(0));
            addCardView.setVisibility(GONE);
        } else {
            arrowView.setImageResource(R.drawable.beidai_ic_arrow_up);
            adapter.addItems(bankCardModel.bankCards);
            // The add-card row appears only in the full list, and only when the model's
            // showAddBank flag is true.
            addCardView.setVisibility(bankCardModel.showAddBank ? VISIBLE : GONE);
        }
        // The selection is pushed to the adapter on every rebuild, so the marked row always
        // follows selectedBank.
        adapter.selectedCardId = selectedBank;
        adapter.notifyDataSetChanged();
    }
}
