package com.calnerex.beidai.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Trades;
import standin.User;

import static com.calnerex.beidai.pay.PayScreens.tapText;
import static com.calnerex.beidai.pay.PayScreens.texts;
import static com.calnerex.beidai.pay.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery addresses: added through the form and its region picker, shown in the list, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private PayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private AddressItemActivity newAddressForm(AddressActivity list) throws Exception {
        StandIn.waitFor(() -> !list.findViewById(R.id.ev_empty).isShown() || texts(list.findViewById(R.id.ev_empty)).size() > 0);
        list.findViewById(R.id.tv_add_address).performClick();
        return screens.follow(list, AddressItemActivity.class);
    }

    private static void pickRegion(AddressItemActivity form, String... names) throws Exception {
        form.findViewById(R.id.tv_address_region_selector).performClick();
        StandIn.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog") != null);
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
        for (String name : names) {
            StandIn.waitFor(() -> picker.getDialog() != null);
            tapText(picker.getDialog().getWindow().getDecorView(), name);
        }
        StandIn.waitFor(() -> !picker.isAdded());
    }

    @Test
    public void addAnAddressAndDeleteIt() throws Exception {
        User user = screens.shopper(0);
        AddressActivity list = screens.show(AddressActivity.class,
                screens.routed("beidai://bb/user/delivery_address", null));
        AddressItemActivity form = newAddressForm(list);
        type(form, R.id.et_address_people, "王小二");
        type(form, R.id.et_address_phone, "13912345678");
        pickRegion(form, "广东省", "深圳市", "南山区");
        assertEquals("广东省 深圳市 南山区", ((android.widget.TextView) form.findViewById(R.id.tv_address_region_selector)).getText().toString());
        type(form, R.id.et_address_detail, "科技园路1号");
        shadowOf(form).clickMenuItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("科技园路1号"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(form::isFinishing);

        Trades.Address saved = screens.server.getStore().trades.account(user).addresses.get(0);
        assertEquals(440305, saved.area);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView rows = list.findViewById(R.id.listview);
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 1);
        tapText(list.getWindow().getDecorView(), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertTrue(screens.server.getStore().trades.account(user).addresses.isEmpty());
    }

    @Test
    public void theFormAsksForEveryField() throws Exception {
        screens.shopper(0);
        AddressActivity list = screens.show(AddressActivity.class,
                screens.routed("beidai://bb/user/delivery_address", null));
        AddressItemActivity form = newAddressForm(list);
        type(form, R.id.et_address_people, "王小二");
        shadowOf(form).clickMenuItem(1);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_address_phone, "1391234");
        type(form, R.id.et_address_detail, "科技园路1号");
        shadowOf(form).clickMenuItem(1);
        assertEquals("请填写完整的收货地址", ShadowToast.getTextOfLatestToast());
        pickRegion(form, "北京市", "北京市", "朝阳区");
        shadowOf(form).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "请填写正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }
}
