package com.valsaro.minebex.netlibrary.status;

/**
 * The network's state as NetWorkChangeReceiver last saw it: 1 connected, 10 not connected; a
 * connected network leaves 11 and 12, states set elsewhere, as they are. 0 until the first change.
 */
public class NetStatusManager {

    private static final NetStatusManager sInstance = new NetStatusManager();

    private volatile int mStatus;

    public static NetStatusManager getInstance() {
        return sInstance;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
