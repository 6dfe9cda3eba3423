package com.valsaro.minebex.cart.utils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the carts on screen that the cart changed elsewhere (a trade was made from it): each
 * registered cart is marked and refreshes when it shows again.
 */
public class CartEventManager {
    private static final CartEventManager INSTANCE = new CartEventManager();
    private final Map<Object, Boolean> carts = new WeakHashMap<>();

    public static CartEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object cart) {
        carts.put(cart, false);
    }

    public synchronized void unregister(Object cart) {
        carts.remove(cart);
    }

    public synchronized void notifyCartChanged() {
        for (Map.Entry<Object, Boolean> entry : carts.entrySet()) {
            entry.setValue(true);
        }
    }

    public synchronized boolean shouldRefresh(Object cart) {
        return Boolean.TRUE.equals(carts.get(cart));
    }

    public synchronized void consumeRefresh(Object cart) {
        if (carts.containsKey(cart)) {
            carts.put(cart, false);
        }
    }
}
