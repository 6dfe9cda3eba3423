/*
 * Screen where the user sets a first baby's status (two baby choices, pregnant or preparing) with
 * a nickname, birthday or due date, and manages further baby entries below it. onCreate binds the
 * views and asks the presenter to load profiles. onProfilesLoaded fills the first-baby form and
 * adds an item view for each other baby, while loadingProfiles keeps container updates quiet. Each
 * edit writes into the shared profile field and calls updateBabyContainer, which shows a blank
 * item once the first baby is valid and removes it again when it is not. Saving, from the top bar
 * or the unsaved-changes dialog, validates everything, collects add, update and delete actions and
 * hands them to the presenter, whose callbacks close the screen on success.
 */
package com.valsaro.minebex.member.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.android.hbview.topbar.Layout;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.baby.model.BabyProfileList;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.setting.baby.BabyProfilePresenter;
import com.valsaro.minebex.member.setting.baby.BabyProfileView;
import com.valsaro.minebex.member.setting.views.BabyProfileItemView;
import com.valsaro.minebex.member.setting.views.ConfirmEditText;
import com.valsaro.minebex.member.setting.views.DatePickerPopupWindow;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Routed page that needs login and acts as the view side of BabyProfilePresenter, receiving both
 * view clicks and presenter callbacks.
 */
@PageTrack
@Router(bundleName = "Member", value = {"bb/user/baby_profile"}, login = true)
public class BabyProfileActivity extends BaseActivity implements View.OnClickListener, BabyProfileView {

    private EmptyView emptyView;
    private ScrollView scrollView;
    private View tipsView;
    private View firstBabyLayout;
    private View firstBabyNameLayout;
    private View firstBabyBirthdayLayout;
    private View firstBabyPreperiodLayout;
    private ConfirmEditText nameEdit;
    private TextView birthdayText;
    private TextView preperiodText;
    private DatePickerPopupWindow datePicker;
    private LinearLayout babyContainer;
    private RadioGroup genderGroup;
    private RadioButton princeButton;
    private RadioButton princessButton;
    private RadioButton pregnantButton;
    private RadioButton prepareButton;
    private HBTopbar topBar;
    // Working profile of the first baby. The radio group, the name watcher and the date setters
    // write its gender, nick and birthday directly, and it is sent as the first entry when saving.
    private BabyProfile profile;

