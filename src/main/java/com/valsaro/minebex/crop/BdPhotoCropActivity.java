/*
 * Lets the user crop one image with a uCrop view and hands the result back to the calling
 * activity. onCreate reads the input and output URIs, compression, gestures, overlay styling,
 * aspect ratio and size limits from com.yalantis.ucrop intent extras, wires the confirm and cancel
 * buttons, then starts loading the image. A full-size blocking view absorbs touches until the load
 * listener reports success, and it is made clickable again when the user confirms. Confirming
 * crops and saves the image and returns RESULT_OK with its details. A load failure, a crop failure
 * or missing URIs return UCrop.RESULT_ERROR through sendError instead, and each of these paths
 * ends in finish.
 */
package com.valsaro.minebex.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.base.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.util.ArrayList;

public class BdPhotoCropActivity extends BaseActivity {
    /**
     * Static default used both for the field below and when the intent names no format.
     */
    private static Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    GestureCropImageView cropImageView;
    // Swallows touches while the image is loading and while a crop is in progress.
    View blockingView;
    Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    private com.yalantis.ucrop.view.TransformImageView.TransformImageListener transformImageListener = new com.yalantis.ucrop.view.TransformImageView.TransformImageListener() {
        public final void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms and releases the blocking view so
            // gestures reach the image. cropView is assigned before setImageUri runs, so it is set
            // by the time this callback fires.
            BdPhotoCropActivity.this.cropView.animate().alpha(1.0F).setDuration(300L).setInterpolator(new AccelerateInterpolator());
            BdPhotoCropActivity.this.blockingView.setClickable(false);
        }

        // The image could not be decoded or read, so the caller gets an error result and the
        // screen closes.
        public final void onLoadFailure(@NonNull Exception e) {
            BdPhotoCropActivity.this.sendError(e);
            BdPhotoCropActivity.this.finish();
        }

        public final void onRotate(float currentAngle) {
        }

