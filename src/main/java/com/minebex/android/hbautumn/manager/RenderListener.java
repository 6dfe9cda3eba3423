package com.minebex.android.hbautumn.manager;

/**
 * Told when a share image has been drawn (or could not be).
 */
public interface RenderListener {
    void onRenderFinish(boolean success);
}
