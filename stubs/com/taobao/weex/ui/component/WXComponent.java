// Stand-in for the Weex SDK's component: one element of a page and the view that shows it. The
// stand-in renderer (WXSDKInstance) creates the view, hands it the element's attributes through
// setProperty and lays it out.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.layout.MeasureMode;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final WXDomObject dom;
    private final Set<String> events = new HashSet<>();
    private ContentBoxMeasurement contentBoxMeasurement;
    private T host;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.instance = instance;
        this.dom = dom;
        this.parent = parent;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this(instance, new WXDomObject(data.mRef, data.mComponentType, data.attrs, data.styles), parent);
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    /** Creates the component's view (the renderer calls it once). */
    public View createView() {
        host = initComponentHostView(getContext());
        onHostViewInitialized(host);
        return host;
    }

    /** Lays the view out in the width given, then tells the component (the renderer calls it). */
    public void applyLayout(int parentWidth) {
        if (contentBoxMeasurement != null) {
            contentBoxMeasurement.layoutBefore();
            contentBoxMeasurement.measure(parentWidth, Float.NaN, MeasureMode.EXACTLY, MeasureMode.UNSPECIFIED);
            setHostLayoutParams(host, (int) contentBoxMeasurement.getWidth(), (int) contentBoxMeasurement.getHeight(), 0, 0, 0, 0);
            contentBoxMeasurement.layoutAfter(contentBoxMeasurement.getWidth(), contentBoxMeasurement.getHeight());
        }
        onFinishLayout();
        ViewGroup.LayoutParams params = host.getLayoutParams();
        dom.setLayoutSize(params == null || params.width < 0 ? parentWidth : params.width,
                params == null || params.height < 0 ? 0 : params.height);
    }

    protected void onFinishLayout() {
    }

    protected void setHostLayoutParams(T host, int width, int height, int left, int right, int top, int bottom) {
        // the params of the view's parent, when it has one
        ViewGroup.MarginLayoutParams params = host.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) host.getLayoutParams() : new ViewGroup.MarginLayoutParams(width, height);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, bottom);
        host.setLayoutParams(params);
    }

    protected void setContentBoxMeasurement(ContentBoxMeasurement measurement) {
        contentBoxMeasurement = measurement;
    }

    public T getHostView() {
        return host;
    }

    public WXVContainer getParent() {
        return parent;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public String getInstanceId() {
        return instance.getInstanceId();
    }

    public String getRef() {
        return dom.getRef();
    }

    public ImmutableDomObject getDomObject() {
        return dom;
    }

    public Map<String, Object> getStyles() {
        return dom.getStyles();
    }

    public int getViewPortWidth() {
        return instance.getInstanceViewPortWidth();
    }

    public boolean isDisabled() {
        // Always false in this stub, unlike the Weex SDK's component, which reports whether the
        // element's disabled attribute is set.
        return false;
    }

    public boolean isConsumeTouch() {
        return false;
    }

    /** The page listens to the event type. */
    public void addEvent(String type) {
        events.add(type);
    }

    public boolean containsEvent(String type) {
        return events.contains(type);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, null);
    }

    /** Applies one attribute of the element; false when the component has none of that name. */
    public boolean setProperty(String key, Object param) {
        // Always false in this stub, so only the keys a subclass handles take effect, unlike the
        // Weex SDK's component, which handles common attributes and styles such as disabled
        // itself.
        return false;
    }

    public Object convertEmptyProperty(String propName, Object originalValue) {
        return originalValue;
    }

    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        if (host != null) {
            host.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    listener.onFocusChange(hasFocus);
                }
            });
        }
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }
}
