/*
 * Opens the profile page by its route for a signed-in user and edits it as the user would: tapping
 * a row, typing, and choosing from list dialogs. Changes are saved by pressing back and confirming
 * the save dialog. The test then reads the saved values from the server's user and from the
 * account manager. It also checks the nickname length rules, and that taking an avatar photo asks
 * for the camera permission before the capture starts.
 */
package com.calnerex.beidai.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.setting.activity.UserProfileActivity;
import com.valsaro.minebex.account.AccountManager;
import com.minebex.android.hbrouter.HBRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.User;

import static com.calnerex.beidai.setting.SettingScreens.tap;
import static com.calnerex.beidai.setting.SettingScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile: the fields the stand-in keeps, edited and saved; the avatar's camera permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private UserProfileActivity open(final User user) throws Exception {
        HBRouter.open(screens.app, "beidai://bbd/mine/profile");
        final UserProfileActivity profile = screens.show(UserProfileActivity.class,
                shadowOf(screens.app).getNextStartedActivity());
        // Waits until the nickname field shows the user's nickname, the sign that the profile has
        // loaded from the server.
        StandIn.waitFor(() -> user.nick.equals(text(profile, R.id.et_self_nick)));
        return profile;
    }

    private static String text(UserProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list dialog that shows text. */
    private static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview_content);
        // A RecyclerView creates its rows only in a measure and layout pass, so the list is laid
        // out in a 1000 by 1000 box before its children are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.md_title);
            if (text.contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void editAndSaveTheProfile() throws Exception {
        User user = screens.signedIn();
        UserProfileActivity profile = open(user);

        tap(profile, R.id.ll_self_nick);
        type(profile, R.id.et_self_nick, "贝贝熊");
        tap(profile, R.id.ll_self_sex);
        choose("女");
        assertEquals("女", text(profile, R.id.tv_self_sex));
        tap(profile, R.id.ll_self_introduction);
        type(profile, R.id.et_self_introduction, "喜欢分期买书");
        // The counter shows the typed length over the limit: six characters give 6/64.
        assertEquals("6/64", text(profile, R.id.tv_words_number));

        profile.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的个人资料有改动，是否需要保存？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(profile::isFinishing);
        assertEquals("贝贝熊", user.nick);
        // Choosing the female option is saved as gender 2.
        assertEquals(2, user.gender);
        assertEquals("喜欢分期买书", user.introduce);
        assertEquals("贝贝熊", AccountManager.getUserInfo().mNick);
    }

    @Test
    public void nickMustHaveTwoToFourteenCharacters() throws Exception {
        User user = screens.signedIn();
        UserProfileActivity profile = open(user);
        // Counts the profile update calls made so far, so the end of the test can show that the
        // short nickname sent no update.
        int updates = Collections.frequency(screens.server.getCalledMethods(), "minebex.user.profile.update");
        tap(profile, R.id.ll_self_nick);
        type(profile, R.id.et_self_nick, "一二三四五六七八九十一二三四五六");
        // Sixteen characters are typed but only the first fourteen are kept, and a toast names the
        // 2 to 14 range.
        assertEquals("一二三四五六七八九十一二三四", text(profile, R.id.et_self_nick));
        assertEquals("请输入2-14个字", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.et_self_nick, "熊");
        profile.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-character nickname is refused at save time, so the page stays open.
        StandIn.waitFor(() -> "昵称过短，不少于2个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        assertEquals(updates, Collections.frequency(screens.server.getCalledMethods(), "minebex.user.profile.update"));
    }

    @Test
    public void takingAnAvatarPhotoAsksForTheCamera() throws Exception {
        UserProfileActivity profile = open(screens.signedIn());
        tap(profile, R.id.ll_self_avatar);
        choose("拍照");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        // The test grants the camera and delivers the permission result itself, so that the page
        // can go on to start the capture.
        shadowOf(profile).grantPermissions(Manifest.permission.CAMERA);
        profile.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Once the permission is granted, the page starts an image capture intent that names an
        // output location for the photo.
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
    }
}
