/*
 * Shows a picked or camera-taken picture and, when "使用" is tapped, crops it to a centred square,
 * caps its side at MAX_SIZE, writes it as a JPEG to the image cache and returns the file path with
 * RESULT_OK. load reads the intent once in onCreate, and the decoded bitmap is kept in source for
 * the click handler. A picture that cannot be read closes the page with a toast.
 */
package com.valsaro.minebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The avatar crop screen (bbd/user/photo_processing): shows the picked image ("bitmapUrl", with
 * "bitmapType" 0) or the camera's photo (bitmapType 1, the avatar.jpg the camera wrote to
 * Consts.PHOTO_DIR); "使用" crops it to its centred square, at most 640 pixels wide, saves it and
 * returns its path as "avatar_path".
 */
public class PhotoProcessingActivity extends BackPressActivity {

    /**
     * Largest side, in pixels, of the saved square; smaller squares keep their own size.
     */
    static final int MAX_SIZE = 640;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("裁剪头像");
        source = load(getIntent());
        if (source == null) {
            ToastUtils.show("无法读取该图片");
            finish();
            // The return is needed because finish does not stop onCreate; without it the views
            // would be built around a null bitmap.
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        // Height 0 with weight 1 gives the image all the space the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button use = new Button(this);
        use.setText("使用");
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = save(crop(source));
                // A failed save only shows a toast and keeps the page open, so the user can tap
                // again.
                if (path == null) {
                    ToastUtils.show("保存图片失败");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("avatar_path", path));
                finish();
            }
        });
        root.addView(use, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap load(Intent intent) {
        try {
            // bitmapType defaults to 0, so an intent without it is read as a picked image through
            // bitmapUrl.
            if (intent.getIntExtra("bitmapType", 0) == 1) {
                return BitmapFactory.decodeFile(new File(Consts.PHOTO_DIR, "avatar.jpg").getPath());
            }
            String url = intent.getStringExtra("bitmapUrl");
            if (url == null) {
                return null;
            }
            // The stream is closed by try-with-resources once decoding ends; undecodable data
            // gives null rather than an exception.
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(url))) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or an unparsable address, becomes null, which
            // onCreate answers by closing the page.
            return null;
        }
    }

    static Bitmap crop(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: for a 1200 by 800 picture, side is 800 and the square starts at x 200, y 0;
        // being over 640 it is then scaled to 640 by 640.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    private static String save(Bitmap bitmap) {
        // The file name is fixed, so each save overwrites the previous crop.
        File file = new File(Consts.imageCachePath, "avatar_cropped.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
