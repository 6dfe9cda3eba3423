package com.minebex.android.hbview.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbview.R;
import com.valsaro.minebex.imageloader.ImageLoader;

/**
 * 页面标题栏：左侧返回按钮、居中标题、右侧文字按钮。
 *
 * Clicks reach the TopbarClickListener with the tapped view, whose id tells the item apart:
 * {@link #ID_LEFT} for the back button, {@link #ID_TITLE} for the title and {@link #ID_RIGHT}
 * for the right button. With no listener set, the back button goes back in the host activity.
 */
public class HBTopbar extends RelativeLayout {

    public static final int ID_LEFT = 2;
    public static final int ID_TITLE = 3;
    public static final int ID_RIGHT = 5;

    /**
     * Builds the title view of every top bar; set once at start-up. Null gives a plain bold title.
     */
    public static TitleViewCreator sTitleViewCreator;

    /**
     * The view setCenterLogo makes for the middle's logo.
     */
    public Class<? extends ImageView> centerViewClass = ImageView.class;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private ImageView centerView;
    private TopbarClickListener clickListener;
    private TopbarClickListener leftListener;
    private TopbarClickListener rightListener;

    public HBTopbar(Context context) {
        this(context, null);
    }

    public HBTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        OnClickListener dispatcher = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(v);
            }
        };

        leftView = new TextView(context);
        leftView.setId(ID_LEFT);
        leftView.setText(R.string.hb_topbar_back);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(0xFF333333);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(dp(15), 0, dp(15), 0);
        leftView.setOnClickListener(dispatcher);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        rightView = new TextView(context);
        rightView.setId(ID_RIGHT);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(0xFF333333);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(dp(15), 0, dp(15), 0);
        rightView.setVisibility(View.GONE);
        rightView.setOnClickListener(dispatcher);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);

        titleView = createTitleView(context);
        titleView.setId(ID_TITLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(dispatcher);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Keeps long titles clear of the side buttons.
        titleParams.leftMargin = dp(70);
        titleParams.rightMargin = dp(70);
        addView(titleView, titleParams);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HBTopbar);
            String title = array.getString(R.styleable.HBTopbar_hb_title);
            if (title != null) {
                titleView.setText(title);
            }
            String rightText = array.getString(R.styleable.HBTopbar_hb_right_text);
            if (!TextUtils.isEmpty(rightText)) {
                rightView.setText(rightText);
                rightView.setVisibility(View.VISIBLE);
            }
            leftView.setVisibility(array.getBoolean(R.styleable.HBTopbar_hb_left_visible, true) ? View.VISIBLE : View.GONE);
            array.recycle();
        }
    }

    private static TextView createTitleView(Context context) {
        if (sTitleViewCreator != null) {
            TextView view = sTitleViewCreator.createTitleView(context);
            if (view != null) {
                return view;
            }
        }
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.getPaint().setFakeBoldText(true);
        view.setTextColor(0xFF2A323D);
        return view;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Shows the image at url in the middle (in a centerViewClass view), placeholderRes while it loads.
     */
    public void setCenterLogo(CharSequence url, int placeholderRes) {
        if (centerView == null) {
            try {
                centerView = centerViewClass.getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                centerView = new ImageView(getContext());
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(centerView, params);
        }
        ImageLoader.with(getContext()).load(String.valueOf(url)).placeholder(placeholderRes).into(centerView);
    }

    /**
     * Shows the right button with text; its clicks go to listener.
     */
    public void setRightButton(CharSequence text, final TopbarClickListener listener) {
        rightView.setText(text);
        rightView.setVisibility(View.VISIBLE);
        rightListener = listener;
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(v);
            }
        });
    }

    public void setTextButton(String text, TopbarClickListener listener) {
        setRightButton(text, listener);
    }

    /**
     * Shows the icon as the right button; its clicks go to listener.
     */
    public void setRightIcon(int iconRes, TopbarClickListener listener) {
        setRightButton("", listener);
        rightView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * Shows the bitmap as the right button; its clicks go to listener.
     */
    public void setRightBitmap(Bitmap bitmap, TopbarClickListener listener) {
        setRightButton("", listener);
        rightView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

    public void setLeftIcon(int iconRes, TopbarClickListener listener) {
        setLeftImageButton(iconRes, listener);
    }

    /**
     * Receives clicks on the back button, the title and the right button.
     */
    public void setOnClickListener(TopbarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Shows the image in the back button; its clicks go to listener.
     */
    public void setLeftImageButton(int drawableRes, TopbarClickListener listener) {
        leftView.setText(null);
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        leftView.setVisibility(View.VISIBLE);
        leftListener = listener;
    }

    public void setLeftButton(int drawableRes, TopbarClickListener listener) {
        setLeftImageButton(drawableRes, listener);
    }

    /**
     * Shows text in the back button; its clicks go to listener.
     */
    public void setLeftText(String text, TopbarClickListener listener) {
        leftView.setText(text);
        leftView.setCompoundDrawables(null, null, null, null);
        leftView.setVisibility(View.VISIBLE);
        leftListener = listener;
    }

    /**
     * Shows text as the right button; its clicks go to listener (or the bar's listener for null).
     */
    public void setRightText(String text, TopbarClickListener listener) {
        rightView.setText(text);
        rightView.setCompoundDrawables(null, null, null, null);
        rightView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightListener = listener;
    }

    public void setMenuText(String text, TopbarClickListener listener) {
        setRightText(text, listener);
    }

    /**
     * The item with the id in a part of the bar (ID_LEFT in LEFT is the back button).
     */
    public View getLayoutView(Layout layout, int id) {
        return findViewById(id);
    }

    /**
     * A part's child: 1 its text, 2 its image (the middle's logo); null where the part shows the
     * other (a side's button shows either its text or its icon).
     */
    public View getChildView(Layout layout, int index) {
        if (layout == Layout.MIDDLE) {
            return index == 1 ? titleView : centerView;
        }
        TextView view = layout == Layout.LEFT ? leftView : rightView;
        boolean image = view.getCompoundDrawables()[0] != null;
        return (index == 2) == image ? view : null;
    }

    /**
     * The title; a listener given here receives the bar's clicks as setOnClickListener's does.
     */
    public void setCenterTitle(CharSequence title, TopbarClickListener listener) {
        setTitle(title);
        if (listener != null) {
            setOnClickListener(listener);
        }
    }

    private void dispatchClick(View v) {
        if (v.getId() == ID_LEFT && leftListener != null) {
            leftListener.onTopbarClick(v);
        } else if (v.getId() == ID_RIGHT && rightListener != null) {
            rightListener.onTopbarClick(v);
        } else if (clickListener != null) {
            clickListener.onTopbarClick(v);
        } else if (v.getId() == ID_LEFT) {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 标题栏点击回调，view.getId() 为被点条目的 id
     */
    public interface TopbarClickListener {
        void onTopbarClick(View view);
    }

    /**
     * The same callback under its other name.
     */
    public interface OnTopbarClickListener extends TopbarClickListener {
    }

    /**
     * Creates the title view shown in the middle of each top bar.
     */
    public interface TitleViewCreator {
        TextView createTitleView(Context context);
    }
}
