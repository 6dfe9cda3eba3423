/*
 * Shows one tab of the order list. The tab is a pull-to-refresh list whose rows are cells from a
 * HotPlugEngine, with a recommendation footer below them and a header of banners, a tip and an
 * empty-state view above them. OrderListPresenter does the loading and calls back through the
 * OrderListView methods, and the fragment turns those calls into list, footer and empty-view
 * state. Header views and the engine are built once in onCreate and attached to each new list in
 * onViewCreated, so they are detached again in onDestroyView. EventBus events trigger reloads
 * after cart actions, trade changes and banner or tip updates, and they also start the turn-back
 * flow: fetch reasons, pick one in a dialog, send the request, then refresh the orders and badge
 * counts.
 */
package com.valsaro.minebex.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.common.analyse.AnalyseAgent;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.PageAnalyzer;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.ViewPagerAnalyzer;
import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.event.BadgeRefreshEvent;
import com.valsaro.minebex.event.TradeRefreshEvent;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.action.CartOperations;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.model.net.request.GetMessageBadgeRequest;
import com.valsaro.minebex.order.event.TurnBackRequestEvent;
import com.valsaro.minebex.order.hotpotui.factory.OrderCellFactory;
import com.valsaro.minebex.order.hotpotui.factory.OrderFooterFactory;
import com.valsaro.minebex.order.hotpotui.factory.OrderItemFactory;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.order.list.OrderListAdapter;
import com.valsaro.minebex.order.list.TurnBackReasonAdapter;
import com.valsaro.minebex.order.model.TipData;
import com.valsaro.minebex.order.model.TurnBackReason;
import com.valsaro.minebex.order.model.TurnBackReasonData;
import com.valsaro.minebex.order.request.GetTurnBackReasonRequest;
import com.valsaro.minebex.order.request.TurnBackTradeRequest;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.recommend.model.RecommendData;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.BannerRefreshEvent;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.TipRefreshEvent;
import com.valsaro.minebex.utils.TradeBuyMoreHelper;
import com.valsaro.minebex.utils.ViewTextUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.valsaro.minebex.analyse.annotation.FragmentTrack
public class OrderListFragment extends BaseFragment implements OrderListPresenter.OrderListView {
    /**
     * True between onResume and onPause; the turn-back event is only acted on while this is set,
     * so a paused tab ignores it.
     */
    private boolean visible;
    /**
     * Which list this tab shows, read from the "order_type" argument; the values 0 to 4 pick the
     * banners, tip, empty text and event handling.
     */
    private int orderType;

    private OrderListPresenter orderPresenter;
    protected EmptyView emptyView;

    protected ListView listView;
    protected AutoLoadMoreListView refreshListView;
    protected EmptyView headerEmptyView;
    private View footerView;
    private TextView footerTip;

    private HotPlugEngine cellManager;

    /**
     * Host activity seen as a TabProvider; null when the host doesn't implement it or after
     * onDetach, and in that case cart and trade events are ignored.
     */
    private TabProvider tabProvider;
    /**
     * Assigned only in getPageListener; the recommend source's converter set up in onCreate calls
     * through it, so that method has to have run before any recommendation is converted.
     */
    private PageAnalyzer pageAnalyzer;
    private OrderListActivity orderActivity;

    private CellAdapterWrapper orderAdapter;

    private boolean hasPendingLoad = false;
    private boolean isRecommendShown = false;
    private AutumnEngine autumnContext;
    /**
     * Header container built once in onCreate with bannerLayout above tipLayout, so loadBanners
     * and loadTip can each refill their own part without touching the other.
     */
    private LinearLayout headerLayout;
    private LinearLayout bannerLayout;
    private LinearLayout tipLayout;

