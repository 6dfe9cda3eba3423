package com.valsaro.minebex.vipinfo;

/**
 * The logged-in user's VIP information, kept in memory once fetched.
 */
public class VipInfoManager {

    private static final VipInfoManager sInstance = new VipInfoManager();

    private Object mVipInfo;

    public static VipInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Forgets the user's VIP information (the user logged out).
     */
    public synchronized void clear() {
        mVipInfo = null;
    }
}
