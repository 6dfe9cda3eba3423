/*
 * A small single-line, centered count badge. The constructor reads a background drawable and a
 * text color from XML attributes, falling back to library defaults, and then initDefaults fixes a
 * 10dp text size and converts the dp sizes to pixels once. setBadge hides the view for counts of
 * zero or below. For a positive count it picks one of three widths by digit count, and it applies
 * the height and background only on the first positive count, so later changes to the count do not
 * set the background again.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

import com.valsaro.minebex.base.R;

public class BadgeTextView extends AppCompatTextView {

    /**
     * Drawable that the first positive setBadge call applies as the badge background.
     */
    private int backgroundResource;
    private int textColor;

    private int singleDigitWidth, spacing, doubleDigitWidth, tripleDigitWidth;

    /**
     * Set to 1 on the first positive count and not changed by any later call, including calls with
     * a count of zero.
     */
    private int badgeShown = 0;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        backgroundResource = typeArray.getResourceId(R.styleable.BadgeTextView_btv_backgroundResource, R.drawable.minebex_badge_textview_bg);
        textColor = typeArray.getColor(R.styleable.BadgeTextView_btv_textColor, ContextCompat.getColor(context, R.color.white));
        typeArray.recycle();
        // Runs after the attributes are read, because it applies the textColor read from them.
        initDefaults();
    }

    private void initDefaults() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // dp values are converted with the display density and truncated to int; for example, at
        // density 2, 27dp becomes 54px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        singleDigitWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        doubleDigitWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        tripleDigitWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, metrics);
    }

    public void setBadge(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        //从"0"到非0时才setBackgroundResource，从非0到另一个非0时不调setBackgroundResource，防止badge闪动
        if (badgeShown != 1) {
            // The single-digit width also serves as the height, so a one-digit badge is square.
            setHeight(singleDigitWidth);
            setBackgroundResource(backgroundResource);
            badgeShown = 1;
        }
        // Counts above 99 are capped as the text 99+ in the widest badge; for example, 5 uses the
        // single-digit width, 42 the double-digit width, and 150 the triple-digit width.
        if (count > 99) {
            setWidth(tripleDigitWidth);
            setText("99+");
        } else if (count > 9) {
            setWidth(doubleDigitWidth);
            setText(count + "");
        } else {
            setWidth(singleDigitWidth);
            setText(count + "");
        }
    }
}
