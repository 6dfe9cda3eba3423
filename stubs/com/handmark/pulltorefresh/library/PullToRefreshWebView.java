/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library: a
 * WebView that refreshes when pulled down from the top of its page, and reports its scrolling.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calnerex.beidai.R;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /** Told each vertical scroll of the page: the new and the previous scroll offset. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int y, int oldY);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollChangedListenableWebView webView = new ScrollChangedListenableWebView(context, attrs);
        // Its own id rather than the one from the XML attributes, which this view has.
        webView.setId(R.id.ptr_inner_webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // getContentHeight() is in CSS pixels; the page is drawn at the display density.
        float contentHeight = (float) Math.floor(
                webView.getContentHeight() * getResources().getDisplayMetrics().density);
        return webView.getScrollY() >= contentHeight - webView.getHeight();
    }

    /** The listener is told each time the page scrolls back to its top. */
    public void setmOnShowTopListener(OnShowTopListener listener) {
        ((ScrollChangedListenableWebView) getRefreshableView()).mOnShowTopListener = listener;
    }

    /** The wrapped web view: reports its scroll changes to a listener. */
    public static class ScrollChangedListenableWebView extends WebView {
        private OnScrollChangedListener mOnScrollChangedListener;
        OnShowTopListener mOnShowTopListener;

        public ScrollChangedListenableWebView(Context context) {
            super(context);
        }

        public ScrollChangedListenableWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnScrollChangedListener(OnScrollChangedListener listener) {
            mOnScrollChangedListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollChanged(t, oldt);
            }
            if (t == 0 && oldt != 0 && mOnShowTopListener != null) {
                mOnShowTopListener.onShowTop();
            }
        }
    }
}
