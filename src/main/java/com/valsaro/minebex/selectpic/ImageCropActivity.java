/*
 * Crop screen that loads one image, or a list of images, shows it in a CropImageView and writes
 * each accepted crop to a new JPEG file. Loading, rotating and saving are AsyncTasks passed to
 * TaskRunner.execute, and they share sourcePath, outputFile, croppedBitmap and rotation between
 * the background and main threads. The preview is a downsampled, upright copy; saving decodes the
 * chosen region again from the original file, after mapping the crop rectangle back to the file's
 * orientation. finishWithResult either returns one output path or records the crop, loads the next
 * path and returns the whole map once the list is empty.
 */
package com.valsaro.minebex.selectpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.utils.BitmapUtils;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.TaskRunner;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.CropImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的裁剪图片页面
 * 如果传入的Intent中有crop_extra_path_array这个ArrayList，则循环裁剪这些图片并返回
 */
@Router(bundleName = "Compat", isPublic = false, value = {"bb/c2c/cover_crop", "bb/c2c/image_crop"})
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    CropImageView cropView;
    ImageView acceptButton;
    ImageView rotateButton;

    // Buttons are in the order 1:1, 3:4, 4:3; selectAspectButton selects the one whose id matches
    // and clears the others.
    ImageView[] aspectButtons = new ImageView[3];

    // Path being cropped now; in list mode it is replaced by each path taken from the front of
    // sourcePaths.
    String sourcePath = null;
    List<String> sourcePaths = null;
    File outputFile = null;
    // Maps each source path to its crop file in list mode, and is sent back as the result once the
    // list runs out.
    Map<String, String> outputMap = new HashMap<String, String>();

    // Holds the preview after loading and after each rotation, then the crop result after a
    // successful save; onDestroy recycles whatever it holds last.
    Bitmap croppedBitmap;
    // rotation counts the user's 90-degree turns since the last load. decodeCroppedRegion uses
    // rotation plus the file's own orientation to map the crop back onto the source file.
    int aspectX, aspectY, rotation = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_image_crop);

        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        acceptButton = (ImageView) findViewById(R.id.camera_accept);
        acceptButton.setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);

        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        rotateButton.setOnClickListener(this);

        aspectButtons[0] = (ImageView) findViewById(R.id.iv_crop_1_1);
        aspectButtons[1] = (ImageView) findViewById(R.id.iv_crop_3_4);
        aspectButtons[2] = (ImageView) findViewById(R.id.iv_crop_4_3);

        aspectButtons[0].setSelected(true);
        aspectButtons[0].setOnClickListener(this);
        aspectButtons[1].setOnClickListener(this);
        aspectButtons[2].setOnClickListener(this);

        // When both extras are nonzero the ratio is fixed: the aspect button container is hidden
        // and the title extra is shown instead, and the ratio is applied once the image is shown.
        aspectX = getIntent().getIntExtra("crop_extra_aspectx", 0);
        aspectY = getIntent().getIntExtra("crop_extra_aspecty", 0);

        if (aspectX != 0 && aspectY != 0) {
            findViewById(R.id.crop_aspect).setVisibility(View.GONE);
            TextView titleView = (TextView) findViewById(R.id.crop_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getIntent().getStringExtra("crop_extra_title"));
        }

        sourcePath = getIntent().getStringExtra("crop_extra_path");
        sourcePaths = getIntent().getStringArrayListExtra("crop_extra_path_array");
        // The first listed path overrides crop_extra_path and is removed from the list, so
        // sourcePaths holds only what remains to crop.
        if (sourcePaths != null && !sourcePaths.isEmpty()) {
            sourcePath = sourcePaths.remove(0);
        }

        // Only errors thrown while scheduling the load reach this catch; a null decode result
        // inside the task is handled in onPostExecute.
        try {
            loadImage();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    final void loadImage() {
        TaskRunner.execute(new AsyncTask<Object, Object, Object>() {

            @Override
            protected final Object doInBackground(Object[] result) {
                // Each loaded image gets a new output name, so every crop in a list gets its own
                // file.
                outputFile = new File(Consts.IMAGE_DIR + "crop_" + System.currentTimeMillis() + ".jpg");
                // Rotation belongs to the image being loaded, so it restarts at 0.
                rotation = 0;
                String path = sourcePath;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only pass reads the dimensions; a zero width or height means the file
                // could not be decoded, and the result stays null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                Bitmap bitmap = null;
                if (options.outHeight != 0 && options.outWidth != 0) {
                    // The sample size from BitmapUtils shrinks the preview, and the second pass
                    // decodes pixels with it.
                    options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, 816480);
                    options.inJustDecodeBounds = false;
                    Bitmap decoded = BitmapFactory.decodeFile(path, options);
                    if (decoded != null) {
                        // 按图片自身的旋转角度摆正
                        bitmap = BitmapUtils.rotateBitmap(decoded, BitmapUtils.readPictureDegree(path));
                    }
                }
                croppedBitmap = bitmap;
                return croppedBitmap;
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected final void onPostExecute(Object result) {
                Bitmap bitmap = (Bitmap) result;

                dismissLoadingDialog();
                // On failure the aspect and rotate buttons are disabled; the accept button keeps
                // its state, which after a list step is disabled.
                if (bitmap == null) {
                    ToastUtils.showToast("图片加载失败,请退出重试");
                    aspectButtons[0].setEnabled(false);
                    aspectButtons[1].setEnabled(false);
                    aspectButtons[2].setEnabled(false);
                    rotateButton.setEnabled(false);
                    return;
                }

                if (cropView != null) {
                    cropView.setImage(croppedBitmap);
                    if (aspectX != 0 && aspectY != 0) {
                        // 延迟设置指定的裁剪比例
                        cropView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cropView.setAspectRatio(aspectX, aspectY);
                            }
                        }, 200);
                    }
                }
                // Accept becomes usable only after a preview loads; in list mode this re-enables
                // it after the previous save disabled it.
                acceptButton.setEnabled(true);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_accept) {
            TaskRunner.execute(new AsyncTask<Object, Object, Boolean>() {

                @Override
                protected final Boolean doInBackground(Object[] result) {
                    return saveCroppedImage();
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    acceptButton.setEnabled(false);
                    showLoadingDialog(null);
                }

                @Override
                protected final void onPostExecute(Boolean success) {
                    dismissLoadingDialog();
                    if (success.booleanValue()) {
                        finishWithResult();
                    } else {
                        ToastUtils.showToast("图片裁剪失败，请稍后重试");
                        acceptButton.setEnabled(true);
                    }
                }

                // Decodes the region and retries once after System.gc() if the first attempt
                // throws an Exception. A null region, a failed save or a failed EXIF write makes
                // the task return false, and onPostExecute then re-enables accept.
                private Boolean saveCroppedImage() {
                    Bitmap cropped = null;
                    try {
                        cropped = decodeCroppedRegion();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.gc();
                        try {
                            cropped = decodeCroppedRegion();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (cropped == null) {
                        return false;
                    }
                    croppedBitmap = cropped;
                    Logger.debug("ImageCropActivity", "crop bitmap outWidth : " + croppedBitmap.getWidth() + " outheight : " + croppedBitmap.getHeight());
                    if (!BitmapUtils.saveBitmap(croppedBitmap, outputFile)) {
                        return false;
                    }
                    Bundle bundle = new Bundle();
                    // The user's rotation plus the file's own is recorded as EXIF orientation,
                    // as the saved pixels keep the source file's orientation.
                    bundle.putString("Orientation", ImageUploader.getOrientation((rotation + BitmapUtils.readPictureDegree(sourcePath)) % 360));
                    return ImageUploader.saveExifAttributes(outputFile.getAbsolutePath(), bundle);
                }

            });
            return;
        }
        if (id == R.id.close_btn) {
            finish();
            return;
        }
        if (id == R.id.iv_crop_1_1) {
            selectAspectButton(R.id.iv_crop_1_1);
            cropView.setAspectRatio(1, 1);
            return;
        }
        if (id == R.id.iv_crop_3_4) {
            selectAspectButton(R.id.iv_crop_3_4);
            cropView.setAspectRatio(3, 4);
            return;
        }
        if (id == R.id.iv_crop_4_3) {
            selectAspectButton(R.id.iv_crop_4_3);
            cropView.setAspectRatio(4, 3);
            return;
        }
        if (id == R.id.iv_rotate) {
            TaskRunner.execute(new AsyncTask<Object, Object, Bitmap>() {

                @Override
                protected final Bitmap doInBackground(Object[] result) {
                    // Rotates the current preview by 90 degrees in the background; rotation itself
                    // changes only on the main thread, once the new bitmap is shown.
                    croppedBitmap = BitmapUtils.rotateBitmap(croppedBitmap, 90);
                    return croppedBitmap;
                }

                @Override
                protected final void onPreExecute() {
                    showLoadingDialog(null);
                }

                @Override
                protected final void onPostExecute(Bitmap result) {
                    dismissLoadingDialog();
                    // After onDestroy the view is gone, so the result is not shown.
                    if (croppedBitmap != null && cropView != null) {
                        cropView.setImage(croppedBitmap);
                        // Rotation can exceed 360, and readers reduce it with % 360; for example,
                        // four turns on an unrotated file give 0.
                        rotation += 90;
                    }
                }

            });
        }
    }

    private void selectAspectButton(int id) {
        for (ImageView view : aspectButtons) {
            if (view.getId() == id) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private void finishWithResult() {
        Intent intent;
        // A non-null sourcePaths means list mode even when the array was passed empty, so a single
        // image from crop_extra_path is then returned inside the map.
        if (sourcePaths != null) {
            outputMap.put(sourcePath, outputFile.getAbsolutePath());
            if (sourcePaths.isEmpty()) {
                intent = new Intent().putExtra("crop_extra_out_map", (Serializable) outputMap);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Takes the next path and restarts loading; loadImage resets rotation and picks a
                // new output file.
                sourcePath = sourcePaths.remove(0);
                loadImage();
            }
        } else {
            intent = new Intent().putExtra("crop_extra_out", outputFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private Bitmap decodeCroppedRegion() throws Exception {
        // The crop rectangle is in fractions of the displayed bitmap, as the scaling by decoder
        // width and height below shows. The switch maps it back to the file's stored orientation
        // using the total turn: with a total of 90, the displayed rect (0.1, 0.2, 0.5, 0.6)
        // becomes (0.2, 0.5, 0.6, 0.9) in the file. Any other total, 0 included, keeps the rect
        // unchanged.
        RectF rect = cropView.getCropRect();
        switch ((rotation + BitmapUtils.readPictureDegree(sourcePath)) % 360) {
            case 90:
                rect = new RectF(rect.top, 1 - rect.right, rect.bottom, 1 - rect.left);
                break;
            case 180:
                rect = new RectF(1 - rect.right, 1 - rect.bottom, 1 - rect.left, 1 - rect.top);
                break;
            case 270:
                rect = new RectF(1 - rect.bottom, rect.left, 1 - rect.top, rect.right);
                break;
        }

        // Decodes from the original file rather than from the preview, so the output resolution is
        // limited only by the sample size.
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(sourcePath, false);
        int outWidth = decoder.getWidth();
        int outHeight = decoder.getHeight();

        Rect rectangle = new Rect();
        // Fractions are scaled by the full source size and truncated toward zero.
        rectangle.left = (int) (rect.left * outWidth);
        rectangle.top = (int) (rect.top * outHeight);
        rectangle.right = (int) (rect.right * outWidth);
        rectangle.bottom = (int) (rect.bottom * outHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is derived from the full image size, not from the region's size.
        options.inSampleSize = BitmapUtils.calculateSampleSize(outWidth, outHeight, -1, 1000000);
        try {
            return decoder.decodeRegion(rectangle, options);
        } finally {
            decoder.recycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last bitmap held and drops the view reference that the rotate task checks.
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        cropView = null;
    }

}
