// Stand-in for the app's API server: the orders of each user.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's orders, newest first. Until the checkout makes orders, a user's first look at them
 * seeds a few from the catalogue, in every state (those to pay each with its trade).
 */
public class Orders {

    private static final long HOUR = 60L * 60 * 1000;
    private static final int[] SEED_STATES = {Order.WAIT_PAY, Order.PAID, Order.SHIPPED, Order.RECEIVED,
            Order.RATED, Order.CANCELLED};
    static final int SEED_COUNT = 14;

    private final Map<Integer, List<Order>> byUser = new HashMap<>();

    public synchronized List<Order> of(Store store, User user) {
        List<Order> orders = byUser.get(user.uid);
        if (orders == null) {
            orders = new ArrayList<>();
            byUser.put(user.uid, orders);
            long now = store.now();
            for (int i = 0; i < SEED_COUNT; i++) {
                Product product = store.products.get((user.uid * 7 + i) % store.products.size());
                Order order = new Order(store.newId(), user.uid, product, 1 + i % 2, product.maxTerms,
                        now - (i + 1) * HOUR, SEED_STATES[i % SEED_STATES.length]);
                orders.add(order);
                if (order.state == Order.WAIT_PAY) {
                    // checked out before: its trade waits for payment
                    Trades.Trade trade = new Trades.Trade(String.valueOf(store.newId()), user.uid);
                    trade.total = order.paid;
                    trade.timestamp = order.createdAt / 1000;
                    trade.sign = CheckoutApi.sign(user, trade.total, trade.timestamp);
                    trade.orders.add(order);
                    store.trades.tradesById.put(trade.tid, trade);
                }
            }
        }
        return orders;
    }

    public synchronized Order find(Store store, User user, long id) {
        for (Order order : of(store, user)) {
            if (order.id == id && !order.deleted) {
                return order;
            }
        }
        return null;
    }
}
