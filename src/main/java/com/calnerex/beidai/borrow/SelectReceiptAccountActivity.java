/*
 * Lists the user's bank cards for a channel so one can be picked as the receiving or repayment
 * account, and links to adding a new one. The list reloads on every onResume, so it refreshes
 * after returning from AddReceiptAccountActivity. Picking a card posts a BankCardHolder on
 * EventBus. This activity is itself registered for that event and finishes on it, so any poster of
 * a BankCardHolder, such as the phone verification page after binding a card, closes it.
 */
package com.calnerex.beidai.borrow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.borrow.adapter.BankCardAdapter;
import com.calnerex.beidai.borrow.holder.BankCardHolder;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.request.GetBankCardListRequest;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import de.greenrobot.event.EventBus;

@PageTrack(name = "选择收款账户")
@Router(value = "bbd/borrow/pick_card", bundleName = "Beidai", login = true)
public class SelectReceiptAccountActivity extends BdPlainActivity {

    private final String TAG = SelectReceiptAccountActivity.class.getSimpleName();

    private RecyclerView cardList;
    private LinearLayoutManager layoutManager;
    private BankCardAdapter cardAdapter;

    private HBTopbar topBar;
    private TextView supportBanksView;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_select_receipt_account);
        // The "title" extra sets the top bar and also decides the add page's title in
        // addAccountListener.
        pageTitle = getIntent().getStringExtra("title");
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate reloads the list each time the page returns to the
        // foreground.
        loadBankCards();
    }

    private void loadBankCards() {
        showLoadingDialog();
        GetBankCardListRequest request = new GetBankCardListRequest();
        request.setChannel(getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<BaseModel<BankCardModel>>() {

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel<BankCardModel> result) {
                // A failed, unsuccessful or empty response leaves the current list and text
                // unchanged.
                if (result != null && result.success && result.data != null) {
                    showBankCards(result.data);
                }
            }

            @Override
            public void onError(Exception exception) {
                handleException(exception);
                dismissLoadingDialog();
            }
        });
        addRequestToQueue(request);
    }

    private void showBankCards(BankCardModel data) {
        if (data != null) {
            // The adapter's items and the supported-banks text are replaced only when the response
            // carries them; otherwise the previous list or the layout's text stays.
            if (data.bankCards != null) {
                cardAdapter.replaceItems(data.bankCards);
            }
            if (!TextUtils.isEmpty(data.supportBanks)) {
                supportBanksView.setText(data.supportBanks);
            }
        }
    }

    private void initViews() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        topBar.setTitle(pageTitle);
        cardList = (RecyclerView) findViewById(R.id.rc_card);
        supportBanksView = (TextView) findViewById(R.id.beidai_add_deposit_card_description);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(layoutManager);

        cardAdapter = new BankCardAdapter(this, cardClickListener, addAccountListener);
        cardList.setAdapter(cardAdapter);
    }

    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on the adapter storing each row's BankCard as that row's view tag.
            BankCard bankCard = (BankCard) v.getTag();
            BankCardHolder holder = new BankCardHolder();
            holder.bankCard = bankCard;
            EventBus.getDefault().post(holder);
        }
    };

    private View.OnClickListener addAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SelectReceiptAccountActivity.this, AddReceiptAccountActivity.class);
            intent.putExtra("channel", getIntent().getStringExtra("channel"));
            // Only the two known titles map to an add-page title, and the receiving one also logs
            // an analytics event. Any other title sends no title extra, while the channel is
            // forwarded in every case.
            if (pageTitle.equals("选择收款账户")) {
                analyse("添加储蓄卡");
                intent.putExtra("title", "添加收款账户");
            } else if (pageTitle.equals("选择还款账户")) {

                intent.putExtra("title", "添加还款账户");
            }
            startActivity(intent);
        }
    };

    public void onEventMainThread(BankCardHolder holder) {
        // Runs for every BankCardHolder delivered on the main thread, whether posted by this
        // page's card click or by another page.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
