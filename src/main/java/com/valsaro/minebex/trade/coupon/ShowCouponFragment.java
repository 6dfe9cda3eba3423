/*
 * Shows the user's coupon list with pull-to-refresh and automatic paging, plus an input for
 * activating a coupon code. refresh and loadMore each build a fresh GetCouponRequest, kept in
 * couponRequest. refreshListener replaces the list while loadMoreListener appends to it, and both
 * keep requesting further pages until at least pageSize coupons are shown or the server reports no
 * more. Paging cursors (currentPage, cPMax, cbPMax, ccPMax, couponType, brandPage) are copied from
 * each response and sent back with the next page request. A successful activation triggers a
 * refresh.
 */
package com.valsaro.minebex.trade.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.Coupon;
import com.valsaro.minebex.model.CouponList;
import com.valsaro.minebex.model.net.request.CheckCouponRequest;
import com.valsaro.minebex.model.net.request.GetCouponRequest;
import com.valsaro.minebex.model.net.request.SimpleListener;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.dispatch.UrlDispatcher;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

/**
 * 显示优惠券碎片类
 */
public class ShowCouponFragment extends BaseFragment {

    private AutoLoadMoreListView listView;
    private AutoLoadMoreListView.LoadMoreListView loadMoreListView;
    private CouponAdapter couponAdapter;
    private EditText couponInput;
    private Button checkButton;

    private GetCouponRequest couponRequest;
    /**
     * Last page loaded: set from the response on refresh, and incremented locally on each
     * successful load-more.
     */
    private int currentPage = 0;
    /**
     * Page size sent to the server, and also the minimum row count the listeners try to reach
     * before they stop paging.
     */
    private int pageSize = 10;
    /**
     * Read by the list's canLoadMore. It is set from hasMore == 1 only when a response carries
     * coupons, and cleared when a page is both empty and final.
     */
    private boolean hasMore;

    private ImageView backIcon;
    private TextView leftTitle;
    private LinearLayout actionLayout;
    private TextView rightTitle;

    private BackPressActivity hostActivity;
    private EmptyView emptyView;

    private int startPage = 0;
    /**
     * Opaque cursor values from the latest response, echoed back by loadMore.
     */
    private int cPMax;
    private int cbPMax;
    private int ccPMax;
    private int couponType;
    private int brandPage;

