// Stand-in for the app's API server: what checkout and pay keep per user.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the checkout and pay methods (TradeApi, CheckoutApi): the region tree delivery
 * addresses are picked from, each user's delivery addresses, pay password and the SMS codes that
 * let it be reset, and the trades (orders) checked out and how they are paid. Amounts are in fen.
 * Callers lock the store around a whole call.
 */
public class Trades {

    /** The id of the region tree's root; its children are the provinces. */
    public static final int ROOT_REGION = 1;
    /** Wrong pay passwords allowed before paying by password is locked. */
    public static final int PWD_ATTEMPTS = 5;
    /** How long too many wrong pay passwords lock paying by password. */
    public static final long LOCK_TIME = 3 * 60 * 60 * 1000L;
    /** The purpose of the SMS codes that prove who resets a pay password. */
    public static final String PAY_CODE_KEY = "pay_with_balance_psw";
    /** SendCodeModel.error_code: the account has no phone to send a code to. */
    public static final int NEED_BIND_PHONE = 10003;

    /** A node of the region tree: a province, a city or an area. */
    public static class Region {
        public final int id;
        public final String name;
        public final int parentId;

        Region(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    /** A delivery address; the region ids are those of the tree. */
    public static class Address {
        public int id;
        public String name;
        public String tel;
        public int province;
        public int city;
        public int area;
        public String detail;
        public String zip;
    }

    /** What a user keeps here. */
    public static class Account {
        public final List<Address> addresses = new ArrayList<>();
        public int defaultAddress;
        public String payPassword;
        public int wrongPasswords;
        /** Given for a verified SMS code; lets the pay password be set anew once. */
        public String resetToken;
        /** Given for the right pay password; lets one payment go through. */
        public String payToken;
        /** Until when paying by password is locked after too many wrong ones. */
        public long lockedUntil;
        /** The part of the credit line the trades paid by Beidai credit have used. */
        public long mallCreditUsed;
    }

    /**
     * A trade checked out: one order per product, what it costs, and how it is being paid (the pay
     * method, the SMS code a Beidai credit payment waits for, the WeChat prepay it waits on).
     */
    public static class Trade {
        public final String tid;
        public final int uid;
        public final List<Order> orders = new ArrayList<>();
        public long total;
        public String sign;
        public long timestamp;
        public String payMethod;
        public String prepayId;
        public int wrongCodes;
        /** The instalment term a Beidai credit payment was asked in (0: none given). */
        public int terms;

        public Trade(String tid, int uid) {
            this.tid = tid;
            this.uid = uid;
        }

        public boolean isPaid() {
            return !orders.isEmpty() && orders.get(0).state != Order.WAIT_PAY;
        }

        void markPaid() {
            for (Order order : orders) {
                order.state = Order.PAID;
            }
        }
    }

    /** The trades checked out, by id. */
    public final Map<String, Trade> tradesById = new HashMap<>();

    /**
     * WeChat Pay's side, played by a test: the payment of a prepay it handed out went through, so
     * its trade is paid. Nothing else marks a WeChat payment paid.
     */
    public synchronized boolean weixinPaid(String prepayId) {
        for (Trade trade : tradesById.values()) {
            if (prepayId != null && prepayId.equals(trade.prepayId)) {
                trade.markPaid();
                return true;
            }
        }
        return false;
    }

    /**
     * Alipay's WAP cashier, played by a test: the trade handed to it was paid there. Nothing else
     * marks such a payment paid.
     */
    public synchronized boolean alipayWapPaid(String tid) {
        Trade trade = tradesById.get(tid);
        if (trade == null || !"alipay_wap".equals(trade.payMethod)) {
            return false;
        }
        trade.markPaid();
        return true;
    }

    public final Map<Integer, Region> regions = new LinkedHashMap<>();
    /** The delivery address of each order (Order.id) whose address was given or changed. */
    public final Map<Long, Address> orderAddresses = new HashMap<>();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private int nextAddress = 1;

    public Trades() {
        seedRegions();
    }

    public Account account(User user) {
        Account account = accounts.get(user.uid);
        if (account == null) {
            account = new Account();
            accounts.put(user.uid, account);
        }
        return account;
    }

    public int newAddressId() {
        return nextAddress++;
    }

    public List<Region> children(int parentId) {
        List<Region> list = new ArrayList<>();
        for (Region region : regions.values()) {
            if (region.parentId == parentId) {
                list.add(region);
            }
        }
        return list;
    }

    public Address address(User user, int id) {
        for (Address address : account(user).addresses) {
            if (address.id == id) {
                return address;
            }
        }
        return null;
    }

    private void region(int id, String name, int parentId) {
        regions.put(id, new Region(id, name, parentId));
    }

    private void seedRegions() {
        region(110000, "北京市", ROOT_REGION);
        region(110100, "北京市", 110000);
        region(110101, "东城区", 110100);
        region(110105, "朝阳区", 110100);
        region(110108, "海淀区", 110100);
        region(440000, "广东省", ROOT_REGION);
        region(440100, "广州市", 440000);
        region(440104, "越秀区", 440100);
        region(440106, "天河区", 440100);
        region(440300, "深圳市", 440000);
        region(440304, "福田区", 440300);
        region(440305, "南山区", 440300);
        region(330000, "浙江省", ROOT_REGION);
        region(330100, "杭州市", 330000);
        region(330106, "西湖区", 330100);
        region(330108, "滨江区", 330100);
    }
}
