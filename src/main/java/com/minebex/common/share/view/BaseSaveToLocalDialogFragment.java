package com.minebex.common.share.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.minebex.common.share.callback.ShareCallbacks;
import com.minebex.common.share.util.ShareCallback;

import java.util.List;

/**
 * A dialog that shows one picture or several, to save or share: what its opener hands it (the
 * pictures, the targets offered and the callbacks), each dialog taking what it shows.
 */
public abstract class BaseSaveToLocalDialogFragment extends DialogFragment {

    public void setShareCallback(ShareCallback shareCallback) {
    }

    public void setCallback(ShareCallback callback) {
    }

    public void setSaveCallback(ShareCallbacks.SaveCallback callback) {
    }

    public void setShareListener(ShareCallbacks.SaveCallback listener) {
    }

    public void setDialogCallback(ShareCallbacks.DialogCallback dialogCallback) {
    }

    public void setClickListener(ShareCallbacks.DialogCallback clickListener) {
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
    }

    public void setPictures(List<Bitmap> pictures) {
    }

    /** The targets offered, by name, joined by "_". */
    public void setPlatformKeys(String platformKeys) {
    }

    public void setPlatformOrder(String order) {
    }

    public void onPreviewBitmap(Bitmap bitmap) {
    }

    /**
     * The header above the picture: none here, so its place is closed.
     */
    protected void initHeader(ViewGroup container) {
        container.setVisibility(View.GONE);
    }

    protected void initShareHeader(ViewGroup container) {
        initHeader(container);
    }
}