    /**
     * Kept so that a second activation click is ignored while one is still in flight.
     */
    private CheckCouponRequest checkRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast fails if the host activity is not a BackPressActivity.
        hostActivity = (BackPressActivity) getActivity();
        couponRequest = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_pull_to_refresh_list_view, container, false);
        listView = (AutoLoadMoreListView) v.findViewById(R.id.listview);
        loadMoreListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        couponInput = (EditText) v.findViewById(R.id.ed_coupon);
        checkButton = (Button) v.findViewById(R.id.btn_check_coupon);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(couponInput.getText().toString())) {
                    ToastUtils.showToast("请输入现金券券号");
                } else {
                    // Repeated taps are dropped until the current check finishes;
                    // checkListener.onComplete closes the loading dialog.
                    if (checkRequest == null || checkRequest.isFinished) {
                        checkRequest = new CheckCouponRequest();
                        checkRequest.setId(couponInput.getText().toString()).setType(1);
                        checkRequest.setRequestListener(checkListener);
                        addRequestToQueue(checkRequest);
                        showLoadingDialog();
                    }
                }

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        loadMoreListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public boolean canLoadMore() {
                return hasMore;
            }
        });
        emptyView = (EmptyView) v.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        loadMoreListView.setEmptyView(emptyView);
        loadMoreListView.setSelector(R.color.transparent);
        couponAdapter = new CouponAdapter(getActivity(), new ArrayList<Coupon>());
        listView.setAdapter(couponAdapter);
        couponAdapter.setOnCouponClickListener(new CouponAdapter.OnCouponClickListener() {
            @Override
            public void onClick(Coupon coupon) {
                // Only brand coupons with a nonzero event and ctc coupons navigate; other use
                // types ignore the click. A ctc coupon opens its own target URL and falls back to
                // the c2c page when it has none.
                if (TextUtils.equals("brand", coupon.useType)) {
                    if (coupon.eventId != 0) {
                        Intent intent = TradeRouter.martshowDetailIntent(getActivity());
                        intent.putExtra("event_id", coupon.eventId);
                        PageNavigator.startActivityWithSlide(getActivity(), intent);
                    }
                } else if (TextUtils.equals("ctc", coupon.useType)) {
                    if (!TextUtils.isEmpty(coupon.mC2cTargetUrl)) {
                        UrlDispatcher.getInstance().dispatch(coupon.mC2cTargetUrl, getActivity());
                    } else {
                        TradeRouter.openC2cWego(getActivity());
                    }
                }
            }
        });
        // action bar
        backIcon = (ImageView) v.findViewById(R.id.iv_actionbar_back);
        leftTitle = (TextView) v.findViewById(R.id.tv_left_title);
        rightTitle = (TextView) v.findViewById(R.id.tv_right_title);
        leftTitle.setText("我的");
        rightTitle.setText("使用规则");
        actionLayout = (LinearLayout) v.findViewById(R.id.ll_action);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TradeRouter.webviewIntent(getActivity());
                // Opens the static usage-rules page in the in-app web view with sharing hidden.
                intent.putExtra("url", "http://m.shop.example/app/faq/coupon.html");
                intent.putExtra("title", "使用规则");
                intent.putExtra("display_share", false);
                PageNavigator.startActivityTracked(getActivity(), intent);
            }
        });
        // The first load starts as soon as the view exists, while the empty view is already in its
        // loading state.
        refresh();
        return v;
    }

    /**
     * Replaces the field with a new request carrying status -1 and the page size; callers then set
     * the page and listener on it through the couponRequest field.
     */
    private GetCouponRequest createCouponRequest() {
        if (couponRequest != null && !couponRequest.isFinished) {
            // 未完成的请求不会被复用，总是新建请求
        }
        couponRequest = new GetCouponRequest();
        couponRequest.setStatus(-1).setPageSize(pageSize);
        return couponRequest;
    }

    private void refresh() {
        // An unfinished request may be a load-more, so its results are muted and the footer is
        // reset with onLoadMoreCompleted before the new page-1 request is queued.
        if (couponRequest != null && !couponRequest.isFinished) {
            // 丢弃未完成请求的结果，避免旧数据追加到刷新后的列表
            couponRequest.setRequestListener(new RequestListener<CouponList>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(CouponList result) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
            loadMoreListView.onLoadMoreCompleted();
        }
        if (createCouponRequest() != null) {
            // Always page 1, without any cursor fields; the cursors are then reset from this
            // response.
            couponRequest.setPage(1).setRequestListener(refreshListener);
            addRequestToQueue(couponRequest);
            // Scrolls back to the top so the replaced list starts at its first row.
            loadMoreListView.setSelection(0);
            emptyView.showLoading();
        }

    }

    private void loadMore() {
        if (createCouponRequest() != null) {
            // Asks for the page after currentPage, with every cursor from the previous response;
            // for example, after page 2 it asks for page 3.
            couponRequest.setPage(currentPage + 1).setCbPMax(cbPMax)
                    .setCPMax(cPMax).setCcPMax(ccPMax).setBrandPage(brandPage)
                    .setType(couponType).setRequestListener(loadMoreListener);
            addRequestToQueue(couponRequest);
        } else {
            loadMoreListView.onLoadMoreCompleted();
        }
    }

    /**
     * Handles page-1 responses: clears the adapter and stores the page and cursors, then shows
     * rows, pages on, or shows the empty state.
     */
    private RequestListener<CouponList> refreshListener = new SimpleListener<CouponList>() {
        @Override
        public void onComplete() {
            listView.onRefreshComplete();
            getActivity().invalidateOptionsMenu();//刷新Activity的菜单
        }

        @Override
        public void onSuccess(CouponList result) {
            currentPage = result.mPage;
            couponAdapter.clear();
            cPMax = result.mCPMax;
            cbPMax = result.mCbPMax;
            ccPMax = result.mCcPMax;
            couponType = result.mType;
            brandPage = result.mBrandPage;
            if (result.mCoupons != null && !result.mCoupons.isEmpty()) {
                couponAdapter.addCoupons(result.mCoupons);
                hasMore = result.hasMore == 1;
                // 不足一页时加载更多
                if (couponAdapter.getCount() < pageSize && hasMore) {
                    // Example: page 1 returns 4 coupons with hasMore 1, so loadMore fetches page
                    // 2, and loadMoreListener repeats the same check until 10 rows are shown or no
                    // pages remain.
                    loadMore();
                } else {
                    listView.onRefreshComplete();
                    couponAdapter.notifyDataSetChanged();
                }
            } else if (result.hasMore == 1) {
                // An empty page that is not the last skips straight to the next one instead of
                // showing the empty view.
                loadMore();
            } else {
                // Shows the empty view with the go-home action, and clears hasMore so the list
                // stops asking for more.
                emptyView.showEmpty(-3, -1, R.string.pay_no_coupon, R.string.go_to_home, goHomeListener);
                hasMore = false;
                couponAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
            // Tapping the error view retries from page 1.
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    };

    /**
     * Handles later pages by appending rows and storing cursors. A failure marks the footer as
     * failed without touching the rows already shown.
     */
    private RequestListener<CouponList> loadMoreListener = new SimpleListener<CouponList>() {

        @Override
        public void onSuccess(CouponList result) {
            // Counted locally instead of taken from the response, unlike in refreshListener.
            currentPage++;
            cPMax = result.mCPMax;
            cbPMax = result.mCbPMax;
            ccPMax = result.mCcPMax;
            couponType = result.mType;
            brandPage = result.mBrandPage;
            if (result.mCoupons != null && !result.mCoupons.isEmpty()) {
                couponAdapter.addCoupons(result.mCoupons);
                hasMore = result.hasMore == 1;
                // 不足一页时加载更多
                if (couponAdapter.getCount() < pageSize && hasMore) {
                    loadMore();
                } else {
                    loadMoreListView.onLoadMoreCompleted();
                    couponAdapter.notifyDataSetChanged();
                }
            } else if (result.hasMore == 1) {
                loadMore();
            } else {
                loadMoreListView.onLoadMoreCompleted();
                hasMore = false;
                couponAdapter.notifyDataSetChanged();
                // The empty state appears only if the whole chain, including the refresh, produced
                // no coupons.
                if (couponAdapter.getCoupons() == null || couponAdapter.getCoupons().isEmpty()) {
                    emptyView.showEmpty(-3, -1, R.string.pay_no_coupon, R.string.go_to_home, goHomeListener);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
            loadMoreListView.onLoadMoreFailed();
        }
    };

    private RequestListener<CommonData> checkListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            // A successful activation reloads the list from page 1 and clears the input; otherwise
            // the server's message is shown.
            if (result.success) {
                refresh();
                ToastUtils.showToast("激活成功");
                couponInput.setText("");
            } else {
                ToastUtils.showToast(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
        }
    };

    /**
     * Opens home tab 0 and closes this screen, so pressing back does not return to the empty list.
     */
    private View.OnClickListener goHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TradeRouter.openDefaultTab(getActivity());
            getActivity().finish();
        }
    };
}
