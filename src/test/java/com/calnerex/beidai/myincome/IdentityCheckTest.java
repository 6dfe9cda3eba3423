/*
 * Checks the identity-verification screens when no scanner license can be issued. setUp signs in
 * an earner marked OCR-verified, with camera permission granted. Each test opens a screen by
 * router address or by intent. Where that screen starts a scan or face activity, answer runs it
 * and returns its result to the caller. Every test but the card-number one ends by expecting the
 * calling screen to close with the environment-check refusal toast.
 */
package com.calnerex.beidai.myincome;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocr.IDCardVerifyActivity;
import com.calnerex.beidai.ocr.LivenessVerifyActivity;
import com.calnerex.beidai.ocr.OcrVerificationActivity;
import com.megvii.bankcardlib.ResultActivity;
import com.megvii.bankcardlib.util.MoreEditView;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.myincome.IncomeScreens.tap;
import static com.calnerex.beidai.myincome.IncomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The identity checks: the steps and their screens, the ID card photos, the face check and the
 * confirmation of a bank card number read from a photo. The
 * Face++ license server cannot be had, so no license is issued: each screen's environment check
 * fails and closes it, and the scanner and the detector cannot pass.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {

    private static final String LICENSE_REFUSED = "环境安全检测失败，请重试";

    private IncomeScreens screens;
    private User user;

    @Before
    public void setUp() throws Exception {
        screens = new IncomeScreens();
        user = screens.earner(0, 0);
        // Set before signIn, so the identity info that signIn loads already includes it.
        user.ocrVerified = true;
        shadowOf(screens.app).grantPermissions(android.Manifest.permission.CAMERA);
        screens.signIn(user);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Waits for the screen to finish, then requires the latest toast to be the environment-check
     * refusal. Callers pass the screen that started the check.
     */
    private static void closedByTheLicenseCheck(final Activity screen) throws Exception {
        StandIn.waitFor(screen::isFinishing);
        assertEquals(LICENSE_REFUSED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows what a Face++ screen started for a result answers, and hands the answer back.
     */
    private void answer(Activity from, Class<? extends Activity> cls) throws Exception {
        // Takes the next started intent, which must target cls, and builds that activity with the
        // same intent. The activity must have finished on its own during setup. Its result code
        // and intent are then delivered to from, as an activity result would arrive.
        Intent request = screens.next();
        assertEquals(cls.getName(), request.getComponent().getClassName());
        Activity sdk = Robolectric.buildActivity(cls, request).setup().get();
        assertTrue(sdk.isFinishing());
        ShadowActivity shadow = shadowOf(sdk);
        shadowOf(from).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void theStepsAndTheirScreens() throws Exception {
        final OcrVerificationActivity steps = screens.open("beidai://bbd/borrow/ocr_verify", OcrVerificationActivity.class);
        final RecyclerView list = steps.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> {
            // The clock is advanced on every poll, so delayed work keeps running until the list
            // holds its two step rows.
            StandIn.advance(20);
            return list.getChildCount() == 2;
        });
        assertTrue(texts(steps).contains("身份证识别"));
        assertTrue(texts(steps).contains("去认证"));
        assertFalse(steps.findViewById(R.id.tv_confirm).isEnabled());

        // Tapping the second row must start the liveness screen; the steps screen itself then
        // closes on the failed license check.
        list.getChildAt(1).performClick();
        assertEquals(LivenessVerifyActivity.class.getName(), screens.next().getComponent().getClassName());
        closedByTheLicenseCheck(steps);
    }

    @Test
    public void theIdCardScanStopsAtTheLicense() throws Exception {
        IDCardVerifyActivity card = screens.open("beidai://bbd/borrow/idcard_verify", IDCardVerifyActivity.class);
        tap(card, R.id.iv_front);
        answer(card, IDCardScanActivity.class);

        // After the failed scan, confirm stays disabled and the upload method is never called on
        // the server.
        assertFalse(card.findViewById(R.id.tv_idcard_confirm).isEnabled());
        assertFalse(screens.server.getCalledMethods().contains("minebex.finance.beidai.ocr.upload"));
        closedByTheLicenseCheck(card);
    }

    @Test
    public void theFaceCheckFailsWithoutLicense() throws Exception {
        // The check_env extra is passed straight to the face screen, which is shown by intent
        // rather than through the router.
        Intent start = new Intent(screens.app, LivenessVerifyActivity.class).putExtra("check_env", true);
        final LivenessVerifyActivity face = screens.show(LivenessVerifyActivity.class, start);
        tap(face, R.id.tv_start_check);
        answer(face, LivenessActivity.class);

        // The failed fragment, found by its tag, shows the activity's result was taken as a
        // failure; no face confirmation reaches the server.
        StandIn.waitFor(() -> face.getSupportFragmentManager().findFragmentByTag("LivenessFailedFragment") != null);
        assertFalse(screens.server.getCalledMethods().contains("minebex.finance.beidai.face.confirm"));
        closedByTheLicenseCheck(face);
    }

    @Test
    public void theReadCardNumberIsConfirmed() throws Exception {
        Intent read = new Intent(screens.app, ResultActivity.class).putExtra("bankNum", "6222020200112233445")
                .putExtra("confidence", "0.98");
        ResultActivity result = screens.show(ResultActivity.class, read);
        MoreEditView number = result.findViewById(R.id.result_bankcard_editText);
        // The user edits the read number: it is spaced in groups and its last digit changed. The
        // result extra must carry it without spaces, as 6222020200112233446.
        number.setText("6222 0202 0011 2233 446");
        tap(result, R.id.btn_next_step);

        assertTrue(result.isFinishing());
        assertEquals("6222020200112233446", shadowOf(result).getResultIntent().getStringExtra("bankNum"));
    }
}
