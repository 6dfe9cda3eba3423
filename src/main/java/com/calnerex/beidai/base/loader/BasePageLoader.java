/*
 * Runs a paged list inside a pull-to-refresh RecyclerView. createView inflates the layout and
 * wires the refresh view, adapter and empty view. After that, a pull asks for page 1 and the
 * adapter's load-more helper asks for loadedPage + 1. Subclasses supply the adapter, layout
 * manager and request. Only one request runs at a time. requestedPage, loadedPage and hasMore are
 * shared between the sending path and requestListener, which chooses between the empty view,
 * retry, manual load or appending rows. An optional outer callback from createCallback gets each
 * result after the loader has handled it.
 */
package com.calnerex.beidai.base.loader;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.base.R;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.base.acitvity.BdBaseActivity;
import com.calnerex.beidai.base.acitvity.BdBaseFragment;
import com.calnerex.beidai.base.model.CommonModel;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.BackToTopButton;
import com.valsaro.minebex.views.EmptyView;

import java.util.List;
import java.util.Map;

public abstract class BasePageLoader<M extends CommonModel, D> {

    private Activity activity;
    private Fragment fragment;
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected EmptyView emptyView;
    protected BackToTopButton backToTopButton;
    private LoadMoreRecyclerAdapter<D> adapter;

    //自定义布局id
    private int layoutId = R.layout.layout_page_load_more_recycler;

    private PageRequest<M> request;

    /**
     * loadedPage is the last page that came back successfully. requestedPage is the page of the
     * last request actually sent, and isFirstPage compares it with 1.
     */
    private int loadedPage = 1;
    private int requestedPage = 1;
    /**
     * Starts true. After each successful response it records whether that list had rows, and the
     * load-more helper reads it through hasMorePages.
     */
    private boolean hasMore = true;

    /**
     * Set once in initViews from createCallback and may be null, so every listener event checks it
     * first.
     */
    private RequestListener<M> callback = null;

    /**
     * Stores the fragment and its activity for request queueing and the detached check, then
     * builds the views; nothing else sets these fields.
     */
    public View createView(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        return inflateView(inflater, container, false);
    }

    /**
     * 自定义布局
     *
     * @return
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // A nonzero getLayoutResId from a subclass wins, and 0 keeps the default layout. Either
        // layout must contain prt_recycler and ev_empty, because their views are used right after
        // lookup.
        int layout = getLayoutResId() != 0 ? getLayoutResId() : layoutId;
        View v = inflater.inflate(layout, container, attachToRoot);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // Order matters: initRecycler reads refreshLayout set by initRefreshLayout, and initEmpty
        // is handed that same layout.
        initRefreshLayout(v);
        initRecycler(v);
        initEmpty(v, refreshLayout);
        callback = createCallback();
        backToTopButton = (BackToTopButton) v.findViewById(R.id.back_top);
    }

    private PullToRefreshRecyclerView initRefreshLayout(final View v) {
        refreshLayout = (PullToRefreshRecyclerView) v.findViewById(R.id.prt_recycler);
        refreshLayout.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                        // refresh is dropped while another request runs, so requestedPage may
                        // still be a later page. In that case the spinner is closed here, because
                        // onComplete closes it only for page 1.
                        refresh();
                        if (!isFirstPage()) {
                            refreshLayout.onRefreshComplete();
                        }
                        onRefreshStart();
                    }
                });
        return refreshLayout;
    }

    /**
     * 刷新开始回调
     */
    protected void onRefreshStart() {
    }

