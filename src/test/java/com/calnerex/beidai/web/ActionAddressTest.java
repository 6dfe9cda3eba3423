package com.calnerex.beidai.web;

import android.app.AlertDialog;

import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.api.TradeAlipayAuthAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.utils.QrCodeLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beibeiaction:// addresses the code dispatches reach the actions of com.valsaro.minebex.api.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionAddressTest {

    @Test
    public void theStartRunsAppCreateAndTheAlipayBindingGetsItsAuthAction() {
        // the app's start dispatched app_create, which installs the QR code launcher's hook
        assertNotNull(QrCodeLauncher.hook);

        Object auth = ActionRouter.getAction("beibeiaction://minebex/trade_alipay_auth");
        assertEquals(TradeAlipayAuthAction.class, auth.getClass().getEnclosingClass());
        assertNull(ActionRouter.getAction("beibeiaction://minebex/no_such_action"));
    }

    @Test
    public void theBeidaiUpdateAddressAsksTheScreenInFrontToUpdate() {
        Robolectric.buildActivity(BuildInfoActivity.class).setup();
        assertEquals(true, ActionRouter.execute("beibeiaction://minebex/show_update"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要升级后才能使用,是否升级?", shadowOf(dialog).getMessage().toString());
    }
}
