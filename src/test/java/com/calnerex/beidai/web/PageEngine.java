package com.calnerex.beidai.web;

import android.os.Looper;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the WebView's engine, which Robolectric does not have: fetches the page the
 * app asked its WebView for from the stand-in and tells the app's clients as the engine does
 * (page started, title, progress, finished); a tap on a link asks the app's WebViewClient first.
 */
public final class PageEngine {

    private PageEngine() {
    }

    /**
     * Shows the page the app last loaded (not a javascript: call) and returns it.
     */
    public static Document show(WebView view, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Document page;
        try (InputStream in = connection.getInputStream()) {
            page = Jsoup.parse(in, "UTF-8", url);
        }
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, page.title());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Taps the link; the app either takes it (true) or the engine loads it in the view.
     */
    static boolean tap(WebView view, String href) {
        if (shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href)) {
            return true;
        }
        view.loadUrl(href);
        return false;
    }
}
