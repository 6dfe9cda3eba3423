/*
 * Drives the shopping-cart screen: a fragment that builds a hot-plug cell engine and a presenter
 * in onCreate, then renders whatever cell lists the presenter hands back through the CartView
 * callbacks (showCart, setLoading, hideLoading, showError, showPending). Reloads go through
 * loadCartData, whose type code picks the loading UI before delegating to presenter.loadCart.
 * These reloads are triggered by lifecycle steps, pull-to-refresh, and EventBus events for ads,
 * selection, account changes and cart operations. The pinned copies of the tips and ads views are
 * shown or hidden from the scroll listener. The lifecycle order matters: initListView (from
 * onViewCreated) creates headerContainer and tipsView, which refreshAds and refreshTipsViews later
 * use.
 */
package com.valsaro.minebex.cart.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.common.analyse.AnalyseAgent;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.cart.event.CouponGetEvent;
import com.valsaro.minebex.cart.exposure.ExposureRangeTracker;
import com.valsaro.minebex.cart.exposure.ItemExposureTracker;
import com.valsaro.minebex.cart.exposure.RecommendExposureTracker;
import com.valsaro.minebex.cart.hotplugui.assemble.CartCellArranger;
import com.valsaro.minebex.cart.hotplugui.assemble.CartCellRegistry;
import com.valsaro.minebex.cart.hotplugui.assemble.CartModelConverter;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipCell;
import com.valsaro.minebex.cart.model.CartModel;
import com.valsaro.minebex.cart.utils.CartEventManager;
import com.valsaro.minebex.cart.utils.CartSelectionHolder;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.utils.EditModeAware;
import com.valsaro.minebex.cart.view.CartFooterBarView;
import com.valsaro.minebex.cart.view.CartTipsView;
import com.valsaro.minebex.cart.view.ProfileToastView;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.coupon.dialog.CouponGetDialog;
import com.valsaro.minebex.events.CartCountChangedEvent;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.adapter.CellAdapter;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.action.CartOperations.CartOperationEvent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CollectionProduct;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.pay.event.RefreshPageCheck;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.CollectionHelper;
import com.valsaro.minebex.utils.ConfigUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.CustomImageView;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.TopBarCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Serves as the presenter's CartView and as a top-bar callback target. It also receives EventBus
 * and CartEventManager events from onCreate until onDestroy.
 */
@PageTrack(autoTrack = true, name = "购物车")
public class CartFragment extends BaseFragment implements CartPresenter.CartView, TopBarCallback {
    /**
     * Created in onCreate with this fragment as its view; its cells, tipCells, memberCardCells,
     * cartModel and needRefresh fields are read directly throughout.
     */
    private CartPresenter presenter;

    /**
     * Outer adapter set on the list; it wraps hotPlugAdapter and also carries the recommendation
     * data source, so notifyDataSetChanged is always called on this one.
     */
    private CellAdapterWrapper cartAdapter;
    /**
     * Inner adapter over the cart cells; refreshCells swaps its data, and applyEditMode walks its
     * cells.
     */
    private CellAdapter hotPlugAdapter;

    private HBTopbar topbar;
    private CartFooterBarView footerBar;
    /**
     * Pull-to-refresh wrapper; refreshableListView is the inner ListView that receives headers,
     * footers and the adapter.
     */
    private AutoLoadMoreListView listView;
    private ListView refreshableListView;
    private EmptyView emptyView;
    private LinearLayout headerContainer, adsContainer;
    /**
     * tipsView scrolls inside the list as a header, while topTipsView is a pinned copy shown once
     * the list is scrolled; both get the same cells and mirror each other's collapse state.
     */
    private CartTipsView tipsView, topTipsView;

    // 降价通知条
    private View priceReductToast;
    private TextView priceReductText;

    /**
     * Set when the profile toast is requested; the scroll listener uses it both to avoid
     * requesting the toast again and to decide when to hide it. No method in this class clears it.
     */
    private boolean loadingMore = false;
    private ProfileToastView profileToastView;

    // 购买试用会员卡结算浮层
    private View vipToastContainer;
    /**
     * Set by RefreshPageCheck and consumed by the next showCart, so the VIP toast appears at most
     * once per such event.
     */
    private boolean vipToastPending = false;

