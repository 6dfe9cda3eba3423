package com.calnerex.beidai.gesturelock.view;

/**
 * Hears a gesture on the lock grid: the cells drawn so far (digits 0 to 8, in order) while the
 * finger moves, and the whole gesture when it lifts.
 */
public interface GestureLockListener {
    void onGestureDrawing(String gesture);

    void onGestureComplete(String gesture);
}
