/*
 * Defines the show, onResult, hide and reset contract for a loading indicator. The create factory
 * picks the implementation from the request's loading type: 1 gives a dialog, 2 a load-more footer
 * on the frame's refresh view, 3 a whole-page loading state, and any other value a shared strategy
 * that does nothing.
 */
package com.valsaro.minebex.frame.loading;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.frame.FrameView;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.frame.adapter.LoadMoreAdapter;

import java.util.Map;

/**
 * 加载进度显示的接口和工厂方法
 */
public abstract class LoadingStrategy {

    /**
     * 一个空的策略实现，不做任何操作
     */
    private static LoadingStrategy EMPTY = new LoadingStrategy() {
        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void onResult(Object object) {

        }

        @Override
        public void reset() {

        }
    };

    public abstract void show();

    public abstract void onResult(Object object);

    public abstract void hide();

    public abstract void reset();

    /**
     * The request map and frame view are only used by the branches that need them; type 2 and 3
     * ignore the map.
     */
    public static LoadingStrategy create(RequestTask task, Map<String, RequestTask> requests, FrameView frameView){
        switch (task.getLoadingType()) {
            // 对话框加载
            case 1 :
                // The shared request map is passed so the dialog strategy can see other pending
                // dialog requests before dismissing.
                return new DialogLoadingStrategy(frameView.createLoadingDialog(task), requests);

            // 加载更多
            case 2 :
                // Load-more needs an AutoLoadMoreListView, or a PullToRefreshRecyclerView whose
                // adapter is a LoadMoreAdapter. Any other view, including a null one, falls
                // through to the no-op strategy.
                PullToRefreshBase refreshView = frameView.getRefreshView();
                if (refreshView instanceof AutoLoadMoreListView){
                    return new AutoLoadMoreLoadingStrategy((AutoLoadMoreListView)refreshView);
                } else if (refreshView instanceof PullToRefreshRecyclerView) {
                    RecyclerView recyclerView = ((PullToRefreshRecyclerView)refreshView).getRefreshableView();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof LoadMoreAdapter){
                        return new LoadMoreAdapterLoadingStrategy((LoadMoreAdapter) adapter);
                    }
                }
                return EMPTY;
            // 整页加载
            case 3 :
                return new FrameLoadingStrategy(frameView);
            default:
                return EMPTY;
        }
    }
}
