/*
 * Tests saveImageWithUrl against the local server's image store. posterOnTheCloud keeps a 40 by 30
 * red PNG under a key and returns call data naming its URL. With storage permission granted, the
 * call answers result 1, one file of that size lands in Pictures, and the last broadcast is a
 * media scan. With the permission refused, the answer is an error and Pictures is left without
 * files.
 */
package com.calnerex.beidai.web;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's saveImageWithUrl fetches the image and saves it in the phone's pictures folder, once
 * the storage permission is granted, and tells the page how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    /**
     * Both permissions the screen is expected to request, in the order it requests them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String posterOnTheCloud(PageScreen page) {
        Bitmap poster = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The key equals the URL path after the port, so the server hands these bytes out for that
        // URL.
        page.server.getImageCloud().keep("beidai-images/poster.png", png.toByteArray());
        return "{\"url\":\"http://127.0.0.1:" + page.server.getPort() + "/beidai-images/poster.png\"}";
    }

    @Test
    public void thePictureIsSavedToThePicturesFolderAndScanned() throws Exception {
        PageScreen page = new PageScreen("/poster.html");
        // Granting before the call lets the save go ahead without a permission request.
        shadowOf(page.app).grantPermissions(STORAGE);
        assertEquals("null, {\"result\":1}", page.call("saveImageWithUrl", posterOnTheCloud(page)));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        // Only the bounds are decoded: the saved file keeps the poster's 40 by 30 size.
        assertArrayEquals(new int[]{40, 30}, new int[]{size.outWidth, size.outHeight});
        List<Intent> broadcasts = shadowOf(page.app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void withoutTheStoragePermissionNothingIsSavedAndThePageIsToldItFailed() throws Exception {
        PageScreen page = new PageScreen("/poster.html");
        int id = page.send("saveImageWithUrl", posterOnTheCloud(page));
        assertArrayEquals(STORAGE, shadowOf(page.screen).getLastRequestedPermission().requestedPermissions);
        // -1 for each permission is PERMISSION_DENIED, the user refusing both.
        page.screen.onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        assertTrue(page.answer(id).startsWith("{\"code\":"));
        // listFiles returns null here, because the Pictures folder was never created.
        assertNull(new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles());
    }
}
