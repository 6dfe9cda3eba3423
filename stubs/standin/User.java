// Stand-in for the app's API server: a user account and what it holds.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user of the stand-in: profile, identity checks, credit line, loans, coupons and push tokens.
 * Amounts are in fen.
 */
public class User {

    /** Credit status, as the borrow home shows it (HomeData.auth_status). */
    public static final int AUTH_NONE = 0;
    /** Applied; identity data still to be given. */
    public static final int AUTH_APPLYING = 1;
    /** Credit line granted. */
    public static final int AUTH_PASSED = 2;
    /** Everything given, waiting for review. */
    public static final int AUTH_REVIEWING = 3;
    /** Refused for good. */
    public static final int AUTH_REFUSED = -1;
    /** Refused, may apply again. */
    public static final int AUTH_REFUSED_RETRY = -2;

    /** The newbie gift package: still offered, claimed, or closed without claiming. */
    public static final int PACKAGE_OFFERED = 0;
    public static final int PACKAGE_RECEIVED = 1;
    public static final int PACKAGE_DECLINED = 2;

    public final int uid;
    public final long registeredAt;
    public String tel;
    /** The login password as the user last set it; null when none was set. */
    public String password;
    public String nick;
    public String avatar;
    public String email;
    public int gender;
    public long birthday;
    public String introduce;
    /** The baby fields of the profile (ProfileActivity): name, gender code, birthday in seconds. */
    public String babyName;
    public int babyGender;
    public long babyBirthday;
    public int point;
    public long balance;

    public String realName;
    public String idNo;
    public boolean ocrVerified;
    /** The name and ID number that passed minebex.user.card.auth (customs of overseas goods). */
    public String cardAuthName;
    public String cardAuthNumber;
    public String alipay;
    public final List<String> bankCards = new ArrayList<>();
    public String channel;

    /** The account was cancelled (logoff submitted after its SMS check). */
    public boolean cancelled;

    public int authStatus = AUTH_NONE;
    public long creditLimit;
    public final List<Loan> loans = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public int newbiePackage = PACKAGE_OFFERED;
    public final List<PartnerAccount> partnerAccounts = new ArrayList<>();
    /** Push tokens by push source (push_src). */
    public final Map<String, PushToken> pushTokens = new LinkedHashMap<>();

    public User(int uid, String tel, long registeredAt) {
        this.uid = uid;
        this.tel = tel;
        this.registeredAt = registeredAt;
    }

    public boolean hasCreditLine() {
        return authStatus == AUTH_PASSED && creditLimit > 0;
    }

    public long outstandingPrincipal() {
        long sum = 0;
        for (Loan loan : loans) {
            sum += loan.outstandingPrincipal();
        }
        return sum;
    }

    /**
     * Credit still free to borrow; 0 without a credit line.
     */
    public long creditLeft() {
        return hasCreditLine() ? Math.max(0, creditLimit - outstandingPrincipal()) : 0;
    }

    /**
     * What the user still owes on all loans, interest included.
     */
    public long unpaidTotal() {
        long sum = 0;
        for (Loan loan : loans) {
            sum += loan.unpaidTotal();
        }
        return sum;
    }

    /**
     * The earliest due date among unsettled loans, or 0.
     */
    public long nextDueDate() {
        long next = 0;
        for (Loan loan : loans) {
            long due = loan.nextDueDate();
            if (due != 0 && (next == 0 || due < next)) {
                next = due;
            }
        }
        return next;
    }

    public List<Coupon> usableCoupons(long now) {
        List<Coupon> usable = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.isUsable(now)) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /**
     * "138****0001" for display to others.
     */
    public String maskedTel() {
        if (tel == null || tel.length() < 7) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }

    /**
     * A push token a device registered for this user.
     */
    public static class PushToken {
        public final String source;
        public final String token;
        public final boolean enabled;
        public final long updatedAt;

        public PushToken(String source, String token, boolean enabled, long updatedAt) {
            this.source = source;
            this.token = token;
            this.enabled = enabled;
            this.updatedAt = updatedAt;
        }
    }
}
