/*
 * Gesture-pattern screen that, depending on the intent's type extra, records a new pattern,
 * unlocks the app, or checks the stored pattern before replacing or clearing it. The pattern view
 * reports each drawing as a string of cell digits through the listener callbacks. onGestureDrawing
 * mirrors that string on a thumbnail only when setting. onGestureComplete compares it with
 * savedGesture, which onCreate loads from GestureLockHelper in every mode except setting. Wrong
 * attempts raise errorCount, which unlock mode keeps in preferences across launches, and four
 * misses either force a logout dialog or close the screen. Logout goes through one
 * UserLogoutRequest at a time and, on success, wipes the session, stored pattern and counters.
 */
package com.calnerex.beidai.gesturelock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.gesturelock.view.GestureLockListener;
import com.calnerex.beidai.gesturelock.view.GestureLockThumbnailView;
import com.calnerex.beidai.gesturelock.view.GestureLockView;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.manager.LoginManager;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.util.UserSessionUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;

public class BeidaiGestureLockActivity extends BdBaseSwipeBackActivity implements View.OnClickListener,
        GestureLockListener {
    private HBTopbar topBar;
    private GestureLockView lockView;
    private LinearLayout setLayout;
    private GestureLockThumbnailView thumbnailView;
    private TextView setPrompt;
    private LinearLayout unlockLayout;
    private ImageView unlockHeader;
    private TextView unlockName;
    private TextView unlockPrompt;
    private TextView otherLoginButton;
    private TextView updatePrompt;
    // 1: set a new gesture, 2: unlock, 3: verify before setting a new one, other: verify before turning it off
    private int type;
    /**
     * Failed attempts on this screen; in unlock mode it is seeded from key_unlock_error_count and
     * written back to it, so the limit survives restarts.
     */
    private int errorCount;
    /**
     * The stored pattern in the verify and unlock modes; in set mode it starts empty and holds the
     * first drawing until a confirmation drawing matches it.
     */
    private String savedGesture;
    /**
     * Read only in set mode; its presence alone decides whether the skip button appears, and it is
     * passed on to the borrow-list route.
     */
    Bundle bundle;
    /**
     * Kept so a second tap while a logout is pending does not send another request.
     */
    private UserLogoutRequest logoutRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_gesture_lock);
        // Falls back to set mode when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        if (type != 1) {
            savedGesture = GestureLockHelper.getGesture(this);
        }
        if (type == 2) {
            // Unlock mode cannot be dismissed by swiping back, and it resumes the miss count saved
            // by earlier launches.
            setSwipeBackEnable(false);
            errorCount = PrefUtils.getInt(this, "key_unlock_error_count", Integer.valueOf(0));
        } else if (type == 1) {
            bundle = getIntent().getBundleExtra("bundle");
        }
        topBar = findViewById(R.id.top_bar);
        lockView = findViewById(R.id.glv);
        setLayout = findViewById(R.id.ll_set);
        thumbnailView = findViewById(R.id.gltv_set);
        setPrompt = findViewById(R.id.tv_set_prompt);
        unlockLayout = findViewById(R.id.ll_unlock);
        unlockHeader = findViewById(R.id.iv_unlock_header);
        unlockName = findViewById(R.id.tv_unlock_name);
        unlockPrompt = findViewById(R.id.tv_unlock_prompt);
        otherLoginButton = findViewById(R.id.btn_other_login);
        updatePrompt = findViewById(R.id.tv_update_prompt);
        lockView.setGestureLockListener(this);
        otherLoginButton.setOnClickListener(this);
        if (type == 1) {
            topBar.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.GONE);
            updatePrompt.setVisibility(View.GONE);
            otherLoginButton.setVisibility(View.GONE);
            topBar.setTitle("设置手势密码");
            if (bundle != null) {
                topBar.setRightButton("跳过", new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View v) {
                        Toast.makeText(BeidaiGestureLockActivity.this, "可以在设置-手势密码中再次设置并开启",
                                Toast.LENGTH_SHORT).show();
                        HBRouter.open(BeidaiGestureLockActivity.this, "beidai://bbd/borrow/list", bundle);
                        finish();
                    }
                });
            }
        } else if (type == 2) {
            topBar.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            updatePrompt.setVisibility(View.GONE);
            otherLoginButton.setVisibility(View.VISIBLE);
            // A count already at 4 from earlier launches shows the forced re-login dialog at once,
            // before any drawing.
            showReloginDialog();
            MinebexUserInfo accountInfo = AccountManager.getUserInfo();
            ImageRequest imageRequest = ImageLoader.with(this).load(accountInfo.mAvatar);
            imageRequest.placeholderResId = R.drawable.beidai_ic_avatar_placeholder;
            imageRequest.errorResId = R.drawable.beidai_ic_avatar_placeholder;
            imageRequest.displayType = ImageRequest.DISPLAY_CIRCLE;
            imageRequest.into(unlockHeader);
            unlockName.setText("Hi，" + accountInfo.mNick);
            if (errorCount > 0) {
                // Remaining tries are 4 minus misses, e.g. one saved miss gives 3.
                unlockPrompt.setText("手势密码输入错误，你还有" + (4 - errorCount) + "次尝试机会");
            }
        } else {
            topBar.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.GONE);
            updatePrompt.setVisibility(View.VISIBLE);
            otherLoginButton.setVisibility(View.GONE);
            topBar.setTitle("验证手势密码");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_other_login) {
            logout();
        }
    }

    @Override
    public final void onGestureDrawing(String gesture) {
        if (type == 1) {
            // Each digit is a cell of the 3x3 grid; highlight the cells drawn so far
            if (!TextUtils.isEmpty(gesture) && gesture.length() <= 9 && gesture.matches("^\\d+$")) {
                // Cleared first so cells lit by the previous callback do not stay on.
                thumbnailView.reset();
                char[] chars = gesture.toCharArray();
                int[] cells = new int[chars.length];
                for (int index = 0; index < chars.length; index++) {
                    // Subtracting 48 turns each digit character into its value, e.g. '5' becomes
                    // 5, which maps to row 5 / 3 = 1 and column 5 % 3 = 2.
                    cells[index] = chars[index] - 48;
                }
                for (int cell : cells) {
                    thumbnailView.points[cell / 3][cell % 3].state = 2;
                }
                thumbnailView.highlightColor = -10316811;
                thumbnailView.postInvalidate();
            }
        }
    }

    @Override
    public final void onGestureComplete(String gesture) {
        if (type == 1) {
            // The thumbnail is wiped on every completed drawing, accepted or not.
            thumbnailView.reset();
            thumbnailView.postInvalidate();
            if (TextUtils.isEmpty(savedGesture)) {
                // On the first drawing in set mode, fewer than 4 points is rejected and the view
                // clears after 400 ms; savedGesture stays empty, so the next drawing again counts
                // as a first one.
                if (TextUtils.isEmpty(gesture) || gesture.length() < 4) {
                    Toast.makeText(this, "至少连续绘制4个点", Toast.LENGTH_SHORT).show();
                    lockView.clearDelayed(400L);
                    return;
                }
                // A valid first drawing becomes the candidate, and the next completed drawing is
                // compared against it.
                savedGesture = gesture;
                lockView.clear();
                setPrompt.setText("请再次绘制手势密码");
            } else {
                if (TextUtils.equals(gesture, savedGesture)) {
                    // Saving the new pattern also resets the unlock miss counter.
                    GestureLockHelper.saveGesture(this, gesture);
                    PrefUtils.putInt(this, "key_unlock_error_count", 0);
                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On a mismatch the first drawing stays as the candidate, so only the
                    // confirmation has to be redrawn.
                    lockView.clearDelayed(400L);
                    setPrompt.setTextColor(Color.parseColor("#F21818"));
                    setPrompt.setText("与上次绘制不一致，请重新绘制");
                }
            }
        } else if (type == 2) {
            if (TextUtils.equals(gesture, savedGesture)) {
                PrefUtils.putInt(this, "key_unlock_error_count", 0);
                Intent intent = new Intent(this, HomeActivity.class);
                // Copies the launch intent's extras and data URI onto the HomeActivity intent so
                // they reach it.
                intent.putExtras(getIntent());
                if(getIntent() != null) intent.setData(getIntent().getData());
                startActivity(intent);
                finish();
            } else {
                lockView.clearDelayed(400L);
                errorCount += 1;
                unlockPrompt.setText("手势密码输入错误，你还有" + (4 - errorCount) + "次尝试机会");
                // Persisted on every miss so reopening the screen does not reset the count;
                // showReloginDialog acts once it reaches 4.
                PrefUtils.putInt(this, "key_unlock_error_count", errorCount);
                showReloginDialog();
            }
        } else if (type == 3) {
            if (TextUtils.equals(gesture, savedGesture)) {
                // Before a change, the old pattern and both counters are cleared, then a fresh
                // set-mode screen replaces this one.
                GestureLockHelper.saveGesture(this, "");
                PrefUtils.putLong(this, "key_last_error_time", 0L);
                PrefUtils.putInt(this, "key_unlock_error_count", 0);
                Intent intent = new Intent(this, BeidaiGestureLockActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            } else {
                lockView.clearDelayed(400L);
                // The count here lives only in this activity; finishIfOutOfAttempts ends the
                // screen after the 4th miss.
                errorCount += 1;
                updatePrompt.setTextColor(Color.parseColor("#F21818"));
                updatePrompt.setText("手势密码输入错误，你还有" + (4 - errorCount) + "次尝试机会");
                finishIfOutOfAttempts();
            }
        } else {
            // When turning the lock off, a match stores an empty pattern, resets both counters and
            // closes the screen.
            if (TextUtils.equals(gesture, savedGesture)) {
                GestureLockHelper.saveGesture(this, "");
                PrefUtils.putLong(this, "key_last_error_time", 0L);
                PrefUtils.putInt(this, "key_unlock_error_count", 0);
                finish();
            } else {
                lockView.clearDelayed(400L);
                errorCount += 1;
                updatePrompt.setTextColor(Color.parseColor("#F21818"));
                updatePrompt.setText("手势密码输入错误，你还有" + (4 - errorCount) + "次尝试机会");
                finishIfOutOfAttempts();
            }
        }
    }

    /**
     * Used by the two verify modes. At 4 misses it records the current time under
     * key_last_error_time and closes the screen; e.g. the 4th miss shows 0 tries left and then
     * finishes.
     */
    private void finishIfOutOfAttempts() {
        if (errorCount >= 4) {
            PrefUtils.putLong(this, "key_last_error_time", System.currentTimeMillis());
            Toast.makeText(this, "手势密码错误，今日机会已用完，请明天再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Unlock mode's limit: the dialog cannot be cancelled, so its only action is to log out.
     */
    private void showReloginDialog() {
        if (errorCount >= 4) {
            new HBAlertDialog.AlertDialogBuilder(this).setMessage("您已连续4次输错手势，请重新登录")
                    .setCancelable(false).setPositiveButton("重新登录", (dialog, which) -> logout()).create().show();
        }
    }

    private void logout() {
        // Builds a new request only when none exists or the last one has finished, so repeated
        // taps while one is pending do nothing.
        if (logoutRequest == null || logoutRequest.isFinish()) {
            logoutRequest = new UserLogoutRequest();
            logoutRequest.setRequestListener(new NetCallback<CommonModel>() {

                @Override
                public void onSuccess(CommonModel commonModel) {
                    // The server may refuse the logout; then only its message is shown and the
                    // user stays on this screen.
                    if (commonModel.success) {
                        UserSessionUtils.clearSession();
                        OcrUserInfoManager.clear();
                        HBRouter.open(BeidaiGestureLockActivity.this, "beidai://bbd/user/login");
                        LoginManager.loggedOut = true;
                        // After a confirmed logout the stored pattern, error time and miss count
                        // are reset to empty and zero.
                        GestureLockHelper.saveGesture(BeidaiGestureLockActivity.this, "");
                        PrefUtils.putLong(BeidaiGestureLockActivity.this, "key_last_error_time", 0L);
                        PrefUtils.putInt(BeidaiGestureLockActivity.this, "key_unlock_error_count", 0);
                        finish();
                    } else {
                        ToastUtils.show(commonModel.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Failures go to the base activity's handler, and nothing local is cleared.
                    handleException(e);
                }

                @Override
                public void onComplete() {

                }
            });
            addRequestToQueue(logoutRequest);
        }
    }
}
