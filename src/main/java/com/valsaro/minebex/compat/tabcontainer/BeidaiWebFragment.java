/*
 * Fragment that hosts a WebView for either a URL or an inline HTML string taken from its
 * arguments, with a JavaScript bridge, a loading EmptyView and custom clients. onCreate reads the
 * arguments, onCreateView configures and loads the WebView, and onDestroyView unregisters it and
 * releases the helper, so onDestroyView relies on onCreateView having run. As a HybridEventSource
 * it keeps registered listeners and tells share listeners when a share event reports status 0.
 * Requests that HybridCache maps to a local file are served from that file.
 */
package com.valsaro.minebex.compat.tabcontainer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minebex.common.share.event.ShareEvent;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.android.hbhybrid.HybridEventListener;
import com.valsaro.android.hbhybrid.HybridEventSource;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.compat.R;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.communication.CommunicationManager;
import com.valsaro.minebex.io.StreamUtils;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.WebViewUtils;
import com.valsaro.minebex.views.EmptyView;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>网页Fragment
 */
public class BeidaiWebFragment extends BaseFragment implements HybridEventSource {

	private WebView webView;
	private EmptyView emptyView;
	private WebViewUtils webViewHelper;
	private String url;
	private String content;

	private List<HybridEventListener> listeners;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() == null) {
			return;
		}
		// Without arguments, url and content stay null and onCreateView loads nothing.
		url = HybridCache.processUrl(getArguments().getString("url"));
		content = getArguments().getString("content");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.beidai_fragment_tabcontainer_webview, container, false);
		webView = (WebView) v.findViewById(R.id.web_view);

		// The current time makes the tag unique per view; onDestroyView reads it back to remove
		// this WebView from CommunicationManager.
		String flag = "communication_web_" + System.currentTimeMillis();
		webView.setTag(R.string.communication_web_id_key, flag);

		webViewHelper = new WebViewUtils();
		// 二次包装
		webViewHelper.attach(webView);
		// Remove javascript interfaces exposed by older WebView versions
		if (Build.VERSION.SDK_INT < 19) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		// 设置缓存路径
		settings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());

		HybridBridge jsBridge = new HybridBridge(webView, getActivity());
		// Page scripts reach the bridge through the global name WebViewJavascriptBridge.
		webView.addJavascriptInterface(jsBridge, "WebViewJavascriptBridge");

		emptyView = (EmptyView) v.findViewById(R.id.empty_view);
		emptyView.showLoading();

		// The mixed content mode and the user agent change share one try, so a failure here is
		// only printed and the page still loads.
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			String ua = settings.getUserAgentString();
			// Appends " Hybrid/1.0.1 ", then APP_NAME, a slash, the app version name and "
			// (Android)" to the default agent string.
			ua += String.format(" Hybrid/1.0.1 %s/%s (Android)", AppConstants.APP_NAME, DeviceUtils.getVersionName(getActivity()));
			settings.setUserAgentString(ua);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyWebViewClient client = new MyWebViewClient(getActivity());
		webView.setWebChromeClient(new MineBexWebChromeClient());
		webView.setWebViewClient(client);

		// A non-empty url wins over content; content is loaded as UTF-8 HTML with about:blank as
		// its base URL.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else if (!TextUtils.isEmpty(content)) {
			webView.loadDataWithBaseURL("about:blank", content, "text/html",
					"UTF-8", null);
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			String flag = (String) webView.getTag(R.string.communication_web_id_key);
			CommunicationManager.getInstance().remove(flag);
		}

		// webViewHelper is created in onCreateView, so this line expects that onCreateView ran.
		webViewHelper.release();
		webViewHelper = null;
		webView = null;
		super.onDestroyView();
	}

	@Override
	public void addListener(HybridEventListener listener) {
		// The list is created on the first add; removeListener and event dispatch treat a null
		// list as empty.
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	@Override
	public void removeListener(HybridEventListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * 分发分享事件
	 */
	public void onEventMainThread(ShareEvent event) {
		// Only status 0 is dispatched, and only to listeners that implement ShareListener, each
		// getting shareSuccess(true).
		if (event.status == 0) {
			if (listeners != null) {
				for (HybridEventListener listener : listeners) {
					if (listener instanceof HybridEventListener.ShareListener) {
						((HybridEventListener.ShareListener) listener).shareSuccess(true);
					}
				}
			}
		}
	}

	class MineBexWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hides the loading view once a page reports full progress; this client never shows it
			// again.
			if (newProgress >= 100) {
				emptyView.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	static class MyWebViewClient extends WebViewClient {

		/**
		 * A weak reference, so the client does not keep the activity alive after it is gone.
		 */
		private WeakReference<Context> mContext;
		private boolean firstPage = true;

		private MyWebViewClient(Context context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates by itself; links go to UrlRouter
			// while the context is alive and are dropped otherwise.
			if (mContext.get() == null) {
				return true;
			}
			if (UrlRouter.open(mContext.get(), url)) {

			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (firstPage) {
				mContext.get();
				firstPage = false;
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			String mimeType = HybridCache.getMimeType(url);
			String fileUri = HybridCache.getLocalPath(url);
			if (!TextUtils.isEmpty(fileUri)) {
				FileInputStream is = StreamUtils.openInputStream(fileUri.replace("file://", ""));
				return new WebResourceResponse(mimeType, "UTF-8", is);
			}
			return super.shouldInterceptRequest(view, url);
		}
	}
}
