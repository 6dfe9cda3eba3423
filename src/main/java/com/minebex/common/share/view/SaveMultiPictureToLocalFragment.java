/*
 * Shows a full-screen dialog with a ViewPager of bitmaps, a row of share buttons and a cancel
 * button, and saves or shares whichever page is selected. The setters for pictures, platform order
 * and callbacks must run before the view is created, because onCreateView reads them to build the
 * pager and the button row. A page change updates currentPosition and currentBitmap, which every
 * share and save path then uses. Saving checks the storage permission first; when it is missing,
 * the request result comes back to onRequestPermissionsResult under code 0. On destroy the
 * fragment recycles every bitmap in the list it was given.
 */
package com.minebex.common.share.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.ViewPager;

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

public class SaveMultiPictureToLocalFragment extends BaseSaveToLocalDialogFragment {
    /**
     * Passed to requestPermissions with request code 0, the same code onRequestPermissionsResult
     * checks before acting.
     */
    static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ShareCallback callback;
    /**
     * Holds the bitmap of the selected page; onCreateView sets it to the first picture and
     * onPageSelected replaces it on each page change.
     */
    Bitmap currentBitmap;
    private List<Bitmap> pictures;
    /**
     * Compared with the tapped page's tagged position to decide between saving and scrolling.
     */
    private int currentPosition;
    private ShareCallbacks.SaveCallback shareListener;
    ShareCallbacks.DialogCallback clickListener;
    private String platformOrder;

