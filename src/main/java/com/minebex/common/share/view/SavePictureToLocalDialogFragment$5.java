package com.minebex.common.share.view;

import android.content.DialogInterface;

import com.minebex.common.share.util.PermissionUtils;

/**
 * "去设置" of the permission dialog: opens the app's settings page.
 */
final class SavePictureToLocalDialogFragment$5 implements DialogInterface.OnClickListener {
    private SavePictureToLocalDialogFragment fragment;

    SavePictureToLocalDialogFragment$5(SavePictureToLocalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.dialogCallback != null) {
            this.fragment.dialogCallback.onConfirm();
        }
        PermissionUtils.openPermissionSettings(this.fragment.getActivity());
    }
}
