package com.valsaro.minebex.badge;

import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.net.RequestBlocker;

/**
 * The badge counts the app shows (cart items, unread messages), as the server last told them.
 */
public class BadgeManager {

    private static volatile int sCartBadge;
    private static volatile int sMessageBadge;

    public static int getCartBadge() {
        return sCartBadge;
    }

    public static int getMessageBadge() {
        return sMessageBadge;
    }

    /**
     * Asks the server for the counts; a failed request keeps the last ones.
     */
    public static void update() {
        GetMessageBadgeRequest request = new GetMessageBadgeRequest();
        request.setRequestListener(new NetCallback<BadgeMessage>() {
            @Override
            public void onSuccess(BadgeMessage badge) {
                if (badge != null) {
                    sCartBadge = badge.cart;
                    sMessageBadge = badge.message_cnt;
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onComplete() {
            }
        });
        RequestBlocker.sendRequest(request);
    }
}
