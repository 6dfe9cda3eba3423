/*
 * Runs a full-screen popup that lists string options built at show time, plus cancel and an
 * optional delete row, and reports the chosen one through PickerListener. Showing fades the whole
 * root in while the panel slides up. dismiss is overridden to start only the reverse animations,
 * and the real PopupWindow dismissal happens when the slide-down ends; clicks are ignored while
 * that slide runs.
 */
package com.valsaro.minebex.member.setting.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.minebex.member.R;

public class StringPickerPopup extends PopupWindow implements View.OnClickListener {

	private View root;
	private TextView deleteText, titleText;
	private Activity activity;
	private ObjectAnimator showFade, hideFade;
	private Animation showAnimation, hideAnimation;
	private View animateView;
	private View pickerView;
	/**
	 * True only during the hide slide, from its start until the popup is really dismissed; the
	 * show slide does not set it.
	 */
	private boolean animating = false;
	private LinearLayout optionsContainer;
	private PickerListener pickerListener;

	public interface PickerListener {

		void onOptionSelected(String title, int position, String item);

		void onDelete();
	}

	/**
	 * The content fills the screen so taps beside the panel land on root and close the popup;
	 * window animations are off because the views animate themselves.
	 */
	public StringPickerPopup(Activity context) {
		super();
		activity = context;
		View view = LayoutInflater.from(context).inflate(R.layout.member_stringpicker_popupwindow, null, false);
		root = view.findViewById(R.id.rl_main);
		root.setOnClickListener(this);
		animateView = view.findViewById(R.id.animateView);
		pickerView = view.findViewById(R.id.ll_picker);
		pickerView.setOnClickListener(this);
		optionsContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		deleteText = (TextView) view.findViewById(R.id.tv_delete);
		deleteText.setOnClickListener(this);

		titleText = (TextView) view.findViewById(R.id.tv_title);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(0);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setupAnimations();
	}

	public void setupAnimations() {
		// Slides from one own height below into place; hideAnimation does the reverse, and all
		// four animations last 300 ms so fade and slide end together.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		showAnimation.setDuration(300);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		hideAnimation.setDuration(300);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				// Calls PopupWindow's own dismiss, since this class's dismiss only starts the
				// animations.
				StringPickerPopup.super.dismiss();
			}
		});
		showFade = ObjectAnimator.ofFloat(root, "alpha", new float[] { 0f, 1f });
		showFade.setDuration(300);
		hideFade = ObjectAnimator.ofFloat(root, "alpha", new float[] { 1f, 0f });
		hideFade.setDuration(300);
	}

	public void showOptions(String title, String[] options) {
		showOptionsSelected(title, options, null, null);
	}

	/**
	 * Rebuilds the rows on every call, tagging each with its index for onClick; the row whose text
	 * equals item gets the highlight colour, and a null item highlights none. The delete row
	 * appears only for a non-empty toDeleteString, and a null options array shows nothing.
	 */
	public void showOptionsSelected(String title, String[] options, String item, String toDeleteString) {
		if (options == null) {
			return;
		}

		optionsContainer.removeAllViews();
		for (int i = 0; i < options.length; i++) {
			TextView optionView = new TextView(activity);
			// 57 dp in pixels, rounded: at density 2.0 that is 57 × 2 + 0.5 = 114.5, truncated to
			// 114.
			int height = (int) (57 * activity.getResources().getDisplayMetrics().density + .5f);
			optionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			optionView.setGravity(Gravity.CENTER);
			optionView.setTextColor(TextUtils.equals(options[i], item) ? Color.parseColor("#FF4965") : Color
					.parseColor("#3D3D3D"));
			optionView.setTextSize(16);
			optionView.setText(options[i]);
			optionView.setOnClickListener(this);
			optionView.setTag(Integer.valueOf(i));
			optionsContainer.addView(optionView);
		}

		titleText.setText(title);
		if (!TextUtils.isEmpty(toDeleteString)) {
			deleteText.setText(toDeleteString);
			deleteText.setVisibility(View.VISIBLE);
		} else {
			deleteText.setVisibility(View.GONE);
		}

		showAtBottom();
	}

	private void showAtBottom() {
		showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.LEFT | Gravity.TOP, 0, 0);
		showFade.start();
		animateView.startAnimation(showAnimation);
	}

	@Override
	public void dismiss() {
		hideFade.start();
		animateView.startAnimation(hideAnimation);
	}

	@Override
	public void onClick(View v) {
		// Ignores taps during the hide slide, so a second tap cannot fire the listener twice or
		// restart the animation.
		if (animating) {
			return;
		}
		if (v.getId() == R.id.rl_main) {
			dismiss();
		} else if (v.getId() == R.id.ll_picker) {
			// clicks on the picker panel itself keep the popup open
		} else if (v.getId() == R.id.tv_cancel) {
			dismiss();
		} else if (v.getId() == R.id.tv_delete) {
			if (pickerListener != null) {
				pickerListener.onDelete();
			}
			dismiss();
		} else {
			// Any other clicked view is an option row; the shown title is passed back so one
			// listener can serve several pickers. Each such click closes the popup, with or
			// without a listener.
			if (v instanceof TextView) {
				int position = (Integer) v.getTag();
				String selected = ((TextView) v).getText().toString();
				if (pickerListener != null) {
					pickerListener.onOptionSelected(titleText.getText().toString(), position, selected);
				}
			}
			dismiss();
		}
	}

	public void setPickerListener(PickerListener listener) {
		pickerListener = listener;
	}

}
