// Stand-in for the app's API server: everything the stand-in knows, kept in memory.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state: users and their sessions, the mall catalogue, the cash-loan offer, the
 * newbie package and the configured banners, popups, menus and help entries. It is seeded when
 * the server starts and changed by the API calls. Callers lock the store (synchronized on it)
 * around a whole call.
 */
public class Store {

    private static final long MINUTE = 60L * 1000;
    private static final long HOUR = 60 * MINUTE;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByTel = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private int nextUid = 10001;
    private long nextId = 1;

    /** Bank cards, loan orders and their SMS codes, face checks, partner lenders (the loan methods). */
    public final Lending lending = new Lending();
    /** SMS codes, upstream SMS and WeChat accounts of the login methods (LoginApi). */
    public final Logins logins = new Logins();
    /** Rewards, withdrawals and Alipay authorisations of the income methods (IncomeApi). */
    public final Earnings earnings = new Earnings(this);

    /** Delivery addresses, pay passwords and trades of the checkout and pay methods (TradeApi). */
    public final Trades trades = new Trades();

    /** Each user's cart (CartApi). */
    public final CartApi.Carts carts = new CartApi.Carts();

    /** The orders of each user (OrderApi). */
    public final Orders orders = new Orders();
    /** The member account methods' state: devices, phone changes, real-name checks (MemberApi). */
    public final Accounts accounts = new Accounts();

    /** Notices, follows and IM messages of the message centre (MessageApi). */
    public final Messages messages = new Messages();
    /** Each user's wallet: balance parts, shells and tasks, invitation, system messages, check-ins (WalletApi). */
    public final Wallets wallets = new Wallets();

    /** Push tokens of devices nobody is logged in on, by Client-Info, then push source. */
    public final Map<String, Map<String, User.PushToken>> devicePushTokens = new HashMap<>();

    // the cash-loan offer
    public long loanMaxAmount = 50000_00;
    public int loanDailyRateBp = 5;
    public int loanDefaultTerms = 6;
    public String loanLogo = "http://img.example/beidai/loan_logo.png";
    public final List<LinkEntry> loanFeatures = new ArrayList<>();
    public LinkEntry borrowStrategy;
    public String kefuTarget = "beidai://bb/base/customer";
    public String helpTarget = "beidai://bb/base/custom_help";

    // the instalment mall
    public int mallMonthlyFeeBp = 60;
    public final List<Category> categories = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();

    // configured entries
    public final List<LinkEntry> homeTabs = new ArrayList<>();

    // app config (minebex.app.config.get), key -> value
    public final Map<String, Object> appConfig = new LinkedHashMap<>();
    public final List<LinkEntry> borrowBanners = new ArrayList<>();
    public final List<LinkEntry> homePopups = new ArrayList<>();
    public final List<LinkEntry> borrowMenus = new ArrayList<>();
    public final List<LinkEntry> helpEntries = new ArrayList<>();

    // the newbie gift package
    public String newbiePackageTitle = "新人专享";
    public final List<PackageItem> newbiePackage = new ArrayList<>();

    /** How far the stand-in's clock runs ahead of the machine's. */
    private volatile long ahead;

    public Store() {
        seed(System.currentTimeMillis());
    }

    public long now() {
        return System.currentTimeMillis() + ahead;
    }

    /**
     * Moves the stand-in's clock on, as a test moves the app's clock on.
     */
    public synchronized void advance(long millis) {
        ahead += millis;
    }

    public synchronized long newId() {
        return nextId++;
    }

    // ---- users and sessions ----

    public synchronized User userByTel(String tel) {
        return usersByTel.get(tel);
    }

