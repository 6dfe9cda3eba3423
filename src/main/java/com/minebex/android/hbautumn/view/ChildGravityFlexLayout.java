/*
 * Lays out two kinds of children: flex children that FlexboxLayout arranges, and gravity views
 * placed by a per-view gravity inside the padded area. getChildCount and getChildAt report only
 * the flex list, so the flexbox code never sees the gravity views. onMeasure sizes the gravity
 * views, lets the flexbox measure, and keeps the larger result on each axis. onLayout lets the
 * flexbox place its children and then positions the gravity views on top.
 */
package com.minebex.android.hbautumn.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChildGravityFlexLayout extends FlexboxLayout {

    private ArrayList<View> childViews = new ArrayList<>();
    private ArrayList<View> layoutViews = new ArrayList<>();

    public ChildGravityFlexLayout(Context context) {
        super(context);
    }

    @Override
    public int getChildCount() {
        // The null check is needed because the superclass constructor can call this before this
        // class's field initializers have run, while the list is still null.
        return childViews == null ? 0 : childViews.size();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (childViews != null) {
            // Dropping the view from both lists keeps a removed view out of the flex count and out
            // of the gravity pass.
            childViews.remove(view);
            layoutViews.remove(view);
        }
    }

    @Override
    public View getChildAt(int index) {
        // Any index outside the flex list, including every call made while the list is still null,
        // gets a new zero-size View instead of an exception.
        if (childViews != null && index >= 0 && index < childViews.size()) {
            return childViews.get(index);
        }

        View view = new View(getContext());
        view.setLayoutParams(new FlexboxLayoutManager.LayoutParams(0, 0));
        return view;
    }
    
    /**
     * Both passes write the measured size. measureLayoutViews sets a size from the gravity views,
     * which is read back here; super.onMeasure then overwrites it with the flexbox size, and the
     * two results are merged per axis.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureLayoutViews(widthMeasureSpec, heightMeasureSpec);

        // 计算flexbox的布局大小（不包含gravity View）
        int beforeMeasuredWidth = getMeasuredWidth();
        int beforeMeasuredWidthAndState = getMeasuredWidthAndState();
        int beforeMeasuredHeight = getMeasuredHeight();
        int beforeMeasuredHeightAndState = getMeasuredHeightAndState();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int afterMeasuredWidth = getMeasuredWidth();
        int afterMeasuredWidthAndState = getMeasuredWidthAndState();
        int afterMeasuredHeight = getMeasuredHeight();
        int afterMeasuredHeightAndState = getMeasuredHeightAndState();

        // Each axis keeps the larger pass together with its state bits. For example, gravity views
        // needing 300 px of width against flex children needing 200 px keep 300. With no gravity
        // views the first pass is 0, so the flexbox size wins.
        int measuredWidth = beforeMeasuredWidth > afterMeasuredWidth ? beforeMeasuredWidthAndState : afterMeasuredWidthAndState;
        int measuredHeight = beforeMeasuredHeight > afterMeasuredHeight ? beforeMeasuredHeightAndState : afterMeasuredHeightAndState;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        layoutChildren(l, t, r, b, false);
    }


    /**
     * Reused across measure passes so that collecting MATCH_PARENT views does not allocate a new
     * list each time.
     */
    private final ArrayList<View> expandableViews = new ArrayList<>(1);
    private void measureLayoutViews(int widthMeasureSpec, int heightMeasureSpec) {
        int layoutViewCount = layoutViews == null ? 0 : layoutViews.size();
        if (layoutViewCount <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // If either spec is not EXACTLY, MATCH_PARENT children were measured against a size that
        // is not final yet, so they may need a second pass.
        boolean needExpand = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        expandableViews.clear();
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        for (int i = 0; i < layoutViewCount; i++) {
            View child = layoutViews.get(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            // childState holds the width state in its low bits and the height state shifted down.
            // That is why the height resolve below shifts it back up by
            // MEASURED_HEIGHT_STATE_SHIFT.
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            if (needExpand && (params.width == LayoutParams.MATCH_PARENT || params.height == LayoutParams.MATCH_PARENT)) {
                expandableViews.add(child);
            }
        }

        // 设置自身大小
        int lefrRight = getPaddingLeft() + getPaddingRight() + maxWidth;
        int topBottom = getPaddingTop() + getPaddingBottom() + maxHeight;
        // The content size plus padding is raised to the suggested minimum and to the background's
        // minimum, then fitted to the parent's specs by resolveSizeAndState.
        int minHeight = Math.max(topBottom, getSuggestedMinimumHeight());
        int measureWidth = Math.max(lefrRight, getSuggestedMinimumWidth());
        Drawable drawable = getBackground();
        if (drawable != null) {
            minHeight = Math.max(minHeight, drawable.getMinimumHeight());
            measureWidth = Math.max(measureWidth, drawable.getMinimumWidth());
        }
        setMeasuredDimension(
                resolveSizeAndState(measureWidth, widthMeasureSpec, childState),
                resolveSizeAndState(minHeight, heightMeasureSpec, childState << android.view.View.MEASURED_HEIGHT_STATE_SHIFT)
        );

        // 设置固定的layout大小
        int expandableCount = expandableViews.size();
        // MATCH_PARENT views are measured again only when there are two or more of them. Each then
        // gets an EXACTLY spec equal to this view's measured size minus padding and its own
        // margins: for example, a width of 400 with 10 px padding and 5 px margins on each side
        // gives 370.
        if (expandableCount > 1) {
            for (int i=0; i<expandableCount; i++) {
                View child = expandableViews.get(i);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int childWidthMeasureSpec = params.width == LayoutParams.MATCH_PARENT ?
                        MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() -
                                getPaddingLeft() - getPaddingRight() - params.leftMargin - params.rightMargin),
                                MeasureSpec.EXACTLY) :
                        getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() +
                                        params.leftMargin + params.rightMargin,
                                params.width);

                int childHeightMeasureSpec = params.height == LayoutParams.MATCH_PARENT ?
                        MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() -
                                getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin),
                                MeasureSpec.EXACTLY) :
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() +
                                        params.topMargin + params.bottomMargin,
                                params.height);

                // 重新测量需要设置为固定值的子View
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    /**
     * 布局
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param force 是否强制为left模式
     */
    private void layoutChildren(int left, int top, int right, int bottom, boolean force) {
        // Positions each visible gravity view in coordinates relative to this view, so r - l is
        // the width. onLayout passes force as false; when force is true, right gravity is placed
        // as left.
        int layoutViewCount = layoutViews == null ? 0 : layoutViews.size();
        if (layoutViewCount <= 0) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        // paddingRight holds the x of the content's right edge (width minus right padding), and
        // paddingBottom holds the matching y.
        final int paddingRight = right - left - getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = bottom - top - getPaddingBottom();
        for (int i = 0; i < layoutViewCount; i++) {
            View child = layoutViews.get(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            int childTop;
            int childLeft;
            final int gravity = getChildGravity(child);
            // START and END become LEFT or RIGHT according to the layout direction, so the default
            // START resolves to LEFT in LTR and to RIGHT in RTL.
            final int direction = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            switch (direction & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centres the view in the content width, then shifts it by leftMargin minus
                    // rightMargin. For example, a width of 400 with no padding, a 100 px child and
                    // no margins gives 150.
                    childLeft = (paddingRight - paddingLeft - childWidth) / 2 +
                            paddingLeft + params.leftMargin - params.rightMargin;
                    break;
                case Gravity.RIGHT:
                    if (force) {
                        childLeft = paddingLeft + params.leftMargin;
                    } else {
                        childLeft = paddingRight - childWidth - params.rightMargin;
                    }
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = paddingLeft + params.leftMargin;
            }
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (paddingBottom - paddingTop - childHeight) / 2 +
                            paddingTop + params.topMargin - params.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = paddingBottom - childHeight - params.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    childTop = paddingTop + params.topMargin;
            }
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    Map<View, Integer> childGravities = new HashMap<>();
    public void setChildGravity(View child, int gravity) {
        childGravities.put(child, gravity);
    }

    public int getChildGravity(View child) {
        if (childGravities.get(child) != null) {
            return childGravities.get(child);
        }
        // Views with no stored gravity fall back to the top-start corner.
        return Gravity.START | Gravity.TOP;
    }

    public void addChildView(View view) {
        // super.addView makes the view a real child that is drawn and can be measured. The list
        // entry lets the flexbox count it.
        super.addView(view);
        childViews.add(view);
    }

    public void addLayoutOnlyView(View view) {
        // This does not call addView, so the view is expected to have been added through
        // addChildView already; here it only moves from the flex list to the gravity list.
        childViews.remove(view);
        layoutViews.add(view);
    }
}
