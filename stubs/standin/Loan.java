// Stand-in for the app's API server: one cash loan a user took, repaid in monthly terms.
package standin;

import java.util.Calendar;

/**
 * A loan of principal fen over terms months. Each month the user pays an equal share of the
 * principal plus 30 days of interest at dailyRateBp (1/10000 of the principal per day); the last
 * term also takes the rounding remainder of the principal.
 */
public class Loan {

    public final long id;
    public final int uid;
    public final long principal;
    public final int terms;
    public final int dailyRateBp;
    public final long createdAt;
    public int paidTerms;

    public Loan(long id, int uid, long principal, int terms, int dailyRateBp, long createdAt) {
        if (terms <= 0 || principal <= 0) {
            throw new IllegalArgumentException("a loan needs a positive principal and terms");
        }
        this.id = id;
        this.uid = uid;
        this.principal = principal;
        this.terms = terms;
        this.dailyRateBp = dailyRateBp;
        this.createdAt = createdAt;
    }

    public long monthlyInterest() {
        return principal * dailyRateBp * 30 / 10000;
    }

    /**
     * The principal part of term number term (1-based).
     */
    public long principalOfTerm(int term) {
        long share = principal / terms;
        return term == terms ? principal - share * (terms - 1) : share;
    }

    public long amountOfTerm(int term) {
        return principalOfTerm(term) + monthlyInterest();
    }

    public boolean isSettled() {
        return paidTerms >= terms;
    }

    public long outstandingPrincipal() {
        long left = 0;
        for (int term = paidTerms + 1; term <= terms; term++) {
            left += principalOfTerm(term);
        }
        return left;
    }

    /**
     * Everything still to pay: the unpaid terms with their interest.
     */
    public long unpaidTotal() {
        long left = 0;
        for (int term = paidTerms + 1; term <= terms; term++) {
            left += amountOfTerm(term);
        }
        return left;
    }

    /**
     * The day term number term falls due: the loan's day of month, term months later.
     */
    public long dueDate(int term) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createdAt);
        calendar.add(Calendar.MONTH, term);
        return calendar.getTimeInMillis();
    }

    /**
     * The due date of the first unpaid term, or 0 once the loan is settled.
     */
    public long nextDueDate() {
        return isSettled() ? 0 : dueDate(paidTerms + 1);
    }
}
