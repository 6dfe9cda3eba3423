/*
 * Loads one side of the order history with another user into a pull-to-refresh list that pages
 * automatically, and lets the user pick an order to send back. Pull-to-refresh and each view
 * creation request page 1 through refreshListener, which replaces the rows. Scrolling to the end
 * requests pageIndex + 1 through loadMoreListener, which appends rows. Both paths go through
 * newRequest, and both keep pageIndex and hasMore in step with the rows held. Tapping a row opens
 * a dialog whose confirm button hands that order back as the host activity's result and closes the
 * host.
 */
package com.valsaro.minebex.message.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.c2c.im.immodel.C2COrder;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.im.immodel.C2COrderList;
import com.valsaro.minebex.message.im.imrequest.GetC2COrderRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ViewFinder;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class CommonOrderFragment extends BaseFragment {

    protected AutoLoadMoreListView listView;
    protected AutoLoadMoreListView.LoadMoreListView innerListView;
    protected OrderListAdapter adapter;
    protected EmptyView emptyView;
    /**
     * Number of the last page loaded; the next load asks for pageIndex + 1, and only a successful
     * load moves it forward.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Gates auto loading through canLoadMore; recomputed after each successful load by comparing
     * the server total with the rows held.
     */
    private boolean hasMore = true;
    private List<C2COrder> orders = new ArrayList<>();
    /**
     * Also sent to the server as the seller flag, and decides which tab counter a first page
     * updates.
     */
    private int orderType; // 0: buyer, 1: seller
    private GetC2COrderRequest request;
    private String otherUid;
    private String myUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment keeps type 0 and a null other-user id.
        if (getArguments() != null) {
            orderType = getArguments().getInt("typeKey");
            otherUid = getArguments().getString("uidKey");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mFragmentView = layoutInflater.inflate(R.layout.c2c_fragment_my_msg_common, viewGroup, false);
        initViews();
        // The first page is requested on each view creation, so recreating the view reloads from
        // page 1.
        requestFirstPage();
        return mFragmentView;
    }

    private void initViews() {
        myUid = "" + AccountManager.getUser().mUId;
        listView = (AutoLoadMoreListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        innerListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        emptyView = (EmptyView) findViewById(R.id.ev_name_empty);
        emptyView.resetAsFetching();
        innerListView.setEmptyView(emptyView);
        adapter = new OrderListAdapter(getActivity(), orders);
        innerListView.setAdapter(adapter);
        innerListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row positions include the list's header views, so the header count is subtracted
                // to get the adapter index; with one header, the first order sits at position 1
                // and maps to index 0.
                showOrderDialog(position - innerListView.getHeaderViewsCount());
            }
        });
    }

    private void showOrderDialog(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(getActivity());
        else
            builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.c2c_view_order_dialog, null, false);
        ImageView img = ViewFinder.find(view, R.id.img_order_icon);
        TextView id = ViewFinder.find(view, R.id.tv_order_id);
        TextView fee = ViewFinder.find(view, R.id.tv_order_fee);
        TextView time = ViewFinder.find(view, R.id.tv_order_time);
        TextView status = ViewFinder.find(view, R.id.tv_order_status);
        Button sure = ViewFinder.find(view, R.id.dialog_btn_ok);
        Button cancel = ViewFinder.find(view, R.id.dialog_btn_cancel);

        // The views are looked up before the order is checked; a null item returns without showing
        // a dialog.
        final C2COrder order = adapter.getItem(position);
        if (null == order) {
            return;
        }
        ImageLoader.with(this).load(order.mImg).applyDefaultOptions().into(img);
        if (!TextUtils.isEmpty(order.mOrderId)) {
            id.setText(order.mOrderId);
        }
        fee.setText("\uffe5" + DensityUtils.formatPrice(order.mTotalFee, 100));
        if (!TextUtils.isEmpty(order.mOrderGmt)) {
            try {
                // The order time is expected as a numeric string; if parsing fails, the exception
                // is printed and the time field keeps its layout text.
                time.setText(TimeUtil.formatTime(Long.parseLong(order.mOrderGmt)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(order.mStatus)) {
            status.setText(order.mStatus);
        }
        // The status text is filled in but then hidden, so the dialog never shows it.
        status.setVisibility(View.GONE);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Marks the order with this tab's direction, 0 for type 0 and 1 otherwise, before it is
        // handed back.
        if (orderType == 0) {
            order.setmDirect(0);
        } else {
            order.setmDirect(1);
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order goes out as the order extra with RESULT_OK, and finishing the host
                // ends the whole order list, not just the dialog.
                Intent i = new Intent();
                i.putExtra("order", order);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private GetC2COrderRequest newRequest() {
        // An earlier request that has not finished is finished and dropped first, so this field
        // only ever holds the newest request.
        if (request != null && !request.isFinished) {
            request.finish();
            request = null;
        }
        request = new GetC2COrderRequest();
        request.setUserId(otherUid);
        request.setIsSeller(orderType);
        return request;
    }

    private void requestFirstPage() {
        newRequest();
        // Always asks for page 1, whatever pageIndex holds; refreshListener resets pageIndex on
        // success.
        request.setPage(1).setPageSize(pageSize);
        request.setRequestListener(refreshListener);
        addRequestToQueue(request);
    }

    private void requestNextPage() {
        newRequest();
        // Requests the page after the last loaded one; pageIndex moves only in loadMoreListener on
        // success, so a failed load retries the same page.
        request.setPage(pageIndex + 1).setPageSize(pageSize);
        request.setRequestListener(loadMoreListener);
        addRequestToQueue(request);
    }

    private RequestListener<C2COrderList> refreshListener = new RequestListener<C2COrderList>() {
        @Override
        public void onComplete() {
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(C2COrderList result) {
            // An empty first page shows the empty state, clears the rows and stops paging; the tab
            // counter is left unchanged in this case.
            if (result.mOrderList.size() == 0) {
                emptyView.resetAsEmpty(R.drawable.img_order_empty_bg, "暂无订单", -1, -1, null);
                pageIndex = 1;
                adapter.clearData();
                hasMore = false;
                adapter.notifyDataSetChanged();
            } else {
                // Only a non-empty first page updates the host's tab title, using the total the
                // server reports rather than the rows received.
                if (orderType == 0) {
                    ((ChatOrderActivity) getActivity()).updateBoughtCount(result.mCount);
                } else if (orderType == 1) {
                    ((ChatOrderActivity) getActivity()).updateSoldCount(result.mCount);
                }

                pageIndex = 1;
                adapter.clearData();
                orders.addAll(result.mOrderList);
                // With a total of 45 and a page size of 20, this gives 20 rows and hasMore true;
                // load-more then brings 40, still true, and then 45, which turns it false.
                hasMore = result.mCount > orders.size();
                if (result.mOrderList != null && result.mOrderList.size() == 0) {
                    hasMore = false;
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
            emptyView.setVisibility(View.VISIBLE);
            // On failure the empty view offers a retry that reloads page 1 and shows the fetching
            // state again.
            emptyView.resetAsFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFirstPage();
                    emptyView.resetAsFetching();
                }
            });
        }
    };

    private RequestListener<C2COrderList> loadMoreListener = new RequestListener<C2COrderList>() {
        @Override
        public void onComplete() {
            innerListView.onLoadMoreCompleted();
        }

        @Override
        public void onSuccess(C2COrderList result) {
            // Counts the page as loaded before appending; an empty page also ends paging, even
            // when the total reports more rows.
            pageIndex += 1;
            orders.addAll(result.mOrderList);
            hasMore = result.mCount > orders.size();
            if (result.mOrderList != null && result.mOrderList.size() == 0) {
                hasMore = false;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            ((BackPressActivity) getActivity()).handleException(e);
            // Lets the list show its load-more failure state.
            innerListView.onLoadMoreFailed();
        }
    };
}
