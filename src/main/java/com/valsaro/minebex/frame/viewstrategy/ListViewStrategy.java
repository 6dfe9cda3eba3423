/*
 * Drives a paged, pull-to-refresh ListView that loads more automatically. createView builds the
 * layout, adapter, click, refresh and load-more hooks and the listener, so it must run before
 * refresh or loading. refresh restarts at page 1, and load-more asks for the current page with
 * loading type 2. Both share one listener that clears data on page 1, appends each non-empty page
 * and advances page, and stops further loading on an empty page.
 */
package com.valsaro.minebex.frame.viewstrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.basesdk.R;
import com.valsaro.minebex.frame.RequestManager;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.frame.adapter.PageComponentProvider;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.views.BackToTopButton;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载更多列表的视图策略
 */
public abstract class ListViewStrategy<D, M> implements PageComponentProvider, ViewStrategy {
    protected AutoLoadMoreListView refreshView;
    protected EmptyView emptyView;
    protected ListView listView;
    protected BackToTopButton backToTop;

    protected DataAdapter<D> adapter;
    protected List<D> data;

    /**
     * Set false by an empty page, which makes canLoadMore refuse until refresh sets it true again.
     */
    protected boolean hasMore = true;
    /**
     * Next page to request; starts at 1 and increments after each non-empty result.
     */
    protected int page = 1;

    protected RequestListener<M> listener;
    protected RequestManager executor;
    /**
     * Optional; when set, it is reset at the start of every refresh.
     */
    protected Resettable resettable;

    @Override
    public PageComponent getPageComponent() {
        return adapter;
    }

    /**
     * 创建抬头显示视图
     */
    public View createHeaderView(LayoutInflater inflater, ViewGroup container){
        return null;
    }

    /**
     * 创建请求任务
     */
    protected abstract RequestTask<M> createRequest(int page);

    /**
     * 创建请求回调
     */
    protected RequestListener<M> createListener(){
        return new RequestListener<M>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(M result) {
                List<D> list;
                // A result that is neither a List nor a PageModel is ignored, leaving data, page
                // and hasMore untouched.
                if (result instanceof List){
                    list = (List<D>)result;
                } else if (result instanceof PageModel){
                    list = ((PageModel<D>) result).getList();
                } else {
                    return;
                }

                // page is read when the response arrives, so the first result after a refresh
                // clears the old rows before appending.
                if (page == 1){
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty or null page ends loading without advancing page; for example, page 3
                // returning nothing leaves page at 3 and hasMore false.
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                } else {
                    page++;
                    data.addAll(list);
                    // Runs only for non-empty pages, after the rows are appended but before the
                    // adapter is notified.
                    onDataLoaded(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };
    }

    /**
     * 加载数据时回调
     *
     * @param result 结果
     */
    protected void onDataLoaded(M result){

    }

    /**
     * 创建适配器
     */
    protected abstract DataAdapter<D> createAdapter();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view;
        // Without a parent the layout is inflated with no parent layout params. With one, the
        // container supplies layout params but the view is not attached.
        if (null == container){
            view = inflater.inflate(R.layout.page_load_more_list, null);
        } else {
            view = inflater.inflate(R.layout.page_load_more_list, container, false);
        }
        refreshView = (AutoLoadMoreListView)view.findViewById(R.id.auto_load);
        emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
        listView = refreshView.getRefreshableView();
        backToTop = (BackToTopButton) view.findViewById(R.id.back_top);

        View headerView = createHeaderView(inflater, listView);
        if (headerView != null){
            // The header is not selectable and shifts item positions, which the click handler
            // corrects for.
            listView.addHeaderView(headerView, null, false);
        }

        listView.setEmptyView(emptyView);

        adapter = createAdapter();
        // The adapter's own list is reused when present, so data and adapter always share one
        // list; otherwise a new list is handed to it.
        data = adapter.getData();
        if (data == null){
            data = new ArrayList<D>();
            adapter.setData(data);
        }

        listView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Refresh runs first, so onRefresh sees page already reset to 1.
                ListViewStrategy.this.refresh();
                ListViewStrategy.this.onRefresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With one header, click position 1 maps to item 0. Clicks on the header or
                    // past the last item fall outside the range and are ignored.
                    position -= listView.getHeaderViewsCount();

                    if (position < 0 || position >= adapter.getCount()) {
                        return;
                    }

                    ListViewStrategy.this.onItemClick(position, adapter.getItem(position));
                } catch (Exception e) {
                    // 忽略点击处理中的异常
                }
            }
        });

        refreshView.setOnLoadMoreHelper(
                new AutoLoadMoreListView.OnLoadMoreHelper() {
                    @Override
                    public boolean canLoadMore() {
                        return hasMore;
                    }

                    @Override
                    public void onLoadMore() {
                        // Requests the current page; for example, after pages 1 and 2 have loaded,
                        // page is 3.
                        RequestTask<M> request = createRequest(page);
                        if (request != null){
                            request.setLoadingType(2);
                            request.setRequestListener(listener);
                            executor.addRequest(request);
                        }
                    }
                }
        );

        // Assigned last, but the load-more handler reads the field when it fires, so it picks up
        // this listener.
        listener = createListener();
        return view;
    }

    protected void onRefresh() {

    }

    protected void onItemClick(int position, D item) {

    }

    @Override
    public void refresh() {
        // data is null before createView and after destroy, so refresh does nothing then.
        if (data != null){
            if (resettable != null){
                resettable.reset();
            }
            page = 1;
            hasMore = true;
            RequestTask<M> request = createRequest(page);
            if (request != null){
                // Whole-page loading is used only when nothing is shown yet; otherwise the
                // request's own loading type stays.
                if (data.isEmpty()){
                    request.setLoadingType(3);
                }
                request.setRequestListener(listener);
                executor.addRequest(request);
            }
        }
    }

    @Override
    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void destroy() {
        adapter = null;
        // The shared list is emptied before the reference is dropped, so the adapter's copy of the
        // reference is also empty.
        data.clear();
        data = null;
        listener = null;
    }

    @Override
    public PullToRefreshBase getRefreshView() {
        return refreshView;
    }

    @Override
    public void setExecutor(RequestManager executor) {
        this.executor = executor;
    }

    /**
     * 可重置接口，刷新时调用
     */
    public static interface Resettable{

        /**
         * 重置
         */
        void reset();
    }
}
