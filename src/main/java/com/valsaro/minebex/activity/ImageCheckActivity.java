/*
 * Lets the user preview one image and either accept it, which returns its URI with RESULT_OK, or
 * cancel, which returns RESULT_CANCELED. The address comes from the urlExtraKey extra or, failing
 * that, the intent's data string. Loading starts through ImageCheckPermissionHelper, which also
 * receives the permission results. loadTask decodes the image off the main thread using the screen
 * size, then either shows it or closes the page with a message that tells an unreadable image
 * apart from low memory.
 */
package com.valsaro.minebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.PinchZoomImageView;

import java.io.IOException;

@Router(bundleName = "Compat", value = {"bbd/base/image_check", "bb/base/image_check"}, isPublic = false)
public class ImageCheckActivity extends BackPressActivity {

    // Extra key callers use for the image address; it is checked before the intent data.
    public static String urlExtraKey = "url_key_for_data";

    PinchZoomImageView imageView;
    Button confirmButton;
    Button cancelButton;
    ProgressBar progressBar;

    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_check);

        this.useMyOwnGesture = false;

        confirmButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        imageView = (PinchZoomImageView) findViewById(R.id.touchView);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            imageUrl = b.getString(urlExtraKey);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            // Used when the extra is missing or empty.
            imageUrl = getIntent().getDataString();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // showResult enables this button once a bitmap is on screen, so confirming returns
                // the same address that was decoded.
                intent.setData(Uri.parse(imageUrl));
                setResult(RESULT_OK, intent);
                PageNavigator.finishActivity(ImageCheckActivity.this);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageCheckActivity.this.setResult(RESULT_CANCELED);
                PageNavigator.finishWithLeftAnimation(ImageCheckActivity.this);
            }
        });
        // Loads the image once the storage permission is granted
        ImageCheckPermissionHelper.loadImageWithPermission(this, imageUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable may be null or not a BitmapDrawable; any resulting exception is swallowed
        // so destroy still completes.
        try {
            if (imageView != null) {
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
            }
        } catch (Exception e) {

        }
        // A cancelled AsyncTask skips onPostExecute, so showResult never touches a destroyed page.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    // An AsyncTask instance can execute only once, so loadImage must not be called twice on the
    // same activity.
    private AsyncTask<String, Void, Bitmap> loadTask = new AsyncTask<String, Void, Bitmap>() {

        // Set by decodeImage so showResult can tell low memory apart from an unreadable image.
        private boolean outOfMemory = false;

        @Override
        protected Bitmap doInBackground(String... uri) {
            return decodeImage(uri);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        protected Bitmap decodeImage(String... params) {
            Bitmap bitmap = null;

            // The screen width and height are passed to DensityUtils.decodeBitmap together with
            // the address.
            int screenWidth = DensityUtils.getScreenWidth(MinebexApp.getApplication());
            int screenHeight = DensityUtils.getScreenHeight(MinebexApp
                    .getApplication());

            try {
                bitmap = DensityUtils
                        .decodeBitmap(MinebexApp.getApplication(), params[0], screenWidth,
                                screenHeight);
            } catch (IOException e) {
                // An IOException leaves bitmap null, which showResult treats as an invalid
                // picture.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                outOfMemory = true;
            }

            return bitmap;
        }

        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                progressBar.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                imageView.setImageBitmap(result);
            } else {
                // Both failures set RESULT_CANCELED and close with the left animation; only the
                // low-memory case first clears the image loader's memory cache and requests a GC.
                if (!outOfMemory) {
                    ToastUtils.showToast(R.string.err_invalid_picture);
                    setResult(RESULT_CANCELED);
                    PageNavigator.finishWithLeftAnimation(ImageCheckActivity.this);
                } else {
                    ImageLoader.clearMemoryCache(getApplicationContext());
                    System.gc();
                    ToastUtils.showToast("应用可用内存不足，请稍后再试");
                    setResult(RESULT_CANCELED);
                    PageNavigator.finishWithLeftAnimation(ImageCheckActivity.this);
                }
            }
        }
    };

    void loadImage(String url) {
        // Runs on the shared TaskExecutor pool instead of AsyncTask's default serial executor.
        loadTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor(), url);
    }

    void onStorageDenied() {
        // Denial and never-ask-again show the same storage permission toast.
        PermissionToast.show(this, R.string.string_permission_external_storage, true);

    }

    void onStorageNeverAskAgain() {
        PermissionToast.show(this, R.string.string_permission_external_storage, true);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the request code and grant results to the helper; the permission names are not
        // forwarded.
        ImageCheckPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
