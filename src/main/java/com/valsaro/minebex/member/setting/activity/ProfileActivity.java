/*
 * Shows the signed-in user's profile, lets each field be edited in place through dialogs, and
 * sends the edits back to the server. loadProfile fires a GetUserProfileRequest whose listener
 * fills the text views and keeps the result as originalProfile. Each row's click opens either a
 * GenderDialog or an AlertDialog that writes the chosen value straight into the row's TextView, so
 * the displayed text is the working copy. buildChangedProfile turns that text back into a Profile
 * and compares it with originalProfile, and saveProfile sends any change through
 * UpdUserProfileRequest. The done menu item is hidden while either request is unfinished.
 */
package com.valsaro.minebex.member.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.setting.gender.GenderDialog;
import com.valsaro.minebex.member.setting.model.Profile;
import com.valsaro.minebex.member.setting.request.GetUserProfileRequest;
import com.valsaro.minebex.member.setting.request.UpdUserProfileRequest;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.Calendar;

/**
 * 个人资料
 */
@PageTrack
@Router(bundleName = "Member", value = {"bb/user/profile"})
public class ProfileActivity extends BaseActivity {
	private RelativeLayout nickLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout babyNameLayout;
	private RelativeLayout babyGenderLayout;
	private RelativeLayout birthdayBabyLayout;
	private RelativeLayout introductionLayout;

	private TextView nickText;
	private TextView genderText;
	private TextView babyNameText;
	private TextView babyGenderText;
	private TextView birthdayBabyText;
	private TextView introductionText;

	private String nick;
	private String babyName;
	private Calendar birthday;

	// Profile as loaded from the server, compared against in buildChangedProfile; pendingProfile
	// is the copy last handed to saveProfile, read when the update succeeds.
	private Profile originalProfile;
	private Profile pendingProfile;
	// Item id for the done action, matched in onOptionsItemSelected.
	private final int doneMenuId = 1;

	// The edit dialog currently shown, read by the text watcher to toggle its confirm button and
	// reset to null on dismiss.
	private AlertDialog dialog;

	private GetUserProfileRequest getProfileRequest;
	private UpdUserProfileRequest updateProfileRequest;

