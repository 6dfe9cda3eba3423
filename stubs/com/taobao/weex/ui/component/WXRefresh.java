// Stand-in for the Weex SDK's pull-to-refresh component: its view follows a pull down and, when
// the pull went further than the component's height, tells the component to refresh.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXUtils;

import java.util.Collections;

public class WXRefresh extends WXVContainer<FrameLayout> {

    public WXRefresh(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context) {
            private float downY;
            private float lastY;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                float maxDy = getDomObject().getLayoutHeight();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        onPullingDown(event.getY() - lastY, (int) Math.max(0, event.getY() - downY), maxDy);
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - downY > maxDy) {
                            onRefresh();
                        }
                        return true;
                    default:
                        return super.onTouchEvent(event);
                }
            }
        };
    }

    /**
     * Empty in this stub, unlike the Weex SDK's refresh component, which fires a pullingdown event
     * to a page that listens for one.
     */
    public void onPullingDown(float dy, int pullOutDistance, float viewHeight) {
    }

    public void onRefresh() {
        if (containsEvent("refresh")) {
            fireEvent("refresh", Collections.<String, Object>emptyMap());
        }
    }

    @Override
    public boolean setProperty(String key, Object param) {
        if ("display".equals(key)) {
            setDisplay(WXUtils.getString(param, null));
            return true;
        }
        return super.setProperty(key, param);
    }

    /** "hide" from the page ends the refreshing. */
    public void setDisplay(String display) {
    }
}
