/*
 * A full-screen popup that shows a DatePicker in a sheet, used to pick a baby's birthday or due
 * date. The sheet slides up from the bottom while the backdrop fades in. The title passed to show
 * labels the sheet and also chooses the picker's allowed range and the time of day given to the
 * picked date. Done sends the title and the date to the OnDateSelectedListener. dismiss is
 * overridden to run a slide-out and a fade, and the window only really closes when the slide-out
 * ends.
 */
package com.valsaro.minebex.member.setting.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.member.R;

import java.util.Calendar;

public class DatePickerPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * rootView is the full-screen backdrop that fades and dismisses on tap. animateView is the
     * sheet that slides.
     */
    private View rootView, animateView;
    private TextView titleView;
    private DatePicker datePicker;
    private Animation showAnimation, hideAnimation;

    private OnDateSelectedListener listener;
    /**
     * Supplies the layout inflater and the content view that the window is shown over.
     */
    private Activity activity;
    private ObjectAnimator showAlphaAnimator, hideAlphaAnimator;

    /**
     * True only while the hide slide runs. onClick ignores clicks during it, so a second dismissal
     * is not started.
     */
    private boolean animating = false;

    public DatePickerPopupWindow(Activity activity) {
        this.activity = activity;
        // Inflated without a parent because the PopupWindow becomes its container.
        View view = LayoutInflater.from(activity).inflate(R.layout.member_datepicker_popupwindow, null, false);
        rootView = view.findViewById(R.id.rl_main);
        rootView.setOnClickListener(this);
        animateView = view.findViewById(R.id.animateView);
        animateView.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty ColorDrawable gives a transparent window background and leaves the look to the
        // layout.
        setBackgroundDrawable(new ColorDrawable());
        // Zero turns off the window's own animation, so only the view animations below are seen.
        setAnimationStyle(0);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initAnimations();
    }

    private void initAnimations() {
        // Moves from one own height below (fromY 1) to its place (toY 0), so the sheet rises from
        // under the bottom edge over 300 ms.
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(300);
        // The real close happens here: super.dismiss runs in onAnimationEnd, once the 300 ms slide
        // is over.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                DatePickerPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both fades act on rootView and last the same 300 ms as the slides, so the backdrop and
        // the sheet finish together.
        showAlphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
        showAlphaAnimator.setDuration(300);
        hideAlphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        hideAlphaAnimator.setDuration(300);
    }

    public void show(String title) {
        show(title, 0);
    }

    public void show(String title, long currentTimestamp) {
        titleView.setText(title);
        // The timestamp is in seconds, so it is multiplied by 1000 before Calendar reads the year,
        // the zero-based month and the day. A value of 0 or less opens the picker on today.
        if(currentTimestamp > 0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimestamp * 1000);
            datePicker.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        } else {
            Calendar calendar = Calendar.getInstance();
            datePicker.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }
        // Only the two known titles set a range. Any other title keeps whatever range the picker
        // already has.
        setPickerRange(datePicker, title);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Anchored at the top-left of the activity's content view. With MATCH_PARENT size, the
        // window covers all of it.
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.LEFT | Gravity.TOP, 0, 0);
        showAlphaAnimator.start();
        animateView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // Starts both hide animations. The window stays on screen until hideAnimation ends, about
        // 300 ms later.
        hideAlphaAnimator.start();
        animateView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        if (animating) return;
        // A tap on the backdrop closes with the animations.
        if (v.getId() == R.id.rl_main) {
            dismiss();
        } else if (v.getId() == R.id.animateView) {
            //没什么用，防止点下方背景会dismiss
        } else if (v.getId() == R.id.tv_cancel) {
            // Logs the cancel click with AnalyseManager, then closes without reporting a date.
            AnalyseManager.getInstance().onClick("孕育状态页面_宝宝生日半浮窗_取消_点击",null);
            dismiss();
        } else if (v.getId() == R.id.tv_done) {
            AnalyseManager.getInstance().onClick("孕育状态页面_宝宝生日半浮窗_完成_点击",null);
            // A baby birthday gets 00:00:00 on the picked day, a due date gets 23:59:59, and any
            // other title keeps the current time of day. The millisecond field keeps its current
            // value in all three cases. For example, pressing done at 14:30 on the due-date picker
            // yields the picked day at 23:59:59.
            Calendar calendar = Calendar.getInstance();
            if(TextUtils.equals(titleView.getText().toString(),"宝宝生日")){
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        calendar.getMinimum(Calendar.HOUR_OF_DAY), calendar.getMinimum(Calendar.MINUTE), calendar.getMinimum(Calendar.SECOND));
            }else if(TextUtils.equals(titleView.getText().toString(),"宝宝预产期")){
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        calendar.getMaximum(Calendar.HOUR_OF_DAY),
                        calendar.getMaximum(Calendar.MINUTE), calendar.getMaximum(Calendar.SECOND));
            }else{
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
            if (listener != null) {
                // The title is passed back so one listener can tell a birthday from a due date.
                listener.onDateSelected(titleView.getText().toString(), calendar);
            }
            dismiss();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String title, Calendar selectedDate);
    }

    //宝宝生日setMinDate为当前日期向前推15年的第二天，setMaxDate为当前日期当天
    //宝宝预产期setMinDate为当前日期，setMaxDate为当前日期向后推279天的最后一天
    public void setPickerRange(DatePicker mDP, String title){
        if(TextUtils.equals(title,"宝宝生日")){
            Calendar firstDay = Calendar.getInstance();
            firstDay.setTimeInMillis(System.currentTimeMillis());
            firstDay.add(Calendar.YEAR, -15);
            firstDay.add(Calendar.DATE, 1);
            // Setting hour through millisecond to their minimums puts the lower bound at the very
            // start of that day, so the whole day can be picked.
            firstDay.set(Calendar.HOUR_OF_DAY, firstDay.getMinimum(Calendar.HOUR_OF_DAY));
            firstDay.set(Calendar.MINUTE, firstDay.getMinimum(Calendar.MINUTE));
            firstDay.set(Calendar.SECOND, firstDay.getMinimum(Calendar.SECOND));
            firstDay.set(Calendar.MILLISECOND, firstDay.getMinimum(Calendar.MILLISECOND));
            mDP.setMinDate(firstDay.getTimeInMillis());
            Calendar currentDay =  Calendar.getInstance();
            currentDay.setTimeInMillis(System.currentTimeMillis());
            // Setting these fields to their maximums (23, 59, 59, 999) puts the upper bound at the
            // last millisecond of today.
            currentDay.set(Calendar.HOUR_OF_DAY, currentDay.getMaximum(Calendar.HOUR_OF_DAY));
            currentDay.set(Calendar.MINUTE, currentDay.getMaximum(Calendar.MINUTE));
            currentDay.set(Calendar.SECOND, currentDay.getMaximum(Calendar.SECOND));
            currentDay.set(Calendar.MILLISECOND, currentDay.getMaximum(Calendar.MILLISECOND));
            mDP.setMaxDate(currentDay.getTimeInMillis());
        }else if(TextUtils.equals(title,"宝宝预产期")){
            Calendar currentDay = Calendar.getInstance();
            currentDay.setTimeInMillis(System.currentTimeMillis());
            // Starting at midnight lets the rest of today be picked, not just the time from now
            // on.
            currentDay.set(Calendar.HOUR_OF_DAY, currentDay.getMinimum(Calendar.HOUR_OF_DAY));
            currentDay.set(Calendar.MINUTE, currentDay.getMinimum(Calendar.MINUTE));
            currentDay.set(Calendar.SECOND, currentDay.getMinimum(Calendar.SECOND));
            currentDay.set(Calendar.MILLISECOND, currentDay.getMinimum(Calendar.MILLISECOND));
            mDP.setMinDate(currentDay.getTimeInMillis());
            Calendar lastDay =  Calendar.getInstance();
            lastDay.setTimeInMillis(System.currentTimeMillis());
            // Adding 279 days to now and then raising the time fields to their maximums makes all
            // of the 279th day selectable.
            lastDay.add(Calendar.DATE, 279);
            lastDay.set(Calendar.HOUR_OF_DAY, lastDay.getMaximum(Calendar.HOUR_OF_DAY));
            lastDay.set(Calendar.MINUTE, lastDay.getMaximum(Calendar.MINUTE));
            lastDay.set(Calendar.SECOND, lastDay.getMaximum(Calendar.SECOND));
            lastDay.set(Calendar.MILLISECOND, lastDay.getMaximum(Calendar.MILLISECOND));
            mDP.setMaxDate(lastDay.getTimeInMillis());
        }
    }
}
