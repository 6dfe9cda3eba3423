// Stand-in for the app's API server: what the one-step loan keeps per user.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the loan methods (LoanApi, BankCardApi, LoanCouponApi, PartnerApi): the banks a
 * card may come from, each user's bank cards, the loan orders and the SMS codes sent to confirm
 * a card or an order, the users who passed a face check, and the partner lenders. Amounts are in
 * fen. Callers lock the store around a whole call.
 */
public class Lending {

    /** How long an SMS code may be used. */
    public static final long CODE_LIFETIME = 5 * 60 * 1000L;
    /** Wrong codes allowed before the code is dropped. */
    public static final int CODE_ATTEMPTS = 5;
    /** How long the lending bank takes to pay a confirmed loan out. */
    public static final long PAYOUT_TIME = 1000L;
    /** The smallest loan, in fen. */
    public static final long MIN_LOAN = 500_00;

    private final SecureRandom random = new SecureRandom();
    private int nextCard = 1;
    private int nextOrder = 1;

    /** A bank the app lets users add cards of; a card belongs to it by its number's first digits. */
    public static class Bank {
        public final String name;
        public final String code;
        public final String icon;
        public final String[] prefixes;

        Bank(String name, String code, String... prefixes) {
            this.name = name;
            this.code = code;
            this.icon = "http://img.example/bank/" + code + ".png";
            this.prefixes = prefixes;
        }

