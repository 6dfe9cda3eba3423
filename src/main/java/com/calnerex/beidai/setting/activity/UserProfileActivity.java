/*
 * Shows and edits the signed-in user's profile: nickname, gender, self-introduction and avatar.
 * onCreate queues a profile request, and its listener fills the fields and hides the loading view.
 * On exit, collectChangedProfile compares the fields with the loaded profile. Changes are saved at
 * once from the top bar's right button, or after a confirm dialog from back or the left button. A
 * successful save copies them into AccountManager and finishes with RESULT_OK. The avatar goes
 * from camera or gallery to a photo-processing page, then an image upload, then a separate avatar
 * request.
 */
package com.calnerex.beidai.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBSimpleListDialog;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.login.auth.SoftKeyboardHelper;
import com.calnerex.beidai.setting.model.Profile;
import com.calnerex.beidai.setting.request.GetUserProfileRequest;
import com.calnerex.beidai.setting.request.UpdUserProfileRequest;
import com.calnerex.beidai.setting.views.CanDisableEditText;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.net.request.PostAvatarParamRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@PageTrack(value = "我的资料")
@Router(value = {"bbd/mine/profile"}, bundleName = "Beidai", isPublic = true, login = true)
public class UserProfileActivity extends BdPlainActivity implements View.OnClickListener {
    // Both codes are final with constant initializers, which lets onActivityResult use them as
    // case labels.
    private final int captureRequestCode = 1001;
    private final int pickRequestCode = 1002;
    private ImageView avatarView;
    private CanDisableEditText nickEdit;
    private TextView sexText;
    private CanDisableEditText introEdit;
    // Profile from the server, or null until the first load succeeds; handleExit treats null as
    // nothing to save.
    private Profile profile;
    private ImageUploader avatarPicker;
    // URL of the last uploaded image, set when the avatar request is queued and read by
    // avatarListener on success.
    private String pendingAvatarPath;
    private TextWatcher nickWatcher;
    private TextWatcher introWatcher;
    private InputMethodManager inputMethodManager;
    private ImageView nickClearIcon;
    private ImageView introClearIcon;
    private TextView wordCountText;
    private View avatarRow;
    private View nickRow;
    private View sexRow;
    private View introRow;
    private EmptyView emptyView;
    private GetUserProfileRequest profileRequest;
    // Reused while unfinished, so uploadAvatar drops a new URL if one is already in flight.
    private PostAvatarParamRequest avatarRequest;
    private UpdUserProfileRequest updateRequest;
    private RequestListener<Profile> profileListener = new RequestListener<Profile>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(Profile result) {
            // Empty values show the hint instead of text, so the edits read back as empty, which
            // isSameText treats as equal to null.
            profile = result;
            if (TextUtils.isEmpty(result.mNick)) {
                nickEdit.setHint("未填写");
            } else {
                nickEdit.setText(result.mNick);
            }

            // Any gender other than 1 or 2 leaves sexText empty; collectChangedProfile then reads
            // 0, so a stored 3 would count as a change on exit.
            if (result.mGender == 1) {
                sexText.setText("男");
            } else if (result.mGender == 2) {
                sexText.setText("女");
            } else {
                sexText.setHint("未填写");
            }
            if (TextUtils.isEmpty(result.mIntroduce)) {
                introEdit.setHint("未填写");
            } else {
                introEdit.setText(result.mIntroduce);
            }
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
            // The retry click reloads the profile and puts the empty view back into its loading
            // state.
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadProfile();
                    emptyView.showLoading();
                }
            });
        }
    };
    private RequestListener<CommonData> avatarListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData result) {
            if (result.success) {
                // On success the new URL is shown and written into the cached account info, so
                // later loadAvatar(null) calls fall back to it.
                if (!TextUtils.isEmpty(pendingAvatarPath)) {
                    loadAvatar(pendingAvatarPath);
                    ToastUtils.showToast("上传头像成功");

                    MinebexUserInfo userInfo = AccountManager.getUserInfo();
                    userInfo.mAvatar = pendingAvatarPath;
                    AccountManager.setUserInfo(userInfo);
                } else {
                    loadAvatar(null);
                }
            } else {
                ToastUtils.showToast(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };
    // Profile passed to the last saveProfile call; updateListener copies it into AccountManager
    // after the server accepts it.
    private Profile pendingProfile;
    // Once true it stays true, so after a failed or rejected save the edits already written into
    // profile are still offered for saving on the next exit.
    private boolean hasUnsavedEdits;
    private RequestListener<CommonData> updateListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
            // Runs on success and on error alike, closing the dialog opened by saveProfile.
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(CommonData result) {
            if (result.success) {
                syncAccountInfo(pendingProfile);
                // Only on success does the page close; on a server message or error it stays open
                // with the edits in place.
                AccountManager.refreshUserInfo();
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                ToastUtils.showToast("保存成功");
                PageNavigator.finishActivity(UserProfileActivity.this);
            } else {
                ToastUtils.showToast(result.message);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_user_profile);
        initViews();
        loadProfile();
        // The empty view covers the form until profileListener hides it, so nothing can be edited
        // before profile is set.
        emptyView.showLoading();
    }

    private void initViews() {
        HBTopbar topbar = (HBTopbar) findViewById(R.id.top_bar);
        topbar.setOnClickListener(new HBTopbar.TopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                if (v.getId() == HBTopbar.ID_LEFT) {
                    // The left button behaves like back and asks before saving; the right button
                    // saves without asking.
                    handleExit(true);
                } else if (v.getId() == HBTopbar.ID_RIGHT) {
                    handleExit(false);
                }
            }
        });
        emptyView = (EmptyView) findViewById(R.id.empty_view);

        avatarRow = findViewById(R.id.ll_self_avatar);
        avatarRow.setOnClickListener(this);
        nickRow = findViewById(R.id.ll_self_nick);
        nickRow.setOnClickListener(this);
        sexRow = findViewById(R.id.ll_self_sex);
        sexRow.setOnClickListener(this);
        introRow = findViewById(R.id.ll_self_introduction);
        introRow.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.my_page_header_user_icon);
        sexText = (TextView) findViewById(R.id.tv_self_sex);
        nickEdit = (CanDisableEditText) findViewById(R.id.et_self_nick);
        introEdit = (CanDisableEditText) findViewById(R.id.et_self_introduction);
        initInputs();
        loadAvatar(null);
    }

    private void loadProfile() {
        // Any earlier request is finished before a new one is queued, as happens on a retry from
        // the error view.
        if (profileRequest != null) {
            profileRequest.finish();
        }
        profileRequest = new GetUserProfileRequest();
        profileRequest.setRequestListener(profileListener);
        addRequestToQueue(profileRequest);
    }

    // An empty or null path shows the avatar cached in AccountManager; the same placeholder covers
    // loading and failure, and the image is cropped to a circle.
    private void loadAvatar(String localPath) {
        MinebexUserInfo accountInfo = AccountManager.getUserInfo();
        ImageLoader.with(this)
                .load(TextUtils.isEmpty(localPath) ? accountInfo.mAvatar : localPath)
                .placeholder(R.drawable.beidai_ic_avatar_placeholder)
                .error(R.drawable.beidai_ic_avatar_placeholder)
                .circle()
                .into(avatarView);
    }

    private void initInputs() {
        inputMethodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        introClearIcon = (ImageView) findViewById(R.id.iv_self_introduction);
        nickClearIcon = (ImageView) findViewById(R.id.iv_self_nick);
        wordCountText = (TextView) findViewById(R.id.tv_words_number);
        // Both text fields start read-only, showing the arrow icon, until their row is tapped.
        setNickEditable(false);
        setIntroEditable(false);

        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action ends editing without saving; any other action is only
                // logged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setNickEditable(false);
                    return true;
                }
                analyse("个人资料_昵称_点击");
                return false;
            }
        });

        nickClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickEdit.getEditableText().clear();
                analyse("个人资料_昵称_点击");
            }
        });

        introEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setIntroEditable(false);
                    return true;
                }
                analyse("个人资料_自我介绍_点击");
                return false;
            }
        });

        introClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introEdit.getEditableText().clear();
                analyse("个人资料_自我介绍_点击");
            }
        });

        nickWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length cap applies only while the field is enabled, so a nickname set from
                // the server is never cut. Pasting 20 characters deletes 14–20 and shows the 2–14
                // toast. The delete re-enters this watcher with length 14, which stops it.
                if (nickEdit.isEnabled() && s.length() > 14) {
                    s.delete(14, s.length());
                    ToastUtils.showToast("请输入2-14个字");
                }
            }
        };
        nickEdit.addTextChangedListener(nickWatcher);

        introWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cap at 64. The counter is updated on every change, including the server
                // text set while disabled, so it is correct when first shown.
                if (introEdit.isEnabled() && s.length() > 64) {
                    s = s.delete(64, s.length());
                    ToastUtils.showToast("最多输入64个字");

                }
                wordCountText.setText(String.valueOf(s.length()) + "/64");
            }
        };
        introEdit.addTextChangedListener(introWatcher);
    }

    private void setNickEditable(boolean isEditable) {
        if (isEditable) {
            nickEdit.setEnabled(true);
            // 设置Gravity
            nickEdit.setGravity(Gravity.LEFT);

            nickClearIcon.setClickable(true);
            nickClearIcon.setEnabled(true);
            nickClearIcon.setImageResource(R.drawable.beidai_profile_ic_close);

            // Focus must move into the field before showSoftInput, or the keyboard has no target.
            nickEdit.requestFocus();

            inputMethodManager.showSoftInput(nickEdit, InputMethodManager.SHOW_FORCED);
        } else {
            nickEdit.setEnabled(false);
            nickEdit.setGravity(Gravity.RIGHT);
            nickClearIcon.setImageResource(R.drawable.ic_arrow_mid);
            nickClearIcon.setEnabled(false);
            nickClearIcon.setClickable(false);
        }
    }

    private void setIntroEditable(boolean isEditable) {
        if (isEditable) {
            ((LinearLayout) introRow).setGravity(Gravity.TOP);
            introEdit.setEnabled(true);
            introClearIcon.setClickable(true);
            introClearIcon.setEnabled(true);
            introClearIcon.setImageResource(R.drawable.beidai_profile_ic_close);
            introEdit.requestFocus();
            wordCountText.setVisibility(View.VISIBLE);
            inputMethodManager.showSoftInput(introEdit, InputMethodManager.SHOW_FORCED);

            // Scrolls to the bottom so the taller box and its counter stay above the keyboard.
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            // 修改自我介绍的Edit，否则无法换行
            // 1、修改单行为否，不然直接不能正常换行
            introEdit.setSingleLine(false);
            // 2、清空hint
            introEdit.setHint("");
            // 3、设置Gravity
            introEdit.setGravity(Gravity.LEFT);
            // New layout params replace the old ones entirely, so weight 1 and the 12dp left
            // margin are set again in both branches.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, DensityUtils
                    .dip2px(this, 100.0F));
            param.weight = 1;
            param.leftMargin = DensityUtils.dip2px(this, 12.0F);
            introEdit.setLayoutParams(param);
        } else {
            ((LinearLayout) introRow).setGravity(Gravity.CENTER_VERTICAL);
            introEdit.setEnabled(false);
            introClearIcon.setImageResource(R.drawable.ic_arrow_mid);
            introClearIcon.setEnabled(false);
            introClearIcon.setClickable(false);
            wordCountText.setVisibility(View.GONE);
            // The hint was cleared when editing began, so it is restored only if the field was
            // left empty.
            if (TextUtils.isEmpty(introEdit.getText().toString())) {
                introEdit.setHint("未填写");
            }

            // 恢复单行
            introEdit.setSingleLine(true);
            // 3、设置Gravity
            introEdit.setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            param.leftMargin = DensityUtils.dip2px(this, 12.0F);
            introEdit.setLayoutParams(param);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same change check as the top bar's left button instead of closing
        // at once.
        handleExit(true);
    }

    private void handleExit(boolean isLeftExit) {
        // The keyboard is hidden first, since the page may close or a dialog may open next.
        SoftKeyboardHelper.hideKeyboard(this);
        // The page never loaded, so there is nothing to compare and it just closes.
        if (profile == null) {
            PageNavigator.finishActivity(this);
            return;
        }

        Profile tempProfile = collectChangedProfile();
        if (tempProfile == null) {
            PageNavigator.finishActivity(this);
            return;
        }
        if (isLeftExit) {
            showSaveDialog(tempProfile);
        } else {
            saveProfile(tempProfile);
        }
    }

    // Returns null when the page never loaded or nothing differs and no earlier edits are unsaved,
    // and handleExit then just closes
    // the page. On a change it writes the edited values into the loaded profile and returns that
    // same object, so fields this page does not edit (birthday, baby data) go out in the update
    // and into syncAccountInfo unchanged.
    private Profile collectChangedProfile() {
        if (profile != null) {
            Profile tempProfile = new Profile();
            // Text is trimmed before comparing and saving, so "  Tom " is sent as "Tom" and only
            // spaces count as empty.
            tempProfile.mNick = nickEdit.getText().toString().trim();
            // Gender is read back from the shown label: 男 is 1, 女 is 2, and an empty label is 0.
            if (TextUtils.equals("男", sexText.getText())) {
                tempProfile.mGender = 1;
            } else if (TextUtils.equals("女", sexText.getText())) {
                tempProfile.mGender = 2;
            } else {
                tempProfile.mGender = 0;
            }
            tempProfile.mIntroduce = introEdit.getText().toString().trim();

            boolean hasChanged = !(isSameText(tempProfile.mNick, profile.mNick) && isSameText
                    (tempProfile.mIntroduce, profile.mIntroduce) && tempProfile.mGender == profile
                    .mGender);
            if (hasChanged || hasUnsavedEdits) {
                hasUnsavedEdits = true;
                profile.mNick = tempProfile.mNick;
                profile.mIntroduce = tempProfile.mIntroduce;
                profile.mGender = tempProfile.mGender;
                return profile;
            }
        }
        return null;
    }

    private boolean isSameText(String textA, String textB) {
        // Null and "" count as equal, so a server null against an empty field is not a change.
        if (TextUtils.isEmpty(textA) && TextUtils.isEmpty(textB)) {
            return true;
        }
        return TextUtils.equals(textA, textB);
    }

    private void showSaveDialog(final Profile tempProfile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("保存更改");
        builder.setMessage("您的个人资料有改动，是否需要保存？");
        // Discarding closes the page without a request; the saving button queues the update and
        // closes the dialog, leaving the page to updateListener.
        builder.setNegativeButton("放弃保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserProfileActivity.this.finish();
            }
        });
        builder.setPositiveButton("立即保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveProfile(tempProfile);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Only outside touches are blocked; the back key can still dismiss the dialog, leaving the
        // page open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void saveProfile(Profile tempProfile) {
        // mNick from collectChangedProfile is never null, so an empty nickname fails here. For
        // example, "A" with length 1 shows the too-short toast and nothing is sent.
        if (tempProfile.mNick != null) {
            if (tempProfile.mNick.length() < 2) {
                ToastUtils.showToast("昵称过短，不少于2个字");
                return;
            }
            if (tempProfile.mNick.length() > 14) {
                ToastUtils.showToast("昵称为2-14个字");
                return;
            }
        }

        updateRequest = new UpdUserProfileRequest();
        updateRequest.setRequestListener(updateListener);
        updateRequest.applyProfile(tempProfile);
        addRequestToQueue(updateRequest);
        showLoadingDialog();
        // Recorded for updateListener, which syncs exactly the profile that was sent.
        pendingProfile = tempProfile;
    }

    private void processAvatar(String avatarPath) {
        // The uploader is built once and reused. Its success callback passes the uploaded image
        // URL on to uploadAvatar, and its failure callback shows the message.
        if (avatarPicker == null) {
            avatarPicker = new ImageUploader(this);
            avatarPicker.setListener(new ImageUploader.UploadListener() {
                @Override
                public void onSuccess(String sha1, String url) {
                    uploadAvatar(url);
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showToast(msg);
                }
            });
        }
        avatarPicker.uploadAvatar(avatarPath, false);
    }

    private void uploadAvatar(String avatarPath) {
        // A new avatar request starts only when none exists or the last has finished; otherwise
        // the URL is dropped.
        if (avatarRequest == null || avatarRequest.isFinished) {
            avatarRequest = new PostAvatarParamRequest();
            pendingAvatarPath = avatarPath;
            avatarRequest.setAvatar(avatarPath);
            avatarRequest.setRequestListener(avatarListener);
            addRequestToQueue(avatarRequest);
        }
    }

    /**
     * 更新AccountManager的信息
     */
    private void syncAccountInfo(Profile profile) {
        MinebexUserInfo userInfo = AccountManager.getUserInfo();
        // Copies every profile field, including the ones this page does not edit, into the cached
        // account, and does nothing if no account info is cached.
        if (userInfo != null) {
            userInfo.mNick = profile.mNick;
            userInfo.mGender = profile.mGender;
            userInfo.mBirthDay = profile.mBirthDay;
            userInfo.mBabyName = profile.mBabyName;
            userInfo.mBabyGender = profile.mBabyGender;
            userInfo.mBabyBirthday = profile.mBirthDayOfBaby;
            userInfo.mIntroduce = profile.mIntroduce;

            AccountManager.setUserInfo(userInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled camera, gallery or processing results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // capture
            case captureRequestCode:
                // The capture result carries no image URI here; the processing page is started
                // with type 1 and no URL, and code 3 brings its result back.
                Intent captureProcessIntent = createPhotoProcessingIntent(this);
                captureProcessIntent.putExtra("bitmapType", 1);
                startActivityForResult(captureProcessIntent, 3);
                break;
            // gallery
            case pickRequestCode:
                // A gallery result without a URI is logged as an analytics event, and the flow
                // stops there.
                if (intent == null || intent.getData() == null) {
                    MobclickAgent.onEvent(this, "kPickPicFailed", intent == null ? "data == null" :
                            "data != null");
                    return;
                }
                Intent processImageIntent = createPhotoProcessingIntent(this);
                processImageIntent.putExtra("bitmapUrl", intent.getData().toString());
                processImageIntent.putExtra("bitmapType", 0);
                startActivityForResult(processImageIntent, 3);
                break;
            // upload
            case 3:
                // The processing page returns a local file path, which is uploaded and then set as
                // the avatar.
                String avatarPath = intent.getStringExtra("avatar_path");
                processAvatar(avatarPath);
                break;
        }
    }

    public static Intent createPhotoProcessingIntent(Context context) {
        Intent i = new Intent();
        // The target activity class is looked up through the router by its route string.
        i.setClass(context, HBRouter.getActivityName("beidai://bbd/user/photo_processing"));

        return i;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_self_avatar) {
            new HBSimpleListDialog.SimpleListBuilder(this).setTitle("设置头像").setNegativeText
                    ("取消").setItems("拍照", "相册").setItemClickListener(new HBSimpleListDialog.ItemClickListener() {
                @Override
                public void onItemClick(HBSimpleListDialog dialog, View view, int which,
                                        CharSequence
                                                message) {
                    // Item 0 is the camera, which is gated by the permission helper; item 1 opens
                    // the gallery for any image type.
                    switch (which) {
                        case 0:
                            CameraPermissionHelper.requestCamera(UserProfileActivity.this);
                            break;
                        case 1: {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media
                                    .EXTERNAL_CONTENT_URI, "image/*");
                            PageNavigator.startActivityForResultSafely(UserProfileActivity.this, intent, pickRequestCode);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }).show();
            analyse("个人资料_头像_点击");
        } else if (v.getId() == R.id.ll_self_nick) {
            setNickEditable(true);
            analyse("个人资料_昵称_点击");
        } else if (v.getId() == R.id.ll_self_sex) {
            // When sexText is empty, indexOf returns -1 and that value is passed as the
            // preselected index. The picked label only takes effect when the page is exited.
            final List<String> sexList = Arrays.asList(new String[]{"男", "女"});
            new HBSimpleListDialog.SimpleListBuilder(this).setTitle("选择性别")
                    .setItems(sexList).setSingleChoice(sexList.indexOf(sexText.getText()
                    .toString()), new HBSimpleListDialog.SingleChoiceListener() {
                @Override
                public void onSingleChoice(HBSimpleListDialog dialog, View view, int which,
                                           CharSequence message) {
                    sexText.setText(message);
                    sexText.setGravity(Gravity.RIGHT);
                    analyse("性别_" + message + "_点击");
                }
            }).show();
            analyse("个人资料_性别_点击");
        } else if (v.getId() == R.id.ll_self_introduction) {
            setIntroEditable(true);
            analyse("个人资料_自我介绍_点击");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watchers are removed because they hold references to this page's views and fields.
        nickEdit.removeTextChangedListener(nickWatcher);
        introEdit.removeTextChangedListener(introWatcher);
    }

    // Called directly or through CameraPermissionHelper once the permission is held. The photo is
    // written to avatar.jpg in Consts.PHOTO_DIR and returns under captureRequestCode.
    void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Consts.PHOTO_DIR;
        Uri photoUri = Uri.fromFile(new File(path, "avatar.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        PageNavigator.startActivityForResultSafely(this, intent, captureRequestCode);
    }

    void showCameraPermissionHint() {
        // The hint and denied cases show the same toast resource.
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    void showCameraPermissionDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Every permission result is passed on; the helper acts only on request code 7.
        CameraPermissionHelper.onRequestCameraResult(this, requestCode, grantResults);
    }

}
