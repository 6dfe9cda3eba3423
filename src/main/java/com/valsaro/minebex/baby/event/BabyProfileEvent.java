/*
 * Posted on the EventBus when the stored baby list is saved, refreshed or cleared.
 */
package com.valsaro.minebex.baby.event;

/**
 * 宝宝基本信息更新事件
 */
public class BabyProfileEvent {

    public int status;
    public boolean refresh;

    /**
     * refresh defaults to true.
     */
    public BabyProfileEvent(int status) {
        this(status, true);
    }

    public BabyProfileEvent(int status, boolean refresh) {
        this.status = status;
        this.refresh = refresh;
    }
}