	// Constant order must match the row array in bindViews, because rows are paired with values()
	// by index.
	private enum DialogType {
		Nick, Gender, Baby_Name, Baby_Gender, Birthday_Baby, Introduction
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_activity_profile);
		bindViews();
		loadProfile();
	}

	private void bindViews() {
		nickLayout = (RelativeLayout) findViewById(R.id.rl_profile_nick);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_profile_gender);
		babyNameLayout = (RelativeLayout) findViewById(R.id.rl_profile_baby_name);
		babyGenderLayout = (RelativeLayout) findViewById(R.id.rl_profile_baby_gender);
		birthdayBabyLayout = (RelativeLayout) findViewById(R.id.rl_profile_birthday_baby);
		introductionLayout = (RelativeLayout) findViewById(R.id.rl_profile_introduction);

		nickText = (TextView) findViewById(R.id.tv_profile_name);
		genderText = (TextView) findViewById(R.id.tv_profile_gender_show);
		babyNameText = (TextView) findViewById(R.id.tv_profile_baby_name_show);
		babyGenderText = (TextView) findViewById(R.id.tv_profile_baby_gender_show);
		birthdayBabyText = (TextView) findViewById(R.id.tv_profile_birthday_baby_show);
		introductionText = (TextView) findViewById(R.id.tv_profile_introduction_show);

		// 输入框直接弹出
		RelativeLayout[] relativeLayouts = new RelativeLayout[] { nickLayout, genderLayout, babyNameLayout,
				babyGenderLayout, birthdayBabyLayout, introductionLayout };
		// Pairing is by position: the row at index i opens dialogTypes[i], so reordering either
		// the enum or the array wires rows to the wrong dialog.
		DialogType[] dialogTypes = DialogType.values();

		for (int i = 0; i < relativeLayouts.length; i++) {
			final DialogType type = dialogTypes[i];
			relativeLayouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditDialog(type);
				}
			});
		}
	}

	// index is the option preselected in the dialog; the chosen string is written straight into
	// textView and is only turned back into a code in buildChangedProfile.
	private void showSelectionDialog(int index, final TextView textView, boolean isBaby) {
		new GenderDialog(this, index, isBaby).setListener(new GenderDialog.GenderSelectListener() {
			@Override
			public void onSelected(String value) {
				textView.setText(value);
			}
		}).show();
	}

	private void showEditDialog(final DialogType type) {
		// 性别与宝宝性别选择
		if (DialogType.Gender == type) {
			// Current label to index: empty gives 0, 男 gives 1, 女 gives 2.
			int gender = 0;
			if (TextUtils.equals(genderText.getText(), "男")) {
				gender = 1;
			} else if (TextUtils.equals(genderText.getText(), "女")) {
				gender = 2;
			}
			showSelectionDialog(gender, genderText, false);
			return;
		} else if (DialogType.Baby_Gender == type) {
			// Baby labels map to 王子 1, 孕育中 2, and 0 for 公主, 备孕中 or anything else.
			if (TextUtils.equals(babyGenderText.getText(), "王子")) {
				showSelectionDialog(1, babyGenderText, true);
			} else if (TextUtils.equals(babyGenderText.getText(), "公主")) {
				showSelectionDialog(0, babyGenderText, true);
			} else if (TextUtils.equals(babyGenderText.getText(), "孕育中")) {
				showSelectionDialog(2, babyGenderText, true);
			} else if (TextUtils.equals(babyGenderText.getText(), "备孕中")) {
				showSelectionDialog(0, babyGenderText, true);
			} else
				showSelectionDialog(0, babyGenderText, true);
			return;
		}

		final LinearLayout dialogView;

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		// One layout holds the single-line and multi-line edit fields and the date picker; each
		// case below makes only its own widget visible.
		dialogView = (LinearLayout) inflater.inflate(R.layout.member_dialog_profile, null);
		EditText editPicker = null;
		switch (type) {
			case Nick:
				dialogBuilder.setTitle("设定昵称");
				editPicker = (EditText) dialogView.findViewById(R.id.et_dialog_profile_single_line);
				final String nick = nickText.getText().toString();
				if (!TextUtils.isEmpty(nick)) {
					editPicker.setText(nick);
					// Selects the whole current text so typing replaces it.
					editPicker.setSelection(0, nick.length());
				}
				break;
			case Baby_Name:
				dialogBuilder.setTitle("设定宝宝姓名");
				editPicker = (EditText) dialogView.findViewById(R.id.et_dialog_profile_single_line);
				String babyName = babyNameText.getText().toString();
				if (!TextUtils.isEmpty(babyName)) {
					editPicker.setText(babyName);
					editPicker.setSelection(0, babyName.length());
				}
				break;
			case Birthday_Baby:
				dialogBuilder.setTitle("设定宝宝生日");
				DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_dialog_profile);
				if (birthday != null) {
					int year = birthday.get(Calendar.YEAR);
					// Years before 2002 are raised to 2002 for the picker only, keeping month and
					// day; a 1998-05-10 birthday opens at 2002-05-10. With no birthday the picker
					// keeps its own default date.
					if (year < 2002) {
						year = 2002;
					}
					datePicker.init(year, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH), null);
				}
				datePicker.setVisibility(View.VISIBLE);
				break;
			case Introduction:
				dialogBuilder.setTitle("设定简介");
				editPicker = (EditText) dialogView.findViewById(R.id.et_dialog_profile_multi_line);
				editPicker.setText(introductionText.getText());
				break;
		}

		// Text widgets get a watcher that disables the confirm button whenever the text is empty.
		// It is added after the initial setText, so the prefill does not trigger it.
		if (editPicker != null) {
			editPicker.setVisibility(View.VISIBLE);
			editPicker.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					final String text = s.toString();
					// The button exists only after the dialog is shown, and dialog is null again
					// after dismissal, hence both checks.
					if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.equals(text, ""));
					}
				}
			});
		}

		dialogBuilder.setView(dialogView);
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// On confirm the values are read back from dialogView by id and written to the row labels;
		// nothing is sent to the server until the profile is saved.
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
					case Nick:
						EditText nickEdit = (EditText) dialogView.findViewById(R.id.et_dialog_profile_single_line);
						nickText.setText(nickEdit.getText().toString());
						break;
					case Baby_Name:
						EditText babyNameEdit = (EditText) dialogView.findViewById(R.id.et_dialog_profile_single_line);
						babyNameText.setText(babyNameEdit.getText().toString());
						break;
					case Birthday_Baby:
						DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_dialog_profile);
						StringBuilder stringBuilder = new StringBuilder();
						// DatePicker months are zero-based, so year 2015, month 0, day 9 shows as
						// 2015年1月9日.
						stringBuilder.append(datePicker.getYear()).append("年").append(datePicker.getMonth() + 1)
								.append("月").append(datePicker.getDayOfMonth()).append("日");
						birthdayBabyText.setText(stringBuilder.toString());
						if (birthday == null) {
							birthday = Calendar.getInstance();
						}
						// The birthday Calendar, not the label, is what buildChangedProfile sends;
						// hours, minutes and seconds are set to zero.
						birthday.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
						break;
					case Introduction:
						EditText introductionEdit = (EditText) dialogView.findViewById(R.id.et_dialog_profile_multi_line);
						introductionText.setText(introductionEdit.getText());
						break;
				}
			}
		});

		// show() both builds and displays the dialog; its buttons can be looked up only from here
		// on.
		dialog = dialogBuilder.show();

		// dialog默认是确定按钮不可用的
		if (type == DialogType.Nick || type == DialogType.Introduction) {
			if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				ProfileActivity.this.dialog = null;
			}
		});
	}

	// Fills the views from the server profile; onComplete rebuilds the menu so the done item
	// appears once the request has finished.
	private RequestListener<Profile> getProfileListener = new RequestListener<Profile>() {

		@Override
		public void onComplete() {
			postMenuRefresh();
		}

		@Override
		public void onSuccess(Profile data) {
			originalProfile = data;
			birthday = Calendar.getInstance();
			// The server value is in seconds and Calendar wants milliseconds, so 1420070400
			// becomes 1420070400000.
			birthday.setTimeInMillis(data.mBirthDayOfBaby * 1000);
			nick = data.mNick;
			nickText.setText(data.mNick);

			babyName = data.mBabyName;
			babyNameText.setText(babyName);

			// Gender code 0 shows empty, 1 shows 男, and any other value shows 女.
			if (data.mGender == 0) {
				genderText.setText("");
			} else if (data.mGender == 1) {
				genderText.setText("男");
			} else {
				genderText.setText("女");
			}

			// Baby codes 0 to 4 map to empty, 王子, 公主, 孕育中 (the else branch) and 备孕中; any other
			// code also shows 孕育中 and is read back as 3.
			if (data.mBabyGender == 0) {
				babyGenderText.setText("");
			} else if (data.mBabyGender == 1) {
				babyGenderText.setText("王子");
			} else if (data.mBabyGender == 2) {
				babyGenderText.setText("公主");
			} else if (data.mBabyGender == 4) {
				babyGenderText.setText("备孕中");
			} else {
				babyGenderText.setText("孕育中");
			}

			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(birthday.get(Calendar.YEAR)).append("年").append(birthday.get(Calendar.MONTH) + 1)
					.append("月").append(birthday.get(Calendar.DAY_OF_MONTH)).append("日");
			// A zero timestamp leaves the label untouched, but birthday is still set to epoch
			// time, so buildChangedProfile reports 0 again.
			if (data.mBirthDayOfBaby > 0)
				birthdayBabyText.setText(strBuilder.toString());
			introductionText.setText(data.mIntroduce);
		}

		@Override
		public void onFailure(Exception e) {
			handleException(e);
		}
	};

	// On success copies the saved nick into the stored account, clears the account manager's user
	// and closes the screen; a failed result shows the server message instead.
	private RequestListener<CommonData> updateProfileListener = new RequestListener<CommonData>() {

		@Override
		public void onComplete() {
			postMenuRefresh();
		}

		@Override
		public void onSuccess(CommonData data) {
			if (data.success) {
				MinebexUserInfo user = AccountManager.getCurrentUser();
				if (user != null) {
					user.mNick = pendingProfile.mNick;
					AccountManager.saveUserInfo(user);
				}
				AccountManager.clearUser();
				finish();
			} else {
				ToastUtils.showToast(data.message);
			}
		}

		@Override
		public void onFailure(Exception e) {
			handleException(e);
		}
	};

	// The menu is rebuilt right after sending so the done item can hide while isFinished is false.
	private void loadProfile() {
		getProfileRequest = new GetUserProfileRequest();
		getProfileRequest.setRequestListener(getProfileListener);
		RequestBlocker.sendRequest(getProfileRequest);
		invalidateMenu();
	}

	// Rejects a nick that UserUtils does not accept and a gender other than 1 or 2; in both cases
	// nothing is sent and a toast is shown.
	private void saveProfile(Profile profile) {
		if (!UserUtils.isValidUsername(profile.mNick)) {
			ToastUtils.showToast(R.string.member_error_nick);
			return;
		}

		if (profile.mGender != 1 && profile.mGender != 2) {
			ToastUtils.showToast("性别还未选择");
			return;
		}

		updateProfileRequest = new UpdUserProfileRequest();
		updateProfileRequest.setRequestListener(updateProfileListener);
		updateProfileRequest.setProfile(profile);
		RequestBlocker.sendRequest(updateProfileRequest);
		invalidateMenu();
		pendingProfile = profile;
	}

	private void invalidateMenu() {
		invalidateOptionsMenu();

	}

	// Posts through babyGenderLayout only to get a View to queue on, so the menu is rebuilt on the
	// main thread after the current callback returns; it needs bindViews to have run.
	protected void postMenuRefresh() {
		babyGenderLayout.post(new Runnable() {

			@Override
			public void run() {
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hidden while a load or update is still running, which stops a second save being started
		// before the first completes.
		MenuItem doneMenuItem = menu.add(0, doneMenuId, 0, getString(R.string.ic_actionbar_menu_done));
		doneMenuItem.setIcon(R.drawable.member_ic_action_accept);
		doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if ((getProfileRequest != null && !getProfileRequest.isFinished)
				|| (updateProfileRequest != null && !updateProfileRequest.isFinished)) {
			doneMenuItem.setVisible(false);
		} else {
			doneMenuItem.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done and the Up button both check for changes first; with none the screen simply closes.
		if (item.getItemId() == doneMenuId || item.getItemId() == android.R.id.home) {
			final Profile profile = buildChangedProfile();
			if (profile == null) {
				finish();
			} else {
				if (item.getItemId() == doneMenuId) {
					saveProfile(profile);
				} else {
					// Up asks before saving and consumes the event so the superclass does not also
					// handle it.
					confirmSaveChanges(profile);
					return true;
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	// Cancel discards the edits and closes; confirm saves, and the screen closes only when the
	// update succeeds. Touches outside do not dismiss it.
	private void confirmSaveChanges(final Profile profile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("保存更改");
		builder.setMessage("个人资料已经更改，是否保存？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveProfile(profile);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取修改后的资料，如果个人信息没有改变，返回null。
	 *
	 * @return 已修改的个人资料，未改变则null。
	 */
	private Profile buildChangedProfile() {
		// Rebuilds a Profile from the displayed text and the birthday Calendar, then compares it
		// with originalProfile through Profile.equals.
		Profile profile = new Profile();

		profile.mNick = nickText.getText().toString();
		profile.mBabyName = babyNameText.getText().toString();

		if (birthday == null) {
			profile.mBirthDayOfBaby = 0;
		} else {
			// Milliseconds back to seconds, the unit the loaded value used.
			profile.mBirthDayOfBaby = birthday.getTimeInMillis() / 1000;
		}

		// Empty gives 0, 男 gives 1, any other text gives 2.
		if (TextUtils.isEmpty(genderText.getText())) {
			profile.mGender = 0;
		} else if (TextUtils.equals("男", genderText.getText())) {
			profile.mGender = 1;
		} else {
			profile.mGender = 2;
		}

		if (TextUtils.isEmpty(babyGenderText.getText())) {
			profile.mBabyGender = 0;
		} else if (TextUtils.equals("王子", babyGenderText.getText())) {
			profile.mBabyGender = 1;
		} else if (TextUtils.equals("公主", babyGenderText.getText())) {
			profile.mBabyGender = 2;
		} else if (TextUtils.equals("备孕中", babyGenderText.getText())) {
			profile.mBabyGender = 4;
		} else {
			profile.mBabyGender = 3;
		}

		profile.mIntroduce = introductionText.getText().toString();
		if (!profile.equals(originalProfile)) {
			return profile;
		} else {
			return null;
		}
	}

	// Finishes both requests and drops the references once the activity is being destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getProfileRequest != null) {
			getProfileRequest.finish();
			getProfileRequest = null;
		}
		if (updateProfileRequest != null) {
			updateProfileRequest.finish();
			updateProfileRequest = null;
		}
	}

	// Same change check as the Up button: unchanged data closes normally, otherwise the save
	// prompt is shown.
	@Override
	public void onBackPressed() {
		Profile profile = buildChangedProfile();
		if (profile == null) {
			super.onBackPressed();
		} else {
			confirmSaveChanges(profile);
		}
	}

}
