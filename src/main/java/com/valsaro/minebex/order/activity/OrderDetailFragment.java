/*
 * Shows one order's detail as a list of hot-plug cells produced by OrderDetailPresenter, followed
 * by recommended goods, with a bottom bar of action buttons built from server JSON. onCreate
 * builds the engines, presenter and wrapped adapter; onViewCreated wires the list and starts
 * loading; the presenter then answers through showItems, setState, onFinished, onError and
 * showFooter. A footer button's action JSON becomes a ClickEvent, except a refund action, which
 * fetches return reasons, shows a picker dialog, posts the chosen reason and reloads on success.
 * Footer countdowns and EventBus events also call loadOrderDetail, which is the single reload
 * path.
 */
package com.valsaro.minebex.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.common.analyse.AnalyseAgent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.analyse.ListExposureAnalyser;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.cart.view.ProfileToastView;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.event.OrderRefreshEvent;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.adapter.CellAdapter;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.ActionClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEventFactory;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.action.CartOperations.CartOperationEvent;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.order.list.TurnBackReasonAdapter;
import com.valsaro.minebex.order.event.OrderOperationEvent;
import com.valsaro.minebex.order.hotpotui.config.AutumnCellProvider;
import com.valsaro.minebex.order.hotpotui.config.HotPotDefaultConfig;
import com.valsaro.minebex.order.hotpotui.config.OrderCellConfig;
import com.valsaro.minebex.order.hotpotui.detail.clickevent.ApplyRefundClickEvent;
import com.valsaro.minebex.order.hotpotui.detail.clickevent.RemindShippingClickEvent;
import com.valsaro.minebex.order.model.OrderButton;
import com.valsaro.minebex.order.model.OrderReturnApply;
import com.valsaro.minebex.order.model.OrderReturnReason;
import com.valsaro.minebex.order.model.OrderReturnReasonList;
import com.valsaro.minebex.order.request.OrderReturnApplyRequest;
import com.valsaro.minebex.order.request.OrderReturnReasonGetRequest;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.utils.AnalyseParamUtils;
import com.valsaro.minebex.utils.BaseCountDownTimer;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.TradeBuyMoreHelper;
import com.valsaro.minebex.views.EmptyView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情页面
 */
@PageTrack(name = "订单详情", trackEnabled = true)
public class OrderDetailFragment extends BaseFragment implements OrderDetailPresenter.OrderDetailView {

    private AutoLoadMoreListView listView;
    private EmptyView emptyView;
    protected View footerView;
    private RelativeLayout handleLayout;
    private LinearLayout footerContainer;
    private TextView descText;

    /**
     * Popup holding the overflow buttons; built lazily on the first "更多" tap and dismissed and
     * nulled whenever showFooter rebuilds the bar, so a new button list always gets a new window.
     */
    private PopupWindow moreWindow;
    /**
     * At most one footer timer is live: showFooter cancels the old one before creating another,
     * and onDestroy cancels it so a finishing timer cannot reload a destroyed page.
     */
    private BaseCountDownTimer countDown;
    private OrderDetailPresenter presenter;
    private CellAdapterWrapper adapter;
    private String orderId;
    private ProfileToastView profileToastView;
    /**
     * Set only in showProfileToast; once true, onScroll stops asking to show the toast and only
     * hides it, so this path shows the toast at most once per fragment instance.
     */
    private boolean profileToastShowing = false;
    private AutoLoadMoreListView.LoadMoreListView loadMoreListView;
    /**
     * Measured height of the overflow popup content, written by buildMoreWindow and read when
     * placing the popup so its bottom sits above the button bar.
     */
    private int moreWindowHeight;
    private Dialog refundDialog;
    /**
     * reason_id of the last reason confirmed in the refund dialog; stays 0 until a valid row is
     * confirmed.
     */
    private int selectedReasonId = 0;
    /**
     * Created in getPageListener; the recommend DataConverter set in onCreate dereferences it, so
     * getPageListener must have run before recommendation data is converted.
     */
    private ListExposureAnalyser recommendAnalyser;
    /**
     * Built only when still null, so an existing engine is kept if onCreate runs again on the same
     * instance.
     */
    private HotPlugEngine hotPotUi;
    private AutumnEngine autumn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; the fromChat flag only reaches OrderCellConfig,
        // and a missing "oid" becomes an empty string that is still sent to the presenter.
        boolean fromChat = getArguments().getBoolean("comefrom_chat", false);//会话窗口走的
        orderId = getArguments().getString("oid", "");