    /**
     * Last total item count seen; -1 means no cart has been shown yet, so the first load never
     * posts a count-changed event.
     */
    private int lastCartState = -1;
    private AutumnEngine autumn;

    /**
     * Created lazily in getPageListener; showCart resets the ranges of the first two, and the
     * third also converts recommendation data for the adapter.
     */
    private ExposureRangeTracker itemExposure;
    private RecommendExposureTracker shopPromotionExposure;
    private ItemExposureTracker recommendExposure;

    /**
     * Placeholder header added to the list when the cart has no valid items, so recommendations
     * below it stay scrollable.
     */
    protected EmptyView emptyHeaderView;
    protected View recommendFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; onResume relies on the CartEventManager
        // registration when it asks whether a refresh is pending.
        EventBus.getDefault().register(this);
        CartEventManager.getInstance().register(this);
        // 初始化定制化布局引擎
        autumn = new AutumnEngine.HBAutumnBuilder().build(getActivity());
        HotPlugEngine cartHotPlugEngine = new HotPlugEngine.HotPlugEngineBuilder()
                .setModelConverter(new CartModelConverter())
                .setCellArranger(new CartCellArranger())
                .setCellRegistry(new CartCellRegistry(autumn))
                .build();
        // The same engine is given to both the presenter and the CellAdapter so that the cells it
        // produces match the adapter's registry.
        presenter = new CartPresenter(this, cartHotPlugEngine);

        if (getArguments() != null) {
            // An id passed in the "pushIId" argument is handed to the presenter, which can later
            // scroll to it through showPending.
            presenter.setTargetShowId(getArguments().getString("pushIId"));
        }

