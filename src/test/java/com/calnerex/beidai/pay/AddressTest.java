/*
 * Exercises the address list, the address form and its region picker against the server's store.
 * Addresses are either added through AddressItemActivity, which newAddressForm opens from the list
 * and pickRegion fills, or put straight into the store by twoAddresses. The tests then check what
 * the screens show and what the store holds. The same form, opened with an address and an order
 * id, changes that order's address; orderAddressForm and orderIn set this up. Results from the
 * form or the picker are read through Robolectric's shadows, and the one result the list needs is
 * handed back by hand.
 */
package com.calnerex.beidai.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;
import com.valsaro.minebex.model.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Order;
import standin.Trades;
import standin.User;

import static com.calnerex.beidai.pay.PayScreens.tapText;
import static com.calnerex.beidai.pay.PayScreens.texts;
import static com.calnerex.beidai.pay.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery addresses: added through the form and its region picker, shown in the list, deleted;
 * one chosen for the checkout; an order's address changed.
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
        // Waits until the list has loaded: either the empty view is hidden, meaning rows exist, or
        // it shows some text.
        StandIn.waitFor(() -> !list.findViewById(R.id.ev_empty).isShown() || texts(list.findViewById(R.id.ev_empty)).size() > 0);
        list.findViewById(R.id.tv_add_address).performClick();
        return screens.follow(list, AddressItemActivity.class);
    }

    private static void pickRegion(AddressItemActivity form, String... names) throws Exception {
        form.findViewById(R.id.tv_address_region_selector).performClick();
        // The picker is a DialogFragment found by the tag AddressSelectDialog, and it may not
        // exist right after the click, hence the wait.
        StandIn.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog") != null);
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
        // Each name taps one level, province then city then area; the dialog is waited for and
        // read afresh before every tap.
        for (String name : names) {
            StandIn.waitFor(() -> picker.getDialog() != null);
            tapText(picker.getDialog().getWindow().getDecorView(), name);
        }
        // The picker removes itself once the last level is chosen; waiting for that keeps the
        // caller from reading the region text before it is set.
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
        // Menu item 1 saves the form, first showing a confirm dialog whose text holds the detail
        // typed.
        shadowOf(form).clickMenuItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("科技园路1号"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form finishing marks the save as done; the store is read only after it.
        StandIn.waitFor(form::isFinishing);

        Trades.Address saved = screens.server.getStore().trades.account(user).addresses.get(0);
        // The picked 南山区 is stored as area 440305, the same id orderAddressForm uses for that
        // area.
        assertEquals(440305, saved.area);
        // Robolectric does not deliver the form's result to the list on its own, so it is passed
        // here with the intent the list started; after that the list shows the new row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView rows = list.findViewById(R.id.listview);
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 1);
        // Delete asks for a confirmation; its positive button does the delete, after which both
        // the list and the store are empty.
        tapText(list.getWindow().getDecorView(), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertTrue(screens.server.getStore().trades.account(user).addresses.isEmpty());
    }

    /**
     * A shopper with two saved addresses, the first the default.
     */
    private User twoAddresses() {
        User user = screens.shopper(0);
        // The store is changed only while its monitor is held.
        synchronized (screens.server.getStore()) {
            Trades trades = screens.server.getStore().trades;
            for (String name : new String[]{"王小二", "李小三"}) {
                Trades.Address address = new Trades.Address();
                address.id = trades.newAddressId();
                address.name = name;
                address.tel = "13912345678";
                // Codes 330000, 330100 and 330106 show as 浙江省 杭州市 西湖区, as
                // chooseAnAddressForTheCheckout checks.
                address.province = 330000;
                address.city = 330100;
                address.area = 330106;
                address.detail = "文三路9号";
                trades.account(user).addresses.add(address);
            }
            // The first address, 王小二, becomes the default by its id.
            trades.account(user).defaultAddress = trades.account(user).addresses.get(0).id;
        }
        return user;
    }

    @Test
    public void makeAnotherAddressTheDefault() throws Exception {
        User user = twoAddresses();
        AddressActivity list = screens.show(AddressActivity.class,
                screens.routed("beidai://bb/user/delivery_address", null));
        // The first row is the default, so the 设为默认 shown before the tap belongs to the second
        // row.
        tapText(list.getWindow().getDecorView(), "设为默认");
        // the first row now offers to become the default, the second is it
        StandIn.waitFor(() -> texts(list.getWindow().getDecorView()).indexOf("设为默认")
                < texts(list.getWindow().getDecorView()).indexOf("默认地址"));
        assertEquals(screens.server.getStore().trades.account(user).addresses.get(1).id,
                screens.server.getStore().trades.account(user).defaultAddress);
    }

    @Test
    public void chooseAnAddressForTheCheckout() throws Exception {
        User user = twoAddresses();
        Bundle extras = new Bundle();
        // With address_type 0 the list works as a picker: tapping a row returns that address in
        // the result intent and finishes.
        extras.putInt("address_type", 0);
        AddressActivity picker = screens.show(AddressActivity.class,
                screens.routed("beidai://bb/user/delivery_address", extras));
        tapText(picker.getWindow().getDecorView(), "李小三");
        Address chosen = shadowOf(picker).getResultIntent().getParcelableExtra("address");
        assertEquals(screens.server.getStore().trades.account(user).addresses.get(1).id, chosen.mId);
        assertEquals("浙江省 杭州市 西湖区", chosen.getRegion());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theFormAsksForEveryField() throws Exception {
        screens.shopper(0);
        AddressActivity list = screens.show(AddressActivity.class,
                screens.routed("beidai://bb/user/delivery_address", null));
        AddressItemActivity form = newAddressForm(list);
        type(form, R.id.et_address_people, "王小二");
        shadowOf(form).clickMenuItem(1);
        // With only the name filled, the phone is the first field refused.
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone passes the emptiness check; the region is still missing, so the
        // address is refused next.
        type(form, R.id.et_address_phone, "1391234");
        type(form, R.id.et_address_detail, "科技园路1号");
        shadowOf(form).clickMenuItem(1);
        assertEquals("请填写完整的收货地址", ShadowToast.getTextOfLatestToast());
        pickRegion(form, "北京市", "北京市", "朝阳区");
        shadowOf(form).clickMenuItem(1);
        // With every field filled the confirm dialog shows; the short phone is refused only after
        // it is confirmed, and the form stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "请填写正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }

    private AddressItemActivity orderAddressForm(Order order) {
        // The order's current address as the form receives it: names for display and ids for
        // province, city and area.
        Address address = new Address();
        address.mName = "王小二";
        address.mPhone = "13912345678";
        address.mProvince = "广东省";
        address.mProvinceId = 440000;
        address.mCity = "深圳市";
        address.mCityId = 440300;
        address.mArea = "南山区";
        address.mAreaId = 440305;
        address.mDetail = "科技园路1号";
        Bundle extras = new Bundle();
        extras.putParcelable("address", address);
        // tag_tid carries the order id as a string, so the form changes that order's address.
        extras.putString("tag_tid", String.valueOf(order.id));
        return screens.show(AddressItemActivity.class, screens.routed("beidai://bb/trade/change_order_address", extras));
    }

    /**
     * Returns the first order in the given state; with none, the AssertionError fails the test and
     * names the state.
     */
    private static Order orderIn(java.util.List<Order> orders, int state) {
        for (Order order : orders) {
            if (order.state == state) {
                return order;
            }
        }
        throw new AssertionError("no order in state " + state);
    }

    @Test
    public void changeTheAddressOfAnOrderNotShippedYet() throws Exception {
        User user = screens.shopper(0);
        java.util.List<Order> orders;
        synchronized (screens.server.getStore()) {
            // The orders are read while the store's monitor is held; the list is then used outside
            // it.
            orders = screens.server.getStore().orders.of(screens.server.getStore(), user);
        }
        AddressItemActivity shipped = orderAddressForm(orderIn(orders, Order.SHIPPED));
        type(shipped, R.id.et_address_detail, "科技园路2号");
        shadowOf(shipped).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A change to a shipped order's address is refused with a toast, and the form stays open.
        StandIn.waitFor(() -> "订单已发货，不能修改收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!shipped.isFinishing());

        Order unpaid = orderIn(orders, Order.WAIT_PAY);
        AddressItemActivity form = orderAddressForm(unpaid);
        type(form, R.id.et_address_detail, "科技园路2号");
        shadowOf(form).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For an unpaid order the form finishes and returns the changed address, and the store's
        // orderAddresses entry for that order holds the new detail.
        StandIn.waitFor(form::isFinishing);
        Address returned = shadowOf(form).getResultIntent().getParcelableExtra("address");
        assertEquals("科技园路2号", returned.mDetail);
        assertEquals("科技园路2号", screens.server.getStore().trades.orderAddresses.get(unpaid.id).detail);
    }
}
