// Stand-in for the Getui push SDK's PushManager (not served by any Maven registry; its push
// service cannot be had): keeps the switch, alias and tags the app sets; no client id is given
// and nothing is delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn = true;
    private String alias;
    private Tag[] tags = new Tag[0];

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public String getClientid(Context context) {
        return null;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean onlyThisClient) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return true;
    }

    public synchronized int setTag(Context context, Tag[] tags, String serialNumber) {
        this.tags = tags.clone();
        return 0;
    }
}