        boolean issued(String cardNo) {
            for (String prefix : prefixes) {
                if (cardNo.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A debit card a user bound; money is paid out to it. */
    public static class Card {
        public final String id;
        public final int uid;
        public final String number;
        public final Bank bank;
        public String mobile;

        Card(String id, int uid, String number, Bank bank, String mobile) {
            this.id = id;
            this.uid = uid;
            this.number = number;
            this.bank = bank;
            this.mobile = mobile;
        }

        public String tail() {
            return number.substring(number.length() - 4);
        }
    }

    /** An SMS code sent to a phone, for one card binding or one order. */
    public static class SmsCode {
        public final String tel;
        public final String code;
        public final long sentAt;
        public int wrongTries;

        SmsCode(String tel, String code, long sentAt) {
            this.tel = tel;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** A loan order: created from the borrow form, confirmed with an SMS code, then paid out. */
    public static class Order {
        public static final int CREATED = 0;
        public static final int CONFIRMED = 1;

        public final String id;
        public final int uid;
        public final long principal;
        public final int terms;
        public final String cardId;
        public final long couponId;
        public final String scene;
        public final String channel;
        public final long createdAt;
        public int status = CREATED;
        public SmsCode code;
        public Loan loan;
        public long confirmedAt;

        Order(String id, int uid, long principal, int terms, String cardId, long couponId, String scene,
                String channel, long createdAt) {
            this.id = id;
            this.uid = uid;
            this.principal = principal;
            this.terms = terms;
            this.cardId = cardId;
            this.couponId = couponId;
            this.scene = scene;
            this.channel = channel;
            this.createdAt = createdAt;
        }

        /** Paid out to the card once the bank had PAYOUT_TIME. */
        public boolean isPaidOut(long now) {
            return status == CONFIRMED && now - confirmedAt >= PAYOUT_TIME;
        }
    }

    /** A lender the app works with, by its channel code. */
    public static class Partner {
        public final String channel;
        public final String name;
        public final String icon;
        public final String style;
        public final long maxCredit;
        public final int repayDay;
        public final String target;

        Partner(String channel, String name, String style, long maxCredit, int repayDay, String target) {
            this.channel = channel;
            this.name = name;
            this.icon = "http://img.example/partner/" + channel.toLowerCase() + ".png";
            this.style = style;
            this.maxCredit = maxCredit;
            this.repayDay = repayDay;
            this.target = target;
        }
    }

    public final List<Bank> banks = new ArrayList<>();
    private final Map<Integer, List<Card>> cards = new HashMap<>();
    /** Codes sent to bind a card, by user and card number. */
    private final Map<String, SmsCode> cardCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The order each loan came from, by loan id; seeded loans have none. */
    private final Map<Long, Order> orderOfLoan = new HashMap<>();
    public final Set<Integer> faceChecked = new HashSet<>();
    public final List<Partner> partners = new ArrayList<>();
    /** Every SMS sent, by phone number, oldest first. */
    private final Map<String, List<String>> sms = new HashMap<>();

    public Lending() {
        banks.add(new Bank("工商银行", "ICBC", "622202", "621226", "620200"));
        banks.add(new Bank("农业银行", "ABC", "622848", "622845", "622827"));
        banks.add(new Bank("建设银行", "CCB", "621700", "622700", "436742"));
        banks.add(new Bank("招商银行", "CMB", "622588", "621483", "621485"));
        banks.add(new Bank("中国银行", "BOC", "621661", "621785", "456351"));
        banks.add(new Bank("交通银行", "BOCOM", "622260", "622262"));
        partners.add(new Partner("SJQB", "闪借钱包", "orange", 8000_00, 15, "http://finance.example/partner/shanjie"));
        partners.add(new Partner("LXH", "蓝信花", "blue", 12000_00, 8, "http://finance.example/partner/lanxin"));
    }

    public Bank bankOf(String cardNo) {
        for (Bank bank : banks) {
            if (bank.issued(cardNo)) {
                return bank;
            }
        }
        return null;
    }

    public Bank bankNamed(String name) {
        for (Bank bank : banks) {
            if (bank.name.equals(name)) {
                return bank;
            }
        }
        return null;
    }

    /**
     * The user's cards, newest first. Cards the user held before (User.bankCards) are listed
     * with the user's own phone as their mobile.
     */
    public List<Card> cardsOf(User user) {
        List<Card> list = cards.get(user.uid);
        if (list == null) {
            list = new ArrayList<>();
            for (String number : user.bankCards) {
                Bank bank = bankOf(number);
                if (bank != null) {
                    list.add(0, new Card("C" + nextCard++, user.uid, number, bank, user.tel));
                }
            }
            cards.put(user.uid, list);
        }
        return list;
    }

    public Card card(User user, String cardId) {
        for (Card card : cardsOf(user)) {
            if (card.id.equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    public Card addCard(User user, String number, Bank bank, String mobile) {
        Card card = new Card("C" + nextCard++, user.uid, number, bank, mobile);
        cardsOf(user).add(0, card);
        user.bankCards.add(number);
        return card;
    }

    SmsCode send(String tel, String text, long now) {
        String code = String.format("%06d", random.nextInt(1000000));
        List<String> inbox = sms.get(tel);
        if (inbox == null) {
            inbox = new ArrayList<>();
            sms.put(tel, inbox);
        }
        inbox.add(text.replace("{code}", code));
        return new SmsCode(tel, code, now);
    }

    /**
     * Sends a code that confirms binding card number to the phone tel.
     */
    public SmsCode sendCardCode(User user, String number, String tel, long now) {
        SmsCode code = send(tel, "【贝贷】您正在绑定尾号" + number.substring(number.length() - 4)
                + "的银行卡，验证码{code}，5分钟内有效。", now);
        cardCodes.put(user.uid + ":" + number, code);
        return code;
    }

    public SmsCode cardCode(User user, String number) {
        return cardCodes.get(user.uid + ":" + number);
    }

    public void dropCardCode(User user, String number) {
        cardCodes.remove(user.uid + ":" + number);
    }

    /**
     * Sends the code that confirms the order to the phone tel.
     */
    public SmsCode sendOrderCode(Order order, String tel, long now) {
        order.code = send(tel, "【贝贷】您正在申请借款" + Money.grouped(order.principal) + "元，验证码{code}，5分钟内有效。", now);
        return order.code;
    }

    public Order createOrder(User user, long principal, int terms, String cardId, long couponId, String scene,
            String channel, long now) {
        Order order = new Order("BD" + (100000 + nextOrder++), user.uid, principal, terms, cardId, couponId, scene,
                channel, now);
        orders.put(order.id, order);
        return order;
    }

    public void linkLoan(Order order, Loan loan) {
        order.loan = loan;
        orderOfLoan.put(loan.id, order);
    }

    public Order orderOf(Loan loan) {
        return orderOfLoan.get(loan.id);
    }

    /**
     * The id the app knows a loan by: its order's, or, for a loan made before orders, one made
     * from the loan id.
     */
    public String orderIdOf(Loan loan) {
        Order order = orderOfLoan.get(loan.id);
        return order != null ? order.id : "L" + loan.id;
    }

    public Loan loanByOrderId(User user, String orderId) {
        for (Loan loan : user.loans) {
            if (orderIdOf(loan).equals(orderId)) {
                return loan;
            }
        }
        return null;
    }

    public Partner partner(String channel) {
        for (Partner partner : partners) {
            if (partner.channel.equals(channel)) {
                return partner;
            }
        }
        return null;
    }

    /**
     * The last SMS sent to tel, or null.
     */
    public String lastSms(String tel) {
        List<String> inbox = sms.get(tel);
        return inbox == null || inbox.isEmpty() ? null : inbox.get(inbox.size() - 1);
    }

    /**
     * The six-digit code in the last SMS sent to tel, or null.
     */
    public String lastSmsCode(String tel) {
        String text = lastSms(tel);
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("验证码(\\d{6})").matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