        // The Autumn engine is built before the hot-plug engine because AutumnCellProvider wraps
        // it; it is released in onDestroy.
        autumn = new AutumnEngine.HBAutumnBuilder().build(getActivity());
        if (hotPotUi == null) {
            // Configs are added in a fixed sequence: default cells, order cells (aware of the chat
            // entry), then Autumn-provided cells.
            hotPotUi = new HotPlugEngine.HotPlugEngineBuilder()
                    .add(new HotPotDefaultConfig())
                    .add(new OrderCellConfig().setFromChat(fromChat))
                    .add(new AutumnCellProvider(autumn))
                    .build();
        }
        // The presenter keeps this fragment as its view and reports back through the
        // OrderDetailView callbacks, and exposes itemCells, hasMore and loadMore used by the list.
        presenter = new OrderDetailPresenter(this, hotPotUi);
        // The cell adapter is wrapped so recommendations can be appended after order cells;
        // showItems reaches back to this inner adapter through getAdapter.
        CellAdapter cellAdapter = new CellAdapter(hotPotUi, null);
        adapter = new CellAdapterWrapper(getActivity());
        adapter.setAdapter(cellAdapter);

        // Each recommended item passes through recommendAnalyser.convert, tying list exposure
        // tracking to the recommendation rows.
        adapter.recommendSource = new RecommendDataSource(getActivity(), 1);
        adapter.recommendSource.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object o) {
                return recommendAnalyser.convert(o);
            }
        });

        // Registration makes the three onEventMainThread handlers receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer is inflated without a parent because it is attached later with addFooterView
        // and removed or re-added by setState and onError.
        footerView = inflater.inflate(R.layout.recommend_footer, null, false);
        mFragmentView = inflater.inflate(R.layout.order_detail_listview, container, false);
        handleLayout = (RelativeLayout) mFragmentView.findViewById(R.id.rl_order_handle);
        footerContainer = (LinearLayout) mFragmentView.findViewById(R.id.ll_detail_footer_container);
        descText = (TextView) mFragmentView.findViewById(R.id.tv_group_desc);

        listView = (AutoLoadMoreListView) findViewById(R.id.list_lv);
        emptyView = (EmptyView) findViewById(R.id.list_empty_view);
        profileToastView = (ProfileToastView) mFragmentView.findViewById(R.id.profile_toast_view);

        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initListView must run first so the adapter, footer and empty view are attached before
        // loadOrderDetail triggers presenter callbacks.
        initListView();
        loadOrderDetail();
    }

    @Override
    public void onDestroy() {
        // Unregistering from EventBus, cancelling the timer and destroying the Autumn engine stop
        // further reloads and callbacks into a dead fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDown != null) {
            countDown.cancel();
        }
        if (autumn != null) {
            autumn.destroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1001 hides the profile toast; any other result leaves it as
        // it is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            profileToastView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        // Pull-to-refresh is disabled; the only paging is auto load-more at the bottom, gated by
        // presenter.hasMore and driven by presenter.loadMore.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return presenter.hasMore();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        loadMoreListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        // The footer is added before setAdapter, which list views before API 19 require; the empty
        // view takes over whenever the adapter has no rows.
        loadMoreListView.addFooterView(footerView);
        loadMoreListView.setEmptyView(emptyView);
        loadMoreListView.setAdapter(adapter);
        loadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // headerCount is the first list position after the order cells: the cell count
                // plus a fixed 3. With 5 cells it is 8, so the toast is requested once the first
                // visible row reaches 8.
                int headerCount = 0;
                if (presenter.itemCells != null){
                    headerCount = presenter.itemCells.size();
                }
                headerCount += 3;

                if (firstVisibleItem >= headerCount) {
                    if (!profileToastShowing) {
                        showProfileToast();
                    }
                }

                // With headerCount 8, the toast is hidden when the first visible row reaches 16 or
                // drops back below 8; profileToastShowing is not reset here.
                if ((firstVisibleItem >= headerCount+8 || firstVisibleItem < headerCount) && profileToastShowing) {
                    profileToastView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Single reload entry used by first load, retry, timers, refund success and events; it shows
     * the loading state before the presenter answers.
     */
    private void loadOrderDetail() {
        emptyView.showLoading();
        presenter.loadDetail(orderId);
    }

    @Override
    public void showItems(List<ItemCell> items) {
        // Items are applied only when the wrapped adapter is a CellAdapter, which onCreate
        // installs; notifying the wrapper refreshes both cells and recommendations.
        BaseAdapter temp = adapter.getAdapter();
        if (temp instanceof CellAdapter) {
            CellAdapter tempAdapter = (CellAdapter) temp;
            tempAdapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setState(int toState) {
        // State 1 ends a load and hides the empty view; other values except 2 are ignored.
        switch (toState) {
            case 1:
                listView.onLoadMoreCompleted();
                emptyView.setVisibility(View.GONE);
                break;

            case 2:
                listView.onLoadMoreCompleted();
                // The footer is always removed first, then re-added only when there are no more
                // pages and at least one recommendation exists, so it never appears twice.
                // Example: hasMore false and 6 recommendations gives one footer; hasMore true
                // gives none.
                if (presenter.hasMore() || adapter.getRecommendCount() == 0) {
                    loadMoreListView.removeFooterView(footerView);
                } else {
                    loadMoreListView.removeFooterView(footerView);
                    loadMoreListView.addFooterView(footerView);
                }
                break;
        }
    }

    @Override
    public void onFinished(int type) {
        // Only type 2 ends the pull-to-refresh indicator; other types do nothing.
        switch (type) {
            case 2:
                listView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onError(Exception e, int type) {
        // The exception is reported only while attached, but the view switch below still runs.
        if (getActivity() != null) {
            handleException(e);
        }

        switch (type) {
            // Type 1 is a failed detail load: the empty view offers a retry that reloads the
            // detail.
            case 1:
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail();
                        emptyView.showLoading();
                    }
                });
                break;

            // Type 2 is a failed page load: removing the footer drops the trailing recommendation
            // footer.
            case 2:
                loadMoreListView.removeFooterView(footerView);
        }
    }

    @Override
    public void showFooter(JsonObject footerJson) {
        // Skipped entirely once detached, so neither the timer nor the bar is touched.
        if (getActivity() == null) {
            return;
        }
        // The previous timer is cancelled before any early return, so an old countdown never keeps
        // writing into descText after the footer changes.
        if (countDown != null) {
            countDown.cancel();
        }
        // A null footer or an empty or absent "buttons" array hides the whole bar and stops here,
        // leaving the old buttons in the container.
        if (footerJson == null) {
            handleLayout.setVisibility(View.GONE);
            return;
        }
        boolean showTime = false;
        JsonArray jsonArray = footerJson.getAsJsonArray("buttons");
        if (jsonArray != null && jsonArray.size() > 0) {
            handleLayout.setVisibility(View.VISIBLE);
        } else {
            handleLayout.setVisibility(View.GONE);
            return;
        }
        footerContainer.removeAllViews();
        if (moreWindow != null) {
            moreWindow.dismiss();
            moreWindow = null;
        }

        // The "lable" object drives the countdown text; a missing or empty object means no timer
        // and the wider button split below.
        JsonObject labelObj = footerJson.getAsJsonObject("lable");
        if (!isJsonEmpty(labelObj)) {
            long endTime = 0l;
            if (hasJsonKey(labelObj, "gmt_end")) {
                endTime = labelObj.get("gmt_end").getAsLong();
            }
            long approveLeftTime = 0;
            if (hasJsonKey(labelObj, "apply_return_left_time")) {
                approveLeftTime = labelObj.get("apply_return_left_time").getAsLong();
            }

            // gmt_end wins over apply_return_left_time when both are positive; with neither
            // positive no timer starts and showTime stays false.
            if (endTime > 0) {//显示倒计时
                int needNum = 0;
                if (hasJsonKey(labelObj, "needNum")) {
                    needNum = labelObj.get("needNum").getAsInt();
                }
                // gmt_end is turned into remaining seconds by TimeUtil and then into milliseconds
                // for the timer; needNum defaults to 0 when absent.
                countDown = new GroupCountDown(TimeUtil.getLeftSeconds(endTime) * 1000L, descText, needNum);
                countDown.start();
                showTime = true;
            } else if (approveLeftTime > 0) {//售后单审核时长
                // apply_return_left_time is treated as seconds and multiplied into milliseconds;
                // both values are long, so large counts do not overflow int.
                countDown = new ApproveCountDown(approveLeftTime * 1000, descText);
                countDown.start();
                showTime = true;
            }
        }
        // c is at least 1 here because empty arrays returned earlier. The last button (with a
        // timer) or last three (without) stay visible and earlier ones go to the overflow.
        List<JsonElement> more = new ArrayList<>();//更多的
        List<JsonElement> normal = new ArrayList<>();//剩余的
        int c = jsonArray.size();
        // Example: 5 buttons with a timer puts indices 0 to 3 in "more" and 4 in normal; without a
        // timer indices 0 and 1 go to "more" and 2 to 4 stay visible.
        if (showTime) {//有时间
            if (c > 1) {//分前面更多，后面1个
                for (int i = 0; i < c; i++) {
                    if (i < c - 1) {
                        more.add(jsonArray.get(i));
                    } else {
                        normal.add(jsonArray.get(i));
                    }
                }
            } else {
                normal.add(jsonArray.get(0));
            }
        } else {//分前面更多，后面3个
            if (c > 3) {//分前面更多，后面3个
                for (int i = 0; i < c; i++) {
                    if (i < c - 3) {
                        more.add(jsonArray.get(i));
                    } else {
                        normal.add(jsonArray.get(i));
                    }
                }
            } else {
                for (int i = 0; i < c; i++) {
                    normal.add(jsonArray.get(i));
                }
            }
        }
        // The overflow button is added before the regular ones so it sits at the start of the bar.
        if (more.size() > 0) {//添加更多按钮
            addMoreButton(more);
        }
        addButtons(normal);

    }

    /**
     * 添加"更多"按钮
     */
    private void addMoreButton(final List<JsonElement> moreList) {
        // Only the TextView found in the inflated layout is added to the bar, restyled here to a
        // wrap-size text link without background.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail_footer_button, null);
        final TextView btn = (TextView) view.findViewById(R.id.btn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DensityUtils.dip2px(15), 0);
        btn.setPadding(DensityUtils.dip2px(5), 5, DensityUtils.dip2px(5), 5);
        btn.setLayoutParams(lp);
        btn.setBackgroundResource(0);
        btn.setText("更多");
        // The popup is built on first tap from the list captured when the footer was drawn; later
        // taps toggle it between shown and dismissed.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreWindow == null) {
                    moreWindow = buildMoreWindow(moreList);
                }
                if (!moreWindow.isShowing()) {
                    // x centres the 103dp window over the tapped button; y puts the window bottom
                    // 49dp above the screen bottom using the height measured in buildMoreWindow.
                    // Example: screen 1920px, 49dp = 147px, window 396px gives y = 1377.
                    int deviceHeight = DensityUtils.getScreenHeight(MinebexApp.getApplication()) - DensityUtils.dip2px(49);
                    int moreViewWidth = DensityUtils.dip2px(103);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    moreWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - moreViewWidth / 2, deviceHeight - moreWindowHeight);
                } else {
                    moreWindow.dismiss();
                }
                // The analytics event is sent on every tap, whether the popup opens or closes.
                HashMap<String, Object> eventParams = new HashMap<>();
                AnalyseParamUtils.fillCommonParams(eventParams);
                AnalyseAgent.getInstance().trackEvent("更多按钮", eventParams);
            }
        });
        footerContainer.addView(btn);
    }

    /**
     * 添加底部按钮并绑定点击事件
     */
    private void addButtons(List<JsonElement> jsonArray) {
        for (JsonElement temp : jsonArray) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail_footer_button, null);
            TextView btn = (TextView) view.findViewById(R.id.btn);
            // Visible buttons get a fixed 76x26dp size with a 12dp gap; a style other than normal,
            // highlight or disable keeps the layout's default look.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(76), DensityUtils.dip2px(26));
            lp.setMargins(0, 0, DensityUtils.dip2px(12), 0);
            btn.setLayoutParams(lp);

            final OrderButton orderButton = JsonUtils.fromJson(temp.toString(), OrderButton.class);
            btn.setText(orderButton.text);
            if (TextUtils.equals(orderButton.style, "normal")) {
                btn.setTextColor(getResources().getColor(R.color.text_main_3d));
            } else if (TextUtils.equals(orderButton.style, "highlight")) {
                btn.setTextColor(getResources().getColor(R.color.bg_red));
                btn.setBackgroundResource(R.drawable.btn_order_detail_item_red);
            } else if (TextUtils.equals(orderButton.style, "disable")) {
                btn.setTextColor(getResources().getColor(R.color.text_main_66));
            }
            // No popup is passed because these buttons live in the bar itself, not in the overflow
            // window.
            bindButtonAction(btn, orderButton, null);
            footerContainer.addView(btn);
        }
    }

    /**
     * Maps a button's action JSON to a ClickEvent once at bind time and installs a click handler;
     * dialog is the overflow popup to close on tap, or null for bar buttons.
     */
    private void bindButtonAction(TextView btn, OrderButton orderButton, final PopupWindow dialog) {
        // Without an action or a "type" key the event stays null and a tap only closes the popup,
        // if any.
        ClickEvent event = null;
        if (orderButton.action != null && orderButton.action.has("type")) {
            String type = orderButton.action.get("type").getAsString();
            boolean isRemindShipping = TextUtils.equals(type, "remind_shipping");
            if (isRemindShipping) {
                event = new RemindShippingClickEvent(orderButton.action);
            } else if (TextUtils.equals(type, "apply_refund")) {
                //需要选择原因的退款
                event = new ApplyRefundClickEvent(orderButton.action);
            } else {
                event = ClickEventFactory.create(orderButton.action);
            }
        }
        final ClickEvent finalEvent = event;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (finalEvent != null) {//点击后的跳转
                    // A refund event is not dispatched; it starts the reason fetch, dialog and
                    // apply-request flow handled in this fragment.
                    if (finalEvent instanceof ApplyRefundClickEvent) {
                        requestReturnReasons();
                    } else if (TradeBuyMoreHelper.isBuyMoreEvent(finalEvent)) {
                        TradeBuyMoreHelper.handleBuyMore(
                                getActivity(),
                                (ActionClickEvent) finalEvent);
                    } else {
                        EventCenter.dispatch(getActivity(), finalEvent);
                    }
                }
            }
        });
    }

    /**
     * Builds the overflow popup with one 44dp, white, 15sp row per button, each bound to close
     * this window before running its action.
     */
    private PopupWindow buildMoreWindow(final List<JsonElement> moreList) {
        View windowView = getActivity().getLayoutInflater().inflate(R.layout.trade_more_btn_layout, null, false);
        final PopupWindow window = new PopupWindow(windowView, DensityUtils.dip2px(103), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the window dismiss
        // it on older platforms.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        int itemHeight = DensityUtils.dip2px(44);
        LinearLayout moreBtnLayout = (LinearLayout) windowView.findViewById(R.id.more_btn_layout);
        for (JsonElement temp : moreList) {
            TextView item = new TextView(getActivity());
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            item.setLayoutParams(itemParams);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getResources().getColor(R.color.white));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            moreBtnLayout.addView(item);

            OrderButton orderButton = JsonUtils.fromJson(temp.toString(), OrderButton.class);
            item.setText(orderButton.text);
            bindButtonAction(item, orderButton, window);

        }
        // The content is measured unconstrained before showing because a WRAP_CONTENT height is
        // unknown until layout; the result is stored for positioning.
        windowView.measure(0, 0);
        moreWindowHeight = windowView.getMeasuredHeight();
        return window;
    }

    /**
     * 取得售后原因
     */
    private void requestReturnReasons() {
        // Loading type 1 is set on the request, and the loading dialog shown here is closed by
        // reasonListener.onComplete on success or failure.
        OrderReturnReasonGetRequest request = new OrderReturnReasonGetRequest();
        request.setRequestListener(reasonListener);
        request.setLoadingType(1);
        addRequestToQueue(request);
        showLoadingDialog(R.string.aftersale_loading_message_process);
    }

    /**
     * 展示售后原因
     */
    private void showReturnReasonDialog(final OrderReturnReasonList reasonList) {
        // A null list or null reasons shows nothing; the loading dialog is already closed by
        // onComplete.
        if (reasonList != null && reasonList.mOrderReturnReasons != null) {
            // Descriptions are added in the same sequence as mOrderReturnReasons, so a selected
            // row position maps straight back to its reason.
            List<String> selectList = new ArrayList<>();
            for (OrderReturnReason reason : reasonList.mOrderReturnReasons) {
                selectList.add(reason.desc);
            }
            final LinearLayout collectorview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.trade_refund_layout, null);
            refundDialog = new Dialog(getActivity(), R.style.AftersaleNoContentDialogTheme);
            refundDialog.getWindow().setContentView(collectorview);

            // Cancel dismisses the dialog and clears the field so applyListener will not try to
            // dismiss it again.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refundDialog != null) {
                        refundDialog.dismiss();
                        refundDialog = null;
                    }
                }
            };
            collectorview.findViewById(R.id.moment_btn_cancle).setOnClickListener(onClickListener);

            ((TextView) collectorview.findViewById(R.id.tv_title)).setText(reasonList.title);
            ListView listView = (ListView) collectorview.findViewById(R.id.trade_select_list);
            final TurnBackReasonAdapter adapter = new TurnBackReasonAdapter(getActivity(), selectList);
            listView.setAdapter(adapter);


            collectorview.findViewById(R.id.moment_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is range-checked, so with no valid selection a tap on OK does
                    // nothing and the dialog stays open.
                    int position = adapter.getSelectedPosition();
                    // The dialog stays open while the apply request runs; applyListener closes it
                    // only when the server reports success.
                    if (position >= 0 && position < reasonList.mOrderReturnReasons.size()) {
                        selectedReasonId = reasonList.mOrderReturnReasons.get(position).reason_id;//保存reason_id

                        OrderReturnApplyRequest applyRequest = new OrderReturnApplyRequest();
                        applyRequest.setOid(orderId);
                        applyRequest.setReasonId(selectedReasonId);
                        applyRequest.setRequestListener(applyListener);
                        applyRequest.setLoadingType(1);
                        addRequestToQueue(applyRequest);
                        showLoadingDialog(R.string.aftersale_loading_message_process);
                    }
                }
            });
            refundDialog.show();
        }
    }

    /**
     * Handles the return apply result: any non-empty server message is toasted, and only success
     * closes the reason dialog and reloads the order.
     */
    private SimpleListener<OrderReturnApply> applyListener = new SimpleListener<OrderReturnApply>() {
        @Override
        public void onSuccess(OrderReturnApply data) {
            if (!TextUtils.isEmpty(data.message)) {
                ToastUtils.show(data.message);
            }
            // On failure the dialog stays open so another reason can be chosen.
            if (data.success) {//申请成功
                if (refundDialog != null && refundDialog.isShowing()) {
                    refundDialog.dismiss();
                    refundDialog = null;
                }
                loadOrderDetail();
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    /**
     * Shows the reason picker only while attached; onComplete closes the loading dialog whatever
     * the outcome.
     */
    private SimpleListener<OrderReturnReasonList> reasonListener = new SimpleListener<OrderReturnReasonList>() {
        @Override
        public void onSuccess(OrderReturnReasonList data) {
            if (getActivity() != null) {
                showReturnReasonDialog(data);
            }
        }

        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    /**
     * The toast appears only when no baby profile is cached, offset 93dp upward; with profiles
     * cached nothing happens and the flag stays false.
     */
    private void showProfileToast() {
        if (!BabyProfileCache.hasProfiles()) {
            profileToastShowing = true;
            profileToastView.showExposure(this, -DensityUtils.dip2px(93), "订单详情页_猜你想搜_profile气泡");
        }
    }

    /**
     * Group-buy countdown ticking every second; it rewrites descText with highlighted hours,
     * minutes, seconds and needNum, and reloads the order when time runs out.
     */
    private class GroupCountDown extends BaseCountDownTimer {

        private TextView countText;
        private int needNum;

        private GroupCountDown(long millisInFuture, TextView countText, int needNum) {
            super(millisInFuture, 1000);
            this.countText = countText;
            this.needNum = needNum;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateTimeText(millisUntilFinished / 1000);
        }

        /**
         * After the end text is set, loadOrderDetail fetches fresh state, which normally replaces
         * the footer and this timer.
         */
        @Override
        public void onFinish() {
            countText.setText("拼团已经结束啦");
            loadOrderDetail();
        }


        /**
         * Splits seconds into hours, minutes and seconds. Example: 3725 s gives 1 hour, 62 s left,
         * so 1 minute and 5 seconds.
         */
        private void updateTimeText(long time) {
            long hour = time / 3600;
            long left = time - hour * 3600;
            long minute = left / 60;
            long second = left - minute * 60;

            SpannableStringBuilder spannable = new SpannableStringBuilder(countText.getContext().getString(R.string.fight_wait_tip1,
                    hour + "小时" + minute + "分" + second + "秒", needNum));

            // The offsets assume the formatted string has 4 characters before the hour digits,
            // then "小时", "分", and 3 characters between the seconds and needNum. Example: 1h 2m 5s,
            // needNum 3 colours [4,5), [7,8), [9,10) and [13,14).
            int index = 4;
            int length = String.valueOf(hour).length();//小时
            spannable.setSpan(new ForegroundColorSpan(countText.getContext().getResources().getColor(R.color.bg_red)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = index + length + 2;//"小时"
            length = String.valueOf(minute).length();//分钟
            spannable.setSpan(new ForegroundColorSpan(countText.getContext().getResources().getColor(R.color.bg_red)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = index + length + 1;//分
            length = String.valueOf(second).length();//秒
            spannable.setSpan(new ForegroundColorSpan(countText.getContext().getResources().getColor(R.color.bg_red)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = index + length + 3;
            length = String.valueOf(needNum).length();//neednum
            spannable.setSpan(new ForegroundColorSpan(countText.getContext().getResources().getColor(R.color.bg_red)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            countText.setText(spannable);
        }
    }

    /**
     * Countdown for the after-sale review time, ticking every second and reloading the order when
     * it finishes.
     */
    private class ApproveCountDown extends BaseCountDownTimer {

        private TextView countText;

        ApproveCountDown(long millisInFuture, TextView countText) {
            super(millisInFuture, 1000);
            this.countText = countText;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateText(millisUntilFinished);
        }

        /**
         * Milliseconds are cut to whole seconds before formatting; the font colour inside the grey
         * span applies to the whole text.
         */
        private void updateText(long time) {
            String temp = "审核时长: %s";
            temp = String.format(temp, TimeUtil.formatSeconds(time / 1000));
            String html = "<span style='color:#858585'>";
            html += "<font color='#FF4965'>";
            html += temp;
            html += " </font></span>";
            countText.setText(Html.fromHtml(html));
        }

        @Override
        public void onFinish() {
            loadOrderDetail();
        }
    }

    /**
     * Reloads only for cart operations whose "api" is the order-confirm call; other cart events
     * are ignored.
     */
    public void onEventMainThread(CartOperationEvent event) {
        if (event.data != null && TextUtils.equals("minebex.trade.order.confirm", event.data.getString("api"))) {
            loadOrderDetail();
        }
    }

    public void onEventMainThread(OrderOperationEvent event) {
        CartOperationEvent operationEvent = event.operationEvent;
        // handled covers the HTTP layer, while result.success is the server's own verdict. Its
        // message is toasted only when the server rejects the request.
        if (operationEvent.handled) {//http返回成功
            if (!operationEvent.result.success) {
                ToastUtils.show(operationEvent.result.message);
            } else {
                // Only successful results whose action is trade_buy_more are passed back to
                // TradeBuyMoreHelper; other successes show nothing.
                String from = operationEvent.data.action;
                if (!TextUtils.isEmpty(from) && TextUtils.equals("trade_buy_more", from)) {
                    TradeBuyMoreHelper.onBuyMoreResult(getActivity(), operationEvent);
                }
            }
        } else {
            ToastUtils.show("网络错误，请稍候重试");
        }
    }

    /**
     * Null and an object with no members both count as empty.
     */
    public boolean isJsonEmpty(JsonObject jsonObject) {
        return jsonObject == null || jsonObject.size() <= 0;
    }

    /**
     * False for a null or empty object or a missing key; a key present with any value, including
     * JSON null, returns true.
     */
    public boolean hasJsonKey(JsonObject json, String key) {
        if (isJsonEmpty(json) || !json.has(key))
            return false;
        return true;
    }

    /**
     * Each call creates a fresh exposure analyser over listView and replaces recommendAnalyser, so
     * the recommend converter always uses the newest one.
     */
    @Override
    public List<PageExposureListener> getPageListener() {
        List<PageExposureListener> list = new ArrayList<>();

        recommendAnalyser = new ListExposureAnalyser(listView);

        Map<String, Object> extra = new HashMap<>();
        extra.put("e_name", "推荐商品_曝光");
        recommendAnalyser.setExtras(extra);
        list.add(recommendAnalyser);
        return list;
    }


    /**
     * Any OrderRefreshEvent reloads the detail, whichever order it concerns.
     */
    public void onEventMainThread(OrderRefreshEvent event) {
        loadOrderDetail();
    }

}
