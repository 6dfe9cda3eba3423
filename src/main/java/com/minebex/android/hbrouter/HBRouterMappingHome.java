/*
 * Registers this module's route table with HBRouter. map() binds each path string to the activity
 * that opens for it, and mapAction() binds one path to an action class. Paths that lead to the
 * same activity share one HBExtraTypes object, and every entry passes the same version string and
 * two empty trailing strings. Both methods are static and independent, so registering routes and
 * registering the action are separate calls.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.action.IRouter;
import com.minebex.android.hbrouter.annotations.Mapping;
import com.calnerex.beidai.address.activity.AddressActivity;
import com.calnerex.beidai.address.activity.AddressItemActivity;
import com.calnerex.beidai.api.NewShowUpdateAction;
import com.calnerex.beidai.borrow.PhoneVerificationActivity;
import com.calnerex.beidai.cancellation.CancellationActivity;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.setting.NewSettingActivity;
import com.calnerex.beidai.setting.activity.AboutMinebexActivity;
import com.calnerex.beidai.setting.activity.AccountActivity;
import com.calnerex.beidai.setting.activity.UpdateBankPhoneNumActivity;
import com.calnerex.beidai.setting.activity.UserProfileActivity;

@Mapping(name = "default")
public final class HBRouterMappingHome implements IRouter {

    public static final void map() {
        // One HBExtraTypes is built per target activity, and the same instance is passed to each
        // map call for that activity.
        HBExtraTypes extra0 = new HBExtraTypes();
        extra0.setTransfer(null);
        // Three paths resolve to CancellationActivity with identical arguments, so the activity
        // opens the same way whichever of them is requested.
        HBRouter.map("bbd/user/logout", CancellationActivity.class, extra0, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/cancel/verify", CancellationActivity.class, extra0, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/cancel/result", CancellationActivity.class, extra0, false, "4.2.0", true, "", "");
        HBExtraTypes extra1 = new HBExtraTypes();
        extra1.setTransfer(null);
        // Five paths, including the borrow, manage, discover and mine tabs, all open HomeActivity
        // with identical arguments.
        HBRouter.map("bbd/home", HomeActivity.class, extra1, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/borrow/home", HomeActivity.class, extra1, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/home/manage", HomeActivity.class, extra1, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/home/discover", HomeActivity.class, extra1, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/home/mine", HomeActivity.class, extra1, false, "4.2.0", true, "", "");
        HBExtraTypes extra2 = new HBExtraTypes();
        extra2.setTransfer(null);
        // Unlike the home and cancellation entries, this route and the address, profile and
        // bank-phone routes pass true as the fourth argument.
        HBRouter.map("bbd/user/verified_phone", PhoneVerificationActivity.class, extra2, true, "4.2.0", true, "", "");
        HBExtraTypes extra3 = new HBExtraTypes();
        extra3.setTransfer(null);
        HBRouter.map("bb/trade/change_order_address", AddressItemActivity.class, extra3, true, "4.2.0", true, "", "");
        HBExtraTypes extra4 = new HBExtraTypes();
        extra4.setTransfer(null);
        HBRouter.map("bb/user/delivery_address", AddressActivity.class, extra4, true, "4.2.0", true, "", "");
        // A bare path with no slash segments reaches AddressActivity too, reusing extra4 from the
        // line above.
        HBRouter.map("delivery_address", AddressActivity.class, extra4, true, "4.2.0", true, "", "");
        HBExtraTypes extra5 = new HBExtraTypes();
        extra5.setTransfer(null);
        HBRouter.map("bbd/mine/profile", UserProfileActivity.class, extra5, true, "4.2.0", true, "", "");
        HBExtraTypes extra6 = new HBExtraTypes();
        extra6.setTransfer(null);
        // The account and about routes are the only ones passing false as the sixth argument.
        HBRouter.map("bbd/user/account", AccountActivity.class, extra6, false, "4.2.0", false, "", "");
        HBExtraTypes extra7 = new HBExtraTypes();
        extra7.setTransfer(null);
        HBRouter.map("bbd/mine/about", AboutMinebexActivity.class, extra7, false, "4.2.0", false, "", "");
        HBExtraTypes extra8 = new HBExtraTypes();
        extra8.setTransfer(null);
        HBRouter.map("bbd/borrow/update_bank_phone", UpdateBankPhoneNumActivity.class, extra8, true, "4.2.0", true, "", "");
        HBExtraTypes extra9 = new HBExtraTypes();
        extra9.setTransfer(null);
        HBRouter.map("bbd/mine/setting", NewSettingActivity.class, extra9, false, "4.2.0", true, "", "");
        HBExtraTypes extra10 = new HBExtraTypes();
        extra10.setTransfer(null);
        // Four paths open LoginActivity, including one under the shorter "bb/" prefix alongside
        // the "bbd/" ones.
        HBRouter.map("bbd/user/login", LoginActivity.class, extra10, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/user/register", LoginActivity.class, extra10, false, "4.2.0", true, "", "");
        HBRouter.map("bbd/user/bind_phone", LoginActivity.class, extra10, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/login", LoginActivity.class, extra10, false, "4.2.0", true, "", "");
        // sort() runs once, after the last map call, so it sees the full set of registered routes.
        HBRouter.sort();
    }

    public static final void mapAction() {
        // An action path is mapped to a class through mapAction instead of map, with no extras or
        // flags.
        HBRouter.mapAction("minebex/show_update", com.calnerex.beidai.api.NewShowUpdateAction.class);
    }
}
