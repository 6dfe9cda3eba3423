/*
 * Follows an http address through UrlRouter to WebViewActivity, whose WebView is pointed at the
 * same path on the local server. PageEngine.show supplies the page, so its title fills the
 * screen's title. Tapping the first link lets the engine load it, while the second, an app
 * address, is taken by the app and starts login. Back calls goBack while the view can go back, and
 * then finishes the screen.
 */
package com.calnerex.beidai.web;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web address opens the web page screen, which loads the page from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void aWebAddressShowsThePageWithItsTitleAndBackWalksItsHistory() throws Exception {
        ApiStandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(UrlRouter.open(app, "http://finance.example/protocol/user_agreement.html"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = ((HBWebView) screen.findViewById(R.id.activity_webview)).getRefreshableView();

        // The finance.example host is swapped for the local server's address; the path is kept.
        String pageUrl = "http://127.0.0.1:" + server.getPort() + "/protocol/user_agreement.html";
        assertEquals(pageUrl, shadowOf(view).getLastLoadedUrl());
        Document page = PageEngine.show(view, pageUrl);
        assertEquals("贝贷用户使用协议", screen.getCenterTitle());

        // the next page loads in the view; a link to an app address goes to the router
        String next = page.select("a").get(0).absUrl("href");
        // False means the WebViewClient declined the link, so the view loaded it itself.
        assertFalse(PageEngine.tap(view, next));
        PageEngine.show(view, next);
        // The screen title follows the page shown last.
        assertEquals("贝贷用户使用协议 (2)", screen.getCenterTitle());
        // attr passes the href as written; the app takes it, so this returns true and login
        // starts.
        assertTrue(PageEngine.tap(view, page.select("a").get(1).attr("href")));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // back returns to the first page, then closes the screen
        shadowOf(view).setCanGoBack(true); // the engine holds two pages now
        screen.onBackPressed();
        // One goBack call, and the screen stays open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(view).setCanGoBack(false);
        // With no history left, this back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
