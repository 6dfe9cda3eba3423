package com.minebex.common.share.callback;

/**
 * The callbacks of the save-picture dialogs.
 */
public interface ShareCallbacks {

    /** A button of the dialog, or of the permission dialog it opens, was tapped. */
    interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /** The picture is being shared. */
    interface SaveCallback {
        void onShare();
    }
}
