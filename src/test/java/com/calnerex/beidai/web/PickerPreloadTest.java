/*
 * Exercises two bridge targets. bdDatePicker is sent through PageScreen; its dialog's three wheels
 * are read and scrolled, and the page is answered with the chosen date on the positive button or
 * false on the negative one. preload is sent straight to the bridge of an EarnFragment's web view.
 * Without a url it fails with code 2; with one it answers null, and a later intercepted request
 * for that url is served from the cache, so the server has served the page once.
 */
package com.calnerex.beidai.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.earn.EarnFragment;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valsaro.android.hbhybrid.HybridBridge;

import com.calnerex.beidai.picker.view.WheelPicker;
import com.calnerex.beidai.megvii.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's date picker (bdDatePicker) and page preload (preload).
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPreloadTest {

    /**
     * Kept in a field so tearDown can end the screen's lifecycle.
     */
    private PageScreen page;

    @After
    public void tearDown() {
        // The preload test never sets page, so the guard skips teardown there.
        if (page != null) {
            page.controller.pause().stop().destroy();
        }
    }

    @Test
    public void theDatePickerHandsThePageTheDateChosenWithinItsBoundsOrFalse() throws Exception {
        page = new PageScreen("/help.html");
        // Dates travel as epoch millis built by millis(), which takes months counted from 1.
        int pick = page.send("bdDatePicker", "{\"selected_date\":" + millis(2020, 3, 15)
                + ",\"min_date\":" + millis(2019, 6, 10) + ",\"max_date\":" + millis(2021, 2, 20) + "}");
        // Idling 100 ms of main-looper time lets the dialog come up before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WheelPicker year = dialog.findViewById(R.id.wheel_left);
        WheelPicker month = dialog.findViewById(R.id.wheel_center);
        WheelPicker day = dialog.findViewById(R.id.wheel_right);
        // The wheels open on the selected date, 15 March 2020, each label carrying its unit.
        assertEquals("2020年 3月 15日", year.getSelectedString() + " " + month.getSelectedString() + " "
                + day.getSelectedString());
        // the first year starts at June the 10th
        scroll(year, 0);
        // With the year on its first entry, 2019, the first month is June, the min date's month,
        // and the day list then runs from 10, the min date's day, to 30, June's last day.
        scroll(month, 0);
        assertEquals("6月 10日 30日", month.getSelectedString() + " " + day.getData().get(0) + " "
                + day.getData().get(day.getData().size() - 1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Year, month counted from 1 and day of the month come back as numbers.
        assertEquals("null, {\"year\":2019,\"month\":6,\"date\":24}", page.answer(pick));

        // An empty data object still opens a dialog; cancelling it answers false rather than an
        // error.
        int cancel = page.send("bdDatePicker", "{}");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("null, false", page.answer(cancel));
    }

    @Test
    public void aPreloadedPageIsServedFromTheCacheWhenTheEarnPageGoesThere() throws Exception {
        ApiStandIn server = StandIn.start();
        EarnFragment earn = new EarnFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view and web view exist on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, earn).commitNow();
        WebView view = ((PullToRefreshWebView) earn.getView().findViewById(com.calnerex.beidai.R.id.fragment_webview))
                .getRefreshableView();
        // The earn page is shown first, so its clients have seen a loaded page before the bridge
        // is called.
        PageEngine.show(view, shadowOf(view).getLastLoadedUrl());
        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        // No url in data, so the call fails with code 2.
        bridge.sendMessage("{\"id\":1,\"target\":\"preload\",\"data\":{}}");
        StandIn.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains("actionDidFinish(1"));
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(1, {\"code\":2,\"message\":\"invalid param: url\"})",
                shadowOf(view).getLastLoadedUrl());

        // The url points at the local server, so each fetch of it shows up in getServedPages.
        String offers = "http://127.0.0.1:" + server.getPort() + "/offers.html";
        bridge.sendMessage("{\"id\":2,\"target\":\"preload\",\"data\":{\"url\":\"" + offers + "\"}}");
        StandIn.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains("actionDidFinish(2"));
        assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish(2, null, null)", shadowOf(view).getLastLoadedUrl());
        // the engine asks the app for the page the earn page goes to: it comes from the cache
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, offers);
        // The intercepted response parses to the page titled offers, which came from the preload.
        assertEquals("offers", Jsoup.parse(response.getData(), response.getEncoding(), offers).title());
        // A single serving of /offers.html shows that the intercept did not fetch the page again.
        assertEquals(1, Collections.frequency(server.getServedPages(), "/offers.html"));
    }

    /**
     * Calendar.set counts months from 0, hence month - 1, and keeps the current time of day;
     * millis(2020, 3, 15) is 15 March 2020 at the clock's current time.
     */
    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * The user scrolls the wheel to the item at position.
     */
    private static void scroll(WheelPicker wheel, int position) {
        // Setting the value alone does not notify, so the listener is called with the old and new
        // positions as a user scroll would; that is what refills the dependent wheels.
        int old = wheel.getValue();
        wheel.setValue(position);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
    }
}
