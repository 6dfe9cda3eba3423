/*
 * Shows the pay-failure screen inside PayNewActivity with the same list wiring as the pay-again
 * screen. onCreate builds an AutumnEngine, a local HotPlugEngine with three cell services, a
 * PayPresenter and a CellAdapter inside a CellAdapterWrapper, and onViewCreated puts the wrapper
 * on the inner ListView. Popup and installment data come from payActivity.confirmResult, while
 * bank type, term number, cart ids, amount and pay-option flags live in
 * payActivity.payProcessor.tradeInfo. Bank and term choices come back through onActivityResult,
 * and HotPlug events received over EventBus toggle pay options and make the host reload pay info.
 */
package com.valsaro.minebex.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@PageTrack(value = "支付失败页")
public class PayErrorNewFragment extends BaseFragment implements PayPresenter.PayView {

    private AutumnEngine autumnContext;

    /**
     * Built in onCreate with this fragment as its view; onDetach passes null to its setView.
     */
    public PayPresenter presenter;
    /**
     * Cast from getActivity(), so only a PayNewActivity host works; it supplies both confirmResult
     * and payProcessor.
     */
    private PayNewActivity payActivity;

    /**
     * Recreated on each onCreateView and removed from listView's headers by removeEmptyHeader
     * after a refresh.
     */
    protected EmptyView emptyView;

    private AutoLoadMoreListView loadMoreListView;

    private ListView listView;

    private EmptyView cartEmptyView;

    private CellAdapter cellAdapter;

    /**
     * The adapter actually set on the list; it wraps cellAdapter, so renderCells notifies this
     * wrapper after changing cellAdapter's data.
     */
    private CellAdapterWrapper orderAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so the event handlers can fire while no view exists.
        EventBus.getDefault().register(this);

        // Created before the engine because PayAutumnCellService needs it. It is destroyed in
        // onDestroy.
        this.autumnContext = new AutumnEngine.HBAutumnBuilder().build(getActivity());

        // Held only in a local variable, and shared by the presenter and the CellAdapter so both
        // use the same services.
        HotPlugEngine engine = new HotPlugEngine.HotPlugEngineBuilder()
                .add(new PayCellService())
                .add(new PayActionService())
                .add(new PayAutumnCellService(this.autumnContext))
                .build();

        this.presenter = new PayPresenter(this, engine);

