package com.valsaro.minebex.utils;

import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.model.OrderBadge;

/**
 * The badge counts shown on the home screen's buttons (unread messages, cart), kept in memory
 * for the whole app.
 */
public class BadgeCache {

    private static final BadgeCache sInstance = new BadgeCache();

    /** Unread IM messages. */
    public int mImMessageCount;
    /** Products in the cart. */
    public int mCartNumber;
    /** The last order badge received; null until one arrives. */
    public OrderBadge mOrderBadge;
    /** Orders waiting for payment, and group buys waiting for their group. */
    public int mWaitForPay;
    public int mWaitForFight;
    /** The message counts last received or changed on a screen. */
    public MessageBadge mMessageBadge = new MessageBadge();

    public static BadgeCache getInstance() {
        return sInstance;
    }

    /**
     * Keeps a freshly fetched order badge and the cart count it carries.
     */
    public static void update(OrderBadge badge) {
        if (badge == null) {
            return;
        }
        synchronized (sInstance) {
            sInstance.mOrderBadge = badge;
            sInstance.mCartNumber = badge.mCart;
            sInstance.mWaitForPay = badge.mWaitForPay;
            sInstance.mWaitForFight = badge.mWaitForFight;
        }
    }

    public static void update(MessageBadge badge) {
        if (badge != null) {
            synchronized (sInstance) {
                sInstance.mMessageBadge = badge;
            }
        }
    }

    /**
     * Forgets every count (the user logged out).
     */
    public static void clear() {
        synchronized (sInstance) {
            sInstance.mImMessageCount = 0;
            sInstance.mCartNumber = 0;
            sInstance.mOrderBadge = null;
        }
    }

    public static MessageBadge load() {
        return sInstance.mMessageBadge;
    }

    public static void save(MessageBadge badge) {
        if (badge != null) {
            sInstance.mMessageBadge = badge;
        }
    }

    /** The last order badge, or an empty one (all counts 0) until one arrives. */
    public static OrderBadge getOrderBadge() {
        OrderBadge badge = sInstance.mOrderBadge;
        return badge != null ? badge : new OrderBadge();
    }

    /** The unread notices, activity and xiaobao messages of the message badge. */
    public static int getMessageCount() {
        MessageBadge badge = sInstance.mMessageBadge;
        return badge.mNoticeCount + badge.mActivityMsgCount + badge.mXiaobaoMsgCount;
    }

    /** The unread IM messages counted on the home screen's badge. */
    public static int getUnreadCount() {
        return sInstance.mImMessageCount;
    }
}
