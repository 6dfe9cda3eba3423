package com.valsaro.minebex.analyse;

import android.os.Bundle;

/**
 * Knows the page now in front: each BaseFragment reports itself when it resumes.
 */
public class CurrentPageTracker {

    private static final CurrentPageTracker INSTANCE = new CurrentPageTracker();

    private PageInfo currentPage;

    public static CurrentPageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageShown(Object page, Bundle args) {
        String target = args == null ? null : args.getString("analyse_target");
        currentPage = new PageInfo(target, page.getClass().getName(), args);
    }

    /**
     * The page last shown, or null before any.
     */
    public synchronized PageInfo getCurrentPage() {
        return currentPage;
    }

    /**
     * The page last shown; a page of no route before any.
     */
    public synchronized PageInfo getCurrentPageInfo() {
        return currentPage != null ? currentPage : new PageInfo(null, null, null);
    }
}
