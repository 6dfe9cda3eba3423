/*
 * Stand-in for the Weex SDK's page instance. The weex renderer (a script engine and its layout
 * engine) cannot be had here, so this plain renderer loads the page's bundle (over HTTP for
 * renderByUrl) and shows what it can read of it without running its script: the text of each
 * element, each image through the app's image adapter, and each element whose tag the app
 * registered a component for (WXSDKEngine.registerComponent), created with its attributes.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXSDKInstance {

    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Pattern TAG = Pattern.compile("<([a-zA-Z][\\w-]*)([^>]*?)/?>|(?<=>)([^<>]+)(?=<)");
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private final Context context;
    private final String instanceId = String.valueOf(IDS.incrementAndGet());
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> userTrackParameters = new HashMap<>();
    private final List<WXComponent> components = new ArrayList<>();
    private IWXRenderListener renderListener;
    private RenderContainer renderContainer;
    private String bundleUrl;
    private volatile boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public int getInstanceViewPortWidth() {
        // Fixed at 750 in this stub, unlike the Weex SDK's instance, whose viewport width is 750
        // by default but can be changed through setInstanceViewPortWidth.
        return 750;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        renderContainer = container;
    }

    public void addUserTrackParameter(String key, Object value) {
        userTrackParameters.put(key, value);
    }

    public Object getUserTrackParameter(String key) {
        return userTrackParameters.get(key);
    }

    public void dispatchUserTrackByDx(String message) {
        Log.d("WXSDKInstance", message);
    }

    /** The page components the renderer created, in the order of the bundle. */
    public List<WXComponent> getComponents() {
        return components;
    }

    /**
     * Loads the bundle at url on a background thread, then renders it on the UI thread; a bundle
     * that cannot be loaded reaches the listener's onException.
     */
    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy flag) {
        bundleUrl = url;
        new Thread("weex-bundle") {
            @Override
            public void run() {
                String template;
                try {
                    template = fetch(url);
                } catch (Exception e) {
                    final String message = e.getMessage() == null ? e.toString() : e.getMessage();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && renderListener != null) {
                                renderListener.onException(WXSDKInstance.this, "wx_network_error", message);
                            }
                        }
                    });
                    return;
                }
                final String bundle = template;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        render(pageName, bundle, options, jsonInitData, flag);
                    }
                });
            }
        }.start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() >= 300) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Renders the bundle's text on the calling (UI) thread. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        if (destroyed) {
            return;
        }
        if (options != null && options.get("bundleUrl") != null) {
            bundleUrl = String.valueOf(options.get("bundleUrl"));
        }
        if (template == null || template.trim().isEmpty()) {
            if (renderListener != null) {
                renderListener.onException(this, "wx_render_error", "empty bundle: " + pageName);
            }
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Matcher matcher = TAG.matcher(template);
        while (matcher.find()) {
            if (matcher.group(3) != null) {
                String text = matcher.group(3).trim();
                if (!text.isEmpty()) {
                    TextView line = new TextView(context);
                    line.setText(text);
                    root.addView(line);
                }
                continue;
            }
            String tag = matcher.group(1);
            Map<String, Object> attrs = new HashMap<>();
            Matcher attr = ATTR.matcher(matcher.group(2));
            while (attr.find()) {
                attrs.put(attr.group(1), attr.group(2));
            }
            String ref = String.valueOf(components.size() + 1);
            Class<? extends WXComponent> type = WXSDKEngine.COMPONENTS.get(tag);
            if (type != null) {
                WXComponent component = create(type, ref, tag, attrs);
                if (component != null) {
                    components.add(component);
                    root.addView(component.createView());
                    for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                        component.setProperty(entry.getKey(), entry.getValue());
                    }
                    component.applyLayout(width);
                }
            } else if ("image".equals(tag) && attrs.get("src") != null) {
                ImageView image = new ImageView(context);
                int w = WXUtils.getInteger(attrs.get("width"), getInstanceViewPortWidth());
                int h = WXUtils.getInteger(attrs.get("height"), 300);
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        (int) WXViewUtils.getRealPxByWidth(w, getInstanceViewPortWidth()),
                        (int) WXViewUtils.getRealPxByWidth(h, getInstanceViewPortWidth())));
                root.addView(image);
                if (WXSDKManager.getInstance().getIWXImgLoaderAdapter() != null) {
                    WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(String.valueOf(attrs.get("src")),
                            image, WXImageQuality.NORMAL, new WXImageStrategy());
                }
            }
        }
        View view = root;
        if (renderContainer != null) {
            renderContainer.removeAllViews();
            renderContainer.addView(root);
            view = renderContainer;
        }
        if (renderListener != null) {
            renderListener.onViewCreated(this, view);
            // The height is always 0 in this stub, unlike the Weex SDK, which reports the rendered
            // page's laid-out height.
            renderListener.onRenderSuccess(this, width, 0);
        }
    }

    private WXComponent create(Class<? extends WXComponent> type, String ref, String tag, Map<String, Object> attrs) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            try {
                if (params.length == 3 && params[2] == BasicComponentData.class) {
                    BasicComponentData data = new BasicComponentData(ref, tag);
                    data.attrs.putAll(attrs);
                    return (WXComponent) constructor.newInstance(this, null, data);
                }
                WXDomObject dom = new WXDomObject(ref, tag, attrs, null);
                if (params.length == 3 && params[1] == WXDomObject.class) {
                    return (WXComponent) constructor.newInstance(this, dom, null);
                }
                if (params.length == 4 && params[1] == WXDomObject.class) {
                    return (WXComponent) constructor.newInstance(this, dom, null, false);
                }
            } catch (Exception e) {
                Log.e("WXSDKInstance", "cannot create " + tag, e);
                return null;
            }
        }
        return null;
    }

    /**
     * The Activity lifecycle calls from here to onActivityStop have empty bodies in this stub,
     * unlike the Weex SDK's instance, which passes them on to its modules and components.
     */
    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
        renderListener = null;
    }
}
