/*
 * Registers 38 route paths with HBRouter, pairing each one with one of 29 activity classes from
 * com.calnerex.beidai. map() works in groups, one per activity. Each group creates a new
 * HBExtraTypes, calls setTransfer(null) on it, and passes it to HBRouter.map along with the path,
 * the class, two boolean flags, "4.2.0" and two empty strings. Where several paths open the same
 * activity, they reuse that group's HBExtraTypes object. HBRouter.sort() runs once after the last
 * registration, and mapAction() adds nothing.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.calnerex.beidai.borrow.AddReceiptAccountActivity;
import com.calnerex.beidai.borrow.BeidaiLoanActivity;
import com.calnerex.beidai.borrow.BorrowHistoryDetailActivity;
import com.calnerex.beidai.borrow.BorrowListActivity;
import com.calnerex.beidai.borrow.OtherLoanActivity;
import com.calnerex.beidai.borrow.PhoneVerificationActivity;
import com.calnerex.beidai.borrow.QuickBorrowActivity;
import com.calnerex.beidai.borrow.ResultActivity;
import com.calnerex.beidai.borrow.SelectReceiptAccountActivity;
import com.calnerex.beidai.coupon.CouponActivity;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.mall.TermSelectDetailActivity;
import com.calnerex.beidai.myincome.activity.MyIncomeActivity;
import com.calnerex.beidai.myincome.activity.WithdrawActivity;
import com.calnerex.beidai.ocr.IDCardVerifyActivity;
import com.calnerex.beidai.ocr.LivenessVerifyActivity;
import com.calnerex.beidai.ocr.OcrVerificationActivity;
import com.calnerex.beidai.repay.OrderDetailActivity;
import com.calnerex.beidai.repay.RepayActivity;
import com.calnerex.beidai.repay.RepayDetailActivity;
import com.calnerex.beidai.repay.RepayEachMonthActivity;
import com.calnerex.beidai.repay.RepayHomeActivity;
import com.calnerex.beidai.repay.RepayListActivity;
import com.calnerex.beidai.setting.SettingActivity;
import com.calnerex.beidai.setting.activity.AboutMinebexActivity;
import com.calnerex.beidai.setting.activity.BankCardManagerActivity;
import com.calnerex.beidai.setting.activity.BindCardActivity;
import com.calnerex.beidai.setting.activity.UserProfileActivity;

@Mapping(name = "default")
public final class HBRouterMappingBeidai {

    /**
     * Declares no fields and keeps no state of its own, so each call repeats all 38 HBRouter.map
     * calls in this order and then calls HBRouter.sort() again.
     */
    public static final void map() {
        // Map links to activities
        HBExtraTypes extraTypes;

        // com.calnerex.beidai.borrow
        extraTypes = new HBExtraTypes();
        // Set up each HBExtraTypes fully before the HBRouter.map call that receives it. Any
        // further setter for a route belongs between new HBExtraTypes() and that route's first map
        // call, because the object is passed as it stands at that moment.
        extraTypes.setTransfer(null);
        // AddReceiptAccountActivity is reached through this single path, and like the other
        // single-path borrow routes it passes true for both boolean flags.
        HBRouter.map(
                "bbd/borrow/add_bank",
                AddReceiptAccountActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The last path segment, minebex_loan, does not match the class name BeidaiLoanActivity,
        // so trace this route by the class argument rather than by the path text.
        HBRouter.map(
                "bbd/borrow/minebex_loan",
                BeidaiLoanActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/detail",
                BorrowHistoryDetailActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/list",
                BorrowListActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/load_other_channel",
                OtherLoanActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // This path sits under bbd/user/ although it belongs to the borrow group. Path segments in
        // this file do not follow the activity's Java package, so a search by path prefix will not
        // find every activity of one package.
        HBRouter.map(
                "bbd/user/verified_phone",
                PhoneVerificationActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/one_step",
                QuickBorrowActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/loan_result",
                ResultActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/pick_card",
                SelectReceiptAccountActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.coupon
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // This CouponActivity is the com.calnerex.beidai.coupon class. HBRouterMappingMember sends
        // bb/user/coupon and coupon to a different class, CashCouponActivity.
        HBRouter.map(
                "bbd/mine/coupon_list",
                CouponActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.home
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Three paths open HomeActivity, and all of them pass the one HBExtraTypes built here, so
        // anything set on it before these calls applies to all three. A path that needs different
        // extras needs its own new HBExtraTypes. This group passes false as the first flag, unlike
        // the borrow group above.
        HBRouter.map(
                "bbd/borrow/home",
                HomeActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        // consume uses the bbd/borrow/ prefix yet opens HomeActivity, not an activity from the
        // borrow package.
        HBRouter.map(
                "bbd/borrow/consume",
                HomeActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/mine/home",
                HomeActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.login.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Four paths open LoginActivity with one shared HBExtraTypes and identical flags, version
        // and strings. Nothing in these calls distinguishes register or bind_phone from login.
        HBRouter.map(
                "bbd/user/login",
                LoginActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/user/register",
                LoginActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/user/bind_phone",
                LoginActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        // This is the only path in the login group that starts with bb/; the other three start
        // with bbd/.
        HBRouter.map(
                "bb/user/login",
                LoginActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.mall
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // bb/beidai/installment is one of only two bb/ paths in this file and the only one outside
        // the login group.
        HBRouter.map(
                "bb/beidai/installment",
                TermSelectDetailActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.myincome.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // MyIncomeActivity gets its own HBExtraTypes. WithdrawActivity below gets a separate one
        // that its five paths share.
        HBRouter.map(
                "bbd/mine/my_income",
                MyIncomeActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Five paths open WithdrawActivity with the same HBExtraTypes object and identical
        // remaining arguments. wait_withdraw, withdraw_record, apply_withdraw, bind_alipay and
        // withdraw_detail are therefore not told apart by anything in these registrations.
        HBRouter.map(
                "bbd/mine/wait_withdraw",
                WithdrawActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/mine/withdraw_record",
                WithdrawActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/mine/apply_withdraw",
                WithdrawActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // bbd/mine/bind_alipay opens WithdrawActivity here, while HBRouterMappingMember maps
        // bb/user/bind_alipay to BindAlipayActivity. The two paths differ in prefix and middle
        // segment and lead to different classes.
        HBRouter.map(
                "bbd/mine/bind_alipay",
                WithdrawActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        HBRouter.map(
                "bbd/mine/withdraw_detail",
                WithdrawActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.ocr
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // Each of the three verification activities gets its own HBExtraTypes and passes true for
        // both flags.
        HBRouter.map(
                "bbd/borrow/idcard_verify",
                IDCardVerifyActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/liveness_verify",
                LivenessVerifyActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/borrow/ocr_verify",
                OcrVerificationActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");
        // com.calnerex.beidai.repay
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // The six repay paths each open a different activity, so each one builds a fresh
        // HBExtraTypes rather than sharing one.
        HBRouter.map(
                "bbd/repay/order_detail",
                OrderDetailActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/repay/repay",
                RepayActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/repay/repay_detail",
                RepayDetailActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/repay/month_list",
                RepayEachMonthActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/repay/home",
                RepayHomeActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // early_repay opens RepayListActivity; the path segment and the class name do not match.
        HBRouter.map(
                "bbd/repay/early_repay",
                RepayListActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.setting.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // AboutMinebexActivity is the only route in this file with both flags false.
        HBRouter.map(
                "bbd/mine/about",
                AboutMinebexActivity.class,
                extraTypes,
                false,
                "4.2.0",
                false,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // card_detail sits under bbd/borrow/ but opens BankCardManagerActivity from the
        // setting.activity package.
        HBRouter.map(
                "bbd/borrow/card_detail",
                BankCardManagerActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        HBRouter.map(
                "bbd/mine/bind_card",
                BindCardActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");

        // com.calnerex.beidai.setting.activity
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // bbd/mine/profile opens this UserProfileActivity, while HBRouterMappingMember sends
        // bb/user/profile to a different class, ProfileActivity.
        HBRouter.map(
                "bbd/mine/profile",
                UserProfileActivity.class,
                extraTypes,
                true,
                "4.2.0",
                true,
                "",
                "");
        // com.calnerex.beidai.setting
        extraTypes = new HBExtraTypes();
        extraTypes.setTransfer(null);
        // SettingActivity passes false as the first flag, like the home and login groups, whereas
        // card_detail, bind_card and profile above pass true. This is the last registration before
        // HBRouter.sort(), so any new map call belongs above that sort call to run before it.
        HBRouter.map(
                "bbd/mine/setting",
                SettingActivity.class,
                extraTypes,
                false,
                "4.2.0",
                true,
                "",
                "");

        // 整理
        HBRouter.sort();
    }
    /**
     * Registers no actions for this class. map() does not call it, so callers invoke it on its
     * own; the HBRouterMappingMember version is the one that calls HBRouter.mapAction.
     */
    public static final void mapAction() {
    }
}
