package com.valsaro.minebex.communication;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages between the app and its open web pages: each page registered under its flag gets a
 * message as a DOM event of the message's name whose detail is the message.
 */
public class CommunicationManager {

    private static final CommunicationManager INSTANCE = new CommunicationManager();

    private final Map<String, WeakReference<WebView>> pages = new ConcurrentHashMap<>();

    public static CommunicationManager getInstance() {
        return INSTANCE;
    }

    public void add(String flag, WebView webView) {
        pages.put(flag, new WeakReference<>(webView));
    }

    public void remove(String flag) {
        if (flag != null) {
            pages.remove(flag);
        }
    }

    /**
     * Sends the message to every open page.
     */
    public void sendMessage(String name, Object message) {
        String script = "javascript:document.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ",{detail:" + JSONObject.quote(String.valueOf(message)) + "}))";
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, WeakReference<WebView>> entry : pages.entrySet()) {
            final WebView webView = entry.getValue().get();
            if (webView == null) {
                gone.add(entry.getKey());
            } else {
                webView.post(() -> webView.loadUrl(script));
            }
        }
        for (String flag : gone) {
            pages.remove(flag);
        }
    }
}
