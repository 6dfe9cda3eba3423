package com.valsaro.minebex.interfaces;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * A screen showing a page whose actions pick files and change its bar, loading and refreshing.
 */
public interface FileChooserContext extends LoadingListener {

    /**
     * Lets the user pick an image; the callback gets its Uri, or null when none was picked.
     */
    void openFileChooser(ValueCallback<Uri> filePathCallback);

    void showLoading(String text);

    void dismissLoading();

    void setMenuGroupVisible(boolean visible);

    void showCustomMenuItem(String menuTitle, View.OnClickListener listener);

    void disablePullToRefresh();

    void hybridRefresh();
}
