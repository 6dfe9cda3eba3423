/*
 * Drives the customer service entry end to end under Robolectric. The home screen's third tab
 * shows the service panel. Its first click routes to login; once a session is saved in
 * preferences, the same click starts the persistent web page screen on the help page served by the
 * local server. PageEngine.show then feeds that page's title to the screen, and back finishes it.
 * A router address opens the product variant of the screen, which listens on the default EventBus:
 * it stays open for an event with its own id 12 and finishes for 13.
 */
package com.calnerex.beidai.web;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.minebex.activity.PersistProductWebViewActivity;
import com.valsaro.minebex.activity.PersistWebViewActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.event.ProductCustomerEvent;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service and help: a logged-in user reaches the service page, which closes on back;
 * a product's service page closes when service about another product opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void theServicePagesNeedALoginShowTheServiceAndCloseOnBack() throws Exception {
        // Starts the local API server; its port is what the loaded page URLs below are checked
        // against.
        ApiStandIn server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // the mine tab's customer service panel
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.findViewById(com.calnerex.beidai.R.id.tab_third).performClick();
        // the panel's target comes with the page's data, as its help questions do
        StandIn.waitFor(() -> StandIn.visibleTexts(home.getWindow().getDecorView()).contains("如何提前还款？"));
        View service = home.findViewById(com.calnerex.beidai.R.id.service_panel_header);
        service.performClick();
        // No session is saved yet, so the click starts the login screen instead;
        // getNextStartedActivity takes that intent off the queue, so the next check sees only the
        // second click.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A session the server creates, saved under this preference key, makes the same click
        // count as logged in.
        PrefUtils.putString(app, "minebex_pref_session", server.createSession("13800000008"));
        service.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        PersistWebViewActivity help = Robolectric.buildActivity(PersistWebViewActivity.class, intent).setup().get();
        // The HBWebView wraps a WebView; getRefreshableView returns the one whose loads the shadow
        // records.
        WebView view = ((HBWebView) help.findViewById(R.id.activity_webview)).getRefreshableView();
        String pageUrl = "http://127.0.0.1:" + server.getPort() + "/help/myService.html";
        assertEquals(pageUrl, shadowOf(view).getLastLoadedUrl());
        // Robolectric loads no page, so the screen gets its title only after PageEngine fetches
        // the page and reports it to the clients.
        PageEngine.show(view, pageUrl);
        assertEquals("客服与帮助", help.getCenterTitle());
        help.onBackPressed();
        assertTrue(help.isFinishing());

        // The iid and type query parameters pass through unchanged: iid=12&type=1 gives
        // .../myService.html?iid=12&type=1 below.
        HBRouter.open(app, "beidai://bb/base/customer?iid=12&type=1");
        PersistProductWebViewActivity product = Robolectric.buildActivity(PersistProductWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(pageUrl + "?iid=12&type=1", shadowOf(
                ((HBWebView) product.findViewById(R.id.activity_webview)).getRefreshableView()).getLastLoadedUrl());
        // Product 12 is the page's own iid, so it stays open; 13 names another product, so the
        // page finishes.
        EventBus.getDefault().post(new ProductCustomerEvent(12));
        assertFalse(product.isFinishing());
        EventBus.getDefault().post(new ProductCustomerEvent(13));
        assertTrue(product.isFinishing());
    }
}
