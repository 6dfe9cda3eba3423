// Stand-in for the app's API server: an order of the instalment mall.
package standin;

/**
 * One product bought in monthly terms: its state moves from waiting for payment to paid,
 * shipped, received and rated, or to cancelled; a finished order may be deleted from the list.
 * Amounts are in fen.
 */
public class Order {

    public static final int WAIT_PAY = 1;
    public static final int PAID = 2;
    public static final int SHIPPED = 3;
    public static final int RECEIVED = 4;
    public static final int RATED = 5;
    public static final int CANCELLED = 6;

    public final long id;
    public final int uid;
    public final Product product;
    public final int count;
    /** The monthly terms it is paid in: the product's most until a Beidai credit payment names them. */
    public int terms;
    /** What the buyer pays for it: its goods, and for a trade's first order the freight and coupon. */
    public long paid;
    public final long createdAt;
    public int state;
    public boolean deleted;
    /** The pick-up code of the express box the shipment waits in, once sent to the user. */
    public String boxCode;
    /** The stars and comment the order was rated with, once it is. */
    public Json.Obj rating;

    public Order(long id, int uid, Product product, int count, int terms, long createdAt, int state) {
        this.id = id;
        this.uid = uid;
        this.product = product;
        this.count = count;
        this.terms = terms;
        this.createdAt = createdAt;
        this.state = state;
        this.paid = total();
    }

    public long total() {
        return product.price * count;
    }

    /**
     * Each term's payment of amount over terms months: an equal share plus the mall's monthly fee
     * (feeBp in 1/10000 of the amount), rounded up to the fen, as the term screen works it out.
     */
    public static long perTerm(long amount, int terms, int feeBp) {
        return (amount + amount * feeBp * terms / 10000 + terms - 1) / terms;
    }

    public String stateText() {
        switch (state) {
            case WAIT_PAY:
                return "待付款";
            case PAID:
                return "待发货";
            case SHIPPED:
                return "待收货";
            case RECEIVED:
                return "待评价";
            case RATED:
                return "交易成功";
            default:
                return "交易关闭";
        }
    }

    /**
     * Whether the order shows under the order list's tab type (0 all, 1 to pay, 2 group buys,
     * 3 to receive, 4 to rate).
     */
    public boolean inTab(int type) {
        if (deleted) {
            return false;
        }
        switch (type) {
            case 0:
                return true;
            case 1:
                return state == WAIT_PAY;
            case 3:
                return state == PAID || state == SHIPPED;
            case 4:
                return state == RECEIVED;
            default:
                return false;
        }
    }
}
