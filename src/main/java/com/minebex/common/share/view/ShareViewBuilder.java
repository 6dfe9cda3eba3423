package com.minebex.common.share.view;

import android.content.Context;
import android.view.View;

/**
 * Makes the share panel for a dialog of the caller's.
 */
public class ShareViewBuilder {

    /**
     * The panel of the targets named in platforms (joined by "_"; all when empty).
     */
    public View createShareView(Context context, String platforms, ShareDialogView.OnShareDialogListener listener) {
        return new ShareDialogView(context, platforms, listener);
    }
}
