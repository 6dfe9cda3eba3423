/*
 * Registers 49 route paths with HBRouter onto 23 activity classes, then calls HBRouter.sort();
 * mapAction() separately registers one action. map() follows the shared pattern: a new
 * HBExtraTypes per activity with setTransfer(null), then HBRouter.map with two booleans, "4.2.0"
 * and two empty strings. Many activities take both a bb/ path and a bare one-segment alias such as
 * "security" or "coupon", and each alias reuses its activity's HBExtraTypes. Several paths here
 * look like Beidai paths but open different classes, such as balance, profile and coupon.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.member.accountandsecurity.activity.AccountSecurityActivity;
import com.valsaro.minebex.member.accountandsecurity.activity.BindAlipayActivity;
import com.valsaro.minebex.member.accountandsecurity.activity.ChangePasswordActivity;
import com.valsaro.minebex.member.accountandsecurity.activity.DeviceManagerActivity;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.address.activity.AddressItemActivity;
import com.valsaro.minebex.member.balance.BalanceActivity;
import com.valsaro.minebex.member.cashandcoupon.CashCouponActivity;
import com.valsaro.minebex.member.cashandcoupon.InvitationCodeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.activity.ThirdAuthActivity;
import com.valsaro.minebex.member.messagecenter.activity.ActivityListActivity;
import com.valsaro.minebex.member.messagecenter.activity.MessageCenterActivity;
import com.valsaro.minebex.member.messagecenter.activity.MessageDetailActivity;
import com.valsaro.minebex.member.realnameauth.activity.RealNameAuthActivity;
import com.valsaro.minebex.member.setting.activity.BabyProfileActivity;
import com.valsaro.minebex.member.setting.activity.ProfileActivity;
import com.valsaro.minebex.member.setting.activity.SelfInfoActivity;
import com.valsaro.minebex.member.setting.activity.UserSettingActivity;
import com.valsaro.minebex.member.shake.ui.ShakeActivity;
import com.valsaro.minebex.member.shell.activity.PointHistoryActivity;
import com.valsaro.minebex.member.shellandmoney.ShellAndMoneyActivity;

@Mapping(name = "default")
public final class HBRouterMappingMember {

    /**
     * Each call repeats all 49 registrations and then sorts. It does not call mapAction(), so the
     * action is registered only when that method is invoked on its own.
     */
    public static final void map() {
        // Map links to activities
        HBExtraTypes extraTypes;
        // com.valsaro.minebex.member.accountandsecurity.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // A bare alias such as "security" has no bb/ prefix. It is passed the same activity, the
        // same HBExtraTypes object and the same flags as its bb/ partner, so the two registrations
        // differ only in the path string.
        HBRouter.map("bb/user/security", AccountSecurityActivity.class, extraTypes, false, "4.2.0", false, "", "");
        HBRouter.map("security", AccountSecurityActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // secure_verify and modify_password both open ChangePasswordActivity with identical
        // arguments.
        HBRouter.map("bb/user/secure_verify", ChangePasswordActivity.class, extraTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/user/modify_password", ChangePasswordActivity.class, extraTypes, false, "4.2.0", false, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // BindAlipayActivity passes true for both flags, while the neighbouring
        // account-and-security routes pass false for both.
        HBRouter.map("bb/user/bind_alipay", BindAlipayActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/device_manager", DeviceManagerActivity.class, extraTypes, false, "4.2.0", false, "", "");

        // com.valsaro.minebex.member.address.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/delivery_address", AddressActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("delivery_address", AddressActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/trade/change_order_address", AddressItemActivity.class, extraTypes, true, "4.2.0", true, "", "");

        // com.valsaro.minebex.member.balance
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // vip_balance is the only path to BalanceActivity. The bb/user/balance and balance paths
        // at the end of map() open ShellAndMoneyActivity instead.
        HBRouter.map("bb/mine/vip_balance", BalanceActivity.class, extraTypes, true, "4.2.0", true, "", "");

        // com.valsaro.minebex.member.cashandcoupon
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Four paths open CashCouponActivity through one shared HBExtraTypes: two with a bb/
        // prefix and two bare. coupon_brand sits under bb/martshow/ rather than bb/user/.
        HBRouter.map("bb/user/coupon", CashCouponActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("coupon", CashCouponActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("bb/martshow/coupon_brand", CashCouponActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("coupon_brand", CashCouponActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/invitation_code", InvitationCodeActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Five bb/user/ paths open PasswordActivity with identical arguments, so nothing in this
        // registration distinguishes login_password, register_phone, register_password,
        // find_password or forget_password.
        HBRouter.map("bb/user/login_password", PasswordActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/register_phone", PasswordActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/register_password", PasswordActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/find_password", PasswordActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/forget_password", PasswordActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // This LoginActivity is the com.calnerex.beidai class, the same one HBRouterMappingBeidai
        // maps to "bb/user/login" with the same flags. Keep both registrations in step so the path
        // resolves the same way whichever one the router keeps.
        HBRouter.map("bb/user/login", LoginActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("login", LoginActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("bb/user/register", LoginActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("register", LoginActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // ThirdAuthActivity is the only login-related route in this file that passes true for both
        // flags; PasswordActivity and LoginActivity pass false then true.
        HBRouter.map(
                "bb/user/oauth_login",
                ThirdAuthActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.valsaro.minebex.member.messagecenter.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The bb/c2c/ message routes each pass false for both flags and have no bare aliases.
        HBRouter.map(
                "bb/c2c/message_center",
                MessageCenterActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bb/c2c/message_detail",
                MessageDetailActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bb/c2c/activity",
                ActivityListActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        // com.valsaro.minebex.member.realnameauth.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Six bb/c2c/ paths open RealNameAuthActivity through one shared HBExtraTypes, so anything
        // set on that object before these calls reaches all six.
        HBRouter.map(
                "bb/c2c/real_name_auth",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        HBRouter.map(
                "bb/c2c/identify_code",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        HBRouter.map(
                "bb/c2c/id_card_info",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        HBRouter.map(
                "bb/c2c/entry_card_num",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        HBRouter.map(
                "bb/c2c/real_name_entry_code",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        HBRouter.map(
                "bb/c2c/real_name_auth_failed",
                RealNameAuthActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        // com.valsaro.minebex.member.setting.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // baby_profile opens BabyProfileActivity, bb/user/profile opens ProfileActivity, and the
        // bare baby_info alias opens SelfInfoActivity; the path words do not predict the class.
        HBRouter.map("bb/user/baby_profile", BabyProfileActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/setting", UserSettingActivity.class, extraTypes, false, "4.2.0", true, "", "");
        HBRouter.map("setting", UserSettingActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/profile", ProfileActivity.class, extraTypes, false, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // SelfInfoActivity takes three paths: one under bb/user/ and two bare aliases, baby_info
        // and member_data_info.
        HBRouter.map("bb/user/member_data_info", SelfInfoActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("baby_info", SelfInfoActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("member_data_info", SelfInfoActivity.class, extraTypes, true, "4.2.0", true, "", "");

        // com.valsaro.minebex.member.shake.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/native_shake", ShakeActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("native_shake", ShakeActivity.class, extraTypes, true, "4.2.0", true, "", "");

        // com.valsaro.minebex.member.shell.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map("bb/user/shell_detail", PointHistoryActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("shell_detail", PointHistoryActivity.class, extraTypes, true, "4.2.0", true, "", "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // ShellAndMoneyActivity takes four paths, the bb/user/ and bare forms of shell and
        // balance, all sharing one HBExtraTypes.
        HBRouter.map("bb/user/shell", ShellAndMoneyActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("shell", ShellAndMoneyActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("bb/user/balance", ShellAndMoneyActivity.class, extraTypes, true, "4.2.0", true, "", "");
        HBRouter.map("balance", ShellAndMoneyActivity.class, extraTypes, true, "4.2.0", true, "", "");

        // 整理
        HBRouter.sort();
    }
    /**
     * Registers one action, apart from the routes in map(). HBRouter.mapAction takes only a name
     * and a class, with no HBExtraTypes, flags or version, and no sort call follows it.
     */
    public static final void mapAction() {
        // GotoMineHomeAction is referenced by its full package name instead of an import, and its
        // name starts with minebex/ rather than bb/ or bbd/.
        HBRouter.mapAction("minebex/goto_mine_home", com.valsaro.minebex.member.api.GotoMineHomeAction.class);
    }
}
