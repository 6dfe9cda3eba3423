/*
 * Shows a bitmap as a scaled preview above a row of buttons that share it to WeChat friends or
 * moments, or save it to the device gallery. The buttons come from an underscore-separated key
 * string, and each one is a small listener class holding this fragment and reading its
 * package-private fields. Callers must set the bitmap, and the keys, before the view is created. A
 * missing bitmap dismisses the dialog on resume, and onDestroy recycles it. Saving checks
 * write-storage permission and otherwise requests it with code 0. The permission result retries
 * the save or offers the settings page. After the gallery insert, a media-scan broadcast is sent
 * for the stored file when its path can be found.
 */
package com.minebex.common.share.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.minebex.common.share.OnShareListener;
import com.minebex.common.share.R;
import com.minebex.common.share.ShareModel;
import com.minebex.common.share.callback.ShareCallbacks;
import com.minebex.common.share.util.DisplayUtils;
import com.minebex.common.share.util.PermissionUtils;
import com.minebex.common.share.util.ShareCallback;
import com.minebex.common.share.util.ShareChannels;
import com.minebex.common.share.util.ShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class SavePictureToLocalDialogFragment extends BaseSaveToLocalDialogFragment implements View.OnClickListener {

    ShareCallback shareDialogListener; //分享dialog回调
    /**
     * Gets onConfirm from the share buttons and the settings button, and onCancel from the
     * permission dialog's cancel button.
     */
    ShareCallbacks.DialogCallback dialogCallback;
    private ShareCallbacks.SaveCallback saveCallback;

    /**
     * Used by both permission requests, which share request code 0 with
     * onRequestPermissionsResult.
     */
    static final String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Package-private so the listener classes can share and save it; onDestroy recycles it.
     */
    Bitmap bitmap;
    private String platformKeys;

    public SavePictureToLocalDialogFragment() {
        super();
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.SaveImageDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_save_picture_to_local, container, false);
        ViewGroup flShareHeaderContainer = (ViewGroup) view.findViewById(R.id.fl_share_header_container);
        ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        LinearLayout llShareContainer = (LinearLayout) view.findViewById(R.id.ll_share_container);
        initShareHeader(flShareHeaderContainer);
        // Null or empty keys fall back to this default string, which is then split on underscores
        // like any other.
        if (TextUtils.isEmpty(platformKeys)) {
            platformKeys = "weixin_saveimage";
        }
        // A string made only of underscores, such as "_", splits to zero parts and adds no
        // buttons.
        if (platformKeys.split("_").length > 0) {
            String[] platforms = platformKeys.split("_");
            // Each token is matched against three channel keys; an unknown token is skipped, but
            // isLast still counts it, so the last shown button can keep its right margin.
            for (int i = 0; i < platforms.length; i++) {
                String channel = platforms[i];
                boolean isLast = (i == platforms.length - 1);
                View menu = LayoutInflater.from(getActivity()).inflate(R.layout.hbshare_inflate_save_picture_platform, llShareContainer, false);
                final ImageView platformIcon = (ImageView) menu.findViewById(R.id.share_platform_icon);
                TextView platformDesc = (TextView) menu.findViewById(R.id.share_platform_desc);
                if (TextUtils.equals(channel, ShareChannels.getPlatformKey(ShareChannels.WEIXIN))) {
                    platformIcon.setImageResource(R.drawable.ic_share_weixin);
                    platformDesc.setText(R.string.share_menu_weixin);
                    menu.setOnClickListener(new WxFriendShareClickListener(this));

                } else if (TextUtils.equals(channel, ShareChannels.getPlatformKey(ShareChannels.TIMELINE_IMAGE))) {
                    platformIcon.setImageResource(R.drawable.ic_share_pengyouquan);
                    platformDesc.setText(R.string.share_menu_timeline);
                    menu.setOnClickListener(new WxTimeLineShareClickListener(this));
                } else if (TextUtils.equals(channel, ShareChannels.getPlatformKey(ShareChannels.SAVE_IMAGE))) {
                    platformIcon.setImageResource(R.drawable.ic_share_img_download);
                    platformDesc.setText(R.string.share_menu_savepicture);
                    menu.setOnClickListener(new SavePictureClickListener(this));
                } else {
                    continue;
                }

                if (!isLast) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Converts 40dp to pixels, rounding by +0.5; at density 3 that is 120.5,
                    // stored as 120.
                    layoutParams.setMargins(0, 0, (int) (40 * getActivity().getResources().getDisplayMetrics().density + 0.5F), 0);
                    menu.setLayoutParams(layoutParams);
                }

                llShareContainer.addView(menu);
            }
        }
        ivPicture.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        if (bitmap != null) {
            //图片宽度占屏幕宽度的60%
            int v = (int) ((0.6) * getResources().getDisplayMetrics().widthPixels);

            Bitmap bmp = bitmap;
            // Falls back to 640 pixels when the computed width is 0 or less.
            if (v <= 0) {
                v = 640;
            }
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // One factor on both axes keeps the aspect ratio: a 1080x1920 bitmap with v = 648
            // scales by 0.6 to 648x1152.
            float scaleWidth = ((float) v) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            // The scaled copy is only for display; the full-size bitmap field is what gets shared
            // or saved.
            Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            ivPicture.setImageBitmap(resizeBmp);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bitmap lives only in a field set by setBitmap, so an instance that never got one
        // dismisses itself here.
        if (bitmap == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void setShareCallback(ShareCallback shareCallback) {
        shareDialogListener = shareCallback;
    }

    @Override
    public final void setSaveCallback(ShareCallbacks.SaveCallback callback) {
        saveCallback = callback;
    }

    @Override
    public final void setDialogCallback(ShareCallbacks.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void setBitmaps(List<Bitmap> bitmaps) {
        //保存图片不支持多图
    }

    @Override
    public final void setPlatformKeys(String platformKeys) {
        this.platformKeys = platformKeys;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory and clears the field so no later path uses the recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses first and then reports onCancel to the share callback.
        if (v.getId() == R.id.iv_cancel) {
            dismissAllowingStateLoss();
            if (shareDialogListener != null) {
                shareDialogListener.onCancel();
            }
        } else if (v.getId() == R.id.iv_picture) {
            // Tapping the preview follows the same save path as the save button; onSave is
            // reported right away, even while the permission request is still pending.
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                saveBitmapToAlbum(bitmap);
            } else {
                requestPermissions(writePermissions, 0);
            }
            if (shareDialogListener != null) {
                shareDialogListener.onSave();
            }
        }
    }

    final void saveBitmapToAlbum(Bitmap bitmap) {
        // A detached fragment has no content resolver or context for the toast, so nothing is
        // saved.
        if (getActivity() == null) {
            return;
        }

        // The current time in milliseconds serves as the image title.
        String imgName = System.currentTimeMillis() + "";
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, imgName, "description"); //保存到相册
        // On failure a toast is shown and the dialog stays open, so the user can try again.
        if (TextUtils.isEmpty(path)) { //表示保存失败
            Toast.makeText(getActivity(), "图片保存到相册失败", Toast.LENGTH_SHORT).show();
            if (shareDialogListener != null) {
                new RuntimeException("MediaStore.Images.Media.insertImage()返回了空字符串");
            }
        } else {
            // When a file path is found, only that file is scanned; otherwise the whole external
            // storage root is passed to the scanner.
            String imgPath = resolveImagePath(path, getActivity());
            Toast.makeText(getActivity(), "已保存到相册", Toast.LENGTH_SHORT).show();
            if (!TextUtils.isEmpty(imgPath)) { // 通知图库更新
                Uri uri = Uri.fromFile(new File(imgPath));
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(uri);
                getActivity().sendBroadcast(scannerIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // The dialog closes only after a successful save.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Granting permission retries the save at once; a denial shows a non-cancellable
                // dialog whose two buttons open the settings page or report a cancel.
                if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                    saveBitmapToAlbum(bitmap);
                } else {
                    String rationale = PermissionUtils.storageRationale;
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限申请")
                            .setCancelable(false)
                            .setMessage(rationale)
                            .setPositiveButton("去设置", new OpenSettingsClickListener(this))
                            .setNegativeButton("取消", new PermissionCancelClickListener(this))
                            .show();
                }
                break;
            default:
        }
    }


    /**
     * Two-step lookup: the first row's first column is cut after its last colon, so "image:42"
     * gives "42" and a value with no colon is kept whole, and that ID then selects the DATA column
     * from the external images table.
     */
    private static String queryFilePathFromUri(Activity context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                return path;
            }
        }
        return null;
    }

    /**
     * Turns the content URI returned by insertImage into a file path from its DATA column. On
     * devices where isEmuiDevice is true, the path comes from the two-step ID lookup instead.
     */
    private static String resolveImagePath(String path, Activity activity) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(Uri.parse(path), projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String imgUrl;
        if (isEmuiDevice()) {
            imgUrl = queryFilePathFromUri(activity, Uri.parse(path));
        } else {
            imgUrl = cursor.getString(column_index);
        }
        return imgUrl;
    }


    /**
     * 读取系统 build.prop 中的属性
     */
    final static class BuildPropReader {
        private final Properties properties = new Properties();

        BuildPropReader() throws IOException {
            // Reads build.prop from the system root directory; the stream is closed in finally
            // even when loading fails.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }

        /**
         * Only the presence of a key is checked; its value is ignored.
         */
        public final boolean hasProperty(Object name) {
            return properties.containsKey(name);
        }
    }

    /**
     * 判断是否为emui系统
     */
    private static boolean isEmuiDevice() {
        // Reads build.prop again on every call; any one of the three keys gives true, and an
        // IOException gives false.
        try {
            BuildPropReader reader = new BuildPropReader();
            return reader.hasProperty("ro.build.version.emui")
                    || reader.hasProperty("ro.build.hw_emui_api_level")
                    || reader.hasProperty("ro.confg.hw_systemversion");
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The dialog's WeChat friends button: shares its picture there, when WeChat is installed.
     */
    static final class WxFriendShareClickListener implements View.OnClickListener {
        private SavePictureToLocalDialogFragment fragment;

        WxFriendShareClickListener(SavePictureToLocalDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // Nothing happens when the fragment is detached.
            if (this.fragment.getActivity() == null) {
                return;
            }
            // onConfirm fires before the install check, so it is reported even when WeChat is
            // missing and the dialog stays open.
            if (this.fragment.dialogCallback != null) {
                this.fragment.dialogCallback.onConfirm();
            }
            if (!ShareUtils.isWeixinInstalled(this.fragment.getActivity())) {
                DisplayUtils.showToast(this.fragment.getActivity(), R.string.share_not_weixin_install);
                return;
            }
            OnShareListener listener = ShareModel.getModel().getShareListener();
            if (listener != null) {
                listener.shareToWxFriend(this.fragment.getActivity(), this.fragment.bitmap);
            }
            // The dialog closes after a share attempt, even if no share listener was registered.
            this.fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * The dialog's WeChat moments button: shares its picture there, when WeChat is installed.
     */
    static final class WxTimeLineShareClickListener implements View.OnClickListener {
        private SavePictureToLocalDialogFragment fragment;

        WxTimeLineShareClickListener(SavePictureToLocalDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // Mirrors the friend listener; only the share target differs.
            if (this.fragment.getActivity() == null) {
                return;
            }
            if (this.fragment.dialogCallback != null) {
                this.fragment.dialogCallback.onConfirm();
            }
            if (!ShareUtils.isWeixinInstalled(this.fragment.getActivity())) {
                DisplayUtils.showToast(this.fragment.getActivity(), R.string.share_not_weixin_install);
                return;
            }
            OnShareListener listener = ShareModel.getModel().getShareListener();
            if (listener != null) {
                listener.shareToWxTimeLine(this.fragment.getActivity(), this.fragment.bitmap);
            }
            this.fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Save button of the channel row. It uses the same permission check, request code and early
     * onSave report as tapping the preview.
     */
    static final class SavePictureClickListener implements View.OnClickListener {
        private SavePictureToLocalDialogFragment fragment;

        SavePictureClickListener(SavePictureToLocalDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            if (PermissionChecker.checkSelfPermission(this.fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED) {
                this.fragment.saveBitmapToAlbum(this.fragment.bitmap);
            } else {
                this.fragment.requestPermissions(SavePictureToLocalDialogFragment.writePermissions, 0);
            }
            if (this.fragment.shareDialogListener != null)
                this.fragment.shareDialogListener.onSave();
        }
    }

    /**
     * "取消" of the permission dialog.
     */
    static final class PermissionCancelClickListener implements DialogInterface.OnClickListener {
        private SavePictureToLocalDialogFragment fragment;

        PermissionCancelClickListener(SavePictureToLocalDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Only reports the cancel; the picture dialog itself stays open.
            if (this.fragment.dialogCallback != null) {
                this.fragment.dialogCallback.onCancel();
            }
        }
    }

    /**
     * "去设置" of the permission dialog: opens the app's settings page.
     */
    static final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
        private SavePictureToLocalDialogFragment fragment;

        OpenSettingsClickListener(SavePictureToLocalDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Opens the settings page after reporting onConfirm; the save is not retried when the
            // user returns.
            if (this.fragment.dialogCallback != null) {
                this.fragment.dialogCallback.onConfirm();
            }
            PermissionUtils.openPermissionSettings(this.fragment.getActivity());
        }
    }
}
