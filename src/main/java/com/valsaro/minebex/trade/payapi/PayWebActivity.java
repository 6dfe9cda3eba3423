/*
 * Hosts a WAP payment page in a WebView and turns navigation to a configured result URL into a
 * payment result. The launching handler passes url, title and an optional type extra; type 0, the
 * default, selects the Alipay handler and URLs, and any other value selects Tenpay. On each page
 * start the client checks the URL against the success URL first, then the failure URL, notifies
 * the matching handler, stops loading and closes the screen. A refresh action in the action bar
 * reloads the current page.
 */
package com.valsaro.minebex.trade.payapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.corebusiness.R;

@PageTrack
@Router(bundleName = "Core", isPublic = false, value = "bb/trade/pay_result_web")
public class PayWebActivity extends BackPressActivity {
	/**
	 * Menu item id of the refresh action, matched in onOptionsItemSelected.
	 */
	private final int resultType = 1;

	private WebView webView;

	private String url;

	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_webview);
		Intent intent = getIntent();
		mActionBar.setTitle(intent.getStringExtra("title"));
		mActionBar.setDisplayHomeAsUpEnabled(false);
		url = intent.getStringExtra("url");
		// Read once here; getPayResultUrl and the client both branch on it, so there are just two
		// cases: 0 and non-zero.
		payType = intent.getIntExtra("type", 0);
		webView = (WebView) findViewById(R.id.alipay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new AlipayWebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem menuItem = menu.add(0, resultType, 1, getString(R.string.ic_actionbar_menu_refresh));
		menuItem.setIcon(R.drawable.ic_actbar_refresh);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == resultType) {
			webView.reload();
		}
		return super.onOptionsItemSelected(item);
	}

	private class AlipayWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Substring match on page start, so a result URL with extra query text still counts,
			// and stopLoading keeps the result page itself from loading.
			if (url.contains(getPayResultUrl(true))) {
				if (payType == 0) {
					AlipayWapPayHandler.getInstance().onSuccess(getString(R.string.c_label_pay_success));
				} else {
					TenpayWapPayHandler.getInstance().onSuccess(getString(R.string.c_label_pay_success));
				}
				view.stopLoading();
				PayWebActivity.this.finish();
			} else if (url.contains(getPayResultUrl(false))) {
				if (payType == 0) {
					AlipayWapPayHandler.getInstance().onFail(getString(R.string.c_label_pay_fail));
				} else {
					TenpayWapPayHandler.getInstance().onFail(getString(R.string.c_label_pay_fail));
				}
				view.stopLoading();
				PayWebActivity.this.finish();
			}
			// Still runs after finish, since finish only schedules the close.
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts any page with a certificate error, so such a page neither shows
			// nor reaches a result URL.
			handler.cancel();
		}
	}

	private String getPayResultUrl(boolean isSuccess) {
		// The URLs are read from ConfigManager on each call, so matching follows the current
		// config.
		if (payType == 0) {
			return isSuccess ? ConfigManager.getInstance().getAlipayWapSuccessUrl() : ConfigManager.getInstance().getAlipayWapFailedUrl();
		}
		else {
			return isSuccess ? ConfigManager.getInstance().getTenpayWapSuccessUrl() : ConfigManager.getInstance().getTenpayWapFailedUrl();
		}
	}
}