    public synchronized User userById(int uid) {
        return usersById.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersById.values());
    }

    /**
     * A new account for tel with a default nick ("用户" and the number's last four digits).
     */
    public synchronized User createUser(String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) {
            throw new IllegalArgumentException("not a mobile number: " + tel);
        }
        if (usersByTel.containsKey(tel)) {
            throw new IllegalStateException("already registered: " + tel);
        }
        User user = new User(nextUid++, tel, now());
        user.nick = "用户" + tel.substring(tel.length() - 4);
        user.avatar = "http://img.example/avatar/default.png";
        usersById.put(user.uid, user);
        usersByTel.put(tel, user);
        return user;
    }

    /**
     * An account with no phone number yet (one made through WeChat before phones were asked for).
     */
    public synchronized User createUserWithoutTel(String nick) {
        User user = new User(nextUid++, null, now());
        user.nick = nick;
        user.avatar = "http://img.example/avatar/default.png";
        usersById.put(user.uid, user);
        return user;
    }

    /**
     * Gives the user the phone number tel, which no other account may have.
     */
    public synchronized void bindTel(User user, String tel) {
        User owner = usersByTel.get(tel);
        if (owner != null && owner != user) {
            throw new IllegalStateException("already registered: " + tel);
        }
        if (user.tel != null) {
            usersByTel.remove(user.tel);
        }
        user.tel = tel;
        usersByTel.put(tel, user);
    }

    public synchronized User userOrCreate(String tel) {
        User user = usersByTel.get(tel);
        return user != null ? user : createUser(tel);
    }

    /**
     * Opens a session for the user and returns its random token.
     */
    public synchronized String openSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), user);
        return token.toString();
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /**
     * The user's open sessions.
     */
    public synchronized List<String> sessionsOf(User user) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, User> session : sessions.entrySet()) {
            if (session.getValue() == user) {
                tokens.add(session.getKey());
            }
        }
        return tokens;
    }

    /**
     * The user a Session header belongs to, or null when it is absent or unknown.
     */
    public synchronized User userBySession(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- loans and coupons ----

    public synchronized Loan addLoan(User user, long principal, int terms, long createdAt) {
        Loan loan = new Loan(newId(), user.uid, principal, terms, loanDailyRateBp, createdAt);
        user.loans.add(loan);
        return loan;
    }

    /**
     * Every user's loans, newest first, at most limit of them.
     */
    public synchronized List<Loan> recentLoans(int limit) {
        List<Loan> all = new ArrayList<>();
        for (User user : usersById.values()) {
            all.addAll(user.loans);
        }
        Collections.sort(all, new Comparator<Loan>() {
            @Override
            public int compare(Loan a, Loan b) {
                return Long.compare(b.createdAt, a.createdAt);
            }
        });
        return all.size() > limit ? new ArrayList<>(all.subList(0, limit)) : all;
    }

    /**
     * Gives the user the newbie package: its coupons, and its shells as points.
     */
    public synchronized void grantNewbiePackage(User user) {
        long now = now();
        for (PackageItem item : newbiePackage) {
            if (item.type == PackageItem.TYPE_SHELLS) {
                user.point += item.count * Integer.parseInt(item.value);
            } else {
                for (int i = 0; i < item.count; i++) {
                    user.coupons.add(new Coupon(newId(), item, now));
                }
            }
        }
        user.newbiePackage = User.PACKAGE_RECEIVED;
    }

    // ---- mall ----

    public Category category(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    // ---- seed ----

    private void seed(long now) {
        loanFeatures.add(new LinkEntry(1, "最快3分钟到账", "http://img.example/beidai/feature_fast.png", null, LinkEntry.Audience.ALL));
        loanFeatures.add(new LinkEntry(2, "随借随还", "http://img.example/beidai/feature_flexible.png", null, LinkEntry.Audience.ALL));
        loanFeatures.add(new LinkEntry(3, "按日计息", "http://img.example/beidai/feature_daily.png", null, LinkEntry.Audience.ALL));
        borrowStrategy = new LinkEntry(1, "借款攻略：3步提升额度", "http://img.example/beidai/strategy.png",
                "http://finance.example/help/strategy.html", LinkEntry.Audience.ALL);

        homeTabs.add(new LinkEntry(0, "分期购", null, "beidai://bbd/borrow/consume", LinkEntry.Audience.ALL));
        homeTabs.add(new LinkEntry(1, "借钱", null, "beidai://bbd/borrow/home", LinkEntry.Audience.ALL));
        homeTabs.add(new LinkEntry(2, "我的", null, "beidai://bbd/mine/home", LinkEntry.Audience.ALL));

        borrowBanners.add(new LinkEntry(4, "填写好友邀请码", "http://img.example/beidai/banner_invitation_code.png",
                "beidai://bb/user/invitation_code", LinkEntry.Audience.NEWBIE));
        borrowBanners.add(new LinkEntry(1, "新人礼包", "http://img.example/beidai/banner_newbie.png",
                "beidai://bbd/mine/coupon_list", LinkEntry.Audience.NEWBIE));
        borrowBanners.add(new LinkEntry(2, "邀请好友赚奖励", "http://img.example/beidai/banner_invite.png",
                "beidai://bbd/mine/my_income", LinkEntry.Audience.ALL));
        borrowBanners.add(new LinkEntry(3, "借款攻略", "http://img.example/beidai/banner_strategy.png",
                "http://finance.example/help/strategy.html", LinkEntry.Audience.ALL));

        homePopups.add(new LinkEntry(1, "新人专享礼包", "http://img.example/beidai/popup_newbie.png",
                "beidai://bbd/borrow/home", LinkEntry.Audience.NEWBIE));
        homePopups.add(new LinkEntry(2, "邀请好友赚奖励", "http://img.example/beidai/popup_invite.png",
                "beidai://bbd/mine/my_income", LinkEntry.Audience.LOGGED_IN));

        borrowMenus.add(new LinkEntry(1, "借款记录", "http://img.example/beidai/menu_list.png", "beidai://bbd/borrow/list", LinkEntry.Audience.ALL));
        borrowMenus.add(new LinkEntry(2, "我要还款", "http://img.example/beidai/menu_repay.png", "beidai://bbd/repay/home", LinkEntry.Audience.ALL));
        borrowMenus.add(new LinkEntry(3, "我的银行卡", "http://img.example/beidai/menu_card.png", "beidai://bbd/mine/bind_card", LinkEntry.Audience.ALL));
        borrowMenus.add(new LinkEntry(4, "优惠券", "http://img.example/beidai/menu_coupon.png", "beidai://bbd/mine/coupon_list", LinkEntry.Audience.ALL));

        helpEntries.add(new LinkEntry(1, "如何提升借款额度？", null, "http://finance.example/help/faq.html?id=1", LinkEntry.Audience.ALL));
        helpEntries.add(new LinkEntry(2, "借款多久可以到账？", null, "http://finance.example/help/faq.html?id=2", LinkEntry.Audience.ALL));
        helpEntries.add(new LinkEntry(3, "如何提前还款？", null, "http://finance.example/help/faq.html?id=3", LinkEntry.Audience.ALL));
        helpEntries.add(new LinkEntry(4, "授信审核未通过怎么办？", null, "http://finance.example/help/faq.html?id=4", LinkEntry.Audience.ALL));

        newbiePackage.add(new PackageItem(1, "借款满减券", "单笔借款满1000元可用", "20", "20", 20_00, 1, 30));
        newbiePackage.add(new PackageItem(2, "还款抵扣券", "还款时抵扣利息", "10", "10", 10_00, 2, 30));
        newbiePackage.add(new PackageItem(4, "7天免息券", "首次借款可用", "免息", "7天免息", 0, 1, 30));
        newbiePackage.add(new PackageItem(PackageItem.TYPE_SHELLS, "贝壳奖励", "可在分期商城抵现", "100", "100", 0, 1, 0));

        appConfig.put("hybrid_cache_enable", false);
        // the stand-in's image cloud is served over plain http
        appConfig.put("upyun_upload_http_enable", true);
        appConfig.put("upstream_sms_time", 30);
        appConfig.put("minebex_service_tel", "400-800-0000");
        // the pages' DES key (encryptDecrypt), a new one each run, sent as SecurityUtils encrypts
        appConfig.put("h5_encrypt_key", Crypto.encrypt(Long.toHexString(random.nextLong() | Long.MIN_VALUE)));
        // where Alipay's WAP cashier returns to after a payment
        appConfig.put("alipay_wap_success_url", "http://mall.example/alipay_wap_return.html?result=success");
        appConfig.put("alipay_wap_failed_url", "http://mall.example/alipay_wap_return.html?result=fail");
        appConfig.put("trace_cid_methods", java.util.Arrays.asList(
                "minebex.module.finance_beidai.home.get",
                "minebex.module.finance_beidai.loan.order.create",
                "minebex.module.finance_beidai.loan.order.apply"));
        seedCatalogue();
        seedUsers(now);
    }

    private void seedCatalogue() {
        categories.add(new Category("1", "热门推荐"));
        categories.add(new Category("2", "手机数码"));
        categories.add(new Category("3", "电脑办公"));
        categories.add(new Category("4", "家用电器"));
        categories.add(new Category("5", "美妆个护"));
        Object[][] rows = {
                {"智能手机 8GB+128GB 曜石黑", 2999_00, 12, "2", "1"},
                {"智能手机 12GB+256GB 冰川蓝", 4599_00, 24, "2", "1"},
                {"折叠屏手机 12GB+512GB", 8999_00, 24, "2"},
                {"千元手机 4GB+64GB", 899_00, 6, "2"},
                {"真无线降噪耳机", 1299_00, 12, "2", "1"},
                {"智能手表 运动版", 1599_00, 12, "2"},
                {"平板电脑 11英寸 128GB", 3299_00, 12, "2", "3"},
                {"移动电源 20000mAh", 199_00, 3, "2"},
                {"蓝牙音箱 便携款", 399_00, 6, "2"},
                {"轻薄笔记本 14英寸 16GB+512GB", 5499_00, 24, "3", "1"},
                {"游戏本 16英寸 RTX独显", 8799_00, 24, "3"},
                {"27英寸 4K显示器", 1999_00, 12, "3"},
                {"机械键盘 青轴", 349_00, 3, "3"},
                {"无线鼠标 静音款", 129_00, 3, "3"},
                {"激光打印机 黑白", 899_00, 6, "3"},
                {"路由器 WiFi6 双频", 399_00, 6, "3"},
                {"滚筒洗衣机 10公斤", 2699_00, 12, "4", "1"},
                {"对开门冰箱 500升", 3999_00, 24, "4"},
                {"变频空调 1.5匹", 2999_00, 12, "4", "1"},
                {"55英寸 4K电视", 2499_00, 12, "4"},
                {"扫地机器人 自动集尘", 1999_00, 12, "4", "1"},
                {"空气净化器", 1299_00, 12, "4"},
                {"电饭煲 4L", 399_00, 6, "4"},
                {"吹风机 负离子", 499_00, 6, "4", "5"},
                {"护肤套装 补水保湿", 599_00, 6, "5", "1"},
                {"香水 淡香 50ml", 799_00, 6, "5"},
                {"电动牙刷 声波款", 299_00, 3, "5"},
                {"剃须刀 三刀头", 499_00, 6, "5"},
                {"口红礼盒 3支装", 699_00, 6, "5", "1"},
                {"面膜 20片装", 159_00, 3, "5"},
                {"精华液 30ml", 899_00, 6, "5"},
                {"美容仪 射频款", 2599_00, 12, "5"},
        };
        int id = 1001;
        for (Object[] row : rows) {
            String[] cids = new String[row.length - 3];
            for (int i = 3; i < row.length; i++) {
                cids[i - 3] = (String) row[i];
            }
            products.add(new Product(id, (String) row[0], "http://img.example/mall/" + id + ".jpg",
                    ((Integer) row[1]).longValue(), (Integer) row[2], cids));
            id++;
        }
        Product overseas = new Product(id, "海外直邮 保湿面霜 50ml", "http://img.example/mall/" + id + ".jpg", 459_00, 6, "5");
        overseas.overseas = true;
        products.add(overseas);
    }

    private void seedUsers(long now) {
        User xiaobei = createUser("13800000001");
        xiaobei.nick = "小贝";
        xiaobei.avatar = "http://img.example/avatar/" + xiaobei.uid + ".png";
        xiaobei.gender = 2;
        xiaobei.realName = "李明";
        xiaobei.idNo = "110101199003071234";
        xiaobei.ocrVerified = true;
        xiaobei.alipay = "xiaobei@mail.example";
        xiaobei.bankCards.add("6222020200112233445");
        xiaobei.authStatus = User.AUTH_PASSED;
        xiaobei.creditLimit = 20000_00;
        grantNewbiePackage(xiaobei);
        // two months ago, first term paid: the second falls due within the hour
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(now + HOUR);
        taken.add(Calendar.MONTH, -2);
        Loan first = addLoan(xiaobei, 3000_00, 6, taken.getTimeInMillis());
        first.paidTerms = 1;
        xiaobei.partnerAccounts.add(new PartnerAccount("闪借钱包", "http://img.example/partner/shanjie.png",
                "http://finance.example/partner/shanjie", 8000_00, 15));

        User ajie = createUser("13800000002");
        ajie.nick = "阿杰";
        ajie.avatar = "http://img.example/avatar/" + ajie.uid + ".png";
        ajie.realName = "王杰";
        ajie.ocrVerified = true;
        ajie.bankCards.add("6228480011223344556");
        ajie.authStatus = User.AUTH_PASSED;
        ajie.creditLimit = 10000_00;
        addLoan(ajie, 5000_00, 12, now - 2 * HOUR);

        User lily = createUser("13800000003");
        lily.nick = "Lily";
        lily.avatar = "http://img.example/avatar/" + lily.uid + ".png";
        lily.realName = "陈丽";
        lily.ocrVerified = true;
        lily.authStatus = User.AUTH_REVIEWING;
        // friends who entered xiaobei's invitation code: 阿杰 has borrowed since, Lily not yet
        wallets.of(ajie).inviterUid = xiaobei.uid;
        wallets.of(lily).inviterUid = xiaobei.uid;

        User zhou = createUser("13800000004");
        zhou.nick = "小周";
        zhou.avatar = "http://img.example/avatar/" + zhou.uid + ".png";
        zhou.realName = "周宁";
        zhou.ocrVerified = true;
        zhou.bankCards.add("6217000011112222333");
        zhou.authStatus = User.AUTH_PASSED;
        zhou.creditLimit = 5000_00;
        addLoan(zhou, 1500_00, 3, now - 25 * MINUTE);

        User may = createUser("13800000005");
        may.nick = "阿May";
        may.avatar = "http://img.example/avatar/" + may.uid + ".png";
        may.realName = "赵梅";
        may.ocrVerified = true;
        may.authStatus = User.AUTH_REFUSED_RETRY;
    }
}
