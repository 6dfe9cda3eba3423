/*
 * A ScrollView for the privacy dialog whose height is capped at half the screen height, so long
 * agreement text scrolls inside the dialog instead of stretching it.
 */
package com.valsaro.minebex.privacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.valsaro.minebex.utils.DensityUtils;

/**
 * 隐私弹窗滚动区域
 */
public class PrivacyDialogScrollView extends ScrollView {

    public PrivacyDialogScrollView(Context context) {
        super(context);
    }

    public PrivacyDialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyDialogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST replaces whatever height spec the parent passed, so short content still wraps
        // while tall content is clipped to the cap. For example, a 1920 px screen gives a 960 px
        // limit. If the screen-height lookup throws, the parent's original spec is kept.
        try {
            //控制scrollView的高度 必须保证 高度<= 屏幕高度的一半
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtils.getScreenHeight(getContext()) / 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
