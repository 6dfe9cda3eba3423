/*
 * Drives a frame view's EmptyView through one request. It shows loading while the request runs, a
 * retry on an error or a null result, and an empty-data text when the result is an empty list or
 * an empty page; otherwise it hides the view. hide releases the frame view, and after that every
 * call does nothing.
 */
package com.valsaro.minebex.frame.loading;

import android.view.View;

import com.valsaro.minebex.frame.FrameView;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.views.EmptyView;

import java.util.List;

/**
 * 整页加载策略：请求期间整页显示加载中，失败时显示重试，结果为空列表时显示暂无数据，否则收起。
 */
public class FrameLoadingStrategy extends LoadingStrategy {

    private FrameView frameView;

    public FrameLoadingStrategy(FrameView frameView) {
        this.frameView = frameView;
    }

    private EmptyView emptyView() {
        return frameView == null ? null : frameView.getEmptyView();
    }

    @Override
    public void show() {
        EmptyView emptyView = emptyView();
        if (emptyView != null) {
            emptyView.showLoading();
        }
    }

    @Override
    public void onResult(Object object) {
        EmptyView emptyView = emptyView();
        if (emptyView == null) {
            return;
        }
        if (object == null) {
            // Nothing usable came back: offer a retry as for an error.
            emptyView.showError(frameView.getRetryListener());
        } else if (isEmptyPage(object)) {
            emptyView.showEmptyText(null, -1, null);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only List and PageModel results can count as empty. For example, a PageModel whose getList()
     * is null counts as empty, while any other object type is treated as data.
     */
    private static boolean isEmptyPage(Object object) {
        List<?> list = null;
        if (object instanceof List) {
            list = (List<?>) object;
        } else if (object instanceof PageModel) {
            list = ((PageModel<?>) object).getList();
        } else {
            return false;
        }
        return list == null || list.isEmpty();
    }

    @Override
    public void reset() {
        EmptyView emptyView = emptyView();
        if (emptyView != null) {
            emptyView.showError(frameView.getRetryListener());
        }
    }

    @Override
    public void hide() {
        // Dropping the reference makes emptyView() return null, so a late onResult or reset after
        // hide leaves the view alone.
        frameView = null;
    }
}
