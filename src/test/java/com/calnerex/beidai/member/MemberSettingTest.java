package com.calnerex.beidai.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.member.setting.views.BabyProfileItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.tap;
import static com.calnerex.beidai.member.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Member settings (bb/user/setting), personal info (bb/user/member_data_info), the profile
 * (bb/user/profile) and the baby profile (bb/user/baby_profile).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSettingTest {

    /** The member screens with the new users of this class's phone prefix. */
    static class SettingScreens extends MemberScreens {
        /**
         * Passes straight to the MemberScreens constructor and declares its checked exception.
         */
        SettingScreens() throws Exception {
        }

        /**
         * Creates a user with a new number under the 1580000 prefix and signs it in, returning the
         * server's User record so tests can read what the app saved.
         */
        User signInNewUser() throws Exception {
            return signIn(newUser("1580000").tel);
        }
    }

    /**
     * Rebuilt before each test and closed after it.
     */
    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void settingsShowTheRowsAndLogOut() throws Exception {
        screens.signInNewUser();
        Activity settings = screens.open("beidai://bb/user/setting");
        TextView auth = settings.findViewById(R.id.tv_account_center_renzhen);
        // The auth row's text comes from a request, so its arrival marks the settings page as
        // loaded before the row texts are read.
        StandIn.waitFor(() -> auth.getText().length() > 0);
        List<String> texts = screens.texts(settings);
        // Putting the found texts in the message means a missing row prints everything that was
        // there.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "个人资料", "孕育状态", "账户与安全", "收货地址", "实名认证", "清理缓存", "退出当前账号")));

        tap(settings, R.id.btn_new_setting_logout);
        // Confirms the logout dialog; the test then waits for both the account to be logged out
        // and the settings screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !AccountManager.isLogin() && settings.isFinishing());
    }

    @Test
    public void personalInfoSavesTheNickname() throws Exception {
        User user = screens.signInNewUser();
        Activity info = screens.open("beidai://bb/user/member_data_info");
        View right = info.findViewById(HBTopbar.ID_RIGHT);
        // Waiting for the top bar's right button to show means the screen has loaded before
        // editing starts.
        StandIn.waitFor(() -> right.getVisibility() == View.VISIBLE);

        // Tapping the nick row brings up the edit field that type then fills.
        tap(info, R.id.ll_self_nick);
        type(info, R.id.et_self_nick, "A");
        right.performClick();
        // A one-character nick is turned down with this toast, and the screen stays open for the
        // second try.
        assertEquals("昵称过短，不少于2个字", ShadowToast.getTextOfLatestToast());

        type(info, R.id.et_self_nick, "小花妈妈");
        right.performClick();
        // The server's record holds the new nick and the screen finishes once the save goes
        // through.
        StandIn.waitFor(() -> "小花妈妈".equals(user.nick) && info.isFinishing());
    }

    @Test
    public void theAvatarPickedInTheGalleryIsCroppedUploadedAndSaved() throws Exception {
        User user = screens.signInNewUser();
        // the server's config has uploads go to its image cloud over http
        ConfigManager.getInstance().load();
        // The upload path depends on this flag from the server's config, so the test waits for the
        // load to set it before opening the screen.
        StandIn.waitFor(() -> ConfigManager.getInstance().isUpyunUploadHttpEnable());
        // An 800 by 600 PNG written to the app's cache is what the gallery returns below; being
        // wider than tall, it shows whether the crop squares it.
        File picked = new File(screens.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity info = screens.open("beidai://bb/user/member_data_info");
        StandIn.waitFor(() -> info.findViewById(HBTopbar.ID_RIGHT).getVisibility() == View.VISIBLE);

        tap(info, R.id.my_page_header_user_icon);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_content);
        // Robolectric does not lay out this dialog by itself, so the RecyclerView is measured and
        // laid out by hand to create its item views before one is clicked.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        // The second choice starts the gallery pick, which the next assert confirms by its
        // ACTION_PICK action.
        choices.getChildAt(1).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's result is fed back as if the user chose the PNG, which makes the screen
        // start the crop.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop screen is really shown, so its own result intent carrying the crop can be
        // returned to the info screen.
        Activity cropper = screens.show(crop.intent);
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // After the click on the second child of the cropper's root layout, the cropper's result
        // intent goes back to the info screen as the crop's answer.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        StandIn.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String prefix = "http://img.example/";
        // The saved avatar URL sits under the user's uid folder in the image cloud, and the app's
        // own account keeps the same URL.
        assertTrue(user.avatar, user.avatar.startsWith(prefix + "beidai-images/images/" + user.uid + "/"));
        assertEquals(user.avatar, AccountManager.getUser().mAvatar);
        // the cloud keeps the cropped square
        byte[] image = screens.server.getImageCloud().image(user.avatar.substring(prefix.length()));
        // The stored bytes are looked up by the URL minus its prefix; inJustDecodeBounds reads
        // only width and height, which must be 600 by 600, the short side of the 800 by 600 pick.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, size);
        assertEquals(Arrays.asList(600, 600), Arrays.asList(size.outWidth, size.outHeight));
    }

    @Test
    public void profileSavesTheGenderOnceItIsChosen() throws Exception {
        User user = screens.signInNewUser();
        // The nick is set on the server record, so seeing yoyo on screen proves the profile was
        // loaded from the server.
        user.nick = "yoyo";
        Activity profile = screens.open("beidai://bb/user/profile");
        TextView nick = profile.findViewById(R.id.tv_profile_name);
        StandIn.waitFor(() -> "yoyo".equals(nick.getText().toString()));

        // the gender is not set yet: saving is refused before any request
        tap(profile, R.id.rl_profile_introduction);
        // The introduction is typed into the latest alert dialog and confirmed with its positive
        // button.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) edit.findViewById(R.id.et_dialog_profile_multi_line)).setText("hi");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.advance(0);
        assertEquals("hi", ((TextView) profile.findViewById(R.id.tv_profile_introduction_show)).getText().toString());
        // Done with no gender chosen gives this toast, and the screen stays open.
        shadowDone(profile);
        assertEquals("性别还未选择", ShadowToast.getTextOfLatestToast());

        tap(profile, R.id.rl_profile_gender);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // List position 1 shows 女 and is saved as gender 2, as the final wait checks.
        genders.getListView().performItemClick(null, 1, 1);
        StandIn.advance(0);
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_profile_gender_show)).getText().toString());
        shadowDone(profile);
        // Both edits reach the server in the one save: gender 2 and the introduction typed before
        // the refused Done.
        StandIn.waitFor(() -> user.gender == 2 && "hi".equals(user.introduce) && profile.isFinishing());
    }

    /** Taps the profile's Done menu item. */
    private static void shadowDone(Activity screen) {
        // Done is the menu item with id 1, clicked through the activity's shadow with no real menu
        // shown.
        shadowOf(screen).clickMenuItem(1);
    }

    @Test
    public void babyProfileAddsTheExpectedBaby() throws Exception {
        User user = screens.signInNewUser();
        Activity baby = screens.open("beidai://bb/user/baby_profile");
        View save = baby.findViewById(HBTopbar.ID_RIGHT);
        // The save button shows once the screen is ready.
        StandIn.waitFor(() -> save.getVisibility() == View.VISIBLE);

        // a boy needs his birthday before anything is sent
        tap(baby, R.id.rb_prince);
        save.performClick();
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());

        // Switching to the pregnant status asks for a due date instead, chosen by confirming the
        // date popup as it opens.
        tap(baby, R.id.rb_pregnant);
        tap(baby, R.id.tv_firstbaby_preperiod_choose);
        shadowOf(screens.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_done).performClick();
        // The date field is filled once the popup's done is clicked.
        assertTrue(((TextView) baby.findViewById(R.id.tv_firstbaby_preperiod_choose)).getText().length() > 0);
        // the first baby complete, a second one can be added
        ViewGroup more = baby.findViewById(R.id.ll_new_babys);
        // The first item under ll_new_babys holds the add-baby control; the first option of its
        // popup adds the second baby.
        more.getChildAt(0).findViewById(R.id.add_baby_container).performClick();
        ViewGroup options = shadowOf(screens.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        options.getChildAt(0).performClick();
        save.performClick();
        // The screen finishes once the save is accepted.
        StandIn.waitFor(() -> baby.isFinishing());

        Activity settings = screens.open("beidai://bb/user/setting");
        TextView status = settings.findViewById(R.id.tv_baby_status);
        // The settings page reads the new status back from the server.
        StandIn.waitFor(() -> "孕育中".equals(status.getText().toString()));
        Activity again = screens.open("beidai://bb/user/baby_profile");
        ViewGroup babies = again.findViewById(R.id.ll_new_babys);
        StandIn.waitFor(() -> babies.getChildCount() > 0);
        // Reopening lists the saved babies, the first with status 1.
        assertEquals(1, ((BabyProfileItemView) babies.getChildAt(0)).getStatus());
    }
}
