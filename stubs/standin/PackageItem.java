// Stand-in for the app's API server: one entry of the newbie gift package.
package standin;

/**
 * What the newbie package gives: count coupons of a type, or (type 3) count x value shells
 * added to the user's points.
 */
public class PackageItem {

    public static final int TYPE_SHELLS = 3;

    public final int type;
    public final String title;
    public final String desc;
    public final String tag;
    public final String value;
    public final long amount;
    public final int count;
    public final int validDays;

    public PackageItem(int type, String title, String desc, String tag, String value, long amount,
            int count, int validDays) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.tag = tag;
        this.value = value;
        this.amount = amount;
        this.count = count;
        this.validDays = validDays;
    }
}
