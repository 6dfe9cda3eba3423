// Stand-in for the app's API server: each user's income, withdrawals and Alipay authorisations.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the income methods keep: each user's rewards (invitation rewards and loan cash-back, each
 * frozen until it settles), the withdrawals they applied for, and the Alipay side of binding an
 * account - the authorisations the app asks Alipay for and the codes Alipay gives when its user
 * approves. Amounts are in fen; what can be withdrawn is the settled rewards less the withdrawals.
 */
public class Earnings {

    public static final String INVITATION = "邀请奖励";
    public static final String CASH_BACK = "借款返现";
    /** The smallest and the largest single withdrawal. */
    public static final long MIN_WITHDRAWAL = 10_00;
    public static final long MAX_WITHDRAWAL = 3000_00;
    /** How long the bank takes to pay a withdrawal out. */
    public static final long PAYOUT_TIME = 24 * 60 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Integer> authRequests = new HashMap<>();
    private final Map<String, String[]> authCodes = new HashMap<>();
    private int nextWithdrawal = 1;

    /** A reward: frozen (waiting, e.g. for the invited friend's first loan) until it settles. */
    public static class Reward {
        public final String type;
        public final long amount;
        public boolean settled;
        public String status;

        public Reward(String type, long amount, boolean settled, String status) {
            this.type = type;
            this.amount = amount;
            this.settled = settled;
            this.status = status;
        }
    }

    /** Money taken out of the income to a bank card. */
    public static class Withdrawal {
        public final String id;
        public final long amount;
        public final Lending.Card card;
        public final long appliedAt;

        Withdrawal(String id, long amount, Lending.Card card, long appliedAt) {
            this.id = id;
            this.amount = amount;
            this.card = card;
            this.appliedAt = appliedAt;
        }

        public boolean isPaidOut(long now) {
            return now - appliedAt >= PAYOUT_TIME;
        }
    }

    public static class Account {
        public final List<Reward> rewards = new ArrayList<>();
        /** Newest first. */
        public final List<Withdrawal> withdrawals = new ArrayList<>();

        public long total(String type) {
            long sum = 0;
            for (Reward reward : rewards) {
                sum += reward.type.equals(type) ? reward.amount : 0;
            }
            return sum;
        }

        public long frozen(String type) {
            long sum = 0;
            for (Reward reward : rewards) {
                sum += reward.type.equals(type) && !reward.settled ? reward.amount : 0;
            }
            return sum;
        }

        public long withdrawable() {
            long sum = 0;
            for (Reward reward : rewards) {
                sum += reward.settled ? reward.amount : 0;
            }
            for (Withdrawal withdrawal : withdrawals) {
                sum -= withdrawal.amount;
            }
            return sum;
        }

        public Withdrawal withdrawal(String id) {
            for (Withdrawal withdrawal : withdrawals) {
                if (withdrawal.id.equals(id)) {
                    return withdrawal;
                }
            }
            return null;
        }
    }

    public synchronized Account of(User user) {
        Account account = accounts.get(user.uid);
        if (account == null) {
            account = new Account();
            accounts.put(user.uid, account);
        }
        return account;
    }

    public synchronized Withdrawal withdraw(User user, long amount, Lending.Card card, long now) {
        Withdrawal withdrawal = new Withdrawal(String.format("W%08d", nextWithdrawal++), amount, card, now);
        of(user).withdrawals.add(0, withdrawal);
        return withdrawal;
    }

    // ---- Alipay ----

    /**
     * The authorisation the app hands the Alipay SDK for the user: what the Alipay app shows its
     * user to approve.
     */
    public synchronized String requestAuth(User user) {
        String targetId = Long.toString(Math.abs(random.nextLong()), 36);
        authRequests.put(targetId, user.uid);
        return "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + targetId + "&auth_type=AUTHACCOUNT";
    }

    /**
     * What the Alipay app does when its user (account, with Alipay user id alipayUserId) approves
     * the authorisation authInfo: a one-time auth code for the app; null for an authorisation the
     * stand-in never gave out.
     */
    public synchronized String approveAuth(String authInfo, String account, String alipayUserId) {
        String targetId = Forms.parse(authInfo).get("target_id");
        if (targetId == null || authRequests.remove(targetId) == null) {
            return null;
        }
        String code = Long.toString(Math.abs(random.nextLong()), 36);
        authCodes.put(code, new String[]{account, alipayUserId});
        return code;
    }

    /**
     * The Alipay account an auth code was given for, once, when alipayUserId matches; else null.
     */
    public synchronized String takeAuth(String code, String alipayUserId) {
        String[] granted = code == null ? null : authCodes.remove(code);
        return granted == null || !granted[1].equals(alipayUserId) ? null : granted[0];
    }
}
