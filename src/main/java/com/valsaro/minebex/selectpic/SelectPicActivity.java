/*
 * Hosts an image picker that switches between an album list and an image grid inside R.id.ll_main
 * and returns the chosen file paths to its caller. The intent action sets the mode: multi_pick
 * returns a path list and counts against a limit, pick returns one path, and pick_crop sends one
 * path on to a crop screen first. Fragments and other senders report picks and requests over
 * EventBus; the activity registers in onCreate and unregisters in onDestroy. selectedPaths is the
 * shared state: it is passed to the grid adapter, saved across recreation together with the title
 * and the camera output file, and has cropped paths swapped in before results go back.
 */
package com.valsaro.minebex.selectpic;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseSwipeBackActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.provider.CommonFileProvider;
import com.valsaro.minebex.utils.ActivityLauncher;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@Router(value = "bb/base/photo_assetes", bundleName = "Compat", isPublic = false)
@com.valsaro.minebex.analyse.annotation.PageTrack(value = "图片选择", autoTrack = true)
public class SelectPicActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView okButton;

    private FragmentSwitcher pageRouter;

    /**
     * 跳转过去是否默认打开上次图片列表的bucket
     */
    private boolean openLastBucket;
    private boolean isNewMoment;
    private boolean forceCrop;
    // 是否检测本地缓存
    private boolean checkCache;

    private int momentType;
    private File outputFile;
    /**
     * Public so ImageGridFragment can hand this same list to its adapter.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Pictures the caller already holds, counted toward the limit; only read from the intent in
     * multi-pick mode.
     */
    private int hasSelectCount = 0;
    /**
     * Total limit including hasSelectCount; stays 0 outside multi-pick mode.
     */
    private int maxSelectCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_select_pic);
        mActionBar.setTitle(null);
        openLastBucket = getIntent().getBooleanExtra("pick_extra_last_bucket", false);
        momentType = getIntent().getIntExtra("moment_type", 0);
        isNewMoment = getIntent().getBooleanExtra("is_new_moment", true);
        forceCrop = getIntent().getBooleanExtra("pick_extra_force_crop", false);
        checkCache = getIntent().getBooleanExtra("pick_extra_check_cache", false);
        if (isMultiPick()) {
            hasSelectCount = getIntent().getIntExtra("pick_extra_has_select_count", 0);
            maxSelectCount = getIntent().getIntExtra("pick_extra_max_select_count", 0);
        }
        pageRouter = new FragmentSwitcher(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.tv_select_ok);
        okButton.setOnClickListener(this);

        // After recreation, the title, the selection and any pending camera file come back from
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            titleView.setText(savedInstanceState.getString("title"));
            ArrayList<String> saved = savedInstanceState.getStringArrayList("mCurrentSelect");
            if (saved != null) {
                selectedPaths.addAll(saved);
            }

            String filePath = savedInstanceState.getString("outputFile");
            if (!TextUtils.isEmpty(filePath)) {
                outputFile = new File(filePath);
            }
        }
        updateOkButton();
        EventBus.getDefault().register(this);
        // A fragment restored by the fragment manager is kept, so no first page is shown on top of
        // it.
        if (getSupportFragmentManager().findFragmentById(R.id.ll_main) != null) {
            return;
        }
        String bucketId;
        // The last bucket is reopened only when requested and when an earlier album choice saved a
        // bucket id; otherwise the album list is shown after a permission check.
        if (openLastBucket && !TextUtils.isEmpty(bucketId = PrefUtils.getString(this, "bucket_id"))) {
            // 打开图片列表
            Bundle extras = new Bundle();
            extras.putString("bucket_id", bucketId);
            extras.putString("bucket_name", PrefUtils.getString(this, "bucket_name"));
            showImageGrid(extras);
        } else {
            // 显示相册列表
            SelectPicPermissions.showAlbumListWithCheck(this, true);
        }
    }

    /**
     * Data must carry "bucket_id" and "bucket_name", which ImageGridFragment reads as its
     * arguments.
     */
    public final void showImageGrid(Bundle data) {
        titleView.setText(data.getString("bucket_name"));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.beidai_ic_pinpai_arrow1, 0);
        pageRouter.showFragment(false, ImageGridFragment.class.getName(), data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", titleView.getText().toString());
        outState.putStringArrayList("mCurrentSelect", selectedPaths);
        if (outputFile != null) {
            outState.putString("outputFile", outputFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 点击返回或相册列表按钮，显示当前用户的相册列表
        if (id == R.id.tv_title) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_main);
            if (fragment == null) {
                return;
            }
            String bucketId = PrefUtils.getString(getApplicationContext(), "bucket_id");
            // The title toggles pages: from the grid it goes back to the album list, and from the
            // album list it reopens the last saved bucket, doing nothing if none was saved.
            if (fragment instanceof ImageGridFragment) {
                // 当前是图片列表
                SelectPicPermissions.showAlbumListWithCheck(this, false);
            } else if (!TextUtils.isEmpty(bucketId)) {
                // 当前是打开相册列表，点击打开图片列表
                Bundle extras = new Bundle();
                extras.putString("bucket_id", bucketId);
                extras.putString("bucket_name", PrefUtils.getString(getApplicationContext(), "bucket_name"));
                showImageGrid(extras);
            }
        } else if (id == R.id.tv_select_ok) {
            submitSelection();
        }
    }

    /**
     * Returns the result or starts cropping; an empty selection only shows a toast.
     */
    private void submitSelection() {
        if (selectedPaths.isEmpty()) {
            ToastUtils.showToast("您还没有选择图片");
            return;
        }
        if (isMultiPick()) {
            if (forceCrop) {
                ArrayList<String> cropList = new ArrayList<>();
                for (String path : selectedPaths) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // inJustDecodeBounds reads only the size, with no bitmap. If the file cannot
                    // be decoded, both sizes are -1, the ratio is 1 and no crop is asked for.
                    BitmapFactory.decodeFile(path, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // Cropping is needed when either side is under half the other. 1000x2500 gives
                    // 0.4 and is cropped; 1000x1800 gives about 0.56 and 1.8 and is not.
                    boolean needCrop = ((width / (float) height < 0.5F) || (height / (float) width < 0.5F));
                    if (needCrop)
                        cropList.add(path);
                }
                if (!cropList.isEmpty()) {
                    ToastUtils.showToast("图片尺寸超出范围，请先裁剪哦~");
                    Intent intent = new Intent(mContext, ImageCropActivity.class);
                    intent.putStringArrayListExtra("crop_extra_path_array", cropList);
                    // The crop result comes back in onActivityResult under 1003, where the cropped
                    // paths replace the originals.
                    startActivityForResult(intent, 1003);
                    return;
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("pick_extra_out_array", selectedPaths));
            finish();
        } else {
            if (TextUtils.equals(getIntent().getAction(), "com.valsaro.minebex.action.pick_crop")) {
                Intent intent = new Intent("com.valsaro.minebex.action.crop");
                intent.setPackage(getPackageName());
                // The crop request keeps every extra of the original intent and adds the chosen
                // path.
                intent.putExtras(getIntent());
                intent.putExtra("crop_extra_path", selectedPaths.get(0));
                startActivityForResult(intent, 1003);
            } else if (TextUtils.equals(getIntent().getAction(), "com.valsaro.minebex.action.pick")){
                setResult(RESULT_OK, new Intent().putExtra("pick_extra_out", selectedPaths.get(0)));
                finish();
            }
        }
    }

    private void updateOkButton() {
        if (isMultiPick()) {
            // The count includes hasSelectCount: with 2 held, three new picks and a limit of 9,
            // the button shows "(5/9)". It therefore stays enabled when only earlier pictures
            // count, but submitSelection still refuses an empty selection.
            okButton.setText("确定(" + countSelected() + "/" + maxCount() + ")");
            if (countSelected() == 0) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * Type 0 asks for the camera and is refused with a toast when no slot is left; any other type
     * closes the picker without setting a result.
     */
    public void onEventMainThread(PickRequestEvent event) {
        if (event.type == 0) {
            if (isSelectionFull()) {
                ToastUtils.showToast("选择图片的数量已经超过范围");
            } else {
                SelectPicPermissions.captureImageWithCheck(this);
            }
            return;
        }
        finish();
    }

    final void captureImage() {
        // The path is kept in outputFile, which onSaveInstanceState preserves, so request 1001 can
        // still find the file if the activity is recreated while the camera is open.
        String fileName = System.currentTimeMillis() + ".data";
        outputFile = new File(Consts.PHOTO_CACHE_DIR, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera app writes into the file through a content URI from CommonFileProvider.
        Uri uri = CommonFileProvider.getUriForFile(this, outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ActivityLauncher.startActivityForResult(this, intent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SelectPicPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    final void showAlbumList(boolean isJumpAlbum) {
        titleView.setText("相册列表");
        Bundle extras = new Bundle();
        // Becomes the "jumpAlbum" argument that ImageListFragment checks after its first load.
        extras.putBoolean("jumpAlbum", isJumpAlbum);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.beidai_ic_pinpai_arrow2, 0);
        pageRouter.showFragment(false, ImageListFragment.class.getName(), extras);
    }

    /**
     * In multi-pick mode a path toggles: a selected path is removed, and a new one is added only
     * while slots remain. A refused add returns before the button update. Single-pick modes keep
     * only the latest path.
     */
    public void onEventMainThread(PhotoSelectedEvent event) {
        String path = event.path;
        if (isMultiPick()) {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else {
                if (!isSelectionFull()) {
                    selectedPaths.add(path);
                } else {
                    ToastUtils.showToast("选择的图片数量超出了");
                    return;
                }
            }
        } else {
            selectedPaths.clear();
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        }
        updateOkButton();
    }

    /**
     * 是否到达上限
     */
    private boolean isSelectionFull() {
        if (isMultiPick()) {
            // Remaining slots are maxSelectCount - hasSelectCount; with 9 and 2, the seventh new
            // pick fills the selection.
            return selectedPaths.size() >= (maxSelectCount - hasSelectCount);
        }
        // Outside multi-pick mode, one path fills the selection.
        return selectedPaths.size() > 0;
    }

    /**
     * 数量
     */
    private int countSelected() {
        int counts = 0;
        if (isMultiPick()) {
            counts = selectedPaths.size() + hasSelectCount;
        } else {
            counts = hasSelectCount + selectedPaths.size();
        }
        return counts;
    }

    /**
     * 最大上限
     */
    private int maxCount() {
        if (isMultiPick()) {
            return maxSelectCount;
        }
        // Single-pick modes allow one picture.
        return 1;
    }

    private boolean isMultiPick() {
        // The action string is the only switch between single and multi pick.
        return TextUtils.equals(getIntent().getAction(), "com.valsaro.minebex.action.multi_pick");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The captured file is added to the selection and submitted as if it had been
                // chosen from the grid; if no output file was recorded, nothing happens.
                case 1001: {
                    if (outputFile==null){
                        return;
                    }
                    selectedPaths.add(outputFile.getAbsolutePath());
                    submitSelection();
                    break;
                }
                case 1003: {
                    if (isMultiPick()) {
                        // The map goes from original path to cropped path, and replaceAll swaps
                        // every matching entry in place, so the list keeps its order.
                        Map<String, String> map = (Map<String, String>) data.getSerializableExtra("crop_extra_out_map");
                        if (map != null) {
                            for (String key : map.keySet()) {
                                Collections.replaceAll(selectedPaths, key, map.get(key));
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("pick_extra_out_array", selectedPaths));
                        finish();
                    } else {
                        // Single pick returns the cropped path the crop screen reported, not the
                        // original.
                        setResult(RESULT_OK, new Intent().putExtra("pick_extra_out", data.getStringExtra("crop_extra_out")));
                        finish();
                    }
                    break;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the crop cancels the whole picker, while a cancelled camera leaves it
            // open for another choice.
            if (requestCode == 1003) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

        }
    }
}
