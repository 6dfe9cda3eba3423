/*
 * Sets a privacy policy on the ads API of the server from Screens, shows HomeActivity, reads the
 * dialog's texts and clicks agree; a second start must show no new dialog. asked() counts the
 * policy fetches among the server's called methods, so the second start can be waited on.
 */
package com.calnerex.beidai.home;

import android.app.Dialog;
import android.content.Intent;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.base.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A privacy policy the user has not agreed to is shown at the home screen, its text in the
 * privacy dialog's scroll view; once agreed, the next start does not show it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends Screens {

    private static final String METHOD = "minebex.module.member.privacy.client.get";

    public PrivacyTest() throws IOException {
    }

    @After
    public void tearDown() {
        // Ends the policy the test set before closing, so it does not reach the next test.
        server.getAdsApi().endPrivacyPolicy();
        close();
    }

    private long asked() {
        return server.getCalledMethods().stream().filter(METHOD::equals).count();
    }

    @Test
    public void aNewPolicyIsShownAtHomeUntilItIsAgreed() throws Exception {
        server.getAdsApi().setPrivacyPolicy(2, "隐私政策更新", "我们更新了个人信息的收集和使用规则。");
        show(HomeActivity.class, new Intent(app, HomeActivity.class));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.visibleTexts(dialog.getWindow().getDecorView()).contains("我们更新了个人信息的收集和使用规则。"));
        dialog.findViewById(R.id.btn_privacy_agree).performClick();
        assertFalse(dialog.isShowing());

        long before = asked();
        show(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The second start counts as done once the fetch count passes the one taken before it; the
        // sleep and advance then give the app time to react, and the same latest dialog means none
        // was shown.
        StandIn.waitFor(() -> asked() > before);
        Thread.sleep(300);
        StandIn.advance(100);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
