package com.minebex.android.hbview.topbar;

/**
 * The parts of an HBTopbar that getLayoutView looks in.
 */
public enum Layout {
    LEFT, MIDDLE, RIGHT
}