    /**
     * Builds a fragment for one tab; the type travels in the arguments under "order_type" and is
     * read back in onCreate, so it is kept when the framework re-creates the fragment.
     */
    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * provide actions for tab. Expect Activity implements TabProvider
     */
    public interface TabProvider {
        int getOrderType();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TabProvider) {
            tabProvider = (TabProvider) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tabProvider = null;
        orderPresenter.setView(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to type 0.
        orderType = getArguments().getInt("order_type", 0);
        autumnContext = new AutumnEngine.HBAutumnBuilder().build(getActivity());
        // The engine gets three cell factories; the third shares autumnContext, which onDestroy
        // tears down.
        if (cellManager == null) {
            cellManager = new HotPlugEngine.HotPlugEngineBuilder()
                    .addFactory(new OrderItemFactory())
                    .addFactory(new OrderFooterFactory())
                    .addFactory(new OrderCellFactory(autumnContext))
                    .build();
        }

        // The host must be an OrderListActivity, because the cast throws otherwise; its adsModel
        // and tipData feed loadBanners and loadTip.
        orderActivity = (OrderListActivity) getActivity();

        OrderListAdapter listAdapter = new OrderListAdapter(getActivity(), cellManager);
        // The list adapter is wrapped so the wrapper can add recommended products below the
        // orders; showItems later reaches the inner OrderListAdapter through getAdapter.
        orderAdapter = new CellAdapterWrapper(getActivity());
        orderAdapter.setAdapter(listAdapter);
        Map<String, Object> extra = new HashMap<>();
        extra.put("tab", ViewPagerAnalyzer.sTab);
        orderAdapter.recommendSource = new RecommendDataSource(getActivity(),
                1, extra);
        orderAdapter.recommendSource.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object o) {
                return pageAnalyzer.convert(o);
            }
        });

        // The presenter gets the same cellManager, so the cells it builds render through the
        // adapter's engine.
        orderPresenter = new OrderListPresenter(this, orderType, cellManager);

        // Built in code, not in the layout, so that onEmpty can add it as a list header sized to
        // the list and hideLoading can remove it again.
        headerEmptyView = new EmptyView(getActivity(), null, R.style.Theme_Minebex);
        headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        bannerLayout = new LinearLayout(getContext());
        tipLayout = new LinearLayout(getContext());
        headerLayout.addView(bannerLayout);
        headerLayout.addView(tipLayout);
        // Filled now from data the activity already holds; BannerRefreshEvent and TipRefreshEvent
        // refill these parts later.
        loadBanners();
        loadTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    private void loadBanners() {
        // Nothing to show until the activity has ad data; BannerRefreshEvent calls this method
        // again.
        if (orderActivity == null || orderActivity.adsModel == null) return;
        List<Ads> banners = null;
        // Types 0, 1 and 2 share the trade banners, types 3 and 4 have their own lists, and any
        // other type gets none.
        switch (orderType) {
            case 0:
            case 1:
            case 2:
                banners = orderActivity.adsModel.tradeBanners;
                break;
            case 3:
                banners = orderActivity.adsModel.orderShippingBanners;
                break;
            case 4:
                banners = orderActivity.adsModel.orderUnrateBanners;
                break;
        }
        // A missing or empty list returns before removeAllViews, so banners already shown stay in
        // place.
        if (banners == null || banners.isEmpty()) return;
        bannerLayout.removeAllViews();
        for (final Ads ad : banners) {
            ImageView img = new ImageView(getContext());
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            // The height keeps the banner's aspect ratio against the screen width, with 100:640 as
            // the default. On a 1080 px screen that is 1080*100/640 = 168 px, and an ad sized
            // 750x200 gives 1080*200/750 = 288 px. Multiplying before dividing keeps integer
            // division from cutting the ratio to 0.
            int height = screenWidth * 100 / 640;
            if (ad.width != 0 && ad.height != 0) {
                height = screenWidth * ad.height / ad.width;
            }
            img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageLoader.with(getActivity()).load(ad.img).into(img);
            bannerLayout.addView(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsNavigator.navigate(ad, getContext());
                }
            });
        }
    }

    private void loadTip() {
        if (orderActivity == null || orderActivity.tipData == null) return;
        List<TipData.TipParam> wikis = null;
        // Only the type 0 tab shows a tip, and only the first entry of the list.
        if (orderType == 0) {
            wikis = orderActivity.tipData.wikis;
        }
        if (wikis == null || wikis.isEmpty()) return;
        TipData.TipParam wiki = wikis.get(0);
        tipLayout.removeAllViews();
        // A bare Ads that carries only the target URL lets the tip reuse the banner navigation.
        final Ads ads = new Ads();
        ads.target = wiki.targetUrl;
        final String wikiId = wiki.wikiId;
        View wikiView = LayoutInflater.from(getContext()).inflate(R.layout.trade_order_list_tip_layout, tipLayout, false);
        // fill data
        ViewTextUtils.setText((TextView) wikiView.findViewById(R.id.tip_title), wiki.title);
        // binding events
        wikiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsNavigator.navigate(ads, getContext());
                Map<String, String> eventParam = new HashMap<>();
                eventParam.put("wiki_id", wikiId);
                AnalyseManager.getInstance().onClick("订单列表页_育儿知识点击", eventParam);
            }
        });
        tipLayout.addView(wikiView);
        // Only type 0 reaches this point, since other types return above; an exposure event is
        // logged each time the tip view is rebuilt.
        if (orderType == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("e_name", "订单列表页_育儿知识曝光");
            map.put("wiki_id", wiki.wikiId);
            map.put("router", "bb/trade/order_list");
            AnalyseAgent.getInstance().onEvent("float_start", map);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load once the activity exists. Request type 1 is the initial page and 2 is
        // pull-to-refresh (see onViewCreated); onSuccess and onError treat 3 as load-more.
        orderPresenter.load(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // A refresh that was requested while this tab was in the background runs on the next
        // resume, and clearing the flag makes it run only once.
        if (needRefresh) {
            orderPresenter.load(1);
            needRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the type 4 tab reports a pending load here, and only while it is the visible page.
        updateState(getUserVisibleHint() && orderType == 4, isRecommendShown);
    }

    public void updateState(boolean hasPendingLoad, boolean isRecommendShown) {
    }

    private boolean needRefresh = false;

    /**
     * EventBus delivers plain String events here; the matching event only marks the list as stale,
     * and onResume does the reload.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals("jdoe_refresh_event", event)) {
            needRefresh = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same fragment instance, and EventBus
        // rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The footer is inflated without a parent because onViewCreated adds it as a list footer;
        // hideRefresh updates footerTip later.
        footerView = inflater.inflate(R.layout.recommend_footer, null, false);
        footerTip = (TextView) footerView.findViewById(R.id.tv_tip);
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The headers are made once in onCreate, so they leave this list for the next view's list.
        listView.removeViewInLayout(headerLayout);
        listView.removeViewInLayout(headerEmptyView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The engine is made in onCreate and the cell factory keeps it for each new view's cells.
        if (autumnContext != null) {
            autumnContext.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshListView = (AutoLoadMoreListView) view.findViewById(R.id.order_list_lv);
        // refreshListView is set before the base call; getPageListener builds its PageAnalyzer on
        // it.
        super.onViewCreated(view, savedInstanceState);

        emptyView = (EmptyView) view.findViewById(R.id.order_list_empty_view);
        listView = refreshListView.getRefreshableView();
        listView.setEmptyView(emptyView);
        // Headers and footer are added before setAdapter, because ListView wraps the adapter with
        // them at that point.
        listView.addHeaderView(headerLayout);
        listView.addFooterView(footerView);
        listView.setAdapter(orderAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                orderPresenter.load(2);
            }
        });

        refreshListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                // Auto load-more is gated on the presenter's hasMore flag.
                return orderPresenter.hasMore;
            }

            @Override
            public void onLoadMore() {
                orderPresenter.loadMore();
            }
        });
    }

    @Override
    public void showItems(List<ItemCell> cells, boolean clearOld) {
        // The wrapper holds the real adapter; if that adapter isn't an OrderListAdapter, the cells
        // are dropped.
        BaseAdapter adapter = orderAdapter.getAdapter();
        if (adapter instanceof OrderListAdapter) {
            // clearOld replaces all rows, as on a first load or a refresh; otherwise the new page
            // is appended.
            if (clearOld) {
                ((OrderListAdapter) adapter).setCells(cells);
            } else {
                ((OrderListAdapter) adapter).appendCells(cells);
            }
            // The wrapper is the adapter the list holds, so it is the one that gets notified.
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmpty() { // 空的底图
        // The empty header takes three fifths of the list height, dividing first: a 1003 px list
        // gives 1003/5 = 200, and 200*3 = 600 px.
        int height = refreshListView.getHeight() / 5 * 3;
        AbsListView.LayoutParams stickLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerEmptyView.setLayoutParams(stickLayoutParams);
        headerEmptyView.showEmpty(-3, getEmptyStringRes(), getEmptySubStringRes(), R.string.go_to_home, gotoHomeClickListener);
        // Added as a header, so it scrolls with the list above any remaining rows.
        listView.addHeaderView(headerEmptyView);
    }

    @Override
    public void hideLoading() {
        // show recommend footer
        orderAdapter.showRecommend(new RecommendData());
        // headerLayout is always a header, so the count is at least 1 once the view exists;
        // removeHeaderView only removes headerEmptyView if onEmpty added it.
        if (listView.getHeaderViewsCount() >= 1) {
            listView.removeHeaderView(headerEmptyView);
        }
    }

    @Override
    public void onRequestStart(int requestType) {
        // The loading state shows only on an empty list, so a refresh over existing rows keeps
        // those rows visible.
        if (listView.getAdapter().isEmpty()) {
            emptyView.showLoading();
        }
    }

    @Override
    public void onSuccess(int requestType) {
        // The load-more state is reset after a load-more request, after any page past the first,
        // or when there are no more pages.
        if (requestType == 3 || !orderPresenter.isFirstPage() || !orderPresenter.hasMore) {
            refreshListView.onLoadMoreCompleted();
        }

        if (requestType == 1 || requestType == 2) {
            // The empty state is shown only when a first load or a refresh found no rows and no
            // further pages.
            if (!orderPresenter.hasMore && listView.getAdapter().isEmpty()) {
                emptyView.showEmpty(-3, getEmptyStringRes(), getEmptySubStringRes(), R.string.go_to_home, gotoHomeClickListener);
            }
        }

        updateState(hasPendingLoad, !orderAdapter.getAdapter().isEmpty());
        // Pull-to-refresh is marked complete after every success, whatever the request type.
        refreshListView.onRefreshComplete();
    }

    private int getEmptyStringRes() {
        // Types 0 to 4 each have their own empty text; any other value falls back to the general
        // order_empty string.
        return orderType == 0 ? R.string.order_empty : orderType == 1 ? R.string.order_unpaid_empty : orderType == 3 ? R.string.order_waiting_for_receiving_empty :
                orderType == 4 ? R.string.order_waiting_for_rating_empty : orderType == 2 ? R.string.order_waiting_for_group_empty : R.string.order_empty;
    }

    private int getEmptySubStringRes() {
        // Only the type 4 tab has its own secondary line.
        return orderType == 4 ? R.string.order_waiting_for_rating_empty_sub : R.string.order_empty_sub;
    }

    @Override
    public void hideRefresh() {
        // reloadOrders and the turn-back flow show the loading dialog for the current tab, so only
        // that tab dismisses it here.
        if (isCurrentTab()) {
            dismissLoadingDialog();
        }
        // The footer tip is hidden while more pages exist. At the end of the list it shows the
        // recommend text when the presenter's showEmpty is set, and the end-of-list text
        // otherwise.
        if (orderPresenter.hasMore) {
            footerTip.setVisibility(View.GONE);
        } else {
            footerTip.setVisibility(View.VISIBLE);
            if (orderPresenter.showEmpty) {
                footerTip.setText(R.string.recommend_footer_text);
            } else {
                footerTip.setText("已经到底了");
            }
        }
    }

    @Override
    public void onError(final int type) {
        // An error on a first load or a refresh shows a retry view that repeats the same request
        // type; a failed load-more (type 3) marks the footer as failed instead.
        if (type == 1 || type == 2) {
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderPresenter.load(type);
                }
            });
        }
        if (type == 3) {
            refreshListView.onLoadMoreFailed();
        }
        refreshListView.onRefreshComplete();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            // Posted so the check runs after layout. When every item already fits on screen,
            // getCount equals getChildCount, so no scroll will ever trigger load-more, and the
            // next page is requested directly; for example, 6 items that are all visible give 6 ==
            // 6.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // for listview with large screen , there maybe no scrolling need
                    // we should load more to fill the screen
                    if (listView.getCount() == listView.getChildCount()) {
                        orderPresenter.loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void showLoadMore() {
        // Posted so the request starts after the current layout pass rather than inside the
        // presenter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                orderPresenter.loadMore();
            }
        });
    }

    /**
     * Used by both empty views; it opens the main tab page with the "tab" extra set to 0.
     */
    private View.OnClickListener gotoHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = PageNavigator.getTabIntent(getActivity());
            intent.putExtra("tab", 0);
            PageNavigator.startActivityWithSlide(getActivity(), intent);
        }
    };

    /**
     * Cart actions reach every live tab; the tab that is showing handles the result, and the
     * others can only reload.
     */
    public void onEventMainThread(CartOperations.CartOperationEvent event) {
        if (tabProvider == null) {
            return;
        }
        // An off-screen tab reloads only when its type is next to the showing tab's: with tab 2
        // showing, types 1 and 3 reload, while 0 and 4 don't.
        if (!isCurrentTab()) {
            // 相邻的 tab 页可能同时存活，操作发生在相邻 tab 时刷新本页
            if (Math.abs(tabProvider.getOrderType() - orderType) == 1)
                orderPresenter.load(1);
        } else {
            if (event.handled) {
                // A handled action that failed shows the server message and skips the reload.
                if (!event.result.success) {
                    ToastUtils.show(event.result.message);
                    return;
                }
                String action = event.data.action;
                if (!TextUtils.isEmpty(action)) {
                    // Delete, cancel and confirm reload the list with the loading dialog; buy-more
                    // is passed to TradeBuyMoreHelper without a reload.
                    if (action.equals("trade_delete")) {
                        reloadOrders();
                    } else if (action.equals("trade_cancel")) {
                        ToastUtils.show("取消成功");
                        reloadOrders();
                        // The cached unpaid count drops by one after a cancel and never goes below
                        // zero; it isn't fetched again here.
                        if (BadgeCache.getInstance().mWaitForPay > 0) {
                            BadgeCache.getInstance().mWaitForPay--;
                        }
                    } else if (action.equals("trade_confirm")) {
                        ToastUtils.show("确认成功，再点评一下吧！");
                        reloadOrders();
                    } else if (TextUtils.equals("trade_buy_more", action)) {
                        TradeBuyMoreHelper.handleBuyMore(getActivity(), event);
                    }
                }

            } else {
                // An event that wasn't handled is treated as a network failure.
                ToastUtils.show("网络错误，请稍候重试");
            }
        }
    }


    private boolean isCurrentTab() {
        // Returns false when there is no provider, so all current-tab work is skipped then.
        return tabProvider != null && tabProvider.getOrderType() == orderType;
    }


    /**
     * 重新加载数据，显示loading dialog
     */
    private void reloadOrders() {
        showLoadingDialog();
        orderPresenter.load(1);
    }

    /**
     * Only the resumed, showing tab starts the turn-back flow, so one event opens one dialog even
     * when several tabs are alive.
     */
    public void onEventMainThread(TurnBackRequestEvent event) {
        if (visible && isCurrentTab()) {
            requestTurnBackReasons(event.getTradeId());
        }
    }

    public void onEventMainThread(TradeRefreshEvent event) {
        if (tabProvider == null) {
            return;
        }
        // Switches on the showing tab's type, not on this fragment's, so every live tab reloads
        // when tab 0 or tab 4 is showing, and none reloads otherwise.
        switch (tabProvider.getOrderType()) {
            case 4:
            case 0:
                reloadOrders();
                break;
        }
    }

    public void onEventMainThread(BannerRefreshEvent event) {
        // Rebuilds the banners only when the event asks for it; loadBanners replaces the old
        // views.
        if (event.refresh) {
            loadBanners();
        }
    }

    public void onEventMainThread(TipRefreshEvent event) {
        loadTip();
    }

    /**
     * Shows the loading dialog and fetches the reasons; a response opens the picker, and
     * onComplete dismisses the loading dialog.
     */
    private void requestTurnBackReasons(final int tradeId) {
        GetTurnBackReasonRequest request = new GetTurnBackReasonRequest();
        request.setRequestListener(new RequestListener<TurnBackReasonData>() {
            @Override
            public void onResponse(TurnBackReasonData result) {
                showTurnBackDialog(result, tradeId);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
        showLoadingDialog();
        addRequestToQueue(request);
    }

    private void showTurnBackDialog(final TurnBackReasonData data, final int tradeId) {
        // Returns without a dialog when there is no host or no data.
        if (getActivity() == null || data == null) {
            return;
        }
        List<String> dialogRecords = new ArrayList<>();
        // The descriptions keep the order of data.reasons, so the adapter's selected position
        // indexes straight back into that list for the reason id.
        for (TurnBackReason record : data.reasons) {
            dialogRecords.add(record.desc);
        }

        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.trade_cancel_layout, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.AftersaleNoContentDialogTheme);
        dialog.getWindow().setContentView(ll);

        TextView tipsView = (TextView) ll.findViewById(R.id.tips);
        tipsView.setText(data.tips);

        ll.findViewById(R.id.moment_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) ll.findViewById(R.id.trade_select_list);
        final TurnBackReasonAdapter adapter = new TurnBackReasonAdapter(getActivity(), dialogRecords);
        listView.setAdapter(adapter);
        ll.findViewById(R.id.moment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = adapter.getSelectedPosition();
                // A position outside the list, such as a negative value, closes the dialog without
                // sending anything.
                if (position >= 0 && position < data.reasons.size()) {
                    int reasonId = data.reasons.get(position).id;
                    turnBackTrade(tradeId, reasonId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void turnBackTrade(int tradeId, int reasonId) {
        // No loading dialog is shown here; the result arrives in onTurnBackResult.
        TurnBackTradeRequest request = new TurnBackTradeRequest();
        request.setTradeId(tradeId);
        request.setReasonId(reasonId);
        request.setRequestListener(new RequestListener<CommonData>() {
            @Override
            public void onResponse(CommonData data) {
                onTurnBackResult(data);
            }
        });
        addRequestToQueue(request);
    }

    public void onTurnBackResult(CommonData data) {
        // On failure the server message is shown and nothing reloads. On success the list reloads,
        // the cached count drops by one but not below zero, and fresh badges are requested.
        if (!data.success) {
            ToastUtils.show(data.message);
        } else {
            orderPresenter.load(1);
            if (BadgeCache.getInstance().mWaitForFight > 0) {
                BadgeCache.getInstance().mWaitForFight--;
            }
            requestMessageBadge();
        }
    }

    private void requestMessageBadge() {
        GetMessageBadgeRequest request = new GetMessageBadgeRequest();
        request.setRequestListener(new RequestListener<MessageBadge>() {
            @Override
            public void onResponse(MessageBadge result) {
                // The cache is updated before posting, so subscribers to either event read the new
                // counts from BadgeCache.
                BadgeCache.update(result);
                EventBus.getDefault().post(result);
                EventBus.getDefault().post(new BadgeRefreshEvent());
            }
        });
        addRequestToQueue(request);
    }

    @Override
    public List<PageExposureListener> getPageListener() {
        // Builds a new PageAnalyzer on each call and stores it in pageAnalyzer, which the
        // recommend converter from onCreate then uses; its params carry the current tab and the
        // exposure event name.
        List<PageExposureListener> listener = new ArrayList<>();
        pageAnalyzer = new PageAnalyzer(refreshListView);
        Map<String, Object> extra = new HashMap<>();
        extra.put("tab", ViewPagerAnalyzer.sTab);
        extra.put("e_name", "推荐商品_曝光");
        pageAnalyzer.setParams(extra);
        listener.add(pageAnalyzer);
        return listener;
    }
}
