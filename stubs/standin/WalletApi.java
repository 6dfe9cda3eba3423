// Stand-in for the app's API server: the member module's wallet methods.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * minebex.vip.account.info.get (AccountBalanceInfo: the balance, what of it can be withdrawn,
 * the level cash-back), minebex.club.task.get (ShellTaskList: the shell tasks and whether each is
 * done) and minebex.user.point.history.get (PointRecordList: the changes of the user's shells, a
 * page at a time), and the system messages: minebex.user.message.get (MessageList, a page at a
 * time), ...message.detail.get (Message; reading it marks it read), ...message.read,
 * ...message.read.all and ...message.delete (CommonData; "mids" the messages' ids, comma-joined).
 * minebex.vip.fans.binding binds the user to the friend whose invitation code they entered (once,
 * never to themselves) and gives them the fan coupon.
 * minebex.user.coupon.list (CashCouponResult: the user's coupons of a status, 0 unused, 1 used, 2
 * expired, all without one, ordered by status), minebex.user.coupon.check (CommonData: activates a
 * cash coupon number handed out by Wallets.issueCashCode) and minebex.user.activity.message.get
 * (PromotionList: the user's activity messages of a menu type, a page at a time).
 * Shake to check in: minebex.club.shake.checkin (ShakeData: the days around today, each marked
 * when the user checked in on it, and the shakes left today) and minebex.club.shake.activity
 * (ShakeModel: one shake; the day's first checks the user in for CHECK_IN_SHELLS shells, the next
 * give a shell each, and after SHAKES_A_DAY shakes there is none left).
 */
public class WalletApi {

    static final String BUY_TARGET = "beidai://bb/beidai/installment";
    static final String BACK_CASH_TARGET = "beidai://bb/user/balance";
    static final String SHAKE_TARGET = "beidai://bb/user/native_shake";

    public void registerWith(ApiStandIn server) {
        server.register("minebex.vip.account.info.get", this::accountInfo);
        server.register("minebex.club.task.get", this::tasks);
        server.register("minebex.user.point.history.get", this::pointHistory);
        server.register("minebex.vip.fans.binding", this::bindInviter);
        server.register("minebex.user.message.get", this::messages);
        server.register("minebex.user.message.detail.get", this::messageDetail);
        server.register("minebex.user.message.read", this::readMessages);
        server.register("minebex.user.message.read.all", this::readAllMessages);
        server.register("minebex.user.message.delete", this::deleteMessages);
        server.register("minebex.user.coupon.list", this::coupons);
        server.register("minebex.user.coupon.check", this::activateCoupon);
        server.register("minebex.user.activity.message.get", this::promotions);
        server.register("minebex.club.shake.checkin", this::shakeCalendar);
        server.register("minebex.club.shake.activity", this::shake);
    }

    Object accountInfo(ApiCall call) {
        User user = call.requireUser();
        Wallets.Wallet wallet = call.store.wallets.of(user);
        long backCash = Math.min(wallet.vipBackCash, user.balance);
        return call.ok()
                .with("total_balance", (int) user.balance)
                .with("available_withdraw_balance", (int) (user.balance - backCash))
                .with("vip_back_cash", (int) backCash)
                .with("buy_target", BUY_TARGET)
                .with("vip_back_cash_target", BACK_CASH_TARGET)
                .with("prompt", "等级返现只可购物抵现");
    }

    /** The day (since the epoch, in the server's time zone) that time falls on. */
    static long day(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000L);
    }

    Object tasks(ApiCall call) {
        User user = call.requireUser();
        Wallets.Wallet wallet = call.store.wallets.of(user);
        List<Object> tasks = new ArrayList<>();
        tasks.add(task("shake", "每日摇一摇签到", 5, wallet.checkIns.contains(day(call.store.now())), SHAKE_TARGET));
        tasks.add(task("profile", "完善个人资料", 20, user.nick != null && !user.nick.isEmpty(), "beidai://bb/user/setting"));
        tasks.add(task("loan", "首次借款", 50, !user.loans.isEmpty(), "beidai://bbd/borrow/home"));
        return call.ok()
                .with("task_list", tasks)
                .with("shell_desc", "贝壳可在商城抵现，共" + user.point + "个")
                .with("check_one_has_done", 0);
    }

    private static Json.Obj task(String type, String title, int point, boolean done, String target) {
        return Json.obj().with("type", type).with("title", title).with("desc", "完成可得" + point + "贝壳")
                .with("point", "+" + point).with("done", done).with("target", target);
    }

    Object pointHistory(ApiCall call) {
        User user = call.requireUser();
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 10));
        List<Wallets.ShellRecord> all;
        synchronized (call.store.wallets) {
            all = new ArrayList<>(call.store.wallets.of(user).shells);
        }
        List<Object> records = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Wallets.ShellRecord record = all.get(i);
            records.add(Json.obj().with("pid", record.id).with("num", record.num)
                    .with("gmt_create", record.time / 1000).with("type_desc", record.desc));
        }
        return call.ok().with("point_records", records).with("count", all.size());
    }

    static final PackageItem FAN_COUPON = new PackageItem(1, "蜜粉专享券", "好友邀请专享", "10", "10", 10_00, 1, 30);

    Object bindInviter(ApiCall call) {
        User user = call.requireUser();
        String code = call.param("invite_code");
        User inviter = null;
        if (code != null && code.toUpperCase().matches("BD\\d{1,9}")) {
            inviter = call.store.userById(Integer.parseInt(code.substring(2)));
        }
        if (inviter == null) {
            return call.fail("邀请码不存在");
        }
        if (inviter.uid == user.uid) {
            return call.fail("不能填写自己的邀请码");
        }
        synchronized (call.store.wallets) {
            Wallets.Wallet wallet = call.store.wallets.of(user);
            if (wallet.inviterUid != 0) {
                return call.fail("您已填写过邀请码");
            }
            wallet.inviterUid = inviter.uid;
        }
        synchronized (call.store) {
            user.coupons.add(new Coupon(call.store.newId(), FAN_COUPON, call.store.now()));
        }
        return call.ok().with("nick", inviter.nick).with("avatar", inviter.avatar)
                .with("coupon_denomination", FAN_COUPON.value).with("target_url", "beidai://bb/user/coupon");
    }

    private static Json.Obj message(Wallets.SysMessage message) {
        return Json.obj().with("mid", message.mid).with("content", message.content)
                .with("gmt_create", message.time / 1000).with("status", message.status);
    }

    Object messages(ApiCall call) {
        User user = call.requireUser();
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 10));
        List<Object> list = new ArrayList<>();
        synchronized (call.store.wallets) {
            List<Wallets.SysMessage> all = call.store.wallets.of(user).messages;
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(message(all.get(i)));
            }
            return call.ok().with("messages", list).with("count", all.size());
        }
    }

    private static Wallets.SysMessage find(List<Wallets.SysMessage> messages, int mid) {
        for (Wallets.SysMessage message : messages) {
            if (message.mid == mid) {
                return message;
            }
        }
        return null;
    }

    Object messageDetail(ApiCall call) {
        User user = call.requireUser();
        synchronized (call.store.wallets) {
            Wallets.SysMessage message = find(call.store.wallets.of(user).messages, call.intParam("mid", 0));
            if (message == null) {
                return call.fail("消息不存在");
            }
            message.status = 1;
            return message(message).with("success", true);
        }
    }

    /** The user's messages that "mids" names; refuses ids that are not numbers. */
    private static List<Wallets.SysMessage> named(ApiCall call, User user) {
        List<Wallets.SysMessage> found = new ArrayList<>();
        String mids = call.param("mids");
        for (String mid : mids == null ? new String[0] : mids.split(",")) {
            if (mid.trim().isEmpty()) {
                continue;
            }
            Wallets.SysMessage message;
            try {
                message = find(call.store.wallets.of(user).messages, Integer.parseInt(mid.trim()));
            } catch (NumberFormatException e) {
                throw new ApiCall.Refusal("参数错误: mids");
            }
            if (message != null) {
                found.add(message);
            }
        }
        return found;
    }

    Object readMessages(ApiCall call) {
        User user = call.requireUser();
        synchronized (call.store.wallets) {
            List<Wallets.SysMessage> found = named(call, user);
            if (found.isEmpty()) {
                return call.fail("请选择消息");
            }
            for (Wallets.SysMessage message : found) {
                message.status = 1;
            }
        }
        return call.ok();
    }

    Object readAllMessages(ApiCall call) {
        User user = call.requireUser();
        synchronized (call.store.wallets) {
            for (Wallets.SysMessage message : call.store.wallets.of(user).messages) {
                message.status = 1;
            }
        }
        return call.ok();
    }

    Object deleteMessages(ApiCall call) {
        User user = call.requireUser();
        synchronized (call.store.wallets) {
            List<Wallets.SysMessage> found = named(call, user);
            if (found.isEmpty()) {
                return call.fail("请选择消息");
            }
            call.store.wallets.of(user).messages.removeAll(found);
        }
        return call.ok();
    }

    /** The coupon's status as the member coupon list counts it: 0 unused, 1 used, 2 expired. */
    static int couponStatus(Coupon coupon, long now) {
        return LoanCouponApi.status(coupon, now) - 1;
    }

    Object coupons(ApiCall call) {
        User user = call.requireUser();
        int status = call.intParam("status", -1);
        long now = call.store.now();
        List<Coupon> found = new ArrayList<>();
        synchronized (call.store) {
            for (Coupon coupon : user.coupons) {
                if (status < 0 || couponStatus(coupon, now) == status) {
                    found.add(coupon);
                }
            }
        }
        found.sort((a, b) -> couponStatus(a, now) - couponStatus(b, now));
        List<Object> list = new ArrayList<>();
        for (Coupon coupon : found) {
            list.add(Json.obj().with("coupon_id", coupon.id).with("type", 1)
                    .with("title", coupon.desc).with("sub_title", coupon.title)
                    .with("denominations", coupon.amount).with("condition", 0)
                    .with("start_time", coupon.grantedAt / 1000).with("end_time", coupon.expiresAt / 1000)
                    .with("status", couponStatus(coupon, now)));
        }
        return call.ok().with("coupon_lists", list)
                .with("empty_page_desc", "暂无优惠券").with("empty_page_btn_text", "去逛逛")
                .with("empty_page_btn_url", BUY_TARGET);
    }

    Object activateCoupon(ApiCall call) {
        User user = call.requireUser();
        PackageItem coupon = call.store.wallets.takeCashCode(call.param("coupon_id"));
        if (coupon == null) {
            return call.fail("券号不存在或已激活");
        }
        synchronized (call.store) {
            user.coupons.add(new Coupon(call.store.newId(), coupon, call.store.now()));
        }
        return call.ok();
    }

    Object promotions(ApiCall call) {
        User user = call.requireUser();
        int type = call.intParam("type", 0);
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 10));
        List<Wallets.Promotion> all = new ArrayList<>();
        synchronized (call.store.wallets) {
            for (Wallets.Promotion promotion : call.store.wallets.of(user).promotions) {
                if (promotion.type == type) {
                    all.add(promotion);
                }
            }
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Wallets.Promotion promotion = all.get(i);
            list.add(Json.obj().with("mid", String.valueOf(promotion.mid)).with("title", promotion.title)
                    .with("abstract", promotion.summary).with("link", promotion.link).with("status", 0)
                    .with("gmt_create", format.format(new java.util.Date(promotion.time))));
        }
        return call.ok().with("activity_messages", list);
    }

    static final int SHAKES_A_DAY = 3;
    static final int CHECK_IN_SHELLS = 5;

    private static int shakesLeft(Wallets.Wallet wallet, long today) {
        return Math.max(0, SHAKES_A_DAY - wallet.shakes.getOrDefault(today, 0));
    }

    Object shakeCalendar(ApiCall call) {
        User user = call.requireUser();
        long now = call.store.now();
        long today = day(now);
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA);
        String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
        List<Object> awards = new ArrayList<>();
        synchronized (call.store.wallets) {
            Wallets.Wallet wallet = call.store.wallets.of(user);
            // nine days before today, today (the tenth) and the next six
            for (int i = -9; i <= 6; i++) {
                java.util.Calendar when = java.util.Calendar.getInstance();
                when.setTimeInMillis(now + i * 24 * 3600 * 1000L);
                awards.add(Json.obj().with("date", date.format(when.getTime()))
                        .with("week", weeks[when.get(java.util.Calendar.DAY_OF_WEEK) - 1])
                        .with("is_checkin", wallet.checkIns.contains(today + i) ? "1" : "0"));
            }
            return call.ok().with("awards", awards).with("shake_times", String.valueOf(shakesLeft(wallet, today)));
        }
    }

    Object shake(ApiCall call) {
        User user = call.requireUser();
        long now = call.store.now();
        long today = day(now);
        synchronized (call.store.wallets) {
            Wallets.Wallet wallet = call.store.wallets.of(user);
            if (shakesLeft(wallet, today) == 0) {
                return call.ok().with("type", "none").with("template_data", Json.obj()
                        .with("prize_title", "今天的机会用光了").with("prize_desc", "明天再来摇吧"));
            }
            wallet.shakes.put(today, wallet.shakes.getOrDefault(today, 0) + 1);
            int shells = 1;
            String title = "摇到了贝壳";
            if (!wallet.checkIns.contains(today)) {
                wallet.checkIns.add(today);
                shells = CHECK_IN_SHELLS;
                title = "签到成功";
            }
            call.store.wallets.addShells(user, shells, "摇一摇", now);
            List<Object> buttons = new ArrayList<>();
            buttons.add(Json.obj().with("button_title", "查看贝壳")
                    .with("button_target", Json.write(Json.obj().with("target", "beidai://bb/user/shell"))));
            return call.ok().with("type", "shell").with("template_data", Json.obj()
                    .with("prize_title", title).with("prize_desc", "获得" + shells + "个贝壳，共" + user.point + "个")
                    .with("prize_amount", "+" + shells).with("shake_menus", buttons));
        }
    }
}
