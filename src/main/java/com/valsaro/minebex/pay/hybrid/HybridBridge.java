/*
 * Receives JSON messages from page JavaScript, maps each message's target to a HybridAction class
 * by name, runs that action on the WebView's thread and returns its outcome by loading a
 * javascript: URL that calls WebViewJavascriptBridge.actionDidFinish with the message id. The
 * constructor registers the class-name prefixes that findActionClass tries, and it also registers
 * them in the library's HybridBridge. The WebView and Context are held only through weak
 * references, and each step checks that they still exist before using them.
 */
package com.valsaro.minebex.pay.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于支付页面hybrid通信
 * 
 */
public class HybridBridge {

	/**
	 * Static, so it is shared by every bridge instance and grows with each package registered; a
	 * repeated prefix collapses into a single entry.
	 */
	private static Set<String> actionPrefixes = new HashSet<>();
	private WeakReference<Context> contextRef;
	private WeakReference<WebView> webViewRef;

	public HybridBridge(WebView webView, Context context) {
		contextRef = new WeakReference<Context>(context);
		webViewRef = new WeakReference<WebView>(webView);
		// Registers the app's own package prefix and a fixed one, both here and in the library's
		// HybridBridge registry.
		addActionPrefix(context.getPackageName() + ".hybrid");
		addActionPrefix("com.valsaro.minebex.hybrid");
		com.valsaro.android.hbhybrid.HybridBridge.addActionPrefix(context.getPackageName() + ".hybrid");
		com.valsaro.android.hbhybrid.HybridBridge.addActionPrefix("com.valsaro.minebex.hybrid");
	}

	/**
	 * 注册一个HybridAction的类名前缀.
	 * @param packageName hybrid package
	 */
	public static void addActionPrefix(String packageName) {
		actionPrefixes.add(packageName + ".HybridAction");
	}

	/**
	 * Builds prefix plus target with its first letter upper-cased, e.g. "tradeConfirm" becomes
	 * "tradeConfirmForMemberCard" and then
	 * "com.valsaro.minebex.hybrid.HybridActionTradeConfirmForMemberCard". It prints a stack trace
	 * for each prefix that misses and returns null if none resolves. When more than one prefix
	 * resolves, HashSet iteration order decides which class is returned.
	 */
	public Class findActionClass(String target) {
		if (TextUtils.equals("closePoplayer", target)) {
			target += "ForPay";
		}
		if (TextUtils.equals("tradeConfirm", target)) {
			target += "ForMemberCard";
		}
		for (String prefix : actionPrefixes) {
			try {
				String clzName = prefix + target.substring(0, 1).toUpperCase(Locale.ROOT) + target.substring(1);
				return Class.forName(clzName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@JavascriptInterface
	public void sendMessage(String message) {
		try {
			WebView webView = webViewRef.get();
			if (webView == null) {
				Logger.log("Trade_HybridBridge", "webview is recycled....");
				return;
			}
			Logger.log("Trade_HybridBridge", message);
			JSONObject json = new JSONObject(message);
			final int id = json.getInt("id");
			String target = json.getString("target");
			// A missing or non-object "data" becomes an empty object, so actions always receive
			// non-null params.
			final JSONObject params = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
			Logger.log("Trade_HybridBridge", "target: " + target + ", data: " + params.toString());

			// Creates a fresh action instance per message through its no-argument constructor.
			@SuppressWarnings("unchecked")
			final HybridAction action = (HybridAction) findActionClass(target).newInstance();

			// The action is posted to the WebView's thread, and the references are fetched again
			// there because the WebView or Context may have been released in the meantime.
			webView.post(new Runnable() {
				@Override
				public void run() {
					final WebView webView = webViewRef.get();
					Context context = contextRef.get();
					if (webView == null || context == null) {
						return;
					}
					HybridActionCallback callback = new HybridActionCallback() {
						@Override
						public void actionDidFinish(HybridActionError err, Object result) {
							// Error: "(7, {"code":..,"message":..})". Success with the String
							// "ok": "(7, null, "ok")", which is quoted by JSONObject.quote. Any
							// other result is inserted through its toString, and null becomes
							// "null".
							String data;
							if (err != null) {
								JSONObject jsErr = new JSONObject();
								try {
									jsErr.put("code", err.code);
									jsErr.put("message", err.message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								data = String.format("(%s, %s)", id, jsErr);
							} else {
								if (result instanceof String) {
									data = String.format("(%s, null, %s)", id, JSONObject.quote((String) result));
								} else {
									data = String.format("(%s, null, %s)", id, result);
								}
							}
							final String script = "javascript:WebViewJavascriptBridge.actionDidFinish"
									+ data;
							if (null != webView) {
								// Posted again because actionDidFinish may be called from any
								// thread, while loadUrl is a WebView call.
								webView.post(new Runnable() {

									@Override
									public void run() {
										try {
											webView.loadUrl(script);
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					};
					action.doAction(params, webView, context, callback);
				}
			});

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A checked exception that carries only a message.
	 */
	public static class HybridException extends Exception {
		public HybridException(String detailMessage) {
			super(detailMessage);
		}
	}
}
