package com.calnerex.beidai.home.controller;

/**
 * A home screen whose tabs can show a back-to-top button (homeBackTop).
 */
public interface HomeTabController {

    void showBackTop(boolean show, int index);
}
