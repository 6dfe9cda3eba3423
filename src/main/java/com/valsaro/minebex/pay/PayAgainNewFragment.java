/*
 * Shows the pay-again screen inside PayNewActivity. onCreate builds an AutumnEngine, a
 * HotPlugEngine with three cell services, a PayPresenter and a CellAdapter inside a
 * CellAdapterWrapper, and onViewCreated puts that wrapper on the inner ListView. The presenter
 * reports back through the PayPresenter.PayView callbacks, and renderCells swaps each new cell
 * list into the adapter. The pay button, the pay-method view, the bank and term picker results and
 * the HotPlug event handlers all read and write payActivity.payProcessor.tradeInfo, which this
 * fragment shares with its host activity.
 */
package com.valsaro.minebex.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbrouter.HBRouter;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.adapter.CellAdapter;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvent;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.pay.presenter.PayPresenter;
import com.valsaro.minebex.pay.hotplugui.service.PayAutumnCellService;
import com.valsaro.minebex.pay.hotplugui.service.PayActionService;
import com.valsaro.minebex.pay.hotplugui.service.PayCellService;
import com.valsaro.minebex.trade.model.BankType;
import com.valsaro.minebex.trade.pay.BankTypeSelectorActivity;
import com.valsaro.minebex.trade.pay.payviews.PayThridMethodView;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.views.EmptyView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Screen for paying an order again. It renders cells from PayPresenter in a list and submits the
 * trade through the host PayNewActivity, which supplies the popup and installment data from
 * payProcessor.tradeInfo.
 */
@PageTrack(value = "立即支付页")
public class PayAgainNewFragment extends BaseFragment implements PayPresenter.PayView {
    /**
     * Built in onCreate with this fragment as its view. onDetach passes null to setView, while the
     * presenter object itself lives on until the fragment is destroyed.
     */
    public PayPresenter presenter;
    private AutumnEngine autumnContext;
    private HotPlugEngine hotPlugManager;

    /**
     * Cast from getActivity() in onCreate, so this fragment only works inside PayNewActivity; any
     * other host throws ClassCastException at creation.
     */
    private PayNewActivity payActivity;
    /**
     * A new instance is made in each onCreateView; removeEmptyHeader takes it off listView's
     * headers after a refresh.
     */
    protected EmptyView emptyView;

    private AutoLoadMoreListView loadMoreListView;

    private ListView listView;

    private EmptyView cartEmptyView;

    private CellAdapter cellAdapter;

    /**
     * Outer adapter set on the ListView. It wraps cellAdapter, so a change made through
     * cellAdapter needs notifyDataSetChanged on this wrapper before the list redraws, as
     * renderCells does.
     */
    private CellAdapterWrapper orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so both onEventMainThread handlers can run even while
        // the fragment has no view.
        EventBus.getDefault().register(this);

        // Built before the engine because PayAutumnCellService takes it. It is destroyed in onDestroy.
        this.autumnContext = new AutumnEngine.HBAutumnBuilder().build(getActivity());

        // The same engine goes to the presenter and to the CellAdapter, so both work with one set
        // of services.
        this.hotPlugManager = new HotPlugEngine.HotPlugEngineBuilder()
                .add(new PayCellService())
                .add(new PayActionService())
                .add(new PayAutumnCellService(autumnContext))
                .build();
        this.presenter = new PayPresenter(this, hotPlugManager);

