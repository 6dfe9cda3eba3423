/*
 * Lists the user's bank cards, with an add-card footer that opens the add-bank route. The list
 * reloads on pull-to-refresh, on a BankCardHolder event from EventBus, and when the card detail
 * page returns RESULT_OK for request 1001. Every reload goes through requestBankCards, which keeps
 * at most one list request in flight. The shared listener then fills the adapter and the
 * supported-banks text. The EventBus registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.calnerex.beidai.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.request.GetBankCardListRequest;
import com.calnerex.beidai.setting.adapter.BankCardAdapter;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 银行卡清单页
 * */
@Router(bundleName = "Beidai", value = "bbd/mine/bind_card", login = true)
public class BindCardActivity extends BdPlainActivity {

    private AutoLoadMoreListView listView;
    private BankCardAdapter adapter;
    private GetBankCardListRequest bankCardRequest;
    private EmptyView emptyView;
    private TextView supportBanksView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_card_list);
        initViews();
        // The empty view's loading state covers only the first load. Later reloads show the
        // loading dialog instead, and onComplete hides both.
        emptyView.showLoading();
        requestBankCards();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        listView = (AutoLoadMoreListView) findViewById(R.id.auto_loadmore_listview);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestBankCards();
            }
        });

        supportBanksView = (TextView) findViewById(R.id.tv_card_tips);

        // The footer is inflated with the inner ListView as its parent but not attached. It is
        // then added as a footer, so it sits after the last card.
        View addCardView = LayoutInflater.from(this).inflate(R.layout.beidai_mine_cardlist_footer,
                listView.getRefreshableView(), false);
        addCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBRouter.open(BindCardActivity.this,
                        "beidai://bbd/borrow/add_bank");
            }
        });
        listView.getRefreshableView().addFooterView(addCardView);
        emptyView = (EmptyView) findViewById(R.id.empty_view);

        adapter = new BankCardAdapter(this, new ArrayList<BankCard>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card's page answers RESULT_OK once it removed the card (request code 1001).
                Object card = parent.getItemAtPosition(position);
                // Taps on the footer also reach this listener, so only positions that hold a
                // BankCard open the detail page.
                if (card instanceof BankCard) {
                    Intent intent = new Intent(BindCardActivity.this,
                            HBRouter.getActivityName("beidai://bbd/borrow/card_detail"));
                    intent.putExtra("bank_card", (android.os.Parcelable) card);
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    private void requestBankCards() {
        // Only one list request runs at a time. A refresh or event that arrives while one is
        // pending reuses that request's result.
        if (bankCardRequest == null || bankCardRequest.isFinish()) {
            bankCardRequest = new GetBankCardListRequest();
            bankCardRequest.setRequestListener(requestListener);
            addRequestToQueue(bankCardRequest);
        }
    }

    private RequestListener<BaseModel<BankCardModel>> requestListener = new RequestListener<BaseModel<BankCardModel>>() {

        @Override
        public void onComplete() {
            // Hides the empty view, ends the pull-to-refresh spinner and dismisses the loading
            // dialog, whatever onSuccess did with the result.
            emptyView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(BaseModel<BankCardModel> result) {
            // If success is false or data is null, the current cards and tip text stay as they
            // were.
            if (result.success && result.data != null) {
                // The list is replaced rather than appended: it is cleared, then filled with the
                // server's bankCards.
                adapter.clear();
                adapter.addAll(result.data.bankCards);
                adapter.notifyDataSetChanged();
                supportBanksView.setText(result.data.supportBanks);
            }
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e);
        }
    };

    /**
     * EventBus calls this on the main thread for each posted BankCardHolder. It reloads the list
     * and shows the loading dialog.
     */
    public void onEventMainThread(BankCardHolder holder) {
        requestBankCards();
        showLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1001 reloads. Any other result, such as leaving the
        // detail page without unbinding, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    requestBankCards();
                    showLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