        // The adapter is built on presenter.cells, and refreshCells later replaces its data with
        // each new list.
        hotPlugAdapter = new CellAdapter(cartHotPlugEngine, presenter.cells);
        cartAdapter = new CellAdapterWrapper(getActivity());
        cartAdapter.setAdapter(hotPlugAdapter);
        cartAdapter.recommendSource = new RecommendDataSource(getActivity());
        // The converter dereferences recommendExposure, which getPageListener creates lazily.
        // Recommendation data therefore passes through that tracker before it is bound.
        cartAdapter.recommendSource.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object data) {
                return recommendExposure.convert(data);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer and empty header are inflated here because initListView, called from
        // onViewCreated, attaches the footer to the list.
        recommendFooter = inflater.inflate(R.layout.recommend_footer, null, false);
        emptyHeaderView = new EmptyView(getActivity(), null, R.style.Theme_Minebex);
        styleEmptyButton(emptyHeaderView);

        // The root is stored in mFragmentView, which showVipToast later searches for the VIP toast
        // text.
        mFragmentView = inflater.inflate(R.layout.fragment_cart, container, false);

        topTipsView = (CartTipsView) findViewById(R.id.ll_tips_container);
        adsContainer = (LinearLayout) findViewById(R.id.ll_ads_container);
        listView = (AutoLoadMoreListView) findViewById(R.id.cart_list_view);
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topbar = (HBTopbar) view.findViewById(R.id.cart_header_bar);
        footerBar = (CartFooterBarView) view.findViewById(R.id.cart_footer_bar);
        emptyView = (EmptyView) view.findViewById(R.id.cart_empty_view);
        styleEmptyButton(emptyView);
        // Shows the loading state until the first load either renders cells or shows an error.
        emptyView.showLoading();
        priceReductToast = view.findViewById(R.id.price_reduct_toast_container);
        priceReductText = (TextView) view.findViewById(R.id.price_reduct_toast_text);
        profileToastView = (ProfileToastView) view.findViewById(R.id.profile_toast_view);
        vipToastContainer = view.findViewById(R.id.cart_vip_toast_container);

        // Must run before initTipsCollapse and before onActivityCreated, since it creates tipsView
        // and headerContainer, which both of those use.
        initListView();
        initTipsCollapse();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // refreshAds fills headers created by initListView, so it can only run after
        // onViewCreated, which this callback follows.
        refreshAds();
        // Type 1 is the full first load: it shows the empty view's loading state and hides the
        // footer.
        loadCartData(1);
    }

    private void styleEmptyButton(View emptyView) {
        // Restyles the shared btn_empty inside an EmptyView and gives it a 36dp minimum height;
        // both the list empty view and the empty header use it.
        DensityUtils.findViewById(emptyView, R.id.btn_empty).setBackgroundResource(R.drawable.trade_empty_btn_bg);
        DensityUtils.findViewById(emptyView, R.id.btn_empty).setMinimumHeight(DensityUtils.dip2px(36));
    }

    public void refreshTipsViews() {
        // Returns early when detached, since the tip views need a live activity.
        if (getActivity() == null) {
            return;
        }

        final List<ItemCell> adviceCells = presenter.tipCells;
        List<ItemCell> memberCardCells = presenter.memberCardCells;
        // Both tip views get the same member-card and advice lists so the pinned and inline copies
        // show identical content.
        topTipsView.setCells(memberCardCells, adviceCells);
        tipsView.setCells(memberCardCells, adviceCells);
    }

    private void refreshAds() {
        // Both containers are cleared first, so repeated calls (for example on every AdsEvent)
        // replace the ads instead of stacking them.
        headerContainer.removeAllViews();
        adsContainer.removeAllViews();

        List<Ads> adsList = presenter.loadAds();
        // A null or empty list leaves both containers empty.
        if (adsList == null || (adsList.isEmpty())) {
            return;
        }

        // Each ad is added twice: once to headerContainer, which scrolls inside the list, and once
        // to adsContainer, the pinned copy the scroll listener reveals.
        for (final Ads ad : adsList) {
            final ImageView headerAdView = new CustomImageView(getActivity());
            int screenWidth = DensityUtils.getScreenWidth(getActivity());
            int credibleHeight;
            // The height keeps the ad's aspect ratio at full screen width. With a 1080px screen
            // and a 750x200 ad the height is 1080*200/750 = 288. If either size is 0, a 100:640
            // ratio is used instead, giving 1080*100/640 = 168 with integer division.
            if (ad.width == 0 || ad.height == 0) {
                credibleHeight = screenWidth * 100 / 640;
            } else {
                credibleHeight = screenWidth * ad.height / ad.width;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, credibleHeight);
            headerAdView.setLayoutParams(params);
            headerAdView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.with(getActivity()).load(ad.img).into(headerAdView);
            // The ad is read back from the tag on click, so the listener does not depend on the
            // loop variable.
            headerAdView.setTag(ad);
            headerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ads ad = (Ads) v.getTag();
                    AdsNavigator.navigate(ad, getActivity());
                }
            });
            headerContainer.addView(headerAdView);


            final ImageView adsView = new CustomImageView(getActivity());
            // The pinned copy reuses the same layout params, so both copies have identical size.
            adsView.setLayoutParams(params);
            adsView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.with(getActivity()).load(ad.img).into(adsView);
            adsView.setTag(ad);
            adsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ads ad = (Ads) v.getTag();
                    AdsNavigator.navigate(ad, getActivity());
                }
            });
            adsContainer.addView(adsView);
        }
    }

    /**
     * The type code decides the loading UI: 1 shows the empty view's loading state, 2 comes from
     * pull-to-refresh, 3 and 4 show a loading dialog, and 5 shows nothing extra. The same type is
     * passed to presenter.loadCart.
     */
    private void loadCartData(int type) {
        if (!AccountManager.isLogin()) {
            // When logged out, the cells are cleared, pull-to-refresh is disabled and a login
            // prompt replaces the cart; the presenter is not called.
            refreshCells(null);

            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            styleLoginButton();
            emptyView.showEmpty(-4, null,
                    ConfigManager.getInstance().getConfig(ConfigUtils.class).getLoginHint(),
                    "立即登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = TradeRouter.loginIntent(getActivity());
                            PageNavigator.startActivityWithSlide(getActivity(), intent);
                        }
                    });
            footerBar.setVisibility(View.GONE);
        } else {
            // The back arrow appears only when the fragment is hosted by CartActivity; in other
            // hosts the left button is left as it is.
            if (getActivity() instanceof CartActivity) {
                topbar.setLeftImageButton(R.drawable.ic_navibar_backarrow,
                        new HBTopbar.TopbarClickListener() {
                            @Override
                            public void onTopbarClick(View view) {
                                getActivity().finish();
                            }
                        });
            }

            if (type == 1) {
                emptyView.showLoading();
                footerBar.setVisibility(View.GONE);
            } else if (type == 3 || type == 4) {
                // isAdded guards the dialog, since these reloads can be triggered from events
                // while the fragment is detached.
                if (isAdded())
                    showLoadingDialog();
            }

            // Pull-to-refresh is re-enabled here because the logged-out branch disables it.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            presenter.loadCart(false, type);
        }
    }

    private void refreshCells(List<ItemCell> cells) {
        // Replaces the inner adapter's data, but the notify goes to the wrapper, since that is the
        // adapter attached to the list.
        hotPlugAdapter.setData(cells);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes the mode to the presenter, to every cell implementing EditModeAware and to the footer
     * bar. The list is redrawn only when cells exist, but the footer is always refreshed.
     */
    protected void applyEditMode(EditMode editMode) {
        presenter.setEditMode(editMode);

        List<ItemCell> cells = hotPlugAdapter.getData();
        if (cells != null && !cells.isEmpty()) {
            for (ItemCell cell : cells) {
                if (cell instanceof EditModeAware) {
                    ((EditModeAware) cell).setEditMode(editMode);
                }
            }
            cartAdapter.notifyDataSetChanged();
        }
        footerBar.setEditMode(editMode);
        footerBar.refresh();
    }

    /**
     * Toggles between NORMAL and EDIT_ALL. The right-hand text is flipped to the action that would
     * undo the change, re-registering this same listener each time; other modes are ignored.
     */
    private HBTopbar.TopbarClickListener topbarClickListener = new HBTopbar.TopbarClickListener() {
        @Override
        public void onTopbarClick(View view) {
            EditMode prevMode = presenter.getEditMode();
            if (prevMode == EditMode.NORMAL) {
                presenter.setEditMode(EditMode.EDIT_ALL);
                topbar.setRightText("完成", this);
                applyEditMode(EditMode.EDIT_ALL);
            } else if (prevMode == EditMode.EDIT_ALL) {
                topbar.setRightText("编辑", this);
                applyEditMode(EditMode.NORMAL);
            }
        }
    };

    private void refreshTopbarEditButton() {
        // With no valid items the right button gets a blank label and no listener, so editing
        // cannot be entered on an empty cart.
        if (presenter.hasValidItems()) {
            if (presenter.getEditMode() == EditMode.NORMAL) {
                topbar.setRightText("编辑", topbarClickListener);
            } else if (presenter.getEditMode() == EditMode.EDIT_ALL) {
                topbar.setRightText("完成", topbarClickListener);
            }
        } else {
            topbar.setRightText(" ", null);
        }
    }

    public void showEmptyHeader() {
        // The division happens first, so a 1000px list gives 1000/5*3 = 600px, and 1004px also
        // gives 600.
        int height = listView.getHeight() / 5 * 3;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        emptyHeaderView.setLayoutParams(lp);
        emptyHeaderView.showEmpty(-4, -1,
                R.string.cart_empty, R.string.go_to_home, martShowClickListener);
        // hideLoading removes this header before calling showEmptyHeader, which keeps it from
        // being added twice.
        refreshableListView.addHeaderView(emptyHeaderView);
    }

    private View.OnClickListener martShowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyseManager.getInstance().onClick(null, "cart_martshow", null);
            if (getActivity() != null)
                TradeRouter.openDefaultTab(getActivity());
        }
    };

    public void hideEmptyHeader() {
        refreshableListView.removeHeaderView(emptyHeaderView);
    }

    private void initListView() {
        // Load-more is allowed only while presenter.needRefresh is true; triggering it asks the
        // presenter to continue through notifyRefreshComplete.
        listView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return presenter.needRefresh;
            }

            @Override
            public void onLoadMore() {
                presenter.notifyRefreshComplete();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads with type 2, which shows no extra loading UI beyond the
                // pull indicator.
                loadCartData(2);
            }
        });

        // tips
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first row has scrolled away, the pinned tips and ads copies are shown
                // so that they stay visible; at the top they are hidden because the inline header
                // copies are on screen.
                if (firstVisibleItem > 0) {
                    topTipsView.setVisibility(View.VISIBLE);
                    adsContainer.setVisibility(View.VISIBLE);
                } else {
                    topTipsView.setVisibility(View.GONE);
                    adsContainer.setVisibility(View.GONE);
                }

                // The threshold is the cart cell count plus 5. With 10 cells it is 15: at
                // firstVisibleItem 15 or more the profile toast is requested once, and while
                // loadingMore is set the toast is hidden again below 15 or from 23 onward.
                int visibleCart = presenter.cells != null ? presenter.cells.size() : 0;
                visibleCart += 5;
                if (firstVisibleItem >= visibleCart && !loadingMore) {
                    maybeShowProfileToast();
                }
                if((firstVisibleItem >= visibleCart + 8 || firstVisibleItem < visibleCart) && loadingMore){
                    profileToastView.setVisibility(View.GONE);
                }
            }
        });

        // The inner ListView is needed because headers, footers and the adapter must be set on it,
        // not on the pull-to-refresh wrapper.
        refreshableListView = listView.getRefreshableView();

        headerContainer = new LinearLayout(getActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        tipsView = new CartTipsView(getActivity());

        // Header order is fixed: a blank view, then the ads container, then the inline tips view.
        // Adding the headers before setAdapter keeps them valid on older ListView versions.
        refreshableListView.addHeaderView(new View(getActivity()));
        refreshableListView.addHeaderView(headerContainer);
        refreshableListView.addHeaderView(tipsView);
        // The recommendation footer is added here, and setLoading later removes or re-adds it
        // depending on load-more state.
        refreshableListView.addFooterView(recommendFooter);

        refreshableListView.setAdapter(cartAdapter);
    }

    private void initTipsCollapse() {
        // Each tips view toggles the other when collapsed, so the inline and pinned copies stay in
        // the same state.
        tipsView.setCollapseListener(new CartTipsView.CollapseListener() {
            @Override
            public void onCollapse() {
                topTipsView.toggleCollapse();
            }
        });
        topTipsView.setCollapseListener(new CartTipsView.CollapseListener() {
            @Override
            public void onCollapse() {
                tipsView.toggleCollapse();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 账号改变
        if (presenter.hasAccountChanged()) {
            loadCartData(1);
        } else if (CartEventManager.getInstance().shouldRefresh(this)) {
            loadCartData(1);
            // The pending refresh is consumed only after the reload starts, so the same request
            // does not trigger a second reload on the next resume.
            CartEventManager.getInstance().consumeRefresh(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the presenter's reference to this fragment when it detaches.
        presenter.setView(null);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate; the layout engine is destroyed only if it
        // was built.
        EventBus.getDefault().unregister(this);
        CartEventManager.getInstance().unregister(this);
        if (null != autumn) {
            autumn.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 1001 hides the profile toast.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                profileToastView.setVisibility(View.GONE);
            }
        }
    }

    // 广告拉取事件
    public void onEventMainThread(AdsEvent adsEvent) {
        // Only successful ad fetches of the Cart type rebuild the ad views; other ad types are
        // ignored.
        if (adsEvent.success && adsEvent.type == MineBexAdsManager.AdsType.Cart) {
            refreshAds();
        }
    }

    /**
     * A selection placeholder only needs a redraw, not a reload.
     */
    public void onEventMainThread(CartSelectionHolder.Placeholder placeholder) {
        cartAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CartSelectionHolder.SelectionState selectionState) {
        if (getActivity() == null || presenter.tipCells == null) {
            return;
        }

        // 同步提示条的收起状态
        int total = presenter.tipCells.size();
        // The loop starts at index 1, so the first tip cell keeps its collapse state. Every other
        // CartTipCell is collapsed when the selection is cleared and expanded when it is set.
        for (int i = 1; i < total; ++i) {
            ItemCell cell = presenter.tipCells.get(i);
            if (cell instanceof CartTipCell) {
                ((CartTipCell) cell).mIsCollapsed = !selectionState.selected;
            }
        }
        refreshTipsViews();
    }

    // 账户改变
    public void onEventMainThread(AccountChangedEvent event) {
        loadCartData(1);
    }

    // 购物车操作
    public void onEventMainThread(CartOperationEvent event) {
        // handled means the request itself completed, so the server's result is inspected;
        // otherwise only a generic per-action failure toast is shown.
        if (event.handled) {
            handleOperationSuccess(event);
        } else {
            // 请求失败
            handleOperationFailure(event);
        }
    }

    public void onEventMainThread(CouponGetEvent event) {
        // Builds the coupon action URL with each parameter URL-encoded; the ids are turned into
        // strings by concatenating them with an empty string.
        DialogFragment dialog = (DialogFragment) ActionRouter.execute("beibeiaction://minebex/coupon_get?seller_id="
                + URLEncoder.encode("" + event.sellerId)
                + "&brand_id="
                + URLEncoder.encode("" + event.brandId) + "&router=" + URLEncoder.encode("bb/trade/cart")
                + "&coupon_scene=" + URLEncoder.encode("coupon_layer_cart"));
        // The dialog is shown only when the host is a FragmentActivity, since it needs the support
        // fragment manager.
        if (getActivity() instanceof FragmentActivity) {
            dialog.show(getActivity().getSupportFragmentManager(), "c2c_coupon_get");
            if (dialog instanceof CouponGetDialog) {
                ((CouponGetDialog) dialog).setListener(new CouponGetDialog.CouponGetListener() {
                });
            }
        }
    }

    public void onEventMainThread(RefreshPageCheck refreshPageCheck) {
        if (refreshPageCheck.isCartRefreshPage()) {
            // Reloads with type 4 and arms the VIP toast, so the showCart that follows this reload
            // can display it.
            loadCartData(4);
            vipToastPending = true;
        }
    }

    private void maybeShowProfileToast() {
        // The profile toast is skipped while the price-reduction toast is visible or when baby
        // profiles already exist; in those cases loadingMore stays false, so later scrolls try
        // again.
        if (priceReductToast.getVisibility() == View.VISIBLE || BabyProfileCache.hasProfiles()) {
            return;
        }

        loadingMore = true;
        // The toast is placed with a vertical offset of -93dp and logged under the given exposure
        // name.
        profileToastView.showExposure(this, -DensityUtils.dip2px(93), "购物车_猜你想搜_profile气泡");
    }

    private void handleOperationSuccess(CartOperationEvent event) {
        String callMethod = event.data.action;
        // Selection changes reload with type 4 and deletions with type 3; both reload only on
        // success and otherwise show the server message.
        if ("toggle_selection".equals(callMethod) || "cart_toggle_selection_all".equals(callMethod)) { // 选择、全选
            if (!event.result.success) {
                ToastUtils.show(event.result.message);
            } else {
                loadCartData(4);
            }
        } else if ("cart_delete".equals(callMethod) || "cart_del_after_fav".equals(callMethod)) {// 删除、移入收藏夹
            if (!event.result.success) {
                ToastUtils.show(event.result.message);
            } else {
                loadCartData(3);
            }
        } else if ("cart_product_num_update".equals(callMethod)) {
            // Quantity updates always reload with type 5, and show a toast first if the server
            // returned a message, whether or not the update succeeded.
            if (!TextUtils.isEmpty(event.result.message)) {
                ToastUtils.show(event.result.message);
            }
            loadCartData(5);
        } else if ("cart_move_to_fav".equals(callMethod)) {
            if (!event.result.success) {
                // When data is "out_of_limit", a dialog replaces the toast and offers to open the
                // favorites page with type 0 so the user can free space.
                if (TextUtils.equals("out_of_limit", event.result.data)) {
                    new HBAlertDialog.AlertDialogBuilder(getActivity())
                            .setTitle(R.string.dialog_title_notice)
                            .setMessage(event.result.message)
                            .setPositiveButton("整理收藏夹", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = TradeRouter.myFavorIntent(getActivity());
                                    intent.putExtra("type", 0);
                                    PageNavigator.startActivityWithSlide(getActivity(), intent);
                                }
                            }).setNegativeButton(R.string.dialog_btn_cancel, null)
                            .show();
                } else {
                    ToastUtils.show(event.result.message);
                }
            } else {
                // 将移入收藏夹的商品标记为已收藏
                String iids = event.data.getString("iids");
                for (String iid : iids.split(",")) {
                    CollectionProduct cp = new CollectionProduct();
                    try {
                        cp.productId = Integer.parseInt(iid);
                        CollectionHelper.addCollection(getActivity(), cp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("cart_clear_invalid_cart_items".equals(callMethod)) {
            if (!event.result.success) {
                ToastUtils.show(event.result.message);
            } else {
                loadCartData(3);
            }
        } else if ("cart_update_sku".equals(callMethod)) {
            if (!event.result.success) {
                ToastUtils.show(event.result.message);
            } else {
                loadCartData(5);
            }
        }
    }

    private void handleOperationFailure(CartOperationEvent event) {
        String callMethod = event.data.action;

        // Each failed action is mapped to a fixed message; actions not listed here fail silently.
        if ("cart_delete".equals(callMethod)) {
            ToastUtils.show(R.string.del_cart_failed);
        } else if ("cart_move_to_fav".equals(callMethod) || "cart_del_after_fav".equals(callMethod)) {
            ToastUtils.show(R.string.error_timeout);
        } else if ("toggle_selection".equals(callMethod) || "cart_toggle_selection_all".equals(callMethod)) {
            ToastUtils.show(R.string.error_no_net);
        }
    }

    @Override
    public void onTopBarSelected(View view) {

    }

    @Override
    public void showCart(List<ItemCell> cells, List<ItemCell> adviceCells, CartModel cartModel) {
        // reset the item exposure range
        if (itemExposure != null) {
            // Exposure ranges cover the new cart cells 0 to size-1; with an empty list this gives
            // 0 to -1.
            itemExposure.setRange(0, cells.size() - 1);
        }
        if (shopPromotionExposure != null) {
            shopPromotionExposure.setRange(0, cells.size() - 1);
        }

        // refresh tips
        refreshTipsViews();

        // The top bar and footer both depend on presenter.hasValidItems, so they are refreshed
        // before the new cells are drawn.
        refreshTopbarEditButton();
        updateFooterBar(adviceCells);
        // Runs before refreshCells, but it reads only the presenter's total count.
        notifyCartCountChanged();
        refreshCells(cells);

        // 降价通知
        showPriceReductToast();
        // Receives the model passed in, while the price-reduction toast reads presenter.cartModel.
        showVipToast(cartModel);
    }

    private void showPriceReductToast() {
        if (presenter.cartModel != null
                && presenter.cartModel.toast != null
                && !TextUtils.isEmpty(presenter.cartModel.toast.title)) {
            priceReductText.setText(presenter.cartModel.toast.title);
            priceReductToast.setVisibility(View.VISIBLE);
            // duration is in seconds, and multiplying by 1000L keeps the delay in long
            // milliseconds; a duration of 3 hides the toast after 3000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    priceReductToast.setVisibility(View.GONE);
                }
            }, presenter.cartModel.toast.duration*1000L);

            HashMap<String, Object> params = new HashMap<>();
            params.put("router", "bb/trade/cart");
            params.put("e_name", "降价通知toast");
            params.put("sale_ids", presenter.cartModel.toast.sale_ids);
            AnalyseAgent.getInstance().onEvent("float_start", params);
        }
    }

    private void showVipToast(CartModel cartModel){
        // The pending flag is cleared as soon as the toast shows. Any call that cannot show it,
        // including one without pending, hides the container.
        if(vipToastPending && cartModel != null && !TextUtils.isEmpty(cartModel.mConfirmClubCartTips)) {
            vipToastPending = false;
            vipToastContainer.setVisibility(View.VISIBLE);
            ((TextView) mFragmentView.findViewById(R.id.cart_vip_toast_text)).setText(cartModel.mConfirmClubCartTips);
            vipToastContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vipToastContainer.setVisibility(View.GONE);
                }
            });

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("router", "bb/trade/cart");
            params.put("e_name", "购买试用会员卡_引导结算浮层");
            AnalyseAgent.getInstance().onEvent("float_start", params);
        }else{
            vipToastContainer.setVisibility(View.GONE);
        }
    }

    private void updateFooterBar(List<ItemCell> adviceCells) {
        // The footer is shown only for carts with valid items, and it binds the first advice cell
        // when one exists.
        if (presenter.hasValidItems()) {
            footerBar.setVisibility(View.VISIBLE);
            if (adviceCells != null && !adviceCells.isEmpty()) {
                footerBar.bindCell(adviceCells.get(0));
            }
        } else {
            footerBar.setVisibility(View.GONE);
        }
    }

    private void notifyCartCountChanged() {
        // 购物车数量改变时发出通知
        if (lastCartState != -1 && lastCartState != presenter.getTotalCount()) {
            EventBus.getDefault().post(new CartCountChangedEvent());
        }
        lastCartState = presenter.getTotalCount();
    }

    @Override
    public void setLoading(boolean reload) {
        // A reload hides the empty view. Otherwise load-more is completed and the recommendation
        // footer is settled.
        if (reload) {
            emptyView.setVisibility(View.GONE);
        } else {
            listView.onLoadMoreCompleted();

            // The footer is removed while more cart data can load or when there are no
            // recommendations. Otherwise it is removed and re-added so it ends up attached exactly
            // once.
            if (presenter.needRefresh || cartAdapter.getRecommendCount() == 0) {
                refreshableListView.removeFooterView(recommendFooter);
            } else {
                refreshableListView.removeFooterView(recommendFooter);
                refreshableListView.addFooterView(recommendFooter);
            }
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
        // Ends the pull indicator and any loading dialog, then shows the empty header only when no
        // valid items remain.
        listView.onRefreshComplete();
        hideEmptyHeader();
        if (!presenter.hasValidItems()) {
            showEmptyHeader();
        }
    }

    @Override
    public void showError(Exception e, boolean isFirstLoad) {
        handleException(e);
        listView.onLoadMoreFailed();
        // On the first load the whole screen shows an error with a retry that does a type 1
        // reload; on later loads the existing list stays and only the footer and empty view are
        // cleared.
        if (isFirstLoad) {
            footerBar.setVisibility(View.GONE);
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCartData(1);
                }
            });
        } else {
            refreshableListView.removeFooterView(recommendFooter);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPending(final int position) {
        // 滚动到指定位置
        refreshableListView.smoothScrollToPosition(position);
        refreshableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshableListView.setSelection(position);
            }
        }, 300);
    }

    @Override
    public List<PageExposureListener> getPageListener() {
        // The three trackers are created on the first call and reused, so later calls return the
        // same instances; the keys "1", "3" and "2" tell them apart.
        ArrayList<PageExposureListener> listeners = new ArrayList<>();
        // item exposure
        if (itemExposure == null) {
            itemExposure = new ExposureRangeTracker(listView, "1");
            Map params = new HashMap<>();
            params.put("e_name", "购物车_商品_曝光");
            itemExposure.setExtras(params);
        }
        listeners.add(itemExposure);

        if (shopPromotionExposure == null) {
            shopPromotionExposure = new RecommendExposureTracker(listView, "3");
            Map params = new HashMap<>();
            params.put("e_name", "店铺多件优惠");
            shopPromotionExposure.setExtras(params);
        }
        listeners.add(shopPromotionExposure);

        if (recommendExposure == null) {
            recommendExposure = new ItemExposureTracker(listView, "2");
            Map params = new HashMap<>();
            params.put("e_name", "购物车_推荐商品_曝光");
            recommendExposure.setExtras(params);
        }
        listeners.add(recommendExposure);

        return listeners;
    }

    private void styleLoginButton() {
        // Restyles the empty view's button for the login prompt at 122x36dp with 15sp white text;
        // if the view has no such button, nothing changes.
        Button button = (Button) emptyView.findViewById(R.id.btn_empty);
        if (button != null) {
            button.setBackgroundResource(R.drawable.cart_btn_login);
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(122);
            layoutParams.height = DensityUtils.dip2px(36);
            button.setLayoutParams(layoutParams);
            button.setTextSize(15);
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
