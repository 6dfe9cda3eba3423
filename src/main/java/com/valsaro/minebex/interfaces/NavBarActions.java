package com.valsaro.minebex.interfaces;

import android.view.View;

/**
 * A page screen whose bar's right side a page may change.
 */
public interface NavBarActions {

    void setMenuGroupVisible(boolean visible);

    void setRightIconByUrl(String iconUrl, View.OnClickListener listener);

    void showCustomMenuItem(String title, View.OnClickListener listener);

    void addCenterLogoByUrl(CharSequence url);
}
