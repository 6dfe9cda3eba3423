package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's top bar: buttons on the left and right (the screen, a TopBarListener, hears their
 * taps by the id each was given) and a title or a custom view in the middle.
 */
public class SimpleTopBar extends RelativeLayout {

    /** Told of a tap on a top bar button. */
    public interface TopBarListener {
        void onTopBarSelected(View v);
    }

    private final LinearLayout left;
    private final LinearLayout right;
    private final TextView title;
    private View middleView;
    private ImageView middleImage;

    public SimpleTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        addView(left, params);
        right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(right, params);
        title = new TextView(context);
        title.setTextSize(17);
        title.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(title, params);
    }

    public void setMiddleTextViewVisible(boolean visible) {
        title.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMiddleText(String text) {
        title.setText(text);
    }

    /** Shows at most this many characters of the title, ending it with an ellipsis. */
    public void setmMiddleTextViewLength(int length) {
        title.setMaxEms(length);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
    }

    /** An icon right of the title, hidden until the screen shows it. */
    public void setMiddleImageView(int icon) {
        if (middleImage == null) {
            title.setId(android.R.id.title);
            middleImage = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RIGHT_OF, android.R.id.title);
            params.addRule(CENTER_VERTICAL);
            addView(middleImage, params);
        }
        middleImage.setImageResource(icon);
    }

    public ImageView getMiddleImageView() {
        return middleImage;
    }

    public void setTitleColorResource(int colorRes) {
        title.setTextColor(getResources().getColor(colorRes));
    }

    /** Removes the buttons of both sides. */
    public void reset() {
        left.removeAllViews();
        right.removeAllViews();
    }

    public void resetItems() {
        reset();
    }

    public void setMiddleTuanLayoutVisible(boolean visible) {
        if (middleView != null) {
            middleView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setLeftViewVisible(boolean visible) {
        left.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMiddleCustomView(View view) {
        if (middleView != null) {
            removeView(middleView);
        }
        middleView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /** Adds a left button with the id the listener is told, its icon and its pressed background. */
    public void addButton(int id, int icon, int text, int background) {
        addButton(left, id, icon, background);
    }

    public void addLeftButton(int id, int icon, int text, int background) {
        addButton(left, id, icon, background);
    }

    public void addLeftItem(int id, int icon, int text, int background) {
        addButton(left, id, icon, background);
    }

    /** Adds a right button, as addButton does on the left. */
    public void addRightButton(int id, int icon, int text, int background) {
        addButton(right, id, icon, background);
    }

    public void addRightItem(int id, int icon, int text, int background) {
        addButton(right, id, icon, background);
    }

    public void addRightMenu(int id, int icon, int text, int background) {
        addButton(right, id, icon, background);
    }

    /** Adds a right button drawn by the given view. */
    public void addRightMenu(int id, View view, int background) {
        addItem(right, id, view, background);
    }

    public void addLeftMenu(int id, View view, int background) {
        addItem(left, id, view, background);
    }

    private void addButton(LinearLayout side, int id, int icon, int background) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        addItem(side, id, button, background);
    }

    private void addItem(LinearLayout side, int id, View button, int background) {
        button.setId(id);
        button.setBackgroundResource(background);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof TopBarListener) {
                    ((TopBarListener) getContext()).onTopBarSelected(v);
                }
            }
        });
        side.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
