package com.valsaro.minebex.cart.utils;

import java.util.WeakHashMap;

/**
 * Tells the cart screens that the cart changed elsewhere (e.g. an item was bought or added), so
 * each reloads it when it shows again.
 */
public class CartEventManager {

    private static final CartEventManager INSTANCE = new CartEventManager();

    /** Each registered screen, and whether the cart changed since it last loaded. */
    private final WeakHashMap<Object, Boolean> screens = new WeakHashMap<>();

    public static CartEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object screen) {
        screens.put(screen, false);
    }

    public synchronized void unregister(Object screen) {
        screens.remove(screen);
    }

    public synchronized void notifyCartChanged() {
        for (Object screen : screens.keySet()) {
            screens.put(screen, true);
        }
    }

    public synchronized boolean shouldRefresh(Object screen) {
        return Boolean.TRUE.equals(screens.get(screen));
    }

    public synchronized void consumeRefresh(Object screen) {
        if (screens.containsKey(screen)) {
            screens.put(screen, false);
        }
    }
}
