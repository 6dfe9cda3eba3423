package com.valsaro.minebex.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valsaro.minebex.base.R;

import java.util.List;

/**
 * Shows one fragment at a time in the activity's container (the view with id
 * fragment_container, or ll_main in a layout without one). Each fragment is tagged with its class
 * name and made once.
 */
public class FragmentSwitcher {

    private final FragmentActivity activity;
    private final Fragment host;
    private final int containerId;

    public FragmentSwitcher(FragmentActivity activity) {
        this.activity = activity;
        this.host = null;
        this.containerId = activity.findViewById(R.id.fragment_container) == null
                && activity.findViewById(R.id.ll_main) != null ? R.id.ll_main : R.id.fragment_container;
    }

    /**
     * Switches the child fragments of host, in the fragment_container of its view.
     */
    public FragmentSwitcher(Fragment host) {
        this.activity = host.getActivity();
        this.host = host;
        this.containerId = R.id.fragment_container;
    }

    private FragmentManager manager() {
        return host != null ? host.getChildFragmentManager() : activity.getSupportFragmentManager();
    }

    private Fragment newFragment(String className, Bundle args) {
        return Fragment.instantiate(activity, className, args);
    }

    /**
     * Shows the fragment of the class, as switchFragment does, without a back stack entry, at
     * once, also while the activity is in the background (the change is one its saved state may
     * lose): the caller may hand the page its data right after.
     */
    public Fragment show(String className, Bundle args) {
        Fragment fragment = switchFragment(className, args, false);
        if (fragment != null) {
            manager().executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Puts a new fragment of the class in place of the current one, with animations; with
     * addToBackStack the back stack returns to the one before.
     */
    public Fragment push(boolean addToBackStack, String className, Bundle args,
                         int enter, int exit, int popEnter, int popExit) {
        return replace(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment getFragment(String tag) {
        return tag == null ? null : manager().findFragmentByTag(tag);
    }

    /**
     * Gives a fragment that is already there the new arguments: they are merged into its own
     * bundle, as a fragment's arguments cannot be replaced once it is added.
     */
    private static void updateArguments(Fragment fragment, Bundle args) {
        if (args == null) {
            return;
        }
        Bundle current = fragment.getArguments();
        if (current != null) {
            current.putAll(args);
        } else if (!fragment.isStateSaved()) {
            fragment.setArguments(args);
        }
    }

    /**
     * Shows the fragment of the class, making it the first time, and hides the other fragments
     * of the container (they keep their state).
     */
    public Fragment switchFragment(String className, Bundle args, boolean addToBackStack) {
        return switchAnimated(addToBackStack, className, args, 0, 0, 0, 0);
    }

    private Fragment switchAnimated(boolean addToBackStack, String className, Bundle args,
                                    int enter, int exit, int popEnter, int popExit) {
        if (activity.isFinishing()) {
            return null;
        }
        FragmentManager fm = manager();
        FragmentTransaction ft = fm.beginTransaction();
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            ft.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        Fragment target = fm.findFragmentByTag(className);
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != target && fragment.getId() == containerId && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        if (target == null) {
            target = newFragment(className, args);
            ft.add(containerId, target, className);
        } else {
            updateArguments(target, args);
            ft.show(target);
        }
        if (addToBackStack) {
            ft.addToBackStack(className);
        }
        ft.commitAllowingStateLoss();
        return target;
    }

    // the member screens' names for switchFragment: shown without, or "stacked" with, a back
    // stack entry; the animations are those of the change and of going back

    public Fragment showFragment(String className, Bundle args) {
        return switchAnimated(false, className, args, 0, 0, 0, 0);
    }

    public Fragment showFragment(boolean addToBackStack, String className, Bundle args) {
        return switchAnimated(addToBackStack, className, args, 0, 0, 0, 0);
    }

    public Fragment showFragment(String className, Bundle args, int enter, int exit, int popEnter, int popExit) {
        return switchAnimated(false, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment showFragmentWithAnim(boolean addToBackStack, String className, Bundle args,
                                         int enter, int exit, int popEnter, int popExit) {
        return switchAnimated(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment showFragmentWithAnimation(boolean addToBackStack, String className, Bundle args,
                                              int enter, int exit, int popEnter, int popExit) {
        return switchAnimated(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment showFragmentStacked(String className, Bundle args) {
        return switchAnimated(true, className, args, 0, 0, 0, 0);
    }

    public Fragment showFragmentStacked(boolean addToBackStack, String className, Bundle args,
                                        int enter, int exit, int popEnter, int popExit) {
        return switchAnimated(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment replaceFragment(boolean addToBackStack, String className, Bundle args,
                                    int enter, int exit, int popEnter, int popExit) {
        return replace(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    public Fragment findFragment(String className) {
        return manager().findFragmentByTag(className);
    }

    /**
     * The tag (class name) of the fragment the container shows, or null.
     */
    public String getCurrentTag() {
        String tag = null;
        for (Fragment fragment : manager().getFragments()) {
            if (fragment.getId() == containerId && fragment.isAdded() && !fragment.isHidden()) {
                tag = fragment.getTag();
            }
        }
        return tag;
    }

    /**
     * Puts a new fragment of the class in the container in place of whatever is there.
     */
    public Fragment replaceFragment(String className, Bundle args) {
        return replace(false, className, args, 0, 0, 0, 0);
    }

    /**
     * Like replaceFragment, with enter/exit animations for the change and for going back; with
     * addToBackStack the back key returns to the fragment that was there.
     */
    public Fragment replaceFragmentAnimated(boolean addToBackStack, String className, Bundle args,
                                            int enter, int exit, int popEnter, int popExit) {
        return replace(addToBackStack, className, args, enter, exit, popEnter, popExit);
    }

    private Fragment replace(boolean addToBackStack, String className, Bundle args,
                             int enter, int exit, int popEnter, int popExit) {
        if (activity.isFinishing()) {
            return null;
        }
        Fragment fragment = newFragment(className, args);
        FragmentTransaction ft = manager().beginTransaction();
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            ft.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        ft.replace(containerId, fragment, className);
        if (addToBackStack) {
            ft.addToBackStack(className);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }
}