        // Needs the presenter's actionHandler, so it must be created after the presenter.
        this.cellAdapter = new CellAdapter(engine, presenter.actionHandler);
        this.orderAdapter = new CellAdapterWrapper(getActivity());
        this.orderAdapter.setAdapter(cellAdapter);
        this.payActivity = (PayNewActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        emptyView = new EmptyView(getActivity());
        mFragmentView = inflater.inflate(R.layout.fragment_pay_error_new, container,false);
        loadMoreListView = (AutoLoadMoreListView) findViewById(R.id.cart_list_view);
        cartEmptyView = (EmptyView) findViewById(R.id.cart_empty_view);
        findViewById(R.id.btn_pay_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged on every tap, before the confirm popup decides whether the trade
                // proceeds.
                MobclickAgent.onEvent(payActivity, "kPayOrderError");
                // Unlike the pay-again screen, the popups are read from confirmResult rather than
                // tradeInfo; submitTrade(false) runs only when showConfirmPop returns true.
                if( payActivity.showConfirmPop( payActivity.confirmResult.mSelectCreditPayPop,payActivity.confirmResult.mConfirmPayPop)){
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

    private void setupListView() {
        // Refresh gestures are disabled, so the list shows only the presenter's cells.
        loadMoreListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = loadMoreListView.getRefreshableView();
        listView.setAdapter(orderAdapter);
    }

    /**
     * Public and not assigned in this class. Each method here that uses it checks for null first,
     * and does nothing, or returns 0, while it is unset.
     */
    public PayThridMethodView payThridMethodView;


    public int getThridPayType(){
        return payThridMethodView != null?payThridMethodView.getThridPayType():0;
    }

    /**
     * Does nothing until payThridMethodView is set. It calls initPayMethods with true where the
     * pay-again screen passes false, and it takes the selected installment from confirmResult.
     */
    public void setupPayViews(){
        if(payThridMethodView != null){
            payThridMethodView.initPayMethods(payActivity.payProcessor.tradeInfo.bankType,true);
            payThridMethodView.setSelectInstallment(payActivity.confirmResult.mSelectInstallment);
            if(payActivity.confirmResult.mSelectInstallment != null){
                // Copies the installment's term number into tradeInfo so the submitted term
                // matches the view; with no installment, termNum is left unchanged.
                payActivity.payProcessor.tradeInfo.termNum = payActivity.confirmResult.mSelectInstallment.mTermNum;
            }
            payThridMethodView.setOnBankSelectListener(new PayThridMethodView.BankSelectListener() {
                @Override
                public void onBankChangeClicked() {
                    openBankTypeSelector();
                }
            });

            payThridMethodView.setOnTermSelectListener(new PayThridMethodView.TermSelectListener() {
                @Override
                public void onTermSelected(int selectedTerm) {
                    // 打开分期选择页面
                    Class<?> beidaiActivity = HBRouter.getActivityName("beidai://bb/beidai/installment");
                    // If the router has no activity for the installment route, the tap is ignored.
                    if (beidaiActivity == null){
                        return;
                    }
                    Intent upgradeIntent = new Intent(getActivity(), beidaiActivity);
                    upgradeIntent.putExtra("cart_ids",payActivity.payProcessor.tradeInfo.cartIds);
                    upgradeIntent.putExtra("term_num", payThridMethodView.getTermNum());
                    upgradeIntent.putExtra("amount", payActivity.payProcessor.tradeInfo.amount);
                    // The result comes back to onActivityResult under DLG_TERM_SELECT.
                    PageNavigator.startFragmentForResultSafely(PayErrorNewFragment.this, upgradeIntent, DLG_TERM_SELECT);
                }
            });
            payThridMethodView.setOnBeiDaiSelectListener(new PayThridMethodView.BeiDaiSelectListener() {
                @Override
                public boolean isAvailable() {
                    // The BeiDai option is allowed only when showSinglePop returns true for
                    // confirmResult's credit-pay popup.
                    return payActivity.showSinglePop(payActivity.confirmResult.mSelectCreditPayPop);
                }
            });
        }
    }

    private void openBankTypeSelector(){
        Intent intent = new Intent(getContext(), BankTypeSelectorActivity.class);
        PageNavigator.startFragmentActivityForResult(this, intent, DLG_BANK_SELECT);
    }

    private final static int DLG_BANK_SELECT = 2001;
    /**
     * Gives 2001 for the bank picker and 2002 for the term picker, matched by the switch in
     * onActivityResult.
     */
    private final static int DLG_TERM_SELECT = DLG_BANK_SELECT+1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case DLG_BANK_SELECT:
                // Results that are not RESULT_OK, results that arrive before the pay-method view
                // exists, and a null bank_type are all dropped, so the earlier bank stays.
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
                    // term_num defaults to 0 when absent, and the same number updates both
                    // tradeInfo and the view.
                    payActivity.payProcessor.tradeInfo.termNum = data.getIntExtra("term_num",0);
                    payThridMethodView.setTermInfo(data.getIntExtra("term_num",0), data.getStringExtra("term_desc"));
                }
                break;
        }
    }


    private void renderCells(List<ItemCell> itemCells) {
        // Any loading dialog is closed each time the presenter delivers cells.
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
        // The empty view is hidden whenever a load-more finishes.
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
        // Only the presenter's view is cleared here; the AutumnEngine is released in onDestroy.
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
        // Shows the generic message dialog only when hasError is true.
        if (event.hasError) {
            payActivity.showMessageDialog("提示", "页面出错，请稍后再试");
        }
    }
    public void onEventMainThread(HotPlugEvent.PayTypeEvent event) {
        // Skips events when there is no host or when the action type is not the other-pay-type
        // selection.
        if(payActivity == null || !TextUtils.equals("pey_select_other_pay_type",event.action.type))return;
        // pay_type 0 flips useFlowerPay, and 2 flips useWalletPay only when the network is
        // available; each then calls reloadPayInfo(true). Example: useFlowerPay true with pay_type
        // 0 becomes false and pay info reloads.
        switch (event.action.getInt("pay_type")){
            case 0:
                payActivity.payProcessor.tradeInfo.useFlowerPay = !payActivity.payProcessor.tradeInfo.useFlowerPay;
                payActivity.reloadPayInfo(true);
                break;
            case 2:
                if(DeviceUtils.isNetworkAvailable()){
                    payActivity.payProcessor.tradeInfo.useWalletPay = !payActivity.payProcessor.tradeInfo.useWalletPay;
                    payActivity.reloadPayInfo(true);//重新请求支付信息
                }
                break;
        }
    }
}
