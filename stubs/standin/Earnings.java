// Stand-in for the app's API server: each user's income, withdrawals and Alipay authorisations.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the income methods keep: each user's rewards, the withdrawals they applied for, and the
 * Alipay side of binding an account - the authorisations the app asks Alipay for and the codes
 * Alipay gives when its user approves. The rewards are what the user earned, computed from the
 * store each time: an invitation reward for each friend who entered the user's invitation code,
 * frozen until that friend's first loan, and cash-back on each of the user's loans, frozen until
 * the loan is repaid. Amounts are in fen; what can be withdrawn is the settled rewards less the
 * withdrawals.
 */
public class Earnings {

    public static final String INVITATION = "邀请奖励";
    public static final String CASH_BACK = "借款返现";
    /** What a friend's first loan earns the user whose invitation code the friend entered. */
    public static final long INVITATION_REWARD = 20_00;
    /** The cash-back on a loan, in percent of its principal. */
    public static final int CASH_BACK_PERCENT = 1;
    /** The smallest and the largest single withdrawal. */
    public static final long MIN_WITHDRAWAL = 10_00;
    public static final long MAX_WITHDRAWAL = 3000_00;
    /** How long the bank takes to pay a withdrawal out. */
    public static final long PAYOUT_TIME = 24 * 60 * 60 * 1000L;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Integer> authRequests = new HashMap<>();
    private final Map<String, String[]> authCodes = new HashMap<>();
    private int nextWithdrawal = 1;

    public Earnings(Store store) {
        this.store = store;
    }

    /** A reward: frozen (waiting for the friend's first loan, or for the repayment) until it settles. */
    public static class Reward {
        public final String type;
        public final long amount;
        public final boolean settled;
        public final String status;

        Reward(String type, long amount, boolean settled) {
            this.type = type;
            this.amount = amount;
            this.settled = settled;
            this.status = settled ? "已到账" : INVITATION.equals(type) ? "待好友首次借款" : "待还款后到账";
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

    /**
     * The user's account, its rewards as the user's friends and loans stand now.
     */
    public Account of(User user) {
        synchronized (store) {
            Account account = accounts.computeIfAbsent(user.uid, uid -> new Account());
            account.rewards.clear();
            for (User friend : store.users()) {
                if (store.wallets.of(friend).inviterUid == user.uid) {
                    account.rewards.add(new Reward(INVITATION, INVITATION_REWARD, !friend.loans.isEmpty()));
                }
            }
            for (Loan loan : user.loans) {
                account.rewards.add(new Reward(CASH_BACK, loan.principal * CASH_BACK_PERCENT / 100, loan.isSettled()));
            }
            return account;
        }
    }

    public Withdrawal withdraw(User user, long amount, Lending.Card card, long now) {
        synchronized (store) {
            Withdrawal withdrawal = new Withdrawal(String.format("W%08d", nextWithdrawal++), amount, card, now);
            of(user).withdrawals.add(0, withdrawal);
            return withdrawal;
        }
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
