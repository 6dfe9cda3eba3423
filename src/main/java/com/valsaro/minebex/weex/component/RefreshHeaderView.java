/*
 * Wraps a vertical loading layout that pulls from the start edge as a Weex component, and fixes
 * its host to full parent width and 120 dp height once laid out.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.views.MineBexPtrLoadingLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Header view for MinebexRefreshComponent, hosting the shared pull-to-refresh loading layout.
 */
public class RefreshHeaderView extends WXComponent<MineBexPtrLoadingLayout> {

    public RefreshHeaderView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected MineBexPtrLoadingLayout initComponentHostView(Context context) {
        // The loading layout is built for pulling from the start edge of a vertical list; the last
        // argument is passed as null.
        return new MineBexPtrLoadingLayout(context, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Orientation.VERTICAL, null);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        // Runs after the base layout step, so this width and height are the ones set last; all
        // margins are zero.
        setHostLayoutParams(getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(120.0F), 0, 0, 0, 0);
    }
}
