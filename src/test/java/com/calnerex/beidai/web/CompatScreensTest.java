/*
 * Opens three screens reached through the compat route table under Robolectric, using helpers
 * inherited from Screens: the development screen, the photo crop screen and the deletable image
 * viewer. Each test builds a route or intent, shows the screen, acts as a user would and checks
 * the outcome. Those outcomes are the server row, the size of the cropped image, and the
 * DeleteImageEvent the viewer posts to EventBus. The test object is an EventBus subscriber only
 * during the viewer test, and collects events into deleted.
 */
package com.calnerex.beidai.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnerex.beidai.Screens;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.activity.DeletableDisplayImageActivity;
import com.valsaro.minebex.activity.DevelopmentActivity;
import com.valsaro.minebex.activity.PhotoProcessingActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.event.DeleteImageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Compat route table's screens: developer options, the avatar crop, the deletable image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatScreensTest extends Screens {

    /**
     * Filled by onEvent while the test is registered, and read after unregistering.
     */
    private final ArrayList<DeleteImageEvent> deleted = new ArrayList<>();

    public CompatScreensTest() throws Exception {
    }

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void theDevelopmentRowShowsTheServerAndOpensTheBuildInfo() throws Exception {
        DevelopmentActivity development = open("beidai://bbd/user/development", DevelopmentActivity.class);
        // The server row must name the local test server's port; the full text list is the failure
        // message.
        assertTrue(texts(development).toString(), texts(development).contains("服务器：127.0.0.1:" + server.getPort()));
        // The content view's first child holds the rows; the second row (index 1) opens build
        // info.
        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) development.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(1).performClick();
        follow(development, BuildInfoActivity.class);
    }

    @Test
    public void theCropScreenReturnsTheCentredSquareOfThePickedImage() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 800 by 1200 picture, taller than it is wide.
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, HBRouter.getActivityName("beidai://bbd/user/photo_processing"))
                .putExtra("bitmapUrl", Uri.fromFile(picked).toString()).putExtra("bitmapType", 0);
        PhotoProcessingActivity crop = show(PhotoProcessingActivity.class, intent);
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(1)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("avatar_path"), size);
        // Only the bounds are decoded. The saved crop is square at 640 by 640, while the picture's
        // shorter edge was 800.
        assertEquals(Arrays.asList(640, 640), Arrays.asList(size.outWidth, size.outHeight));
    }

    @Test
    public void deletingTheImagesShownClosesTheViewerAndTellsWhichWereDeleted() throws Exception {
        EventBus.getDefault().register(this);
        Intent intent = new Intent(app, HBRouter.getActivityName("beidai://bb/base/delete_display_image"))
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        DeletableDisplayImageActivity viewer = show(DeletableDisplayImageActivity.class, intent);
        // Each pass deletes the image shown and confirms the dialog. After the second pass no
        // images remain and the viewer finishes.
        for (int i = 0; i < 2; i++) {
            tap(viewer, R.id.img_delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);
        assertTrue(viewer.isFinishing());
        // The first event lists both paths, a then b.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), deleted.get(0).deletedImages);
    }

    /**
     * EventBus of this greenrobot package delivers events to public methods named onEvent by
     * parameter type, so this method must keep its name and visibility.
     */
    public void onEvent(DeleteImageEvent event) {
        deleted.add(event);
    }
}