    private void initRecycler(View v) {
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();

        // 添加headView
        View headView = createHeaderView(LayoutInflater.from(v.getContext()), recyclerView);
        if (headView != null) {
            adapter.addHeaderView(headView);
        }
        adapter.setLoadMoreHelper(
                new AutoLoadMoreListView.OnLoadMoreHelper() {

                    @Override
                    public boolean canLoadMore() {
                        return hasMorePages();
                    }

                    @Override
                    public void onLoadMore() {
                        // Asks for the page after the last loaded one. If a request is already
                        // running, requestPage does nothing, but onLoadPage is still called with
                        // that number.
                        requestPage(loadedPage + 1);
                        onLoadPage(loadedPage + 1);
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 第x页加载前回调
     *
     * @param page
     */
    protected void onLoadPage(int page) {
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * 判断Activity是否为空或正在结束
     *
     * @return
     */
    private boolean isDetached() {
        // No activity, or a finishing one, counts as detached; onSuccess and onError then skip all
        // work.
        return getActivity() == null || getActivity().isFinishing();
    }

    private void initEmpty(View v, final PullToRefreshRecyclerView refreshLayout) {
        emptyView = (EmptyView) v.findViewById(R.id.ev_empty);
        emptyView.showLoading();
        emptyView.setActionListener(
                new EmptyView.OnActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        refreshLayout.setRefreshing();
                    }

                    @Override
                    public void onSecondaryAction() {
                        //do nothing
                    }
                });
    }

    public PullToRefreshRecyclerView getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void refresh() {
        requestPage(1);
    }

    /**
     * 返回是否正在请求
     *
     * @return
     */
    public boolean isRequesting() {
        // A request counts as running from creation until it reports finished; null means none has
        // been sent yet.
        return request != null && !request.isFinish();
    }

    private void requestPage(int page) {
        // A call made while a request is running is dropped, and requestedPage keeps its old
        // value.
        if (!isRequesting()) {
            request = createRequest();
            request.setPage(page);
            request.setRequestListener(requestListener);
            // Queues through the fragment if it is a BdBaseFragment, else through a
            // BdBaseActivity, else sends directly with RequestBlocker.
            if (fragment instanceof BdBaseFragment) {
                ((BdBaseFragment) fragment).addRequestToQueue(request);
            } else if (getActivity() instanceof BdBaseActivity) {
                ((BdBaseActivity) getActivity()).addRequestToQueue(request);
            } else {
                RequestBlocker.sendRequest(request);
            }
            requestedPage = page;
        }
    }

    protected boolean hasMorePages() {
        return hasMore;
    }

    private RequestListener<M> requestListener = new RequestListener<M>() {
        @Override
        public void onSuccess(M data) {
            // 页面已结束时不处理
            if (isDetached()) {
                return;
            }
            // A response that is not a PageModel yields a null list, which counts as empty and
            // ends load-more.
            List<D> list = null;
            if (data instanceof PageModel) {
                list = ((PageModel) data).getList();
            }
            if (data.isSuccess()) {
                // Only a successful response advances loadedPage. A failed later page is therefore
                // asked for again, with the same number, by the next load-more.
                loadedPage = requestedPage;
                boolean isEmpty = CollectionUtils.isEmpty(list);
                // Example: page 3 returns an empty list, so hasMore becomes false and canLoadMore
                // stops further loads. A refresh that returns rows sets it back to true.
                hasMore = !isEmpty;
                if (isFirstPage()) {
                    if (isEmpty) {
                        showEmpty();
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the adapter contents. Later pages first end the load-more
                    // state and then append after the existing rows.
                    adapter.clear();
                } else {
                    adapter.onLoadComplete();
                }
                adapter.append(list);
            } else {
                if (isFirstPage()) {
                    // On page 1 the empty view switches to its error state with retry; on later
                    // pages the adapter offers a manual load instead.
                    showRetry();
                } else {
                    adapter.showManualLoad();
                }
                // Failures on later pages show a toast and manual load; the rows already shown stay.
                ToastUtils.showToast(data.message);
            }
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(Exception e) {
            // 页面已结束时不处理
            if (isDetached()) {
                return;
            }
            if (isFirstPage()) {
                showRetry();
            } else {
                adapter.showManualLoad();
            }
            if (callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onComplete() {
            // This runs without the detached check and closes the pull-to-refresh spinner only for
            // page 1 requests.
            if (isFirstPage()) {
                refreshLayout.onRefreshComplete();
            }
            if (callback != null) {
                callback.onComplete();
            }
        }
    };


    /**
     * Uses requestedPage; because only one request runs at a time, this matches the response being
     * handled.
     */
    private boolean isFirstPage() {
        return requestedPage == 1;
    }

    private void showRetry() {
        // The retry click always asks for page 1 again and is dropped if a request is still
        // running.
        emptyView.showLoading();
        emptyView.showError(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当前Page在onError方法中没有改变
                        requestPage(1);
                    }
                });
    }

    public void showEmpty() {
        // With no config map, fixed default text is shown. Otherwise an entry is used only if it
        // has the right type: Integer ids for imageResource, text, textSub and buttonText, and a
        // View.OnClickListener for onClickListener. For example, a String under "text" is ignored,
        // and R.string.load_empty stays.
        Map<String, Object> configs = getEmptyConfig();
        if (configs == null) {
            emptyView.showEmptyText("暂无数据", 0, null);
        } else {
            Object imageResourceObj = configs.get("imageResource");
            Object textObj = configs.get("text");
            Object textSubObj = configs.get("textSub");
            Object buttonTextObj = configs.get("buttonText");
            Object onClickObj = configs.get("onClickListener");

            int imageResource = 0;
            int text = R.string.load_empty;
            int textSub = 0;
            int buttonText = 0;
            View.OnClickListener onClick = null;

            if (imageResourceObj != null && imageResourceObj instanceof Integer) {
                imageResource = (Integer) imageResourceObj;
            }
            if (textObj != null && textObj instanceof Integer) {
                text = (Integer) textObj;
            }
            if (textSubObj != null && textSubObj instanceof Integer) {
                textSub = (Integer) textSubObj;
            }
            if (buttonTextObj != null && buttonTextObj instanceof Integer) {
                buttonText = (Integer) buttonTextObj;
            }
            if (onClickObj != null && onClickObj instanceof View.OnClickListener) {
                onClick = (View.OnClickListener) onClickObj;
            }
            emptyView.showEmpty(imageResource, text, textSub, buttonText, onClick);
        }
    }

    /**
     * 默认实现返回null
     *
     * @return
     */
    protected Map<String, Object> getEmptyConfig() {
        return null;
    }

    /**
     * 创建适配器，提供给recyclerView使用数据显示的
     *
     * @return
     */
    public abstract LoadMoreRecyclerAdapter<D> createAdapter();

    /**
     * 创建布局，提供给recyclerView布局展现
     *
     * @return
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建请求body
     *
     * @return
     */
    public abstract PageRequest<M> createRequest();

    /**
     * headView 创建
     *
     * @param inflater  用于生成view
     * @param container 用于获取上下文对象
     * @return
     */
    public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * 外层对于返回结果的处理
     *
     * @return
     */
    public RequestListener<M> createCallback() {
        // Called once from initViews; null means results go only to the loader's own handling.
        return null;
    }
}
