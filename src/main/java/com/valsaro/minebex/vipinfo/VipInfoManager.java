package com.valsaro.minebex.vipinfo;

import com.valsaro.minebex.vipinfo.model.VipInfoModel;

/**
 * The logged-in user's VIP information, kept in memory once fetched.
 */
public class VipInfoManager {

    private static final VipInfoManager sInstance = new VipInfoManager();

    private VipInfoModel mVipInfo;

    public static VipInfoManager getInstance() {
        return sInstance;
    }

    /** The user's VIP information; null until it is fetched. */
    public synchronized VipInfoModel getVipInfo() {
        return mVipInfo;
    }

    /**
     * Forgets the user's VIP information (the user logged out).
     */
    public synchronized void clear() {
        mVipInfo = null;
    }
}
