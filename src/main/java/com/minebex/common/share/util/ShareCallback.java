package com.minebex.common.share.util;

/**
 * Told what the user does in a save-picture dialog.
 */
public interface ShareCallback {

    void onCancel();

    /** The picture was tapped to save it. */
    void onSave();

    /** The save button was tapped. */
    void onSaveClicked();
}