    private BabyProfilePresenter presenter;
    // Last picked birthday, kept apart from profile.birthday so that switching from pregnant back
    // to a baby choice can restore it. It holds the picker time divided by 1000 and stays 0 until
    // a date is chosen.
    private long birthdayMillis;
    // Due-date counterpart of birthdayMillis. Both dates share profile.birthday, so the checked
    // status decides which one is written there.
    private long preperiodMillis;
    private SoftKeyboardHelper keyboardHelper;
    // True while onProfilesLoaded fills the form, so the setters' updateBabyContainer calls do
    // nothing until the single call made at the end.
    private boolean loadingProfiles = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_baby_profile);
        bindViews();
        initDatePicker();
        initTopBar();
        initKeyboardHelper();
        // Blank profile used until a loaded first-baby profile replaces it. finishWithCheck leaves
        // it out of the change check while its gender is 0.
        profile = new BabyProfile();
        // The loading state stays until onProfilesLoaded or onError swaps in the content or a
        // retry view.
        emptyView.showLoading();
        presenter = new BabyProfilePresenter(this);
        presenter.loadProfiles();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout sizes are only final once the window has focus, so the height is computed here
        // and not in onCreate.
        if (hasFocus) {
            adjustContainerHeight();
        }
    }

    private void adjustContainerHeight() {
        // Fills the rest of the scroll view below the first-baby block, less an 8dp margin taken
        // twice. For example, a 1600px scroll view, a block bottom at 700px and 8dp = 24px give
        // 1600 - 700 - 48 = 852px.
        int minHeight = scrollView.getHeight() - firstBabyLayout.getBottom() - DensityUtils.dp2px(this, 8.0f) * 2;
        babyContainer.setMinimumHeight(minHeight);
    }

    private void bindViews() {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tipsView = findViewById(R.id.tv_tips);
        firstBabyLayout = findViewById(R.id.ll_first_baby);
        firstBabyNameLayout = findViewById(R.id.rl_firstbaby_name);
        firstBabyBirthdayLayout = findViewById(R.id.rl_firstbaby_birthday);
        firstBabyPreperiodLayout = findViewById(R.id.rl_firstbaby_preperiod);
        nameEdit = (ConfirmEditText) findViewById(R.id.et_firstbaby_name);
        birthdayText = (TextView) findViewById(R.id.tv_firstbaby_birthday_choose);
        birthdayText.setOnClickListener(this);
        preperiodText = (TextView) findViewById(R.id.tv_firstbaby_preperiod_choose);
        preperiodText.setOnClickListener(this);
        nameEdit.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke goes straight into profile.nick. buildFirstBabyProfile blanks it
                // again for codes 3 and 4.
                profile.nick = s.toString();
            }
        });
        nameEdit.setOnStatusChangeListener(new ConfirmEditText.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(boolean isEditable) {
                // The analytics event is sent only when the field switches into its editable
                // state.
                if (isEditable) analyse("孕育状态页面_宝宝小名_点击");
            }
        });
        babyContainer = (LinearLayout) findViewById(R.id.ll_new_babys);
        genderGroup = (RadioGroup) findViewById(R.id.rg_status);
        princeButton = (RadioButton) findViewById(R.id.rb_prince);
        princessButton = (RadioButton) findViewById(R.id.rb_princess);
        pregnantButton = (RadioButton) findViewById(R.id.rb_pregnant);
        prepareButton = (RadioButton) findViewById(R.id.rb_prepare);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each status maps to a gender code (1 and 2 for the two baby buttons, 3 for
                // pregnant, 4 for preparing). It shows only the rows that status needs: name and
                // birthday, the due date only, or nothing.
                if (checkedId == R.id.rb_prince) {
                    analyse("孕育状态页面_小王子_点击");
                    firstBabyNameLayout.setVisibility(View.VISIBLE);
                    firstBabyBirthdayLayout.setVisibility(View.VISIBLE);
                    firstBabyPreperiodLayout.setVisibility(View.GONE);
                    profile.gender = 1;
                    // Puts the earlier birthday back into profile.birthday, since choosing
                    // pregnant may have overwritten it with the due date. A value of 0 means no
                    // date was ever picked, and the field is left as is.
                    if (birthdayMillis > 0) {
                        profile.birthday = birthdayMillis;
                    }
                } else if (checkedId == R.id.rb_princess) {
                    analyse("孕育状态页面_小公主_点击");
                    firstBabyNameLayout.setVisibility(View.VISIBLE);
                    firstBabyBirthdayLayout.setVisibility(View.VISIBLE);
                    firstBabyPreperiodLayout.setVisibility(View.GONE);
                    profile.gender = 2;
                    if (birthdayMillis > 0) {
                        profile.birthday = birthdayMillis;
                    }
                } else if (checkedId == R.id.rb_pregnant) {
                    analyse("孕育状态页面_孕育中_点击");
                    firstBabyNameLayout.setVisibility(View.GONE);
                    firstBabyBirthdayLayout.setVisibility(View.GONE);
                    firstBabyPreperiodLayout.setVisibility(View.VISIBLE);
                    profile.gender = 3;
                    if (preperiodMillis > 0) {
                        profile.birthday = preperiodMillis;
                    }
                } else if (checkedId == R.id.rb_prepare) {
                    analyse("孕育状态页面_备孕中_点击");
                    firstBabyNameLayout.setVisibility(View.GONE);
                    firstBabyBirthdayLayout.setVisibility(View.GONE);
                    firstBabyPreperiodLayout.setVisibility(View.GONE);
                    profile.gender = 4;
                }
                // The tips appear when no profiles were loaded and go away on the first status
                // choice.
                if (tipsView.getVisibility() == View.VISIBLE) {
                    setTipsVisible(false);
                }
                // Changing the status can make the first baby valid or invalid, so the blank extra
                // item is added or removed here.
                updateBabyContainer();
            }
        });
    }

    private void initDatePicker() {
        datePicker = new DatePickerPopupWindow(this);
        datePicker.setOnDateSelectedListener(new DatePickerPopupWindow.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String timeTag, Calendar calendar) {
                // The picker time is divided by 1000 before it is stored, so 1,500,000,000,000
                // becomes 1,500,000,000. formatBirthday and the picker's preset overload receive
                // this scaled value.
                long millis = calendar.getTimeInMillis() / 1000;
                // The tag passed to show() comes back here and decides whether the result is a
                // birthday or a due date.
                if (TextUtils.equals(timeTag, "宝宝生日")) {
                    setBirthday(millis);
                } else if (TextUtils.equals(timeTag, "宝宝预产期")) {
                    setPreperiod(millis);
                }
            }
        });
    }

    private void initTopBar() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        topBar.getLayoutView(Layout.LEFT, HBTopbar.ID_LEFT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks about unsaved changes, while the right button saves straight
                // away. Both simply leave when nothing has changed.
                finishWithCheck(true);
            }
        });
        topBar.setOnClickListener(new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                if (view.getId() == HBTopbar.ID_RIGHT) {
                    finishWithCheck(false);
                }
            }
        });
    }

    private void initKeyboardHelper() {
        keyboardHelper = new SoftKeyboardHelper(this);
        keyboardHelper.setListener(new SoftKeyboardHelper.OnKeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden() {
                // Clears focus from the edited field once the keyboard closes, so no text field
                // keeps focus after the keyboard goes down.
                View focusView = getCurrentFocus();
                if (focusView instanceof EditText) {
                    ((EditText) focusView).clearFocus();
                }
            }
        });
    }

    private void setTipsVisible(boolean visible) {
        if (visible) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void showGuideOnce(int layoutRes, final String guideTag) {
        // The flag is stored under the guide tag itself, and the guide is shown only while that
        // flag is false.
        boolean shown = PrefUtils.getBoolean(this, guideTag, false);
        if (!shown) {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                final FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView != null) {
                    View guideView = LayoutInflater.from(this).inflate(layoutRes, null);
                    // The tag lets the click handler find this overlay and remove it from the
                    // content frame.
                    guideView.setTag(guideTag);
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View layout = contentView.findViewWithTag(guideTag);
                            if (layout != null) {
                                contentView.removeView(layout);
                            }
                        }
                    });
                    contentView.addView(guideView);
                }
            }
            // The guide is marked as shown even when no content frame was found, so a guide that
            // failed to attach is not tried again.
            PrefUtils.putBoolean(this, guideTag, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_firstbaby_birthday_choose) {
            analyse("孕育状态页面_宝宝生日_点击");
            // An empty label means no date has been set, so the picker opens on its default.
            // Otherwise it opens on the stored value.
            if (!TextUtils.isEmpty(birthdayText.getText().toString())) {
                datePicker.show("宝宝生日", birthdayMillis);
            } else {
                datePicker.show("宝宝生日");
            }
        } else if (v.getId() == R.id.tv_firstbaby_preperiod_choose) {
            analyse("孕育状态页面_宝宝预产期_点击");
            if (!TextUtils.isEmpty(preperiodText.getText().toString())) {
                datePicker.show("宝宝预产期", preperiodMillis);
            } else {
                datePicker.show("宝宝预产期");
            }
        }
        // Runs for any click routed here and closes the keyboard the name field may have opened.
        UserUtils.hideKeyboard(this);
    }

    private void fillProfile(BabyProfile profile) {
        // Checking a button normally fires the radio listener. That listener sets profile.gender
        // and the row visibility and restores dates before the name and dates below are filled in.
        selectGender(profile.gender);
        if (profile.gender == 1 ||
                profile.gender == 2) {
            if (profile.nick != null) {
                nameEdit.setText(profile.nick);
            }
            // profile.birthday holds the birthday for codes 1 and 2 and the due date for code 3.
            // Code 4 has no date.
            setBirthday(profile.birthday);
        } else if (profile.gender == 3) {
            setPreperiod(profile.birthday);
        }
    }

    private void selectGender(int gender) {
        // Code 0 clears the group. Any code outside 0 to 4 leaves the current check untouched.
        switch (gender) {
            case 0:
                genderGroup.clearCheck();
                break;
            case 1:
                princeButton.setChecked(true);
                break;
            case 2:
                princessButton.setChecked(true);
                break;
            case 3:
                pregnantButton.setChecked(true);
                break;
            case 4:
                prepareButton.setChecked(true);
                break;
        }
    }

    private int getCheckedGender() {
        // Reverse of selectGender: returns 0 when nothing is checked or the id is unknown.
        return genderGroup.getCheckedRadioButtonId() == R.id.rb_prince ? 1
                : genderGroup.getCheckedRadioButtonId() == R.id.rb_princess ? 2
                : genderGroup.getCheckedRadioButtonId() == R.id.rb_pregnant ? 3
                : genderGroup.getCheckedRadioButtonId() == R.id.rb_prepare ? 4
                : 0;
    }

    private void setBirthday(long millis) {
        // The label, the remembered value and the profile are updated together. validateInput
        // reads the label text, not the number.
        birthdayText.setText(BabyProfilePresenter.formatBirthday(millis));
        birthdayMillis = millis;
        profile.birthday = millis;
        // Suppressed during loading through loadingProfiles.
        updateBabyContainer();
    }

    private void setPreperiod(long millis) {
        preperiodText.setText(BabyProfilePresenter.formatBirthday(millis));
        preperiodMillis = millis;
        profile.birthday = millis;
        updateBabyContainer();
    }

    private void addBabyView(BabyProfile profile) {
        babyContainer.setVisibility(View.VISIBLE);
        BabyProfileItemView babyProfileView = new BabyProfileItemView(this);
        // Only the first item gets this listener. The list grows to a second blank item when the
        // first item completes. It shrinks back when the first becomes incomplete while the second
        // is still untouched (status 0). Later items never add more.
        if (babyContainer.getChildCount() == 0) {
            babyProfileView.setOnCompleteListener(new BabyProfileItemView.CompleteListener() {
                @Override
                public void onCompletionChanged(BabyProfileItemView profileView, boolean completed) {
                    if (completed) {
                        // This guard keeps the completion callback from stacking more than one
                        // blank item.
                        if (babyContainer.getChildCount() < 2) {
                            addBabyView(new BabyProfile());
                        }
                    } else {
                        if (babyContainer.getChildCount() == 2) {
                            BabyProfileItemView second = (BabyProfileItemView) babyContainer.getChildAt(1);
                            if (second.getStatus() == 0) {
                                babyContainer.removeViewAt(1);
                            }
                        }
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        babyProfileView.setLayoutParams(params);
        babyProfileView.setProfile(profile);
        babyContainer.addView(babyProfileView);
    }

    private void updateBabyContainer() {
        // During loading, loaded items are added directly, and one call after loading decides on
        // the blank item.
        if (loadingProfiles) {
            return;
        }
        boolean completed = validateInput(false);
        if (completed) {
            // A gone container means no item yet, so a blank one is added once the first baby is
            // complete. If loaded babies already made the container visible, nothing more is
            // added.
            if (babyContainer.getVisibility() == View.GONE) {
                addBabyView(new BabyProfile());
            }
        } else {
            // Removes the lone item only when the user has not touched it (status 0). Filled items
            // stay even if the first baby becomes incomplete.
            if (babyContainer.getVisibility() == View.VISIBLE
                    && babyContainer.getChildCount() == 1) {
                BabyProfileItemView profileView = (BabyProfileItemView) babyContainer.getChildAt(0);
                if (profileView.getStatus() == 0) {
                    babyContainer.removeAllViews();
                    babyContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    // Returns whether the first-baby form is complete for the checked status. With showError it
    // also shakes the missing row and shows a toast. Codes 1 and 2 need a birthday, 3 needs a due
    // date, 4 needs nothing, and 0 is never valid.
    private boolean validateInput(boolean showError) {
        if (getCheckedGender() == 1
                || getCheckedGender() == 2) {
            // Checks the label text, so a date counts only after setBirthday has written it.
            if (!TextUtils.isEmpty(birthdayText.getText().toString())) {
                return true;
            }
            if (showError && TextUtils.isEmpty(birthdayText.getText().toString())) {
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.member_anim_shake);
                firstBabyBirthdayLayout.startAnimation(shakeAnim);
                ToastUtils.show("请选择宝宝生日");
                return false;
            }
        } else if (getCheckedGender() == 3) {
            boolean validated = !TextUtils.isEmpty(preperiodText.getText().toString());
            if (showError && !validated) {
                if (TextUtils.isEmpty(preperiodText.getText().toString())) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.member_anim_shake);
                    firstBabyPreperiodLayout.startAnimation(shakeAnim);
                    ToastUtils.show("请选择宝宝预产期");
                }
            }
            return validated;
        } else if (getCheckedGender() == 4) {
            return true;
        } else {
            if (showError) {
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.member_anim_shake);
                genderGroup.startAnimation(shakeAnim);
                ToastUtils.show("请选择一种孕育状态");
                return false;
            }
        }
        // Reached for codes 1 and 2 without a birthday when showError is false, and for code 0
        // without showError.
        return false;
    }

    private BabyProfile buildFirstBabyProfile() {
        // This is the working profile itself, so the action and the blanked nick are written into
        // this.profile.
        BabyProfile profile = this.profile;
        if (profile.gender == 4
                || profile.gender == 3) {
            // Pregnant and preparing carry no nickname, so any name typed earlier under another
            // status is dropped.
            profile.nick = "";
        }
        profile.is_first_baby = 1;
        // A positive baby_id means the server already knows this baby, so it is updated. Otherwise
        // it is added.
        if (profile.baby_id > 0) {
            profile.action = "update";
        } else {
            profile.action = "add";
        }
        return profile;
    }

    private void saveProfiles() {
        List<BabyProfile> savingProfiles = new ArrayList<>();
        // Stops before collecting anything when the first baby is incomplete, and its error has
        // already been shown.
        if (!validateInput(true)) {
            return;
        }

        BabyProfile firstBaby = buildFirstBabyProfile();
        savingProfiles.add(firstBaby);
        if (babyContainer.getChildCount() > 0) {
            for (int i = 0; i < babyContainer.getChildCount(); i++) {
                BabyProfileItemView profileView = (BabyProfileItemView) babyContainer.getChildAt(i);
                // Untouched items (status 0) are skipped. Any touched item that fails validation
                // aborts the whole save and shows its own error.
                if (profileView.getStatus() != 0) {
                    if (!profileView.validateInput(true)) {
                        return;
                    }
                    savingProfiles.add(profileView.getBabyProfile());
                }
            }
        }
        // Any loaded profile whose baby_id matches none being saved was removed on screen, so it
        // is appended with action delete. For example, with loaded ids 5 and 7 and a save of first
        // baby 5 plus a new item with id 0, id 7 is deleted.
        if (presenter.babyProfiles != null) {
            for (int i = 0; i < presenter.babyProfiles.size(); i++) {
                int babyId = presenter.babyProfiles.get(i).baby_id;
                boolean deleted = true;
                for (int j = 0; j < savingProfiles.size(); j++) {
                    if (savingProfiles.get(j).baby_id == babyId) {
                        deleted = false;
                    }
                }
                if (deleted) {
                    BabyProfile profile = presenter.babyProfiles.get(i);
                    profile.action = "delete";
                    savingProfiles.add(profile);
                }
            }
        }
        // The result arrives through onUpdateStart, onProfilesUpdated and onUpdateEnd.
        presenter.saveProfiles(savingProfiles);
    }

    @Override
    public void onBackPressed() {
        finishWithCheck(true);
    }

    // Builds the current list the way saving does, from the first baby once a status is chosen
    // plus the touched items. It then asks the presenter whether this differs from what was
    // loaded. checkProfile chooses between asking the user and saving directly, and an unchanged
    // list just closes the screen.
    public void finishWithCheck(boolean checkProfile) {
        List<BabyProfile> profiles = new ArrayList<>();
        if (profile.gender != 0) {
            profiles.add(profile);
        }
        if (babyContainer.getChildCount() > 0) {
            for (int i = 0; i < babyContainer.getChildCount(); i++) {
                BabyProfileItemView profileView = (BabyProfileItemView) babyContainer.getChildAt(i);
                if (profileView.getStatus() != 0) {
                    // Reads the item's profile field directly, where saveProfiles uses
                    // getBabyProfile.
                    profiles.add(profileView.profile);
                }
            }
        }
        if (presenter.hasChanged(profiles)) {
            if (checkProfile) {
                showUnsavedDialog();
            } else {
                saveProfiles();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你的孕育状态有改动，是否需要保存？");
        builder.setNegativeButton("放弃保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discarding closes the screen without saving.
                AddressRouter.finishWithAnimation(BabyProfileActivity.this);
            }
        });
        builder.setPositiveButton("立即保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving may stop on validation errors, which leaves the user on the screen to
                // correct them.
                saveProfiles();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Outside taps must not dismiss the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is detached and pending presenter requests are cancelled so no callback
        // reaches the destroyed activity.
        keyboardHelper.detach();
        presenter.cancelRequests();
    }

    // Callbacks for BabyProfileView
    @Override
    public void onProfilesLoaded(BabyProfileList profiles) {
        // A null result and mSuccess false both end in an error view whose retry reloads the
        // profiles.
        if (profiles != null && profiles.mSuccess) {
            List<BabyProfile> profileList = profiles.mBabyProfiles;
            loadingProfiles = true;
            if (profileList != null && !profileList.isEmpty()) {
                for (BabyProfile profile : profileList) {
                    // The profile flagged is_first_baby = 1 fills the form. Every other profile
                    // becomes its own item view, in list order.
                    if (profile.is_first_baby == 1) {
                        // The form works on the result of clone(), so later edits go to
                        // this.profile and not to the list entry.
                        this.profile = profile.clone();
                        fillProfile(this.profile);
                    } else {
                        addBabyView(profile);
                    }
                }
            } else {
                setTipsVisible(true);
            }
            // Reset before the single container update that follows, which may add the blank item.
            loadingProfiles = false;
            updateBabyContainer();
            // The save menu appears only after a successful load.
            topBar.setMenuText("保存", null);
            emptyView.setVisibility(View.GONE);
            // The guide overlay is added after the content has become visible.
            showGuideOnce(R.layout.member_baby_profile_guide, "pref_baby_profile_guide");
        } else {
            if (profiles != null) {
                ToastUtils.show(profiles.mMessage);
            }
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadProfiles();
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        emptyView.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadProfiles();
            }
        });
    }

    @Override
    public void onUpdateStart() {
        showLoadingDialog();
    }

    @Override
    public void onUpdateEnd() {
        dismissLoadingDialog();
    }

    @Override
    public void onProfilesUpdated(CommonData data) {
        // On success the caller gets RESULT_OK and the screen closes with an animation. Otherwise
        // the server message is shown and the screen stays open.
        if (data.success) {
            ToastUtils.show("保存成功");
            setResult(RESULT_OK);
            AddressRouter.finishWithAnimation(this);
        } else {
            ToastUtils.show(data.message);
        }
    }
}
