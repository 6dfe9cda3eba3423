// Stand-in for the app's API server: a user's account with another lender shown on the borrow home.
package standin;

/**
 * Credit the user holds with a partner lender, with the day of month its bill falls due.
 */
public class PartnerAccount {

    public final String title;
    public final String icon;
    public final String target;
    public final long credit;
    public final int repayDay;

    public PartnerAccount(String title, String icon, String target, long credit, int repayDay) {
        this.title = title;
        this.icon = icon;
        this.target = target;
        this.credit = credit;
        this.repayDay = repayDay;
    }
}
