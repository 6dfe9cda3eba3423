/*
 * Three tests host web pages in a bare FragmentActivity and check which address the page's WebView
 * loads and what the page can ask of the app. Each test starts a local server with
 * StandIn.start(), adds the fragment, finds its WebView and reads what Robolectric's WebView
 * shadow recorded. The first two send JSON messages into the registered "WebViewJavascriptBridge"
 * interface and expect a javascript: callback that echoes the message id. The third calls the
 * "minebex" interface before and after the view moves to another host.
 */
package com.calnerex.beidai.web;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.compat.R;
import com.calnerex.beidai.earn.EarnFragment;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.compat.tabcontainer.BeidaiWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web tab's fragment and the earn page load their pages from the stand-in and host the
 * bridge. No screen of the app shows them yet, so a plain activity hosts them here.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

    @Test
    public void theWebTabLoadsItsPageAndItsPageCallsTheApp() throws Exception {
        ApiStandIn server = StandIn.start();
        // The fragment takes its page address from the "url" argument, so the arguments must be
        // set before the fragment is added.
        BeidaiWebFragment tab = new BeidaiWebFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://finance.example/earn.html");
        tab.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so getView() is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        WebView view = tab.getView().findViewById(R.id.web_view);
        String pageUrl = "http://127.0.0.1:" + server.getPort() + "/earn.html";
        // The argument names finance.example, yet the view is expected to load the same path from
        // the local server's port.
        assertEquals(pageUrl, shadowOf(view).getLastLoadedUrl());
        assertTrue(tab.getView().findViewById(R.id.empty_view).isShown());
        // Until PageEngine.show runs the page in the view, the empty view stays shown; once a page
        // with a title has shown, it is hidden.
        assertEquals("赚钱", PageEngine.show(view, pageUrl).title());
        assertFalse(tab.getView().findViewById(R.id.empty_view).isShown());

        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        // A message has an id, a target and data; here showToast with title "赚到了".
        bridge.sendMessage("{\"id\":1,\"target\":\"showToast\",\"data\":{\"title\":\"赚到了\"}}");
        StandIn.waitFor(() -> "赚到了".equals(ShadowToast.getTextOfLatestToast()));
        // The reply echoes id 1; both other arguments are null for a toast.
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(1, null, null)", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void theEarnPageLoadsItsPageAndItsPageCallsTheApp() throws Exception {
        ApiStandIn server = StandIn.start();
        EarnFragment earn = new EarnFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, earn).commitNow();

        // The earn page's WebView sits inside a PullToRefreshWebView, so the view is taken from
        // getRefreshableView().
        WebView view = ((PullToRefreshWebView) earn.getView().findViewById(com.calnerex.beidai.R.id.fragment_webview))
                .getRefreshableView();
        String pageUrl = "http://127.0.0.1:" + server.getPort() + "/earn.html";
        assertEquals(pageUrl, shadowOf(view).getLastLoadedUrl());
        assertEquals("赚钱", PageEngine.show(view, pageUrl).title());

        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.sendMessage("{\"id\":7,\"target\":\"getChannel\",\"data\":{}}");
        // String.valueOf turns a not-yet-set null URL into "null", so the poll never throws before
        // the reply arrives.
        StandIn.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("actionDidFinish(7"));
        // For getChannel the third argument carries the result, the channel "beidai".
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(7, null, \"beidai\")",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void onlyTheEarnPagesOwnHostMayStartScreensOrBeHandedTheLogin() throws Exception {
        ApiStandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // A session created on the server for this phone number is saved in the preferences, so
        // login() has one to hand to the page.
        PrefUtils.putString(app, "minebex_pref_session", server.createSession("13800000039"));
        EarnFragment earn = new EarnFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, earn).commitNow();
        WebView view = ((PullToRefreshWebView) earn.getView().findViewById(com.calnerex.beidai.R.id.fragment_webview))
                .getRefreshableView();
        Object minebex = shadowOf(view).getJavascriptInterface("minebex");
        Method startActivity = minebex.getClass().getMethod("startActivity", String.class);
        Method login = minebex.getClass().getMethod("login", String.class);
        // The interface's class may not be public, so its methods are made accessible before
        // invoking them reflectively.
        startActivity.setAccessible(true);
        login.setAccessible(true);

        startActivity.invoke(minebex, HomeActivity.class.getName());
        // getNextStartedActivity removes the intent it returns, so the later null means the second
        // call started nothing.
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        login.invoke(minebex, "onLogin");
        // The URL is the failure message; the session reaches the named JavaScript function as a
        // quoted JSON string.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:onLogin('{\"session\""));

        // Once the view has left the earn page's host, neither startActivity nor login is expected
        // to have any effect.
        view.loadUrl("http://other.example/page.html");
        startActivity.invoke(minebex, HomeActivity.class.getName());
        assertNull(shadowOf(host).getNextStartedActivity());
        login.invoke(minebex, "onLogin");
        // login loaded no javascript: URL, so the last loaded URL is still the other page.
        assertEquals("http://other.example/page.html", shadowOf(view).getLastLoadedUrl());
    }
}
