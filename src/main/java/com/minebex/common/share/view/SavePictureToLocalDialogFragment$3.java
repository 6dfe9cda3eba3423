package com.minebex.common.share.view;

import android.view.View;

import androidx.core.content.PermissionChecker;

final class SavePictureToLocalDialogFragment$3 implements View.OnClickListener {
    private SavePictureToLocalDialogFragment fragment;

    SavePictureToLocalDialogFragment$3(SavePictureToLocalDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Same flow as tapping the picture in the fragment. Request code 0 sends the permission
        // result to the fragment's onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(this.fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED) {
            this.fragment.saveBitmapToAlbum(this.fragment.bitmap);
        } else {
            this.fragment.requestPermissions(SavePictureToLocalDialogFragment.writePermissions, 0);
        }
        // onSave fires even while a permission request is still pending.
        if (this.fragment.shareDialogListener != null)
            this.fragment.shareDialogListener.onSave();
    }
}