        public final void onScale(float currentScale) {
        }
    };
    /**
     * Replaced in onCreate by the CompressionQuality extra, whose fallback is also 90.
     */
    int compressQuality = 90;
    private UCropView cropView;
    private OverlayView overlayView;
    private int logoColor;
    /**
     * Only element 0 is ever read, so this default enables scaling only and leaves rotation off.
     */
    private int[] allowedGestures = new int[]{UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL};
    private TextView sureButton;
    private TextView cancelButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bb_activity_photo_crop);
        Intent intent = this.getIntent();
        this.setCenterTitle("裁剪图片");
        // Used only to tint the logo image view further down.
        this.logoColor = intent.getIntExtra("com.yalantis.ucrop.UcropLogoColor", ContextCompat.getColor(this, com.yalantis.ucrop.R.color.ucrop_color_default_logo));
        this.sureButton = (TextView) this.findViewById(R.id.tv_sure);
        this.cancelButton = (TextView) this.findViewById(R.id.tv_cancel);
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blocks further gestures while the crop is saved; nothing unblocks it because
                // every callback below finishes the activity.
                BdPhotoCropActivity.this.blockingView.setClickable(true);
                BdPhotoCropActivity.this.cropImageView.cropAndSaveImage(BdPhotoCropActivity.this.compressFormat, BdPhotoCropActivity.this.compressQuality, new BitmapCropCallback() {
                    // the served uCrop (2.2.0) reports no offsets: the crop's corner is taken as 0, 0
                    public final void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                        onBitmapCropped(resultUri, 0, 0, imageWidth, imageHeight);
                    }

                    public final void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        // Reads the view's target ratio at confirm time rather than reusing the
                        // value computed in onCreate.
                        float resultAspectRatio = BdPhotoCropActivity.this.cropImageView.getTargetAspectRatio();
                        // The result keys use the same com.yalantis.ucrop prefix as the input
                        // extras, and width and height are those reported by the crop callback.
                        BdPhotoCropActivity.this.setResult(RESULT_OK, (new Intent()).putExtra("com.yalantis.ucrop.OutputUri", resultUri).putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio).putExtra("com.yalantis.ucrop.ImageWidth", imageWidth).putExtra("com.yalantis.ucrop.ImageHeight", imageHeight).putExtra("com.yalantis.ucrop.OffsetX", offsetX).putExtra("com.yalantis.ucrop.OffsetY", offsetY));
                        BdPhotoCropActivity.this.finish();
                    }

                    // Saving failed, so an error result replaces any success result and the
                    // activity closes.
                    public final void onCropFailure(@NonNull Throwable e) {
                        BdPhotoCropActivity.this.sendError(e);
                        BdPhotoCropActivity.this.finish();
                    }
                });
            }
        });
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.cropView = (UCropView) this.findViewById(R.id.ucrop);
        this.cropImageView = this.cropView.getCropImageView();
        this.overlayView = this.cropView.getOverlayView();
        // Must be registered before setImageUri further down so the load callbacks reach this
        // activity.
        this.cropImageView.setTransformImageListener(this.transformImageListener);
        ImageView logo = (ImageView) this.findViewById(R.id.image_view_logo);
        // SRC_ATOP paints logoColor only over the logo's opaque pixels and keeps its transparency.
        logo.setColorFilter(this.logoColor, PorterDuff.Mode.SRC_ATOP);
        Uri inputUri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri outputUri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        String compressFormatName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        // The name must match a CompressFormat constant exactly, for example "PNG"; valueOf throws
        // for any other non-empty name.
        Bitmap.CompressFormat compressFormat = compressFormatName != null && !TextUtils.isEmpty(compressFormatName) ? Bitmap.CompressFormat.valueOf(compressFormatName) : null;
        this.compressFormat = compressFormat == null ? DEFAULT_COMPRESS_FORMAT : compressFormat;
        this.compressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90);
        int[] allowedGestures = intent.getIntArrayExtra("com.yalantis.ucrop.AllowedGestures");
        // An array of any other length is ignored and the default stays.
        if (allowedGestures != null && allowedGestures.length == 3) {
            this.allowedGestures = allowedGestures;
        }

        this.cropImageView.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        this.cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0F));
        this.cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        this.overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        this.overlayView.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", this.getResources().getColor(com.yalantis.ucrop.R.color.ucrop_color_default_dimmed)));
        this.overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        this.overlayView.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        this.overlayView.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", this.getResources().getColor(com.yalantis.ucrop.R.color.ucrop_color_default_crop_frame)));
        this.overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", this.getResources().getDimensionPixelSize(com.yalantis.ucrop.R.dimen.ucrop_default_crop_frame_stoke_width)));
        this.overlayView.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        this.overlayView.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        this.overlayView.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        this.overlayView.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", this.getResources().getColor(com.yalantis.ucrop.R.color.ucrop_color_default_crop_grid)));
        this.overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", this.getResources().getDimensionPixelSize(com.yalantis.ucrop.R.dimen.ucrop_default_crop_grid_stoke_width)));
        float aspectRatioX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 1.0F);
        float aspectRatioY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 1.0F);
        int aspectRatioSelectedByDefault = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions");
        // X and Y both default to 1.0, so with no extras the ratio is square. For X=16 and Y=9 the
        // target becomes 1.777…. The options list is consulted only when X or Y is zero or
        // negative.
        if (aspectRatioX > 0.0F && aspectRatioY > 0.0F) {
            this.cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            // Uses the option at the default index. With index 1 in a three-item list whose entry
            // is 4:3, the ratio becomes 1.333….
            this.cropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioY());
        } else {
            this.cropImageView.setTargetAspectRatio(0.0F);
        }

        // Limits apply only when both are positive; one missing or zero value leaves both unset.
        int maxSizeX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);
        if (maxSizeX > 0 && maxSizeY > 0) {
            this.cropImageView.setMaxResultImageSizeX(maxSizeX);
            this.cropImageView.setMaxResultImageSizeY(maxSizeY);
        }

        // Both URIs are required: the image is read from the first and the cropped file is written
        // to the second.
        if (inputUri != null && outputUri != null) {
            try {
                // Loading runs through the view, and its outcome arrives later in
                // transformImageListener; only exceptions thrown here are handled locally.
                this.cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                this.sendError(e);
                this.finish();
            }
        } else {
            this.sendError(new NullPointerException(this.getString(com.yalantis.ucrop.R.string.ucrop_error_input_data_is_absent)));
            this.finish();
        }

        // Only the first allowed gesture matters: ALL enables scale and rotate, SCALE or ROTATE
        // enables only that one, and any other value disables both.
        this.cropImageView.setScaleEnabled(this.allowedGestures[0] == UCropActivity.ALL || this.allowedGestures[0] == UCropActivity.SCALE);
        this.cropImageView.setRotateEnabled(this.allowedGestures[0] == UCropActivity.ALL || this.allowedGestures[0] == UCropActivity.ROTATE);
        // A fresh activity has no blocking view yet. This one is created clickable so that it
        // swallows touches until onLoadComplete, and it is added to the photo box last so it sits
        // above the crop view.
        if (this.blockingView == null) {
            this.blockingView = new View(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.blockingView.setLayoutParams(lp);
            this.blockingView.setClickable(true);
        }

        ((RelativeLayout) this.findViewById(R.id.ucrop_photobox)).addView(this.blockingView);
    }

    /**
     * Stops running image animations while the screen is not visible. The null check covers an
     * onCreate that did not reach the view lookup.
     */
    public void onStop() {
        super.onStop();
        if (this.cropImageView != null) {
            this.cropImageView.cancelAllAnimations();
        }

    }

    // Result code 96 reports a crop error to the caller.
    protected final void sendError(Throwable t) {
        // The throwable travels in the result intent under the Error key, which requires it to be
        // serializable.
        this.setResult(UCrop.RESULT_ERROR, (new Intent()).putExtra("com.yalantis.ucrop.Error", t));
    }
}
