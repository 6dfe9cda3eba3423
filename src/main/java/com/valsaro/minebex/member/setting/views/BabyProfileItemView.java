/*
 * Shows and edits one baby profile through four panels: status 0 shows only the add entry, 1 the
 * preparing panel, 2 the pregnant panel with a due date, and 3 the has-baby panel with name,
 * gender and birthday. setProfile clones the given profile and picks the panel from its gender
 * code. Taps then open a shared StringPickerPopup or DatePickerPopupWindow, and their callbacks
 * call setStatus or the date and gender setters. Those setters write into the held profile and
 * call notifyCompletionChanged, which tells the CompleteListener whether the current panel is
 * filled in.
 */
package com.valsaro.minebex.member.setting.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.setting.baby.BabyProfilePresenter;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.Calendar;

public class BabyProfileItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Index plus one is the status chosen in onOptionSelected, so statusOptions[0] gives status 1.
	 */
	private static final String[] statusOptions = new String[] { "备孕中", "孕育中", "已有宝宝" };
	/**
	 * Index 0 maps to gender code 1 and index 1 to code 2, in both setBabyGender and
	 * genderFromLabel.
	 */
	private static final String[] genderOptions = new String[] { "小王子", "小公主" };
	/**
	 * Null until setProfile runs, so statuses 1 to 3 and the name watcher depend on setProfile
	 * having been called first.
	 */
	public BabyProfile profile;
	private int status;

	private View addBabyContainer;
	private View prepareBabyContainer, pregnantBabyContainer, pregnantBabyNew, pregnantBabyDate;
	private TextView pregnantDateText;
	/**
	 * Due date and birthday in seconds, kept apart from profile.birthday so setStatus can restore
	 * the date belonging to the panel being shown; 0 means not chosen.
	 */
	private long pregnantDate;

	private View hasBabyContainer, hasBabyNew, hasBabyName, hasBabyGender, hasBabyBirthday;
	private TextView genderText, birthdayText;
	private ConfirmEditText nameEdit;

	private long birthday;

	private StringPickerPopup statusPicker;
	private DatePickerPopupWindow datePicker;

	/**
	 * True while setProfile replays the stored profile through the setters, so
	 * notifyCompletionChanged stays silent until the whole state is applied.
	 */
	private boolean updatingProfile = false;

	public interface CompleteListener {
		void onCompletionChanged(BabyProfileItemView babyProfileView, boolean isInfoCompleted);
	}

	private CompleteListener completeListener;
	private Context context;

	public BabyProfileItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BabyProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public BabyProfileItemView(Context context) {
		this(context, null);
	}

	/**
	 * Status 0 touches no profile field, so construction works before setProfile; the pickers cast
	 * the context to Activity, so the view needs an Activity context.
	 */
	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		inflate(context, R.layout.member_baby_profile_second_or_third, this);
		bindViews();
		setupPickers();
		setStatus(0);
	}

	private void bindViews() {
		addBabyContainer = findViewById(R.id.add_baby_container);
		addBabyContainer.setOnClickListener(this);
		prepareBabyContainer = findViewById(R.id.prepare_baby_container);
		prepareBabyContainer.setOnClickListener(this);

		pregnantBabyContainer = findViewById(R.id.pregnant_baby_container);
		pregnantBabyNew = findViewById(R.id.pregnant_baby_new);
		pregnantBabyNew.setOnClickListener(this);
		pregnantBabyDate = findViewById(R.id.pregnant_baby_date);
		pregnantBabyDate.setOnClickListener(this);
		pregnantDateText = (TextView) findViewById(R.id.tv_pregnant_baby_date);

		hasBabyContainer = findViewById(R.id.has_baby_container);
		hasBabyNew = findViewById(R.id.has_baby_new);
		hasBabyNew.setOnClickListener(this);
		hasBabyName = findViewById(R.id.has_baby_name);
		hasBabyGender = findViewById(R.id.has_baby_gender);
		hasBabyGender.setOnClickListener(this);
		hasBabyBirthday = findViewById(R.id.has_baby_birthday);
		hasBabyBirthday.setOnClickListener(this);
		genderText = (TextView) findViewById(R.id.tv_has_baby_gender);
		birthdayText = (TextView) findViewById(R.id.tv_has_baby_birthday);
		nameEdit = (ConfirmEditText) findViewById(R.id.tv_has_baby_name);
		nameEdit.setTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				profile.nick = s.toString();
			}
		});
	}

	private void setupPickers() {
		statusPicker = new StringPickerPopup((Activity) context);
		// One popup serves both status and gender, so the listener tells them apart by the title
		// text, which must match the titles passed in onClick.
		statusPicker.setPickerListener(new StringPickerPopup.PickerListener() {

			@Override
			public void onOptionSelected(String title, int pos, String item) {
				if (TextUtils.equals(title, "选择孕育状态")) {
					if (TextUtils.equals(item, statusOptions[0])) {
						setStatus(1);
					} else if (TextUtils.equals(item, statusOptions[1])) {
						setStatus(2);
					} else if (TextUtils.equals(item, statusOptions[2])) {
						setStatus(3);
					}
				} else if (TextUtils.equals(title, "选择宝宝性别")) {
					profile.gender = genderFromLabel(item);
					genderText.setText(item);
					notifyCompletionChanged();
				}
			}

			@Override
			public void onDelete() {
				AnalyseManager.getInstance().onClick("孕育状态页面_新宝宝半浮层_删除宝宝_点击", null);
				// Returns to the add entry; profile fields written earlier stay as they are.
				setStatus(0);
			}
		});

		datePicker = new DatePickerPopupWindow((Activity) context);
		datePicker.setOnDateSelectedListener(new DatePickerPopupWindow.OnDateSelectedListener() {

			@Override
			public void onDateSelected(String title, Calendar calendar) {
				// Calendar time is in milliseconds while the profile stores seconds, e.g.
				// 1,500,000,000,000 ms becomes 1,500,000,000.
				long time = calendar.getTimeInMillis() / 1000;
				if (TextUtils.equals(title, "宝宝预产期")) {
					setPregnantBabyDate(time);
				} else if (TextUtils.equals(title, "宝宝生日")) {
					setBabyBirthday(time);
				}
			}
		});
	}

	/**
	 * Writes the gender code that marks the new status into profile; statuses 2 and 3 also bring
	 * back a date or gender already picked here, so switching panels back and forth loses no
	 * input.
	 */
	private void setStatus(int status) {
		this.status = status;
		addBabyContainer.setVisibility(GONE);
		prepareBabyContainer.setVisibility(GONE);
		pregnantBabyContainer.setVisibility(GONE);
		hasBabyContainer.setVisibility(GONE);
		switch (this.status) {
		case 0:
			addBabyContainer.setVisibility(VISIBLE);
			break;
		case 1:
			prepareBabyContainer.setVisibility(VISIBLE);
			profile.gender = 4;
			break;
		case 2:
			pregnantBabyContainer.setVisibility(VISIBLE);
			profile.gender = 3;
			if (pregnantDate > 0) {
				profile.birthday = pregnantDate;
			}
			break;
		case 3:
			hasBabyContainer.setVisibility(VISIBLE);
			// An empty label leaves profile.gender as the previous status wrote it.
			if (!TextUtils.isEmpty(genderText.getText().toString())) {
				profile.gender = genderFromLabel(genderText.getText().toString());
			}
			if (birthday > 0) {
				profile.birthday = birthday;
			}
			break;
		}

		notifyCompletionChanged();
	}

	public int getStatus() {
		return status;
	}

	private void setBabyGender(int gender) {
		if (gender == 1) {
			genderText.setText(genderOptions[0]);
		} else if (gender == 2) {
			genderText.setText(genderOptions[1]);
		}
		notifyCompletionChanged();
	}

	/**
	 * Any label other than genderOptions[1], including null or empty, yields 1.
	 */
	private int genderFromLabel(String gender) {
		return TextUtils.equals(gender, genderOptions[1]) ? 2 : 1;
	}

	private void setBabyBirthday(long time) {
		birthdayText.setText(BabyProfilePresenter.formatBirthday(time));
		this.birthday = time;
		profile.birthday = time;
		notifyCompletionChanged();
	}

	private void setPregnantBabyDate(long time) {
		pregnantDateText.setText(BabyProfilePresenter.formatBirthday(time));
		this.pregnantDate = time;
		profile.birthday = time;
		notifyCompletionChanged();
	}

	/**
	 * Each setter here would notify the listener, so updatingProfile mutes them and one
	 * notification is posted to the calling thread's looper, running after this call returns.
	 * Dates are set before setStatus so it can copy them back, e.g. code 3 with birthday
	 * 1,600,000,000 fills the due date label and then shows the pregnant panel. Codes outside 0 to
	 * 4 leave the panels unchanged.
	 */
	public void setProfile(BabyProfile profile) {
		if (profile == null) {
			return;
		}

		updatingProfile = true;
		this.profile = profile.clone();

		// gender encodes the status: 1/2 has baby, 3 pregnant, 4 preparing, 0 none
		switch (this.profile.gender) {
		case 0:
			setStatus(0);
			break;
		case 3:
			setPregnantBabyDate(this.profile.birthday);
			setStatus(2);
			break;
		case 4:
			setStatus(1);
			break;
		case 1:
		case 2:
			if (this.profile.nick != null) nameEdit.setText(this.profile.nick);
			setBabyGender(this.profile.gender);
			setBabyBirthday(this.profile.birthday);
			setStatus(3);

			break;
		default:
			break;
		}

		updatingProfile = false;
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				notifyCompletionChanged();
			}
		});
	}

	/**
	 * Reads the labels, not the profile fields. With notifyIfMissing, status 3 shakes and toasts
	 * only the first missing field, gender before birthday; the name is never required.
	 */
	public boolean validateInput(boolean notifyIfMissing) {
		boolean valid = false;
		if (getStatus() == 0 || getStatus() == 1) { // 未添加宝宝/备孕中
			valid = true;
		} else if (getStatus() == 2) { // 孕育中
			valid = !TextUtils.isEmpty(pregnantDateText.getText().toString());
			if (notifyIfMissing && !valid) {
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.member_anim_shake);
				pregnantBabyDate.startAnimation(shake);
				ToastUtils.showToast("请选择宝宝预产期");
			}
		} else if (getStatus() == 3) { // 已有宝宝
			valid = !TextUtils.isEmpty(genderText.getText().toString()) &&
					!TextUtils.isEmpty(birthdayText.getText().toString());

			if (notifyIfMissing && !valid) {
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.member_anim_shake);
				if (TextUtils.isEmpty(genderText.getText().toString())) {
					hasBabyGender.startAnimation(shake);
					ToastUtils.showToast("请选择宝宝性别");
				} else if (TextUtils.isEmpty(birthdayText.getText().toString())) {
					hasBabyBirthday.startAnimation(shake);
					ToastUtils.showToast("请选择宝宝生日");
				}
			}
		}
		return valid;
	}

	/**
	 * Status 0 counts as incomplete although validateInput accepts it, so status 1 reports true
	 * while status 0 reports false.
	 */
	private void notifyCompletionChanged() {
		if (!updatingProfile && completeListener != null) {
			completeListener.onCompletionChanged(this, validateInput(false) & (getStatus() != 0));
		}
	}

	/**
	 * Returns the held object itself, changed in place: codes 3 and 4 get an empty nick, and a
	 * baby_id above 0 marks an update, otherwise an add.
	 */
	public BabyProfile getBabyProfile() {
		BabyProfile p = profile;
		if (p.gender == 3 || p.gender == 4) {
			p.nick = "";
		}
		if (p.baby_id > 0) {
			p.action = "update";
		} else {
			p.action = "add";
		}
		return p;
	}

	/**
	 * The add entry opens the status picker without a delete row, the three panel headers with
	 * one. Date rows start the picker at the stored date only when their label already shows one.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_baby_container) {
			AnalyseManager.getInstance().onClick("孕育状态页面_添加宝宝_点击", null);
			statusPicker.showOptions("选择孕育状态", statusOptions);
		} else if (v.getId() == R.id.prepare_baby_container) {
			statusPicker.showOptionsSelected("选择孕育状态", statusOptions, null, "删除该宝宝信息");
		} else if (v.getId() == R.id.pregnant_baby_new) {
			statusPicker.showOptionsSelected("选择孕育状态", statusOptions, null, "删除该宝宝信息");
		} else if (v.getId() == R.id.has_baby_new) {
			statusPicker.showOptionsSelected("选择孕育状态", statusOptions, null, "删除该宝宝信息");
		} else if (v.getId() == R.id.pregnant_baby_date) {
			if (!TextUtils.isEmpty(pregnantDateText.getText().toString())) {
				datePicker.show("宝宝预产期", pregnantDate);
			} else {
				datePicker.show("宝宝预产期");
			}
		} else if (v.getId() == R.id.has_baby_gender) {
			statusPicker.showOptions("选择宝宝性别", genderOptions);
		} else if (v.getId() == R.id.has_baby_birthday) {
			if (!TextUtils.isEmpty(birthdayText.getText().toString())) {
				datePicker.show("宝宝生日", birthday);
			} else {
				datePicker.show("宝宝生日");
			}
		}
	}

	public void setOnCompleteListener(CompleteListener listener) {
		completeListener = listener;
	}
}
