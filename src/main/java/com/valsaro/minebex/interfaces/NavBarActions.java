package com.valsaro.minebex.interfaces;

import android.view.View;

/**
 * A page screen whose bar's right side a page may change.
 */
public interface NavBarActions {

    void setMenuGroupVisible(boolean visible);

    void setRightIcon(String iconUrl, View.OnClickListener listener);
}
