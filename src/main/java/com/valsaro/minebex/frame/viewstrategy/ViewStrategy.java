package com.valsaro.minebex.frame.viewstrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.RequestManager;
import com.valsaro.minebex.views.EmptyView;

/**
 * 视图策略接口
 */
public interface ViewStrategy {

    /**
     * 创建要填充的视图
     */
    View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 刷新请求
     */
    void refresh();

    /**
     * 销毁，释放持有的数据
     */
    void destroy();

    /**
     * 设置请求执行器
     *
     * @param executor 请求执行器
     */
    void setExecutor(RequestManager executor);

    /**
     * 返回视图中的EmptyView
     */
    EmptyView getEmptyView();

    /**
     * 返回视图中的刷新视图，可能为空
     */
    PullToRefreshBase getRefreshView();

}
