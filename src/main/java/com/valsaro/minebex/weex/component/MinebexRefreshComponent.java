/*
 * Extends the Weex refresh component with a pull-to-refresh header whose look follows the drag.
 * onPullingDown switches the header between pull and release prompts, onRefresh shows the
 * refreshing state, and hiding the component resets it. The state field remembers the last prompt
 * shown, so each switch reaches the header once per crossing. getDomObject hands out a proxy whose
 * reported layout height is replaced.
 */
package com.valsaro.minebex.weex.component;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valsaro.minebex.utils.DensityUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Proxy;

public class MinebexRefreshComponent extends WXRefresh {

    private static final int STATUE_RELEASE = 1;
    private static final int STATUE_REFRESH = 2;
    private static final int STATE_PULL = 0;
    private RefreshHeaderView refreshHeaderView;
    private int state = STATE_PULL;
    private ImmutableDomObject domObject;

    public MinebexRefreshComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent, lazy);
        // The header reuses this component's dom node and is added as its child, so the state
        // calls below drive its host view.
        this.refreshHeaderView = new RefreshHeaderView(instance, node, this);
        addChild(refreshHeaderView);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
        setHostLayoutParams(getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(120.0F), 0, 0, 0, 0);
    }

    @Override
    public ImmutableDomObject getDomObject() {
        // Built once and cached; the proxy implements only the interfaces WXDomObject itself
        // declares, and every call except getLayoutHeight goes to the real dom object.
        if (domObject == null) {
            // Proxy the dom object so that the reported layout height is overridden
            domObject = (ImmutableDomObject) Proxy.newProxyInstance(WXDomObject.class.getClassLoader(),
                    WXDomObject.class.getInterfaces(),
                    new RefreshProxyHandler(super.getDomObject()));
        }
        return domObject;
    }

    @Override
    public void onPullingDown(float dy, int absDy, float maxDy) {
        super.onPullingDown(dy, absDy, maxDy);
        Log.d("test", dy + " " + absDy + " " + maxDy);
        // Example: with maxDy 100, absDy 150 shows the release prompt once, and dropping back to
        // 80 shows the pull prompt once; a drag of exactly maxDy counts as pull.
        if (absDy > maxDy) {
            if (state != STATUE_RELEASE) {
                refreshHeaderView.getHostView().releaseToRefresh();
                state = STATUE_RELEASE;
            }
        } else {
            if (state != STATE_PULL) {
                refreshHeaderView.getHostView().pullToRefresh();
                state = STATE_PULL;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        state = STATUE_REFRESH;
        refreshHeaderView.getHostView().refreshing();
    }

    @Override
    public void setDisplay(String display) {
        super.setDisplay(display);
        // Only the exact value "hide" resets the header and returns state to pull, ready for the
        // next drag.
        if (!TextUtils.isEmpty(display) && display.equals("hide")) {
            refreshHeaderView.getHostView().reset();
            state = STATE_PULL;
        }
    }
}