        // Takes the presenter's actionHandler, so it must be built after the presenter.
        cellAdapter = new CellAdapter(hotPlugManager, presenter.actionHandler);
        orderAdapter = new CellAdapterWrapper(getActivity());
        orderAdapter.setAdapter(cellAdapter);
        payActivity = (PayNewActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        emptyView = new EmptyView(getActivity());
        mFragmentView = inflater.inflate(R.layout.fragment_pay_again_new, container, false);
        loadMoreListView = (AutoLoadMoreListView)findViewById(R.id.cart_list_view);
        cartEmptyView = (EmptyView)findViewById(R.id.cart_empty_view);
        ((Button)findViewById(R.id.btn_pay_order)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every tap, whether or not the confirm popup
                // lets the trade go ahead.
                MobclickAgent.onEvent(payActivity, "kPayOrderAgain");
                // The credit-pay popup and the confirm popup both come from the shared trade info;
                // submitTrade(false) runs only if showConfirmPop returns true.
                if( payActivity.showConfirmPop( payActivity.payProcessor.tradeInfo.selectCreditPayPop,payActivity.payProcessor.tradeInfo.confirmPayPop)){
                    payActivity.submitTrade(false);
                }
            }
        });
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView();
    }

    /**
     * Public and never assigned in this class. getThridPayType returns 0 and onActivityResult
     * drops results while it is null.
     */
    public PayThridMethodView payThridMethodView;

    public int getThridPayType(){
        return payThridMethodView != null?payThridMethodView.getThridPayType():0;
    }

    /**
     * Needs payThridMethodView to be set first, because it is used here with no null check. The
     * bank type and selected installment are copied from trade info into the view, and three
     * listeners are installed.
     */
    public void setupPayViews(){
        payThridMethodView.initPayMethods(payActivity.payProcessor.tradeInfo.bankType,false);
        payThridMethodView.setSelectInstallment(payActivity.payProcessor.tradeInfo.selectInstallment);
        // Keeps tradeInfo.termNum equal to the installment shown in the view; with no selected
        // installment, termNum keeps its old value.
        if(payActivity.payProcessor.tradeInfo.selectInstallment != null){
            payActivity.payProcessor.tradeInfo.termNum = payActivity.payProcessor.tradeInfo.selectInstallment.mTermNum;
        }
        payThridMethodView.setOnBankSelectListener(new PayThridMethodView.BankSelectListener() {
            @Override
            public void onBankChangeClicked() {
                openBankTypeSelector();
            }
        });

        payThridMethodView.setOnBeiDaiSelectListener(new PayThridMethodView.BeiDaiSelectListener() {
            @Override
            public boolean isAvailable() {
                // The view asks this before it allows the BeiDai option; the answer is
                // showSinglePop's result for the credit-pay popup.
                return payActivity.showSinglePop(payActivity.payProcessor.tradeInfo.selectCreditPayPop);
            }
        });
        payThridMethodView.setOnTermSelectListener(new PayThridMethodView.TermSelectListener() {
            @Override
            public void onTermSelected(int selectedTerm) {
                // 打开分期选择页面
                Class<?> beidaiActivity = HBRouter.getActivityName("beidai://bb/beidai/installment");
                // If the router has no activity for the installment route, the tap does nothing.
                if (beidaiActivity == null){
                    return;
                }
                Intent upgradeIntent = new Intent(getActivity(), beidaiActivity);
                upgradeIntent.putExtra("cart_ids",payActivity.payProcessor.tradeInfo.cartIds);
                upgradeIntent.putExtra("term_num", payThridMethodView.getTermNum());
                upgradeIntent.putExtra("amount", payActivity.payProcessor.tradeInfo.amount);
                // The picker's answer comes back to onActivityResult under DLG_TERM_SELECT, with
                // term_num and term_desc extras.
                PageNavigator.startFragmentForResultSafely(PayAgainNewFragment.this, upgradeIntent, DLG_TERM_SELECT);
            }
        });
    }

    private void setupListView(){
        // Pull-to-refresh is turned off, so the list shows only the cells the presenter delivers.
        loadMoreListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = loadMoreListView.getRefreshableView();
        listView.setAdapter(orderAdapter);
    }


    private void openBankTypeSelector(){
        Intent intent = new Intent(getContext(), BankTypeSelectorActivity.class);
        PageNavigator.startFragmentActivityForResult(this,intent, DLG_BANK_SELECT);
    }

    private final static int DLG_BANK_SELECT = 2001;
    /**
     * Gives 2001 for the bank picker and 2002 for the term picker; onActivityResult uses these to
     * tell the two results apart.
     */
    private final static int DLG_TERM_SELECT = DLG_BANK_SELECT+1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case DLG_BANK_SELECT:
                // Cancelled results, and results that arrive while payThridMethodView is unset,
                // are dropped. A null bank_type extra is ignored too, so the previous bank stays
                // selected.
                if( resultCode == Activity.RESULT_OK && payThridMethodView != null){
                    BankType item = data.getParcelableExtra("bank_type");
                    if(item != null) {
                        payActivity.payProcessor.tradeInfo.bankType = item;
                        payThridMethodView.setBankType(item);
                    }
                }
                break;
            case DLG_TERM_SELECT:
                if( resultCode == Activity.RESULT_OK && payThridMethodView != null){
                    // A missing term_num extra becomes 0, and the same value goes to tradeInfo and
                    // to the view so the two stay in step.
                    payActivity.payProcessor.tradeInfo.termNum = data.getIntExtra("term_num",0);
                    payThridMethodView.setTermInfo(data.getIntExtra("term_num",0), data.getStringExtra("term_desc"));
                }
                break;
        }
    }

    private void renderCells(List<ItemCell> itemCells) {
        // Runs on every presenter load, so any loading dialog closes as soon as cells arrive.
        dismissLoadingDialog();
        cellAdapter.setData(itemCells);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(List<ItemCell> itemCells, Object extra) {
        renderCells(itemCells);
    }


    @Override
    public void onLoadMoreDone() {
        cartEmptyView.setVisibility(View.GONE);
        loadMoreListView.onLoadMoreCompleted();
    }
    @Override
    public void onRefreshDone() {
        loadMoreListView.onRefreshComplete();
        removeEmptyHeader();
    }

    public void removeEmptyHeader() {
        listView.removeHeaderView(emptyView);
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Detach does not destroy the engine or the adapters; those are released in onDestroy.
        presenter.setView(null);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(autumnContext != null){
            autumnContext.destroy();
        }
        super.onDestroy();
    }

    public void onEventMainThread(HotPlugEvent.ErrorEvent event) {
        // A generic message dialog appears only when hasError is set; other error events are
        // ignored.
        if (event.hasError) {
            payActivity.showMessageDialog("提示", "页面出错，请稍后再试");
        }
    }

    public void onEventMainThread(HotPlugEvent.PayTypeEvent event) {
        // Events are ignored when there is no host, or when the action type is not the
        // other-pay-type selection.
        if(payActivity == null || !TextUtils.equals("pey_select_other_pay_type",event.action.type))return;
        // pay_type 0 flips useFlowerPay and 2 flips useWalletPay, each followed by loadTradeInfo;
        // any other value does nothing. Example: useWalletPay false with pay_type 2 and network
        // available becomes true and reloads, while with no network nothing changes.
        switch (event.action.getInt("pay_type")){
            case 0:
                payActivity.payProcessor.tradeInfo.useFlowerPay = !payActivity.payProcessor.tradeInfo.useFlowerPay;
                payActivity.loadTradeInfo();
                break;
            case 2:
                if(DeviceUtils.isNetworkAvailable()){
                    payActivity.payProcessor.tradeInfo.useWalletPay = !payActivity.payProcessor.tradeInfo.useWalletPay;
                    payActivity.loadTradeInfo();//重新请求支付信息
                }
                break;
        }
    }
}
