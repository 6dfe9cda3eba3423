/*
 * Robolectric tests of picking a picture. A media provider holding real JPEG files answers the
 * album picker, and the crop screen is driven on its own. The first test opens a chat as ChatTest
 * does and waits until the server config enables http uploads. It then asks for the album, picks
 * the photo, and hands the result back to the chat. Finally it checks that the seller's card
 * points at image-cloud bytes equal to the file. The second test resolves the crop action, accepts
 * the window, and checks the size of the output file.
 */
package com.calnerex.beidai.message;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.im.activity.ChatActivity;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.selectpic.ImageCropActivity;
import com.valsaro.minebex.selectpic.SelectPicActivity;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import standin.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickPictureTest {

    /** The message tests' screens, with this class's own phone numbers. */
    static class PictureScreens extends MessageScreens {
        PictureScreens() throws Exception {
        }

        /**
         * Works like MessageScreens.user, but with this class's own number prefix.
         */
        User picker(String nick) {
            synchronized (server.getStore()) {
                User user = newUser("1550000");
                user.nick = nick;
                return user;
            }
        }
    }

    private final PictureScreens screens;
    private final MediaStoreImages media;

    public PickPictureTest() throws Exception {
        // Installing the provider under MediaStore's authority, granting storage read and mounting
        // external storage lets the picker query the photos and read their files.
        screens = new PictureScreens();
        media = MediaStoreImages.install();
        shadowOf(screens.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** How many of the chat's messages show they are still being sent. */
    private static int sending(View view) {
        // A view counts when its id is pb_im and isShown is true. The method recurses through
        // every ViewGroup child, so a bar inside a hidden parent is not counted.
        int count = view.getId() == R.id.pb_im && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += sending(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static File photo(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    }

    @Test
    public void thePictureChosenInTheAlbumIsSentInTheChat() throws Exception {
        // A 640 by 480 JPEG is written to the camera folder and listed in the "Camera" bucket.
        String path = media.addPhoto(photo("beach.jpg"), 640, 480, "Camera");
        User me = screens.picker("小贝");
        Seller seller = new Seller(screens.server, screens.picker("好物小铺"));
        screens.signIn(me);
        IMService service = screens.imService();
        shadowOf(screens.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(screens.app, IMService.class), new ComponentName(screens.app, IMService.class),
                service.onBind(null));
        C2CIMParams params = new C2CIMParams();
        params.setmUid(String.valueOf(seller.user.uid));
        params.setmNick(seller.user.nick);
        Bundle extras = new Bundle();
        extras.putParcelable("param", params);
        ChatActivity chat = screens.open(ChatActivity.class, "beidai://bb/im/chat", extras);
        StandIn.waitFor(service::isAuthenticated);

        // the server's config, which sends uploads to its image cloud over http, has reached the app
        ConfigManager.getInstance().load();
        StandIn.waitFor(() -> ConfigManager.getInstance().isUpyunUploadHttpEnable());

        chat.findViewById(R.id.chat_more_album).performClick();
        ShadowActivity.IntentForResult asked;
        // Each activity the chat starts for a result is taken and dropped until the one with
        // request code 12 appears.
        do {
            asked = shadowOf(chat).getNextStartedActivityForResult();
        } while (asked.requestCode != 12);
        // The intent is resolved through the package manager, so the check holds whether the chat
        // names the picker by class or by action.
        assertEquals(SelectPicActivity.class.getName(),
                screens.app.getPackageManager().resolveActivity(asked.intent, 0).activityInfo.name);
        SelectPicActivity picker = screens.show(SelectPicActivity.class, new Intent(asked.intent));
        // The grid is polled until it has two children. The test then selects the child at index
        // 1.
        StandIn.waitFor(() -> {
            GridView g = picker.findViewById(R.id.gridview);
            return g != null && g.getChildCount() == 2;
        });
        GridView g = picker.findViewById(R.id.gridview);
        g.getChildAt(1).findViewById(R.id.iv_select).performClick();
        picker.findViewById(R.id.tv_select_ok).performClick();
        assertTrue(picker.isFinishing());
        // pick_extra_out must carry the chosen file's absolute path, exactly as addPhoto returned
        // it.
        assertEquals(path, shadowOf(picker).getResultIntent().getStringExtra("pick_extra_out"));

        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // the picture reaches the image cloud as it is, and the seller gets its address
        byte[] picture = Files.readAllBytes(new File(path).toPath());
        // the server's receipt ends the message's sending
        StandIn.waitFor(() -> sending(chat.getWindow().getDecorView()) == 0);
        DefaultExtensionElement card = seller.next().getExtension("bm", "bm:msg");
        assertEquals("1", card.getValue("type"));
        String address = card.getValue("url");
        assertArrayEquals(address, picture, screens.server.getImageCloud().image(address.substring(address.indexOf(".example/") + ".example/".length())));
        seller.leave();
    }

    @Test
    public void theCropScreenCutsTheSquareUnderItsWindow() throws Exception {
        String path = media.addPhoto(photo("field.jpg"), 800, 600, "Camera");
        // the picker asks for the crop by its action, as its pick_crop does
        Intent ask = new Intent("com.valsaro.minebex.action.crop").setPackage(screens.app.getPackageName())
                .putExtra("crop_extra_path", path);
        // The action is resolved to a component in the app's own package, and that component is
        // set on the intent so show can build the screen.
        ImageCropActivity crop = screens.show(ImageCropActivity.class, ask.setComponent(screens.app.getPackageManager().resolveActivity(ask, 0).getComponentInfo().getComponentName()));
        // the picture is shown under the crop window once the screen is laid out
        ImageView view = crop.findViewById(R.id.crop_image_view);
        // An enabled accept button together with MATRIX scaling are the signs that the picture is
        // placed under the crop window.
        StandIn.waitFor(() -> crop.findViewById(R.id.camera_accept).isEnabled() && view.getScaleType() == ImageView.ScaleType.MATRIX);

        crop.findViewById(R.id.camera_accept).performClick();
        StandIn.waitFor(crop::isFinishing);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("crop_extra_out"), size);
        // From the 800 by 600 photo, the cropped file is expected to be 600 by 600. Only the
        // bounds are decoded.
        assertEquals(600, size.outWidth);
        assertEquals(600, size.outHeight);
    }
}
