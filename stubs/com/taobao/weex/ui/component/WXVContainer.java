// Stand-in for the Weex SDK's container component: a component whose children's views it holds.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    private final List<WXComponent> children = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void addChild(WXComponent child) {
        children.add(child);
    }

    @Override
    public View createView() {
        T host = (T) super.createView();
        for (WXComponent child : children) {
            host.addView(child.createView());
        }
        return host;
    }

    @Override
    public void applyLayout(int parentWidth) {
        super.applyLayout(parentWidth);
        for (WXComponent child : children) {
            child.applyLayout(parentWidth);
        }
    }

    /** Takes the focus from the children. */
    public void interceptFocus() {
        T host = getHostView();
        if (host != null) {
            host.setFocusable(true);
            host.setFocusableInTouchMode(true);
            host.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            host.requestFocus();
        }
    }

    /** Lets the children take the focus. */
    public void ignoreFocus() {
        T host = getHostView();
        if (host != null) {
            host.setFocusable(false);
            host.setFocusableInTouchMode(false);
            host.clearFocus();
        }
    }
}
