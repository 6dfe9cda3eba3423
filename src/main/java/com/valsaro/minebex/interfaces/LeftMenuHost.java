package com.valsaro.minebex.interfaces;

import android.view.View;

/**
 * A page screen whose bar's left side and visibility a page may change.
 */
public interface LeftMenuHost {

    void updateNavBarStatus(boolean isHidden);

    void setLeftMenuGroupVisible(boolean visible);

    void showLeftCustomMenuItem(String title, View.OnClickListener listener);
}
