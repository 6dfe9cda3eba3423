// Stand-in for the app's API server: a coupon held by a user.
package standin;

/**
 * A coupon granted to a user (from a newbie package or a campaign). Its type follows the app's
 * coupon types: 1, 2 and 5 are money off shown as "¥ value", 3 is shells (points), others show
 * their tag as is.
 */
public class Coupon {

    public final long id;
    public final int type;
    public final String title;
    public final String desc;
    public final String tag;
    public final String value;
    /**
     * Money off in fen; 0 for coupons that are not money (interest-free days, shells).
     */
    public final long amount;
    public final long grantedAt;
    public final long expiresAt;
    public long usedAt;

    public Coupon(long id, PackageItem from, long grantedAt) {
        this.id = id;
        this.type = from.type;
        this.title = from.title;
        this.desc = from.desc;
        this.tag = from.tag;
        this.value = from.value;
        this.amount = from.amount;
        this.grantedAt = grantedAt;
        this.expiresAt = grantedAt + from.validDays * 24L * 3600 * 1000;
    }

    public boolean isUsable(long now) {
        return usedAt == 0 && now < expiresAt;
    }
}
