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
    public final int terms;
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
    }

    public long total() {
        return product.price * count;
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
