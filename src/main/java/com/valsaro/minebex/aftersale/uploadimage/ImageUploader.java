package com.valsaro.minebex.aftersale.uploadimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.PageNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image slots of one form item: a tap on the slot that waits for a picture offers the camera
 * (through the listener, which asks for the permission) or the phone's gallery; a picture taken
 * or picked (request types 1 and 3, see buildRequestCode) is uploaded to the image cloud, and the
 * next slot waits for the next picture.
 */
public class ImageUploader {

    /** Told when the user chose the camera for the slot index of uploader uploaderIndex. */
    public interface UploadListener {
        void onCameraRequested(Activity context, int uploaderIndex, int index);
    }

    private static final String BIZ = "rate";

    private final List<UploadImageView> views = new ArrayList<>();
    private UploadListener listener;
    private int index;
    private boolean released;

    /**
     * A request code that carries the uploader's index, the kind of result (1 camera, 2 gallery,
     * 3 the checked gallery picture) and the slot's index.
     */
    public static int buildRequestCode(int uploaderIndex, int type, int viewIndex) {
        return 1000 + uploaderIndex * 100 + type * 10 + viewIndex;
    }

    public static int getUploaderIndex(int requestCode) {
        return (requestCode - 1000) / 100;
    }

    public static int getRequestType(int requestCode) {
        return (requestCode - 1000) / 10 % 10;
    }

    public static int getViewIndex(int requestCode) {
        return (requestCode - 1000) % 10;
    }

    public void addImageView(final UploadImageView view) {
        final int viewIndex = views.size();
        views.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getState() == UploadStatus.Ready || view.getState() == UploadStatus.Failed) {
                    choose((Activity) v.getContext(), viewIndex);
                }
            }
        });
    }

    private void choose(final Activity activity, final int viewIndex) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (listener != null) {
                                listener.onCameraRequested(activity, index, viewIndex);
                            }
                        } else {
                            Intent pick = new Intent(Intent.ACTION_PICK);
                            pick.setType("image/*");
                            PageNavigator.startActivityForResultSafely(activity, pick,
                                    buildRequestCode(index, 2, viewIndex));
                        }
                    }
                })
                .show();
    }

    public UploadImageView getImageView(int viewIndex) {
        return viewIndex >= 0 && viewIndex < views.size() ? views.get(viewIndex) : null;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /** A camera picture (type 1) or a checked gallery picture (type 3) for the slot. */
    public void handleActivityResult(int requestCode, Intent data) {
        UploadImageView view = getImageView(getViewIndex(requestCode));
        String path = getRequestType(requestCode) == 1
                ? keepCameraPicture(getViewIndex(requestCode))
                : data == null ? null : data.getDataString();
        if (view == null || path == null) {
            return;
        }
        view.setImage(path);
        upload(view);
        UploadImageView next = getImageView(getViewIndex(requestCode) + 1);
        if (next != null && next.getState() == UploadStatus.None) {
            next.setState(UploadStatus.Ready);
        }
    }

    /** Moves the camera's picture to a file of its own for the slot, so the next one keeps it. */
    private String keepCameraPicture(int viewIndex) {
        File taken = new File(Consts.UPLOAD_DIR, "upload.jpg");
        File kept = new File(Consts.UPLOAD_DIR, "upload_" + index + "_" + viewIndex + ".jpg");
        return taken.renameTo(kept) ? kept.getPath() : taken.getPath();
    }

    private void upload(final UploadImageView view) {
        view.setState(UploadStatus.Uploading);
        com.valsaro.minebex.utils.ImageUploader.uploadImageWithBiz(view.getPath(),
                new com.valsaro.minebex.utils.ImageUploader.UploadListener() {
                    @Override
                    public void onSuccess(String file, String uri) {
                        if (!released) {
                            view.setUrl(uri);
                            view.setState(UploadStatus.Done);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (!released) {
                            view.setState(UploadStatus.Failed);
                        }
                    }
                }, BIZ);
    }

    /** The addresses of the uploaded pictures, in slot order. */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        for (UploadImageView view : views) {
            if (view.getState() == UploadStatus.Done && view.getUrl() != null) {
                images.add(view.getUrl());
            }
        }
        return images;
    }

    /** Each slot's state, picture and address, for restoreImages. */
    public ArrayList<Bundle> saveImages() {
        ArrayList<Bundle> saved = new ArrayList<>();
        for (UploadImageView view : views) {
            Bundle slot = new Bundle();
            slot.putString("state", view.getState().name());
            slot.putString("path", view.getPath());
            slot.putString("url", view.getUrl());
            saved.add(slot);
        }
        return saved;
    }

    public void restoreImages(ArrayList<Bundle> saved) {
        for (int i = 0; saved != null && i < saved.size() && i < views.size(); i++) {
            Bundle slot = saved.get(i);
            UploadImageView view = views.get(i);
            view.setImage(slot.getString("path"));
            view.setUrl(slot.getString("url"));
            UploadStatus state = UploadStatus.valueOf(slot.getString("state"));
            view.setState(state == UploadStatus.Uploading ? UploadStatus.Failed : state);
        }
    }

    /** Stops telling the slots of uploads still running. */
    public void release() {
        released = true;
    }
}
