package com.calnerex.beidai.web;

import android.app.AlertDialog;
import android.net.Uri;

import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.api.TradeAlipayAuthAction;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.interfaces.IPaySuccessCouponShare;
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

        // getAction returns an instance of a class declared inside TradeAlipayAuthAction, so the
        // test compares the enclosing class rather than the object's own class.
        Object auth = ActionRouter.getAction("beibeiaction://minebex/trade_alipay_auth");
        assertEquals(TradeAlipayAuthAction.class, auth.getClass().getEnclosingClass());
        assertNull(ActionRouter.getAction("beibeiaction://minebex/no_such_action"));
    }

    @Test
    public void theBeidaiUpdateAddressAsksTheScreenInFrontToUpdate() {
        // A screen is created and resumed first because the update prompt is shown over the screen
        // in front.
        Robolectric.buildActivity(BuildInfoActivity.class).setup();
        // execute answers true when the address matched an action and ran it.
        assertEquals(true, ActionRouter.execute("beibeiaction://minebex/show_update"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要升级后才能使用,是否升级?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theCouponShareAddressCarriesEachTextWholeToItsAction() {
        IPaySuccessCouponShare.Model model = new IPaySuccessCouponShare.Model();
        // The texts hold &, # and %, which would split or cut a query unless encoded. Reading them
        // back unchanged shows toQueryAction encodes them.
        model.share_title = "满100减20 & 包邮";
        model.share_sub_title = "仅限今日 #1 享9.5折 50%";
        model.share_url = "https://finance.example/coupon.html";
        // the action reads its parameters from the address's query, as ActionRouter does
        Uri action = Uri.parse(model.toQueryAction());
        assertEquals("满100减20 & 包邮", action.getQueryParameter("share_title"));
        assertEquals("仅限今日 #1 享9.5折 50%", action.getQueryParameter("share_sub_title"));
        assertEquals("https://finance.example/coupon.html", action.getQueryParameter("share_url"));
        // share_platform was never set on the model, yet the address carries weixin_timeline, so
        // toQueryAction supplies it.
        assertEquals("weixin_timeline", action.getQueryParameter("share_platform"));
    }
}
