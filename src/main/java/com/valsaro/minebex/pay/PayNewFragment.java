/*
 * Runs a checkout screen that shows a list of cells built by a PayPresenter over a HotPlugEngine
 * made of cell, action and autumn-cell services, plus a pay button, a bottom total and a floating
 * address bar. EventBus events from cells, cart operations, refresh notices and member-card
 * switches change the host PayNewActivity's payProcessor.tradeInfo and then call loadTradeInfo to
 * reload the page. Loaded cells come back through onCellsLoaded and onLoadComplete, which refresh
 * the adapters, the address bar and the bottom texts. Address, bank, coupon and installment
 * pickers are started for a result, and onActivityResult routes each one by request code. The
 * paused flag keeps dialogs and selectors from opening while the fragment is not resumed.
 */
package com.valsaro.minebex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.minebex.common.analyse.AnalyseAgent;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.adapter.CellAdapter;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvent;
import com.valsaro.minebex.interfaces.IPaySuccessCouponShare;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CartItem;
import com.valsaro.minebex.model.CertificateNotify;
import com.valsaro.minebex.model.ConfirmResult;
import com.valsaro.minebex.model.Coupon;
import com.valsaro.minebex.order.hotpotui.detail.membercard.CloseMemberCardCell;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.pay.event.RefreshPageCheck;
import com.valsaro.minebex.pay.hotplugui.action.MemberCardAction;
import com.valsaro.minebex.pay.hotplugui.cell.PayAddressCell;
import com.valsaro.minebex.pay.hotplugui.cell.PayProductMessageCell;
import com.valsaro.minebex.pay.hotplugui.cell.PayUserAgreementCell;
import com.valsaro.minebex.pay.hotplugui.service.PayActionService;
import com.valsaro.minebex.pay.hotplugui.service.PayAutumnCellService;
import com.valsaro.minebex.pay.hotplugui.service.PayCellService;
import com.valsaro.minebex.pay.hybrid.HybridWebView;
import com.valsaro.minebex.pay.presenter.PayPresenter;
import com.valsaro.minebex.recommend.adapter.base.BaseListAdapter;
import com.valsaro.minebex.trade.model.BankType;
import com.valsaro.minebex.trade.pay.BankTypeSelectorActivity;
import com.valsaro.minebex.trade.pay.payviews.PayThridMethodView;
import com.valsaro.minebex.trade.support.TradeInvoker;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.BackToTopButton;
import com.valsaro.minebex.views.EmptyView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageTrack(value = "结算页")
public class PayNewFragment extends BaseFragment implements PayPresenter.PayView {
    /**
     * Renders the engine's cells. It is wrapped by orderAdapter, which is the adapter actually set
     * on the list.
     */
    private CellAdapter cellAdapter;
    /**
     * Puts the AddressBarAdapter header row in front of the cell rows.
     */
    private CellAdapterWrapper orderAdapter;
    private TextView totalMoneyView;
    private TextView shippingInfoView;
    public PayPresenter presenter;
    /**
     * Null-checked before each use. refreshThirdPay and the bank, coupon and installment results
     * do nothing while it is null.
     */
    public PayThridMethodView thirdMethodView;
    /**
     * Takes two commands: "show?" with a first visible position, and "refresh_ui" with an address
     * cell and its index. Together they drive the floating address bar.
     */
    private TradeInvoker addressCallback;
    /**
     * Lets the member-card ad impression be tracked at most once per fragment instance.
     */
    private boolean showAdFlag = true;
    /**
     * Starts at -1 and is then read from the arguments. showVipGuide sets it to 0 when it builds
     * the guide URL, so the guide is offered at most once.
     */
    private int memberGroupPrice = -1;

    /**
     * Read by buildProductMessages and findMessageCell and changed by replaceMessageCell.
     * refreshCells does not write to it.
     */
    public List<ItemCell> itemCells = new ArrayList<>();
    /**
     * The latest agreement event. While it is set and not agreed, the pay button runs it instead
     * of paying.
     */
    private PayUserAgreementCell.AgreementEvent userAgreementHolder;