    @Override
    public void onStart() {
        super.onStart();

        if (this.getDialog() != null) {
            Window window = this.getDialog().getWindow();
            if (window == null) {
                return;
            }

            // The transparent background and MATCH_PARENT size make the dialog cover the whole
            // screen, so only the layout's own views are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            // Status bar colour and the layout-fullscreen flags exist only from Lollipop on, so
            // older devices keep the default bar while the content still fills the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.hbshare_save_multi_picture_to_local, container, false);

        ViewGroup header = layout.findViewById(R.id.fl_share_header_container);
        final ViewPager pager = layout.findViewById(R.id.picture_pager);
        View cancelView = layout.findViewById(R.id.iv_cancel);
        final LinearLayout shareContainer = layout.findViewById(R.id.ll_share_container);
        initHeader(header);

        if (TextUtils.isEmpty(platformOrder)) {
            //未设置时使用默认顺序
            platformOrder = "weixin_saveimage";
        }
        // Each underscore-separated token is compared with a ShareChannels channel name, so the
        // order of the tokens is the left-to-right order of the buttons.
        String[] platformNames = platformOrder.split("_");
        if (platformNames.length > 0) {
            for (int i = 0; i < platformNames.length; i++) {
                String platformName = platformNames[i];
                // isLast is based on the token index, not on how many views were added, so it is
                // true only for the final token.
                boolean isLast = i == platformNames.length - 1;
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.hbshare_inflate_save_picture_platform, shareContainer, false);
                ImageView icon = v.findViewById(R.id.share_platform_icon);
                TextView name = v.findViewById(R.id.share_platform_desc);
                if (TextUtils.equals(platformName, ShareChannels.getChannelName(ShareChannels.WEIXIN))) {
                    icon.setImageResource(R.drawable.ic_share_weixin);
                    name.setText(R.string.share_menu_weixin);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm callback fires before the activity and install checks,
                            // so it is reported even when the share is then abandoned.
                            if (clickListener != null) {
                                clickListener.onConfirm();
                            }
                            shareByWeixin();
                        }

                        private void shareByWeixin() {
                            if (getActivity() == null) {
                                return;
                            }
                            if (!ShareUtils.isWeixinInstalled(getActivity())) {
                                DisplayUtils.showToast(getActivity(), R.string.share_not_weixin_install);
                                return;
                            }
                            if (shareListener != null) {
                                shareListener.onShare();
                            }
                            OnShareListener listener = ShareModel.getModel().getShareListener();
                            if (listener != null) {
                                listener.shareToWxFriend(getActivity(), currentBitmap);
                            }
                            // Only the friend share closes the dialog; the timeline share below
                            // leaves it open.
                            dismissAllowingStateLoss();
                        }
                    });
                } else if (TextUtils.equals(platformName, ShareChannels.getChannelName(ShareChannels.TIMELINE_IMAGE))) {
                    icon.setImageResource(R.drawable.ic_share_pengyouquan);
                    name.setText(R.string.share_menu_timeline);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onConfirm();
                            }
                            shareByWeixinQ();
                        }

                        private void shareByWeixinQ() {
                            if (getActivity() == null) {
                                return;
                            }
                            if (!ShareUtils.isWeixinInstalled(getActivity())) {
                                DisplayUtils.showToast(getActivity(), R.string.share_not_weixin_install);
                                return;
                            }

                            if (shareListener != null) {
                                shareListener.onShare();
                            }
                            OnShareListener listener = ShareModel.getModel().getShareListener();
                            if (listener != null) {
                                listener.shareToWxTimeLine(getActivity(), currentBitmap);
                            }
                        }
                    });
                } else if (TextUtils.equals(platformName, ShareChannels.getChannelName(ShareChannels.SAVE_IMAGE))) {
                    icon.setImageResource(R.drawable.ic_share_img_download);
                    name.setText(R.string.share_menu_savepicture);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //检查权限 然后保存图片到相册
                            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                //检查权限为允许 直接保存
                                saveBitmap(currentBitmap);
                            } else {
                                //检查权限为失败 发起申请权限
                                requestPermissions(storagePermissions, 0);
                            }
                            // onSaveClicked fires whether the save ran immediately or a permission
                            // request was started.
                            if (callback != null) {
                                callback.onSaveClicked();
                            }
                        }
                    });
                } else {
                    // Tokens that match no known channel add no view and no margin.
                    continue;
                }
                if (isLast == false) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every button except the one from the last token gets a 40 dp right margin to
                    // space the row.
                    layoutParams.setMargins(0, 0, DisplayUtils.dip2px(getActivity(), 40), 0);
                    v.setLayoutParams(layoutParams);
                }
                shareContainer.addView(v);
            }
        }


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        SaveMultiPictureAdapter adapter = new SaveMultiPictureAdapter(getActivity(), pictures);
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page view without a share_position tag ends the flow with a failure toast and
                // closes the dialog.
                if (v.getTag(R.id.share_position) == null) {
                    DisplayUtils.showToast(getActivity(), "保存图片失败");
                    dismissAllowingStateLoss();
                    return;
                }
                int position = (int) v.getTag(R.id.share_position);
                // Tapping the page already in the centre saves it, while tapping a side page only
                // scrolls the pager to it.
                if (position == currentPosition) {
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        //检查权限为允许 直接保存
                        saveBitmap(currentBitmap);
                    } else {
                        //检查权限为失败 发起申请权限
                        requestPermissions(storagePermissions, 0);
                    }
                    if (callback != null) {
                        callback.onSaveClicked();
                    }
                } else {
                    pager.setCurrentItem(position, true);
                }
            }
        };
        pager.setAdapter(adapter);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        int widthPixels = getActivity() == null ? 0 : getActivity().getResources().getDisplayMetrics().widthPixels;
        // Pager height comes from screen width less 134 dp: on a 1080 px wide screen where dip2px
        // returns 402 for 134 dp, width is 678 and the height is (int)(678 / 0.5622189), which is
        // 1205.
        widthPixels = widthPixels - DisplayUtils.dip2px(getActivity(), 67 * 2);
        params.height = (int) (widthPixels / 0.5622189f);
        // The 30 dp page gap is converted to pixels with the current display metrics, because
        // setPageMargin takes pixels.
        float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        pager.setPageMargin((int) pageMargin);
        ScaleInPageTransformer transformer = new ScaleInPageTransformer();
        transformer.viewPager = pager;
        pager.setPageTransformer(false, transformer);
        // Two pages on each side of the current one stay attached, so neighbours are already laid
        // out when the transformer scales them.
        pager.setOffscreenPageLimit(2);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Reads from the fragment's own list by pager position, so it assumes the adapter
                // shows the same list in the same order.
                currentBitmap = pictures.get(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager opens on its first page, and no page-selected event fires for it, so the first
        // picture and position 0 are set here directly.
        currentBitmap = pictures == null ? null : pictures.get(0);
        currentPosition = 0;

        return layout;
    }

    @Override
    public final void onPreviewBitmap(Bitmap bitmap) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields set through the setters are not restored when the system recreates the fragment,
        // so a recreated instance with no pictures closes itself.
        if (pictures == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void setShareListener(ShareCallbacks.SaveCallback listener) {
        this.shareListener = listener;
    }

    @Override
    public final void setClickListener(ShareCallbacks.DialogCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void setPictures(List<Bitmap> pictures) {
        this.pictures = pictures;
    }

    @Override
    public final void setPlatformOrder(String order) {
        this.platformOrder = order;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment takes ownership of the bitmaps: each non-null one is recycled here, so the
        // caller must not draw or reuse them after the dialog is destroyed.
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                Bitmap bitmap = pictures.get(i);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * Inserts the bitmap into the media store, with the current time in milliseconds as its title,
     * then looks up the file path of the new entry so a media scan can be requested for it. On an
     * empty result it shows a failure toast and leaves the dialog open; otherwise it shows
     * success, broadcasts the scan and dismisses.
     */
    void saveBitmap(Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }
        String time = System.currentTimeMillis() + "";
        String uriString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, time, "description");
        if (TextUtils.isEmpty(uriString)) {
            Toast.makeText(getActivity(), "图片保存到相册失败", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                new RuntimeException("MediaStore.Images.Media.insertImage()返回了空字符串");
            }
        } else {
            String filePath = null;
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the returned content URI for the DATA column; the column index is looked up
            // up front even though only the non-isEmui branch reads it.
            Cursor actualImageCursor = getActivity().managedQuery(Uri.parse(uriString), proj, null, null, null);
            int actualImageColumnIndex = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualImageCursor.moveToFirst();
            //如果是华为手机(EMUI版本)，则是另外的一种情况。
            if (isEmui()) {
                Uri uri = Uri.parse(uriString);
                Activity activity = getActivity();
                Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String document_id = cursor.getString(0);
                    // The id is the text after the last colon of the first column, so "image:1234"
                    // gives "1234"; with no colon lastIndexOf returns -1 and the whole string is
                    // used.
                    String id = document_id.substring(document_id.lastIndexOf(":") + 1);
                    cursor.close();
                    // The second query looks up the image by _ID in external media to read its
                    // DATA path.
                    cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null, MediaStore.Images.Media._ID + " = ? ", new String[]{id}, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    }
                }
            } else {
                filePath = actualImageCursor.getString(actualImageColumnIndex);
            }

            // The success toast appears once insertImage returned a URI, whether or not a file
            // path was found.
            Toast.makeText(getActivity(), "已保存到相册", Toast.LENGTH_SHORT).show();

            // Without a path, the scan broadcast targets the external storage root as a file URI;
            // with one, it targets just the saved file.
            if (TextUtils.isEmpty(filePath)) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                File file = new File(filePath);
                Uri fileUri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(fileUri);
                getActivity().sendBroadcast(intent);
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Saving resumes only when the first result is a grant; an empty result array, as
            // happens when the request is interrupted, falls through to the explanation dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //回调到之后 已经有了权限 此处开始保存图片
                saveBitmap(currentBitmap);
                return;
            }
            //回调到之前 没有权限 引导去打开权限
            String mTitle = "权限申请";
            String mPermissionMsg = PermissionUtils.permissionDeniedMessage;
            // The dialog cannot be dismissed by back or outside touch, so the user must pick a
            // button: the negative one reports onCancel, and the positive one reports onConfirm
            // and opens the permission settings.
            new AlertDialog.Builder(getActivity()).setTitle(mTitle).setCancelable(false).setMessage(mPermissionMsg)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onCancel();
                            }
                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                    PermissionUtils.openPermissionSettings(getActivity());
                }
            }).show();
        }
    }


    /**
     * Reads build.prop from the system root on every call and returns true if any one of the three
     * property keys is present; a read failure counts as false.
     */
    private static boolean isEmui() {
        try {
            final BuildProp prop = new BuildProp();
            return prop.hasProperty(PROPERTY_EMUI_VERSION)
                    || prop.hasProperty(PROPERTY_EMUI_API_LEVEL)
                    || prop.hasProperty(PROPERTY_SYSTEM_VERSION);
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    static final class BuildProp {
        private final Properties props;

        BuildProp() throws IOException {
            props = new Properties();
            // The stream is closed in the finally block, so it is released even when load throws;
            // that IOException then reaches isEmui.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }

        /**
         * Only the presence of the key is checked; its value is never read.
         */
        public boolean hasProperty(final Object key) {
            return props.containsKey(key);
        }
    }

    /**
     * The three keys isEmui tests for in build.prop.
     */
    private static final String PROPERTY_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROPERTY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String PROPERTY_SYSTEM_VERSION = "ro.confg.hw_systemversion";
}
