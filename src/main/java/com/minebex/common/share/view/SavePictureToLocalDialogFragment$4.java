package com.minebex.common.share.view;

import android.content.DialogInterface;

/**
 * "取消" of the permission dialog.
 */
final class SavePictureToLocalDialogFragment$4 implements DialogInterface.OnClickListener {
    private SavePictureToLocalDialogFragment fragment;

    SavePictureToLocalDialogFragment$4(SavePictureToLocalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.dialogCallback != null) {
            this.fragment.dialogCallback.onCancel();
        }
    }
}