    private AutoLoadMoreListView listContainer;
    private ListView listView;
    private EmptyView emptyView;
    PayNewActivity payActivity;
    /**
     * True between onPause and onResume. It blocks the error dialog, the coupon selector and the
     * pay-type toggles.
     */
    private boolean paused;
    private String clubCardGuideType;
    /**
     * Created in onCreate and handed to PayAutumnCellService, then destroyed in onDestroy.
     */
    private AutumnEngine autumnManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        autumnManager = new AutumnEngine.HBAutumnBuilder().build(getActivity());
        HotPlugEngine engine = new HotPlugEngine.HotPlugEngineBuilder()
                .add(new PayCellService())
                .add(new PayActionService())
                .add(new PayAutumnCellService(autumnManager))
                .build();
        // The presenter gets this fragment as its PayView, and the loaded cells come back through
        // onCellsLoaded.
        presenter = new PayPresenter(this, engine);
        // Cell interactions are reported to the presenter's listener.
        cellAdapter = new CellAdapter(engine, presenter.cellListener);
        orderAdapter = new CellAdapterWrapper(getActivity());
        orderAdapter.setAdapter(cellAdapter);
        orderAdapter.headerAdapter = new AddressBarAdapter();
        // The host must be a PayNewActivity, or this cast throws. Almost every handler below goes
        // through payActivity.
        payActivity = (PayNewActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_pay_new, container, false);
        listContainer = (AutoLoadMoreListView) findViewById(R.id.cart_list_view);
        emptyView = (EmptyView) findViewById(R.id.cart_empty_view);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the adapter and scroll listener first. onScroll checks addressCallback for null, so
        // scrolls before initAddressCallback runs are ignored.
        initListScroll();
        BackToTopButton btnBackToTop = (BackToTopButton) findViewById(R.id.cart_back_top_btn);
        btnBackToTop.attachTo(listContainer, 20);
        initViews(mFragmentView);
        initAddressCallback();
    }

    /**
     * Keeps the floating addr_container in step with the address cell. It shows the bar only when
     * the list has scrolled past the index recorded by "refresh_ui". For example, with the address
     * cell at index 3, a first visible position of 4 or more shows the bar and 3 or less hides it.
     */
    private void initAddressCallback() {
        final View addrContainer = findViewById(R.id.addr_container);
        final TextView addrText = (TextView) DensityUtils.findViewById(addrContainer, R.id.addr_text);
        addressCallback = new TradeInvoker() {
            // Until an address cell with an address is reported, the first visible position has to
            // exceed this value for the bar to show.
            int threshold = 2306867;
            @Override
            public Object[] invoke(Object... params) {
                String type = (String) params[0];
                switch (type) {
                    case "show?":
                        int firstVisibilePosition = (int) params[1];
                        // The bar is GONE rather than INVISIBLE, so it takes no space while
                        // hidden.
                        int visibility = firstVisibilePosition > threshold ? View.VISIBLE : View.GONE;
                        addrContainer.setVisibility(visibility);
                        break;
                    case "refresh_ui":
                        PayAddressCell addressCell = (PayAddressCell) params[1];
                        ((AddressBarAdapter) orderAdapter.headerAdapter).setAddressCell(addressCell);
                        orderAdapter.headerAdapter.notifyDataSetChanged();
                        if (addressCell != null && addressCell.getHasAddress()) {
                            // params[2] is the cell's index in the list given to refreshCells.
                            threshold = (int) params[2];
                            addrText.setText("送至：" + addressCell.getAddress());
                        } else {
                            // Without an address the threshold goes back to its starting value.
                            threshold = 2306867;
                        }
                        break;
                }
                return null;
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        // Arguments must be set, because b is used without a null check. They are read before
        // loading starts so that showVipGuide has them.
        memberGroupPrice = b.getInt("member_group_price", -1);
        clubCardGuideType = b.getString("club_card_guide_type");
        payActivity.loadTradeInfo();
    }

    private void initListScroll() {
        // Pull-to-refresh is turned off. onRefreshDone still ends any refresh state.
        listContainer.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = listContainer.getRefreshableView();
        listView.setAdapter(orderAdapter);
        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag clears focus and hides the keyboard. Flings and
                // idle states do not.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // clear focus
                    View view_focus = payActivity.getCurrentFocus();
                    if (view_focus != null)
                        view_focus.clearFocus();

                    // hide soft input
                    try {
                        InputMethodManager imm = (InputMethodManager) payActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus may return null after the focus was cleared. The
                        // resulting exception is caught below.
                        imm.hideSoftInputFromWindow(payActivity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibilePosition, int itemCount, int totleCount) {
                if (addressCallback != null) {
                    // Runs on every scroll callback, so the bar's visibility follows the list
                    // continuously.
                    addressCallback.invoke("show?", firstVisibilePosition);
                }
            }
        });
    }

    /**
     * Hides the loading dialog, replaces the cell data, and reports only the first PayAddressCell
     * with its index. If there is no address cell, refresh_ui is not called, so the previous
     * header state and threshold stay in place.
     */
    private void refreshCells(List<ItemCell> cells) {
        dismissLoadingDialog();
        cellAdapter.setData(cells);
        for (int i = 0; i < cells.size(); i++) {
            ItemCell ic = cells.get(i);
            if (ic instanceof PayAddressCell) {
                addressCallback.invoke("refresh_ui", ic, i);
                break;
            }
        }
        // Notifies the wrapper so that both the header row and the cell rows are redrawn.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCellsLoaded(List<ItemCell> cells, Object target) {
        refreshCells(cells);
        if (target instanceof ConfirmResult) {
            ConfirmResult confirmResult = (ConfirmResult) target;
            totalMoneyView.setText(confirmResult.mTotalPaymentText);
            shippingInfoView.setText(confirmResult.mPaybarPromotiontext);
        }
    }

    @Override
    public void onLoadComplete() {
        // Hides the empty view, ends the load-more state, then tries the one-time VIP guide.
        emptyView.setVisibility(View.GONE);
        listContainer.onLoadMoreCompleted();
        showVipGuide();
    }

    /**
     * Builds the member-card guide URL and opens the pop. It needs show_vip_guide, a positive
     * memberGroupPrice and a known guide type. For example, type "vip_club_price" with price 1990
     * gives buy_member_card_url +
     * "?enter=1&price=1990&adloc=vip_product&club_card_guide_type=vip_club_price". A
     * "vip_club_trail" type uses the trial URL and adloc "product".
     */
    private void showVipGuide() {
        if (payActivity.confirmResult == null || !payActivity.confirmResult.show_vip_guide
                || memberGroupPrice <= 0 || TextUtils.isEmpty(clubCardGuideType)) {
            return;
        }
        String link = null;
        if (TextUtils.equals(clubCardGuideType, "vip_club_price")
                || TextUtils.equals(clubCardGuideType, "vip_club_formal")) {
            link = payActivity.confirmResult.buy_member_card_url;
        } else if (TextUtils.equals(clubCardGuideType, "vip_club_trail")) {
            link = payActivity.confirmResult.trial_buy_member_card_url;
        }

        if (link == null) {
            return;
        }

        String adloc = TextUtils.equals(clubCardGuideType, "vip_club_price") ? "vip_product" : "product";
        String groupPrice = memberGroupPrice + "";
        // Cleared before the URL is built, so later calls return at the first check even if
        // building fails.
        memberGroupPrice = 0;
        try {
            String url = link + "?enter=1";
            url += "&price=";
            // The single-argument encode uses the platform default charset. It gets only the
            // digits of a positive int.
            url += URLEncoder.encode(groupPrice);
            url += "&adloc=" + adloc;
            url += "&club_card_guide_type=" + clubCardGuideType;

            // Calls the handler directly instead of posting through EventBus, so the pop opens
            // synchronously on this thread.
            onEventMainThread(new MemberCardAction.ShowPopEvent(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshDone() {
        listContainer.onRefreshComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the presenter from holding this fragment as its view once the fragment is
        // detached.
        presenter.setView(null);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregisters to match the guarded register in onCreate.
            EventBus.getDefault().unregister(this);
        }
        if (autumnManager != null) {
            autumnManager.destroy();
        }
        super.onDestroy();
    }

    public void onEventMainThread(HotPlugEvent.ErrorEvent event) {
        // Shows the error dialog only for failed events while the fragment is resumed.
        if (!paused && event.failed) {
            payActivity.showMessageDialog("提示", "页面出错，请稍后再试");
        }
    }

    public void onEventMainThread(HotPlugEvent.CartOperationEvent event) {
        if (event.done) {
            // A cart quantity change shows the server message if there is one and resets the cart
            // count to 0 on failure. It reloads the trade info whether or not the change
            // succeeded.
            if (TextUtils.equals("cart_product_num_update", event.action.type)) {
                if (!TextUtils.isEmpty(event.result.message)) {
                    ToastUtils.showToast(event.result.message);
                }
                if (!event.result.success) {
                    payActivity.payProcessor.setCartNum(0);
                }
                payActivity.loadTradeInfo();
            }
        }
    }

    /**
     * Dispatches cell actions by their literal type string, with the spellings matched exactly as
     * written. Only the coupon and pay-type actions are blocked while paused.
     */
    public void onEventMainThread(HotPlugEvent.ActionEvent event) {
        if (payActivity != null) {
            String type = event.action.type;
            if (TextUtils.equals("pey_select_coupon", type)) {
                if (!paused) {
                    openCouponSelector();
                }
            } else if (TextUtils.equals("pay_open_address_aid", type)) {
                // Stored so that openAddressList can pass it as the preselected "aid".
                addressId = event.action.getInt("aid");
            } else if (TextUtils.equals("pay_open_address_select", type)) {
                openAddressList();
            } else if (TextUtils.equals("pay_add_address", type)) {
                openNewAddress();
            } else if (TextUtils.equals("pey_select_other_pay_type", type)) {
                if (!paused) {
                    // Pay type 0 toggles useBeidou. Pay type 2 toggles useBankCard, but only with
                    // network access. Other values are ignored. Each toggle reloads the trade
                    // info.
                    switch (event.action.getInt("pay_type")) {
                        case 0:
                            payActivity.payProcessor.tradeInfo.useBeidou = !payActivity.payProcessor.tradeInfo.useBeidou;
                            payActivity.loadTradeInfo();
                            break;
                        case 2:
                            if (DeviceUtils.isNetworkAvailable()) {
                                payActivity.payProcessor.tradeInfo.useBankCard = !payActivity.payProcessor.tradeInfo.useBankCard;
                                payActivity.loadTradeInfo();
                            }
                            break;
                    }
                }
            } else if (TextUtils.equals("member_card_ad_show", type)) { // 会员卡广告位
                // Tracks the member-card ad impression only once. The cell's data becomes the
                // event title.
                if (showAdFlag) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("e_name", "会员卡");
                    map.put("router", "bb/trade/pay");
                    map.put("title", event.cell.data);
                    AnalyseAgent.getInstance().trackEvent("ad_show", map);
                    showAdFlag = false;
                }
            }
        }
    }

    /**
     * Sets up thirdMethodView from the current tradeInfo and confirmResult and wires its three
     * listeners: the bank change opens the bank selector, BeiDai availability depends on
     * showSinglePop, and term selection opens the installment page. It requires confirmResult to
     * be non-null.
     */
    public void refreshThirdPay() {
        if (thirdMethodView == null) {
            return;
        }

        thirdMethodView.initPayMethods(payActivity.payProcessor.tradeInfo.bankType, true);
        thirdMethodView.setSelectInstallment(payActivity.confirmResult.mSelectInstallment);
        // Copies the term count into tradeInfo only when an installment is already selected.
        // Otherwise the previous termNum is kept.
        if (payActivity.confirmResult.mSelectInstallment != null) {
            payActivity.payProcessor.tradeInfo.termNum = payActivity.confirmResult.mSelectInstallment.mTermNum;
        }

        thirdMethodView.setOnBankSelectListener(new PayThridMethodView.BankSelectListener() {
            @Override
            public void onBankChangeClicked() {
                openBankSelector();
            }
        });

        thirdMethodView.setOnBeiDaiSelectListener(new PayThridMethodView.BeiDaiSelectListener() {
            @Override
            public boolean isAvailable() {
                return payActivity.showSinglePop(payActivity.confirmResult.mSelectCreditPayPop);
            }
        });

        thirdMethodView.setOnTermSelectListener(new PayThridMethodView.TermSelectListener() {
            @Override
            public void onTermSelected(int termNum) {
                // Opens the installment page only when the router resolves the route to a class.
                // The result returns as request 2002.
                Class cls = HBRouter.getActivityName("beidai://bb/beidai/installment");
                if (cls != null) {
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("cart_ids", payActivity.payProcessor.tradeInfo.cartIds);
                    intent.putExtra("term_num", thirdMethodView.getTermNum());
                    intent.putExtra("amount", payActivity.payProcessor.tradeInfo.amount);
                    PageNavigator.startFragmentForResultSafely(PayNewFragment.this, intent, 2002);
                }
            }
        });
    }

    private void openBankSelector() {
        Intent intent = new Intent(getContext(), BankTypeSelectorActivity.class);
        // The chosen bank comes back in onActivityResult as request 2001.
        PageNavigator.startFragmentActivityForResult(this, intent, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1000 is an address (from either the list or a new address), 2001 a bank,
        // 10001 a coupon and 2002 an installment term. Results other than RESULT_OK are ignored.
        // data is assumed non-null when the result is OK.
        switch (requestCode) {
            case 1000:
                if (Activity.RESULT_OK == resultCode) {
                    onAddressPicked((Address) data.getParcelableExtra("address"));
                }
                break;
            case 2001:
                if (Activity.RESULT_OK == resultCode) {
                    if (thirdMethodView != null) {
                        BankType bankType = data.getParcelableExtra("bank_type");
                        if (bankType != null) {
                            // The bank is stored in tradeInfo and shown in the view, with no
                            // reload.
                            payActivity.payProcessor.tradeInfo.bankType = bankType;
                            thirdMethodView.setBankType(bankType);
                        }
                    }
                }
                break;
            case 10001:
                if (Activity.RESULT_OK == resultCode) {
                    if (thirdMethodView != null) {
                        Coupon coupon = data.getParcelableExtra("coupon");
                        boolean needReload = data.getBooleanExtra("activate", false);
                        if (coupon != null && needReload) {
                            // An activated coupon is prepended to the activity's coupon list so it
                            // is there for the next selection.
                            payActivity.getCoupons().add(0, coupon);
                        }
                        // coupon may be null here and is passed on unchanged.
                        payActivity.selectCoupon(coupon);
                        // The reload is posted to this thread's looper, so it runs after
                        // onActivityResult returns rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (payActivity != null) {
                                    payActivity.loadTradeInfo();
                                }
                            }
                        });
                    }
                }
                break;
            case 2002:
                if (Activity.RESULT_OK == resultCode && thirdMethodView != null) {
                    // A missing term_num extra becomes 0 in both tradeInfo and the view.
                    payActivity.payProcessor.tradeInfo.termNum = data.getIntExtra("term_num", 0);
                    thirdMethodView.setTermInfo(data.getIntExtra("term_num", 0), data.getStringExtra("term_desc"));
                }
                break;
        }
    }

    /**
     * Opens the coupon picker through the router, passing the current totals, the brand ids, the
     * cart ids and the activity's coupon list. The result returns as request 10001.
     */
    private void openCouponSelector() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/trade/cash_coupon"));
        intent.putExtra("fragment_key", 0);
        intent.putExtra("total_fee", payActivity.payProcessor.tradeInfo.totalFee);
        intent.putExtra("coupon_brand_ids", payActivity.payProcessor.tradeInfo.couponBrandIds);
        intent.putExtra("c2c_coupon_brand_ids", payActivity.payProcessor.tradeInfo.c2cCouponBrandIds);
        intent.putExtra("cart_ids", payActivity.payProcessor.tradeInfo.cartIds);
        intent.putParcelableArrayListExtra("coupons", payActivity.coupons);

        PageNavigator.startFragmentActivityForResult(this, intent, 10001);
    }

    /**
     * Wires the pay button. The checks run in a fixed order: the pending agreement, then click
     * analytics, then the address requirement. After that comes either the confirm pop and
     * resubmit, or the overseas identity checks.
     */
    private void initViews(View view) {
        totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
        shippingInfoView = (TextView) view.findViewById(R.id.tv_shipping_info);
        Button btn = (Button) view.findViewById(R.id.btn_pay_order);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unagreed agreement holder is run instead of paying, and nothing else happens
                // on this click.
                if (userAgreementHolder != null && !userAgreementHolder.agreed) {
                    userAgreementHolder.run();
                    return;
                }

                MobclickAgent.onEvent(payActivity, "kCreateOrder");
                Map map = new HashMap<>();
                map.put("e_name", "支付订单点击");
                if (payActivity.payProcessor.tradeInfo != null)
                    map.put("cart_id", payActivity.payProcessor.tradeInfo.cartIds);
                ArrayList<CartItem> cartItems = payActivity.getCartItems();
                if (cartItems != null && cartItems.size() > 0) {
                    // Joins all product ids across cart items with commas. For example, items
                    // [1,2] and [3] give "1,2,3". An item with null products still adds a
                    // separator, so [null, [3]] gives ",3".
                    StringBuilder buyIds = new StringBuilder();
                    CartItem ci;
                    for (int i = 0; i < cartItems.size(); i++) {
                        ci = cartItems.get(i);
                        if (ci != null && ci.mProducts != null) {
                            for (int j = 0; j < ci.mProducts.size(); j++) {
                                buyIds.append(ci.mProducts.get(j).mIId);
                                if (j != ci.mProducts.size() - 1) {
                                    buyIds.append(",");
                                }
                            }
                        }

                        if (i != cartItems.size() - 1) {
                            buyIds.append(",");
                        }
                    }
                    map.put("buy_ids", buyIds.toString());
                }
                map.put("router", "bb/trade/pay");
                analyse("event_click", map);

                // When the page shows an address but none is set, or its id is 0, a dialog offers
                // to add one and the list scrolls to the top.
                if (isAddressShown() && (null == address || address.mId == 0)) {
                    HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(payActivity);
                    builder.setTitle(R.string.dialog_title_notice);
                    builder.setMessage(R.string.dialog_message_no_address);
                    builder.setNegativeButton(R.string.dialog_btn_cancel, null);
                    builder.setPositiveButton(R.string.dialog_button_new_address, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openNewAddress();
                        }
                    });
                    builder.show();
                    listView.scrollTo(0, 0);
                } else if (payActivity.getNeedCardStatus() != 2 && payActivity.getNeedCardStatus() != 2) {
                    // Resubmits only when showConfirmPop returns true.
                    if (payActivity.showConfirmPop(payActivity.confirmResult.mSelectCreditPayPop, payActivity.confirmResult.mConfirmPayPop)) {
                        payActivity.resubmitTrade();
                    }
                } else {
                    // When the card status is 2, a non-empty overseasName that differs from the
                    // consignee name opens the credential dialog. Otherwise a toast explains that
                    // card info is missing.
                    if (!TextUtils.isEmpty(overseasName) && !TextUtils.equals(overseasName, address.mName)) {
                        showCredentialDialog(getString(R.string.erro_oversea_unkown_name));
                    } else {
                        ToastUtils.showToast(getString(R.string.erro_oversea_unkown_cardinfo));
                        listView.scrollTo(0, 0);
                    }
                }
            }
        });
    }

    /**
     * The positive button opens the credential-editing route with the address's card id and its
     * UTF-8 URL-encoded name. The name is empty if it is null or fails to encode. The negative
     * button reopens the address list.
     */
    private void showCredentialDialog(String msg) {
        new HBAlertDialog.AlertDialogBuilder(payActivity)
                .setTitle("提示").setMessage(msg)
                .setPositiveButton("补充身份信息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (address != null) {
                            String name = "";
                            if (address.mName != null) {
                                try {
                                    name = URLEncoder.encode(address.mName, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            HBRouter.open((payActivity), String.format("minebex://bb/user/edit_credential?cid=%d&username=%s", address.mCardId, name));
                        }
                    }
                }).setNegativeButton("修改收货人", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAddressList();
            }
        }).create().show();
    }

    /**
     * Returns 0 when no third-party method view is attached.
     */
    protected int getThirdPayType() {
        int payType = 0;
        if (thirdMethodView != null) {
            payType = thirdMethodView.getThridPayType();
        }
        return payType;
    }

    /**
     * Collects the non-empty messages of PayProductMessageCell items into a JSON object keyed by
     * item tag. For example, tag "s1" with "gift wrap" gives {"s1":"gift wrap"}. A later cell with
     * the same tag overwrites an earlier one. It returns an empty string when the list is empty or
     * no cell has a message.
     */
    protected String buildProductMessages() {
        if (itemCells == null || itemCells.isEmpty()) {
            return "";
        }
        String productMsgs = "";
        Map<String, String> msgMap = new HashMap<>();
        for (ItemCell item : itemCells) {
            if (item instanceof PayProductMessageCell) {
                PayProductMessageCell cell = (PayProductMessageCell) item;
                String msg = cell.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    msgMap.put(cell.getItemTag(), msg);
                }
            }
        }
        if (msgMap.size() > 0) {
            productMsgs = JsonUtils.toJson(msgMap, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        return productMsgs;
    }

    /**
     * Returns the first message cell whose item tag equals the given cell's tag, or null if none
     * matches.
     */
    public PayProductMessageCell findMessageCell(PayProductMessageCell cell) {
        if (itemCells == null || itemCells.isEmpty()) {
            return null;
        }
        for (ItemCell c : itemCells) {
            if (c instanceof PayProductMessageCell) {
                PayProductMessageCell messageCell = (PayProductMessageCell) c;
                if (TextUtils.equals(messageCell.getItemTag(), cell.getItemTag())) {
                    return messageCell;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the user's non-empty message on the replacement cell. The new cell is appended, so it
     * moves to the end of itemCells instead of taking the old cell's place.
     */
    public void replaceMessageCell(PayProductMessageCell oldValue, PayProductMessageCell newValue) {
        String msg = oldValue.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            newValue.setMessage(msg);
        }
        itemCells.remove(oldValue);
        itemCells.add(newValue);
    }

    /**
     * Set only through setAddress and cleared by the "address_delete" refresh.
     */
    private Address address;
    private int addressId;
    /**
     * Compared with the consignee name by the pay button.
     */
    private String overseasName;

    /**
     * Reloads only when the picked address differs from the current one, and marks the address as
     * changed. It does not store newAddress in the address field.
     */
    private void onAddressPicked(Address newAddress) {
        if (payActivity != null) {
            if (address == null || !address.equals(newAddress)) {
                payActivity.payProcessor.tradeInfo.addressId = newAddress.mId;
                payActivity.payProcessor.tradeInfo.addressChanged = true;
                payActivity.loadTradeInfo();
            }
        }
    }

    protected void setAddress(Address address) {
        // A null address is ignored, so the field and tradeInfo keep their previous values.
        if (address != null && payActivity != null) {
            this.address = address;
            payActivity.payProcessor.tradeInfo.addressId = address.mId;
        }
    }

    protected void openAddressList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/user/delivery_address"));
        intent.putExtra("address_type", 0);
        intent.putExtra("aid", addressId);
        // The picked address returns as request 1000 and is handled by onAddressPicked.
        PageNavigator.startFragmentActivityForResult(this, intent, 1000);
    }

    private void openNewAddress() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bb/trade/change_order_address"));
        // Uses the same request code as the address list, so a new address is handled the same
        // way.
        PageNavigator.startFragmentActivityForResult(this, intent, 1000);
    }

    public void onEventMainThread(CertificateNotify cert) {
        // Only a successful certificate notification triggers a reload.
        if (cert.success && payActivity != null) {
            payActivity.loadTradeInfo();
        }
    }

    public void onEventMainThread(RefreshPageCheck check) {
        if (payActivity != null && check.isPayRefreshPage()) {
            payActivity.loadTradeInfo();
        }
    }

    public void onEventMainThread(HotPlugEvent.RefreshEvent event) {
        if (event != null && event.success && payActivity != null) {
            if (TextUtils.equals("pay_id_card_number", event.type)) {
                // An ID-number refresh reloads only when memberEnterType is -1.
                if (payActivity.memberEnterType == -1) {
                    payActivity.loadTradeInfo();
                }
            } else if (TextUtils.equals("address_delete", event.type)) {
                // Clears both the tradeInfo address id and the cached address before reloading, so
                // the deleted address is not sent again.
                payActivity.payProcessor.tradeInfo.addressId = 0;
                address = null;
                payActivity.loadTradeInfo();
            } else if (TextUtils.equals("address_changed", event.type)) {
                payActivity.loadTradeInfo();
            }
        }
    }

    public void onEventMainThread(CloseMemberCardCell closePay) {
        if (closePay != null && payActivity != null && payActivity.payProcessor != null
                && payActivity.payProcessor.tradeInfo != null) {
            // Tracks the switch direction with the card number as title, then stores the new state
            // and reloads.
            if (closePay.memberActive) {
                HashMap args = new HashMap<>();
                args.put("title", closePay.cardNo);
                AnalyseManager.getInstance().onClick("会员卡开关_打开", args);
            } else {
                HashMap args = new HashMap<>();
                args.put("title", closePay.cardNo);
                AnalyseManager.getInstance().onClick("会员卡开关_关闭", args);
            }
            payActivity.payProcessor.tradeInfo.useMemberCard = closePay.memberActive;
            payActivity.loadTradeInfo();
        }
    }

    public void onEventMainThread(CloseMemberCardCell.CloseMemberCardEvent event) {
        if (payActivity != null && payActivity.payProcessor != null
                && payActivity.payProcessor.tradeInfo != null) {
            // Updates only the stored flag, without a reload.
            payActivity.payProcessor.tradeInfo.useMemberCard = event.open;
        }
    }

    public void onEventMainThread(PayUserAgreementCell.AgreementEvent holder) {
        if (payActivity != null && payActivity.payProcessor != null
                && payActivity.payProcessor.tradeInfo != null) {
            // Keeps only the latest holder. Events that arrive without tradeInfo are dropped.
            userAgreementHolder = holder;
        }
    }

    /**
     * Overlays a web pop on the activity content and hands the activity a close callback. The
     * loading dialog shows until the page finishes. A load error closes the pop, and URL loads try
     * the router before the default handling.
     */
    public void onEventMainThread(MemberCardAction.ShowPopEvent event) {
        if (payActivity != null) {
            payActivity.showLoadingDialog();
            final View popView = LayoutInflater.from(payActivity).inflate(R.layout.pay_member_card_pop_layout, null, false);
            final HybridWebView webView = (HybridWebView) popView.findViewById(R.id.webview);
            webView.disablePullToRefresh();
            IPaySuccessCouponShare.ContentViewHelper.addToContent(payActivity, popView);
            final TradeInvoker callback = new TradeInvoker() {
                // Makes closing one-shot: the first call destroys the WebView and removes the pop,
                // and later calls do nothing.
                boolean closed = false;

                @Override
                public Object[] invoke(Object... p) {
                    boolean done = false;
                    if (!closed) {
                        done = true;
                        webView.getRefreshableView().destroy();
                        ViewGroup parent = (ViewGroup) popView.getParent();
                        parent.removeView(popView);
                        closed = true;
                    }
                    // Returns a one-element array holding a Boolean, which is true only for the
                    // call that actually closed the pop.
                    return Arrays.asList(done).toArray();
                }
            };
            webView.getRefreshableView().setBackgroundColor(Color.TRANSPARENT);
            webView.getRefreshableView().setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Routable URLs are opened by the router. The rest fall back to
                    // WebViewClient's default decision.
                    boolean jumped = HBRouter.open(view.getContext(), url);
                    if (!jumped) {
                        jumped = super.shouldOverrideUrlLoading(view, url);
                    }
                    return jumped;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        payActivity.dismissLoadingDialog();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        callback.invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            webView.getRefreshableView().loadUrl(event.url);
            payActivity.setPayCallback(callback);
        }
    }

    /**
     * Supplies a single header row when the address cell has an address, and no row otherwise. The
     * row is drawn invisible so it only reserves space in the list while the floating bar shows
     * the real text.
     */
    private static class AddressBarAdapter extends BaseListAdapter {
        private PayAddressCell addressCell;

        public void setAddressCell(PayAddressCell addressCell) {
            this.addressCell = addressCell;
        }

        @Override
        public void add(Object item) {
        }

        @Override
        public int getCount() {
            return addressCell != null && addressCell.getHasAddress() ? 1 : 0;
        }

        @Override
        public Object getItem(int i) {
            return "address_bar_holder";
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_pay_addr_promt, viewGroup, false);
            }
            // INVISIBLE keeps the row's height in the layout while hiding its content.
            view.setVisibility(View.INVISIBLE);
            ((TextView) DensityUtils.findViewById(view, R.id.addr_text)).setText("送至：" + addressCell.getAddress());
            return view;
        }
    }

    private boolean isAddressShown() {
        // Returns false when there is no confirmResult, which skips the pay button's address
        // check.
        return payActivity != null && payActivity.confirmResult != null
                && payActivity.confirmResult.isHiddenAddress == 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by the event handlers to skip dialogs and selectors while the fragment is in the
        // background.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }


}
