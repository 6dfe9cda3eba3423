package com.valsaro.minebex.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one page (fragment) at a time in the activity's fragment_container.
 */
public class FragmentHelper extends FragmentSwitcher {

    public FragmentHelper(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Puts a new fragment of the class, with args, in place of the page shown.
     */
    public Fragment showFragment(String className, Bundle args) {
        return replaceFragment(className, args);
    }

    /**
     * Puts a new fragment of the class, with args, in the container (as showFragment).
     */
    public Fragment addFragment(String className, Bundle args) {
        return replaceFragment(className, args);
    }
}
