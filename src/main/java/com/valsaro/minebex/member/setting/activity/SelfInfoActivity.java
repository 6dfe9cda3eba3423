/*
 * Lets a logged-in user view and edit their nickname, gender, self introduction and avatar, and
 * shows their member grade. onCreate wires the views, shows a loading state and fetches the
 * profile; mProfileListener fills the fields and keeps the server copy in mProfile as the
 * baseline. Back and save both go through handleExit, which compares the on-screen values with
 * mProfile and then asks, saves or simply closes. A successful save writes the profile into the
 * cached account user and finishes the page. The avatar path runs from a camera or gallery choice,
 * through a crop screen and ImageUploader, to PostAvatarParamRequest, whose listener updates the
 * cached user's avatar.
 */
package com.valsaro.minebex.member.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBSimpleListDialog;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.setting.model.Profile;
import com.valsaro.minebex.member.setting.request.GetUserProfileRequest;
import com.valsaro.minebex.member.setting.request.UpdUserProfileRequest;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.SoftKeyboardHelper;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.PostAvatarParamRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.minebex.views.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@Router(bundleName = "Member", value = {"bb/user/member_data_info","baby_info", "member_data_info"}, login = true)
@PageTrack
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener, HBTopbar.TopbarClickListener {
    // All three codes are handled in onActivityResult; the crop code is used for the screen that
    // is launched after either the capture or the pick finishes.
    private static final int REQUEST_CAPTURE_IMAGE = 1001;
    private static final int REQUEST_PICK_IMAGE = 1002;
    private static final int REQUEST_CROP_PHOTO = 3;

    private EmptyView mEmptyView;
    // Set only when the profile loads successfully; until then handleExit closes the page without
    // comparing anything.
    private boolean mIsProfileLoaded = false;
    private GetUserProfileRequest mProfileRequest;
    private PostAvatarParamRequest mAvatarRequest;
    // The profile as loaded from the server. buildChangedProfile compares against it and also
    // copies its birthday and baby fields, which this screen does not edit.
    private Profile mProfile;
    // Holds 1 or 2 for the two gender labels and 0 for unset, the same mapping buildChangedProfile
    // uses.
    private int mGender = 0;
    private ImageUploader mImageUploader;
    private UpdUserProfileRequest mUpdUserProfileRequest;
    // The profile last sent by saveProfile; the update listener caches it locally once the server
    // reports success.
    private Profile mCurProfile;
    // The avatar URL being posted, which mAvatarListener reads back on success.
    private String mUploadedAvatarUrl;

    private HBTopbar mTopbar;
    private LinearLayout mSelfIntroLayout;
    private LinearLayout mMemberGradeLayout;
    private TextView mMemberGradeText;
    private TextView mTipsText;
    private TextView mSexText;
    private CircleImageView mAvatarIcon;
    private EditText mNickEdit;
    private EditText mIntroduceEdit;
    private TextView mWordsNumberText;
    private InputMethodManager mInputMethodManager;
    private ImageView mNickClearIcon;
    private ImageView mIntroduceClearIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_activity_self_info);
        mTopbar = findViewById(R.id.top_bar);
        // The cast selects the topbar listener role, because the activity also implements
        // View.OnClickListener.
        mTopbar.setOnClickListener((HBTopbar.TopbarClickListener) this);
        mEmptyView = findViewById(R.id.empty_view);

        findViewById(R.id.ll_self_nick).setOnClickListener(this);
        findViewById(R.id.ll_self_sex).setOnClickListener(this);
        mSelfIntroLayout = findViewById(R.id.ll_self_introduction);
        mSelfIntroLayout.setOnClickListener(this);
        mMemberGradeLayout = findViewById(R.id.ll_member_grade);
        mMemberGradeLayout.setOnClickListener(this);
        mMemberGradeText = findViewById(R.id.tv_member_grade);
        mTipsText = findViewById(R.id.tv_tips);
        mSexText = findViewById(R.id.tv_self_sex);
        mAvatarIcon = findViewById(R.id.my_page_header_user_icon);
        mAvatarIcon.setOnClickListener(this);

        // The loading state stays until the profile listener hides the view on success or switches
        // it to an error view with a retry.
        mEmptyView.showLoading();
        initInputViews();
        ensureLoggedIn();

        refreshGrade();
        // Shows the cached account avatar right away, before the profile request returns.
        loadAvatar(null);
        loadProfile();
    }

    private void initInputViews() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mIntroduceEdit = findViewById(R.id.et_self_introduction);
        mNickEdit = findViewById(R.id.et_self_nick);
        mNickClearIcon = findViewById(R.id.iv_self_nick);
        mIntroduceClearIcon = findViewById(R.id.iv_self_introduction);
        mWordsNumberText = findViewById(R.id.tv_words_number);

        // Both inputs start locked; tapping their rows in onClick unlocks them for editing in
        // place.
        setNickEditable(false);
        setIntroduceEditable(false);

        mNickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key locks the field again and consumes the action. Any other action
                // logs the event and returns false, so the default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    setNickEditable(false);
                    return true;
                }
                analyse("个人资料_昵称_点击");
                return false;
            }
        });
        mNickClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNickEdit.getEditableText().clear();
                analyse("个人资料_昵称_点击");
            }
        });

        mIntroduceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    setIntroduceEditable(false);
                    return true;
                }
                analyse("个人资料_自我介绍_点击");
                return false;
            }
        });

        mIntroduceClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntroduceEdit.getEditableText().clear();
                analyse("个人资料_自我介绍_点击");
            }
        });

        mNickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typed input is capped, because the field is enabled only while editing;
                // text set by the profile load is left as it is. Typing a 15th character deletes
                // from index 14, which leaves 14 characters. The delete fires this watcher again,
                // but the length is then 14, so it stops there.
                if (mNickEdit.isEnabled() && s.length() > 14) {
                    s = s.delete(14, s.length());
                    ToastUtils.showToast("请输入2-14个字");
                }
            }
        });

        mIntroduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 70 characters while editing trims the text back to 64. The counter then
                // reads "64/64", and it is also refreshed on every programmatic setText.
                if (mIntroduceEdit.isEnabled() && s.length() > 64) {
                    s = s.delete(64, s.length());
                    ToastUtils.showToast("最多输入64个字");
                }

                mWordsNumberText.setText(String.valueOf(s.length()) + "/64");
            }
        });
    }


    // Switches between edit mode (left-aligned, clear icon active, keyboard forced open) and
    // display mode (right-aligned, arrow icon that cannot be clicked).
    private void setNickEditable(boolean isEditable) {
        if (isEditable) {
            mNickEdit.setEnabled(true);
            mNickEdit.setGravity(Gravity.LEFT);
            mNickClearIcon.setClickable(true);
            mNickClearIcon.setEnabled(true);
            mNickClearIcon.setImageResource(R.drawable.member_mine_ic_close);
            mNickEdit.requestFocus();
            mInputMethodManager.showSoftInput(mNickEdit, InputMethodManager.SHOW_FORCED);
        } else {
            mNickEdit.setEnabled(false);
            mNickEdit.setGravity(Gravity.RIGHT);
            mNickClearIcon.setImageResource(R.drawable.ic_arrow_mid);
            mNickClearIcon.setEnabled(false);
            mNickClearIcon.setClickable(false);
        }
    }

    // Edit mode turns the introduction into a multi-line box 100dp tall and scrolls the page to
    // the bottom so the box stays in view. Display mode returns it to a single wrap-content line.
    private void setIntroduceEditable(boolean isEditable) {
        if (isEditable) {
            mSelfIntroLayout.setGravity(Gravity.TOP);
            mIntroduceEdit.setEnabled(true);
            mIntroduceClearIcon.setClickable(true);
            mIntroduceClearIcon.setEnabled(true);
            mIntroduceClearIcon.setImageResource(R.drawable.member_mine_ic_close);
            mIntroduceEdit.requestFocus();
            mWordsNumberText.setVisibility(View.VISIBLE);
            mInputMethodManager.showSoftInput(mIntroduceEdit, InputMethodManager.SHOW_FORCED);
            ((ScrollView)findViewById(R.id.scrollview)).fullScroll(View.FOCUS_DOWN);

            mIntroduceEdit.setSingleLine(false);
            mIntroduceEdit.setHint("");
            mIntroduceEdit.setGravity(Gravity.LEFT);

            // A width of 0 with weight 1 makes the field fill whatever room in the row the label
            // leaves free.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(this, 100.0F));
            layoutParams.weight = 1f;
            layoutParams.leftMargin = DensityUtils.dip2px(this, 12.0F);
            mIntroduceEdit.setLayoutParams(layoutParams);
        } else {
            mSelfIntroLayout.setGravity(Gravity.CENTER_VERTICAL);
            mIntroduceEdit.setEnabled(false);
            mIntroduceClearIcon.setImageResource(R.drawable.ic_arrow_mid);
            mIntroduceClearIcon.setEnabled(false);
            mIntroduceClearIcon.setClickable(false);
            mWordsNumberText.setVisibility(View.GONE);

            // The placeholder hint comes back only when the field is left empty, so existing text
            // is never hidden.
            if (TextUtils.isEmpty(mIntroduceEdit.getText().toString())) {
                mIntroduceEdit.setHint("未填写");
            }

            mIntroduceEdit.setSingleLine(true);
            mIntroduceEdit.setGravity(Gravity.RIGHT);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            layoutParams.leftMargin = DensityUtils.dip2px(this, 12.0F);
            mIntroduceEdit.setLayoutParams(layoutParams);
        }
    }

    // The grade row is hidden when there is no cached user or the grade name is empty.
    private void refreshGrade() {
        MinebexUserInfo info = AccountManager.getUser();
        if (info != null && !TextUtils.isEmpty(info.mGradeName)) {
            mMemberGradeText.setText(info.mGradeName);
        } else {
            mMemberGradeLayout.setVisibility(View.GONE);
        }
    }

    // With no login, this opens the login route and finishes the page. With a login but an empty
    // cached user, it asks for the account info to be refreshed and returns true.
    private boolean ensureLoggedIn() {
        if (!AccountManager.isLogin()) {
            HBRouter.open(this, "minebex://bb/user/login");
            finish();
            return false;
        } else {
            if (AccountManager.getUser().isEmpty()) {
                AccountManager.refreshUserInfo();
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // The nickname and introduction rows switch to editing in place, and the grade row opens a
        // web page from the configured URL or a built-in fallback. The avatar and gender rows fall
        // through to the dialog helper.
        if(v.getId() == R.id.ll_self_nick){
            setNickEditable(true);
            analyse("个人资料_昵称_点击");
        } else if (v.getId() == R.id.ll_self_introduction) {
            setIntroduceEditable(true);
            analyse("个人资料_自我介绍_点击");
        } else if (v.getId() == R.id.ll_member_grade) {
            Intent intent = MemberRouter.webviewIntent(this);
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getGradePageUrl())) {
                intent.putExtra("url", ConfigManager.getInstance().getGradePageUrl());
            } else {
                intent.putExtra("url", "http://t.mall.example/djqy");
            }
            PageNavigator.startActivityWithSlide(this, intent);
            return;
        }

        showAvatarOrSexDialog(v.getId());
    }

    // The camera writes to a fixed avatar.jpg under Consts.PHOTO_DIR. This is package-private so
    // CameraPermissionHelper can call it once the permission is confirmed.
    void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(Consts.PHOTO_DIR, "avatar.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        AddressRouter.startActivityForResult(this, intent, REQUEST_CAPTURE_IMAGE);
    }

    // Both of these are package-private so the permission helper can report its outcomes through
    // them.
    void showCameraPermissionTip() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraPermissionDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The permissions array is not passed on; the helper checks against its own list.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    private void showAvatarOrSexDialog(int viewId){
        if(R.id.my_page_header_user_icon == viewId){
            Rect frame = new Rect();
            // Stores the top inset of the visible window frame in preferences under
            // "status_height" before showing the avatar dialog.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            PrefUtils.putInt(this, "status_height", frame.top);
            new HBSimpleListDialog.SimpleListBuilder(this)
                    .setTitle("设置头像")
                    .setNegativeText("取消")
                    .setItems("拍照", "相册")
                    .setItemClickListener(new HBSimpleListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(HBSimpleListDialog dialog, View itemView, int position, CharSequence itemName) {
                            // Item 0 goes through the permission check before opening the camera,
                            // and item 1 opens the gallery picker. Both results return to
                            // onActivityResult.
                            switch (position) {
                                case 0:
                                    CameraPermissionHelper.requestCameraPermission(SelfInfoActivity.this);
                                    break;
                                case 1:
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    AddressRouter.startActivityForResult(SelfInfoActivity.this, intent, REQUEST_PICK_IMAGE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
            analyse("个人资料_头像_点击");
        }else if (R.id.ll_self_sex == viewId){
            List<String> sexList = Arrays.asList(getResources().getStringArray(R.array.member_self_sex));
            new HBSimpleListDialog.SimpleListBuilder(this)
                    .setTitle("选择性别")
                    .setItems(sexList)
                    .setSingleChoice(sexList.indexOf(mSexText.getText().toString()), new HBSimpleListDialog.SingleChoiceListener() {
                        @Override
                        public void onSingleChoice(HBSimpleListDialog dialog, View itemView, int position,
                                                   CharSequence itemName) {
                            // Only the label changes here; the gender value is worked out again
                            // from this text in buildChangedProfile.
                            mSexText.setText(itemName);
                            analyse("性别_" + itemName + "_点击");
                        }
                    }).show();
            analyse("个人资料_性别_点击");
        }
    }

    private void setTipsVisible(boolean visible) {
        mTipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private RequestListener<Profile> mProfileListener = new RequestListener<Profile>() {
        @Override
        public void onComplete() {
            refreshOptionsMenu();
        }

        @Override
        public void onSuccess(Profile profile) {
            mProfile = profile;
            // The local account cache is updated from the server data before the views are filled.
            saveUserInfoLocally(mProfile);
            if (TextUtils.isEmpty(profile.mNick)) {
                mNickEdit.setHint(R.string.member_title_no_sign);
            } else {
                mNickEdit.setText(profile.mNick);
            }
            mGender = profile.mGender;
            if (mGender == 1) {
                mSexText.setText("男");
            } else if (mGender == 2) {
                mSexText.setText("女");
            } else {
                // An unset gender leaves the label empty with only a hint, so buildChangedProfile
                // maps it back to 0.
                mSexText.setHint(R.string.member_title_no_sign);
            }
            if (TextUtils.isEmpty(profile.mIntroduce)) {
                mIntroduceEdit.setHint(R.string.member_title_no_sign);
            } else {
                mIntroduceEdit.setText(profile.mIntroduce);
            }
            setTipsVisible(true);
            // Reloads the avatar from the cached account user now that the profile has arrived.
            loadAvatar(null);
            mEmptyView.setVisibility(View.GONE);
            mIsProfileLoaded = true;
            // The save button appears only after a successful load, which matches the guard at the
            // top of handleExit.
            mTopbar.setRightText("保存", null);
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
            mEmptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry starts a fresh profile request and brings back the loading state.
                    loadProfile();
                    mEmptyView.showLoading();
                }
            });
        }
    };

    private void loadProfile() {
        // Any earlier profile request is finished before it is replaced, so a retry does not leave
        // two requests delivering to the same listener.
        if (mProfileRequest != null)
            mProfileRequest.finish();

        mProfileRequest = new GetUserProfileRequest();
        mProfileRequest.setRequestListener(mProfileListener);
        RequestBlocker.sendRequest(mProfileRequest);
        invalidateOptionsMenu();
    }

    private void invalidateMenu() {
        invalidateOptionsMenu();
    }

    protected void refreshOptionsMenu() {
        // Posting through a view queues the menu refresh on the main thread, where it runs after
        // the current callback returns.
        mSexText.post(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }

    // checkDiff: ask before saving changes (back) instead of saving right away (save button)
    private void handleExit(boolean checkDiff) {
        // The keyboard is hidden first. If nothing has been loaded, or nothing differs from the
        // server copy, the page just closes with its slide animation.
        SoftKeyboardHelper.hideKeyboard(SelfInfoActivity.this);
        if (!mIsProfileLoaded || mProfile == null) {
            AddressRouter.finishWithAnimation(this);
            return;
        }

        // A null result means the nickname, gender and introduction all match the loaded profile.
        Profile changedProfile = buildChangedProfile();
        if (changedProfile == null) {
            AddressRouter.finishWithAnimation(this);
        } else {
            if (checkDiff) {
                showSaveConfirmDialog(changedProfile);
            } else {
                saveProfile(changedProfile);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleExit(true);
    }

    @Override
    public void onTopbarClick(View view) {
        switch (view.getId()) {
            case HBTopbar.ID_LEFT: // back
                handleExit(true);
                break;
            case HBTopbar.ID_RIGHT: // save
                handleExit(false);
                analyse("个人资料_保存_点击");
                break;
            default:
                break;
        }
    }

    private RequestListener<CommonData> mUpdateListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            refreshOptionsMenu();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData data) {
            // Only a success flag of true caches mCurProfile, refreshes the account, returns
            // RESULT_OK with the launching intent and closes the page. Otherwise the server
            // message is shown and the page stays open.
            if (data.success) {
                saveUserInfoLocally(mCurProfile);
                AccountManager.refreshUserInfo();
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                ToastUtils.showToast("保存成功");
                AddressRouter.finishWithAnimation(SelfInfoActivity.this);
            } else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // buildChangedProfile always supplies a trimmed nickname that is not null. An empty or
    // one-character nickname ("" or "A") is therefore rejected before any request is made, and so
    // is anything over 14 characters.
    private void saveProfile(Profile profile) {
        if (profile.mNick != null) {
            if (profile.mNick.length() < 2) {
                ToastUtils.showToast("昵称过短，不少于2个字");
                return;
            } else if (profile.mNick.length() > 14) {
                ToastUtils.showToast("昵称为2-14个字");
                return;
            }
        }
        // A new request is built for each save, and the profile is kept in mCurProfile so the
        // success handler knows what to cache.
        mUpdUserProfileRequest = new UpdUserProfileRequest();
        mUpdUserProfileRequest.setRequestListener(mUpdateListener);
        mUpdUserProfileRequest.setProfile(profile);
        RequestBlocker.sendRequest(mUpdUserProfileRequest);
        invalidateMenu();
        showLoadingDialog();
        mCurProfile = profile;
    }

    // "Discard" calls plain finish without the slide animation, while "save" runs the same
    // validation and request as the save button.
    private void showSaveConfirmDialog(final Profile profile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("保存更改");
        builder.setMessage("您的个人资料有改动，是否需要保存？");
        builder.setNegativeButton("放弃保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setPositiveButton("立即保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveProfile(profile);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside the dialog cannot dismiss it, so the user must choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Builds a profile from the trimmed on-screen values and compares it with mProfile, treating
    // null and empty text as equal. For example, a server nickname of null against an empty field
    // counts as unchanged, and " Ann " against "Ann" also matches. It returns null when nothing
    // differs or no profile has loaded.
    private Profile buildChangedProfile() {
        if (mProfile != null) {
            Profile tmpProfile = new Profile();
            tmpProfile.mNick = mNickEdit.getText().toString().trim();
            if (TextUtils.equals("男", mSexText.getText())) {
                tmpProfile.mGender = 1;
            } else if (TextUtils.equals("女", mSexText.getText())) {
                tmpProfile.mGender = 2;
            } else {
                tmpProfile.mGender = 0;
            }
            tmpProfile.mIntroduce = mIntroduceEdit.getText().toString().trim();
            if (!isSameText(tmpProfile.mNick, mProfile.mNick)
                    || !isSameText(tmpProfile.mIntroduce, mProfile.mIntroduce)
                    || tmpProfile.mGender != mProfile.mGender) {
                // The fields this screen cannot edit are taken from the server copy, so the update
                // request carries them alongside the edited values.
                tmpProfile.mBirthDay = mProfile.mBirthDay;
                tmpProfile.mBabyGender = mProfile.mBabyGender;
                tmpProfile.mBabyName = mProfile.mBabyName;
                tmpProfile.mBirthDayOfBaby = mProfile.mBirthDayOfBaby;
                return tmpProfile;
            }
        }
        return null;
    }

    // null and "" are both counted as empty, so either one matches the other.
    private boolean isSameText(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2))
            return true;
        else
            return TextUtils.equals(s1, s2);
    }

    // An empty url falls back to the cached user's avatar. A baby gender of 2 picks the girl
    // placeholder for load errors, and anything else picks the boy one; nothing loads when there
    // is no cached user.
    private void loadAvatar(String url) {
        MinebexUserInfo userInfo = AccountManager.getUser();
        if (userInfo != null) {
            int defaultResourceId = R.drawable.member_mine_avatar_boy;
            if (userInfo.mBabyGender == 2)
                defaultResourceId = R.drawable.member_mine_avatar_girl;
            String loadUrl = TextUtils.isEmpty(url) ? userInfo.mAvatar : url;
            ImageLoader.with(this).load(loadUrl).centerCrop().error(defaultResourceId).into(mAvatarIcon);
        }
    }

    // Uploads the cropped file. The uploader is created once and reused, and on success its
    // listener passes the returned URL on to uploadAvatar.
    private void cropAvatar(String filePath) {
        if (mImageUploader == null) {
            mImageUploader = new ImageUploader(this);
            mImageUploader.setListener(new ImageUploader.UploadListener() {
                @Override
                public void onSuccess(String photoPath, String url) {
                    uploadAvatar(url);
                }

                @Override
                public void onError(String errorMessage) {
                    ToastUtils.showToast(errorMessage);
                }
            });
        }
        mImageUploader.uploadAvatar(filePath, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the uploader and finishes a profile request that is still in flight.
        if(mImageUploader != null){
            mImageUploader.release();
            mImageUploader = null;
        }

        if (mProfileRequest != null && !mProfileRequest.isFinished) {
            mProfileRequest.finish();
            mProfileRequest = null;
        }
    }

    private void uploadAvatar(String avatarUrl) {
        // Only one avatar post runs at a time; a URL that arrives while one is still unfinished is
        // dropped.
        if (mAvatarRequest == null || mAvatarRequest.isFinished) {
            mAvatarRequest = new PostAvatarParamRequest();
            mUploadedAvatarUrl = avatarUrl;
            mAvatarRequest.setAvatar(avatarUrl);
            mAvatarRequest.setRequestListener(mAvatarListener);
            RequestBlocker.sendRequest(mAvatarRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results from any of the three screens are ignored.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE: {
                // After a capture, the crop screen gets bitmapType 1 and no URL. After a gallery
                // pick it gets the picked URI with bitmapType 0.
                Intent imageCropIntent = MemberRouter.photoProcessingIntent(this);
                imageCropIntent.putExtra("bitmapType", 1);
                startActivityForResult(imageCropIntent, REQUEST_CROP_PHOTO);
            }
            break;

            case REQUEST_PICK_IMAGE: {
                if (intent != null && intent.getData() != null) {
                    Intent imageCropIntent = MemberRouter.photoProcessingIntent(this);
                    imageCropIntent.putExtra("bitmapUrl", intent.getData().toString());
                    imageCropIntent.putExtra("bitmapType", 0);
                    startActivityForResult(imageCropIntent, REQUEST_CROP_PHOTO);
                } else {
                    // A pick that returns no data is logged as an analytics event, tagged by
                    // whether the intent itself was null.
                    MobclickAgent.onEvent(this, "kPickPicFailed", (null == intent) ? "data == null" : "data != null");
                }
            }
            break;

            case REQUEST_CROP_PHOTO: {
                // The crop screen returns the path of the cropped image under "avatar_path".
                String filePath = intent.getStringExtra("avatar_path");
                cropAvatar(filePath);
            }
            break;

            default:
                break;
        }
    }

    private RequestListener<CommonData> mAvatarListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // When a URL was recorded, it is shown and written into the cached user; otherwise
                // the cached avatar is reloaded.
                if (!TextUtils.isEmpty(mUploadedAvatarUrl)) {
                    loadAvatar(mUploadedAvatarUrl);
                    ToastUtils.showToast("上传头像成功");
                    MinebexUserInfo userInfo = AccountManager.getUser();
                    userInfo.mAvatar = mUploadedAvatarUrl;
                    AccountManager.setUser(userInfo);
                } else {
                    loadAvatar(null);
                }
            } else {
                ToastUtils.showToast(data.message);
            }

        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    // Copies the profile fields into the cached account user, leaving the avatar as it was. It
    // does nothing when no user is cached.
    private void saveUserInfoLocally(Profile profile) {
        MinebexUserInfo userInfo = AccountManager.getUser();
        if (userInfo == null)
            return;

        userInfo.mNick = profile.mNick;
        userInfo.mGender = profile.mGender;
        userInfo.mBirthDay = profile.mBirthDay;
        userInfo.mBabyName = profile.mBabyName;
        userInfo.mBabyGender = profile.mBabyGender;
        userInfo.mBabyBirthday = profile.mBirthDayOfBaby;
        userInfo.mIntroduce = profile.mIntroduce;
        AccountManager.setUser(userInfo);
    }
}
