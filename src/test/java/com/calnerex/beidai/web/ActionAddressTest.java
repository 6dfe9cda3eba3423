package com.calnerex.beidai.web;

import com.valsaro.minebex.api.TradeAlipayAuthAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.utils.QrCodeLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
}
