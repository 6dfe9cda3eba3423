/*
 * Pages through one order type's list, sending one GetOrderListRequest at a time and feeding each
 * reply through the engine's OrderListParser and optional OrderListCellProcessor into the view.
 * load decides whether to restart at page 1. The inner callback then advances page, hasMore and
 * showEmpty from the reply, and later loads and loadMore read those values back. The view can be
 * swapped through setView or left null, and every view call is guarded.
 */
package com.valsaro.minebex.order.activity;

import com.minebex.android.hbautumn.template.TemplateManager;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.CellProcessor;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.order.hotpotui.component.OrderListCellProcessor;
import com.valsaro.minebex.order.hotpotui.component.OrderListParser;
import com.valsaro.minebex.order.model.OrderListModel;
import com.valsaro.minebex.order.request.GetOrderListRequest;

import java.util.List;

public class OrderListPresenter {
    private int orderType;
    private OrderListView view;
    private GetOrderListRequest listRequest;
    /**
     * Next page to request; it starts at 1 and goes up after a reply that reports or implies more
     * data.
     */
    private int page = 1;
    public boolean hasMore = true;
    public boolean showEmpty = false;
    private final HotPlugEngine cellManager;

    public OrderListPresenter(OrderListView view, int orderType, HotPlugEngine cellManager) {
        this.view = view;
        this.orderType = orderType;
        this.cellManager = cellManager;
    }

    public void setView(OrderListView view){
        this.view = view;
    }

    /**
     * A call made while a request is still running is dropped, not queued. Types 1 and 2 restart
     * at page 1 and tell the view a request began; any other type, such as the 3 sent by loadMore,
     * asks for the current page.
     */
    public void load(int requestType) {
        if(listRequest == null || listRequest.isFinished){
            OrderListCallback callback = new OrderListCallback(requestType);
            if (requestType == 1 || requestType == 2) {
                resetPaging();
                callback.notifyStart();
            }
            listRequest = new GetOrderListRequest();
            listRequest.setPage(page);
            listRequest.setType(orderType);
            listRequest.setRequestListener(callback);
            RequestBlocker.sendRequest(listRequest);
        }
    }

    private void resetPaging() {
        page = 1;
        hasMore = true;
    }

    /**
     * Unlike resetPaging, this leaves page at 0, so isFirstPage is false until a type 1 or 2 load
     * resets it.
     */
    private void clearPaging() {
        page = 0;
        hasMore = true;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * While the last reply flagged an empty first page, no page request goes out from here.
     */
    public void loadMore() {
        if (showEmpty) {
            onEmptyRetry();
            return;
        }
        load(3);
    }

    private class OrderListCallback implements RequestListener<OrderListModel> {
        int requestType;

        public OrderListCallback(int pageType) {
            requestType = pageType;
        }

        public void notifyStart() {
            if (view != null) {
                view.onRequestStart(requestType);
            }
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.hideRefresh();
            }
            if (view != null) {
                view.hideLoading();
            }

            // showEmpty is the flag onSuccess sets; when it is true, the view shows its empty
            // state and paging is cleared.
            if (showEmpty) {
                if (view != null) view.onEmpty();
                clearPaging();
                onEmptyRetry();
            }
        }

        @Override
        public void onSuccess(OrderListModel response) {
            if (response != null && response.mTemplates != null) {
                TemplateManager.getInstance().addTemplates(response.mTemplates);
            }
            // isFirstPage is read before page moves, so it describes the page this reply answers.
            List<ItemCell> loadedCells = ((OrderListParser) cellManager.getComponent(DataParser.class)).parse(response, isFirstPage()).getCells();
            if (loadedCells != null) {
                OrderListCellProcessor decorator = ((OrderListCellProcessor) cellManager.getComponent(CellProcessor.class));
                if (decorator != null) loadedCells = decorator.process(loadedCells);
                // clear is true for page 1, so a first page replaces the list and later pages
                // append to it.
                if (view != null) view.showItems(loadedCells, page == 1);
            }

            // An mHasMore of 1 or 0 decides directly; any other value falls back to whether cells
            // came back. For example, page 1 with mHasMore 2 and five cells moves to page 2 with
            // hasMore still true.
            if (response.mHasMore == 1) {
                page++;
            } else if (response.mHasMore == 0) {
                hasMore = false;
            } else {
                if (loadedCells == null || loadedCells.isEmpty()) {
                    hasMore = false;
                } else {
                    page++;
                }
            }

            // Checked after the page update, so only a first page that stayed at 1 counts as
            // empty. An empty page 1 with mHasMore 0 sets showEmpty. An empty page 1 with mHasMore
            // 1 moves to page 2, leaves showEmpty false, and lets the check below ask the view for
            // load more.
            if (page == 1 && (loadedCells == null || loadedCells.size() == 0)) {
                showEmpty = true;
            } else {
                showEmpty = false;
            }

            if (view != null) view.setHasMore(hasMore);

            if (hasMore && (loadedCells == null || loadedCells.size() == 0)) {
                if (view != null) view.showLoadMore();
            }

            if (view != null) {
                view.onSuccess(requestType);
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // Clearing showEmpty lets loadMore send a normal page request after a failure.
            showEmpty = false;
            if (view != null) {
                view.onError(requestType);
            }
        }
    }

    private void onEmptyRetry() {
    }

    public interface OrderListView {
        void onEmpty();

        void showItems(List<ItemCell> cells, boolean clear);

        void setHasMore(boolean hasMore);

        void hideLoading();

        void onRequestStart(int requestType);

        void hideRefresh();

        void onSuccess(int requestType);

        void showLoadMore();

        void onError(int requestType);
    }

}
