/*
 * Parses the JSON messages a page sends through the JavaScript interface, resolves the target to a
 * HybridAction class by name under the registered package prefixes, instantiates it and runs it on
 * the WebView's thread, then hands its outcome to reply, which posts a javascript: call back into
 * the page. The prefix set is static and shared by every bridge; the context and WebView are held
 * weakly, so a message arriving after either is gone is dropped.
 */
package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valsaro.minebex.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's way to native code, added to a WebView as "WebViewJavascriptBridge". A page sends
 * {"id": n, "target": "showToast", "data": {...}}; the action HybridAction&lt;Target&gt; under one of
 * the registered prefixes runs on the main thread, and its result goes back to the page as
 * WebViewJavascriptBridge.actionDidFinish(id, error, result).
 */
public class HybridBridge {

    /**
     * Insertion-ordered and without duplicates, so the prefixes each new bridge re-adds do not
     * pile up and lookups try them in the order first registered.
     */
    private static final Set<String> actionPrefixes = new LinkedHashSet<>();
    private final WeakReference<Context> contextRef;
    private final WeakReference<WebView> webViewRef;

    public HybridBridge(WebView webView, Context context) {
        contextRef = new WeakReference<>(context);
        webViewRef = new WeakReference<>(webView);
        addActionPrefix(context.getPackageName() + ".hybrid");
        addActionPrefix("com.valsaro.minebex.hybrid");
    }

    /**
     * Registers a package whose HybridAction* classes pages may call.
     */
    public static void addActionPrefix(String packageName) {
        actionPrefixes.add(packageName + ".HybridAction");
    }

    public static Class findActionClass(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // Upper-cases the first letter and appends it to each prefix: target "showToast" under
        // prefix "p.hybrid.HybridAction" looks for class p.hybrid.HybridActionShowToast; a class
        // found but not a HybridAction is passed over like a missing one.
        String name = target.substring(0, 1).toUpperCase(Locale.ROOT) + target.substring(1);
        for (String prefix : actionPrefixes) {
            try {
                Class clz = Class.forName(prefix + name);
                if (HybridAction.class.isAssignableFrom(clz)) {
                    return clz;
                }
            } catch (ClassNotFoundException e) {
                // try the next prefix
            }
        }
        return null;
    }

    @JavascriptInterface
    public void sendMessage(String message) {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        final int id;
        final String target;
        final JSONObject params;
        try {
            JSONObject json = new JSONObject(message);
            // A missing or non-integer id throws and drops the message with only a log line, as
            // there is no id to reply to; a missing target becomes "" and gets a not-found reply,
            // and missing data becomes an empty object.
            id = json.getInt("id");
            target = json.optString("target");
            params = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
        } catch (JSONException e) {
            Logger.log("HybridBridge", "bad message: " + message);
            return;
        }
        // JavaScript interface calls arrive off the main thread, so the lookup and the action run
        // in a post to the WebView's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                HybridActionCallback callback = new HybridActionCallback() {
                    @Override
                    public void actionDidFinish(HybridActionError err, Object result) {
                        reply(webView, id, err, result);
                    }
                };
                Class clz = findActionClass(target);
                if (clz == null) {
                    callback.actionDidFinish(new HybridActionError(HybridActionError.CODE_NOT_FOUND,
                            "no action: " + target), null);
                    return;
                }
                try {
                    ((HybridAction) clz.newInstance()).doAction(params, webView, context, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers a class without a usable no-argument constructor as well as an
                    // exception the action throws before returning.
                    callback.actionDidFinish(HybridActionError.getFailedError(), null);
                }
            }
        });
    }

    static void reply(final WebView webView, int id, HybridActionError err, Object result) {
        String data;
        if (err != null) {
            JSONObject jsErr = new JSONObject();
            try {
                jsErr.put("code", err.code);
                jsErr.put("message", err.message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An error reply carries no result argument, e.g. (7, {"code":3,"message":"no action:
            // x"}).
            data = String.format("(%s, %s)", id, jsErr);
        } else if (result instanceof com.google.gson.JsonElement) {
            data = String.format("(%s, null, %s)", id, result);
        } else if (result instanceof String) {
            data = String.format("(%s, null, %s)", id, JSONObject.quote((String) result));
        } else {
            // arrays and lists as JSON arrays, maps as objects
            data = String.format("(%s, null, %s)", id, JSONObject.wrap(result));
        }
        // For id 7 and result "ok" the script is
        // javascript:WebViewJavascriptBridge.actionDidFinish(7, null, "ok").
        final String script = "javascript:WebViewJavascriptBridge.actionDidFinish" + data;
        // Posted because loadUrl must run on the WebView's thread and reply may be called from
        // whatever thread an action finishes on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
