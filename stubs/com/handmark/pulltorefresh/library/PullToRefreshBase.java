/*
 * Stand-in for the app's customised fork of Chris Banes' Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library): the base view that wraps a scrollable view, follows the
 * finger when the wrapped view is at its start (or end) and shows a loading layout while the
 * refresh listener does its work.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calnerex.beidai.R;
import com.handmark.pulltorefresh.library.config.PtrConfig;
import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.handmark.pulltorefresh.library.internal.DefaultLoadingLayout;

import java.lang.reflect.Constructor;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final String TAG = "PullToRefresh";

    /** The finger moves this many pixels for every pixel the header moves. */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Which directions may be pulled. */
    public enum Mode {
        /** No pulling; {@link #setRefreshing()} still works. */
        DISABLED(0x0),
        /** Pull from the top (or left) of the wrapped view. */
        PULL_FROM_START(0x1),
        /** Pull from the bottom (or right) of the wrapped view. */
        PULL_FROM_END(0x2),
        BOTH(0x3),
        /** No pulling; refresh only through {@link #setRefreshing()}. */
        MANUAL_REFRESH_ONLY(0x4);

        private final int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        /** Maps the ptrMode attribute value to a mode; unknown values give PULL_FROM_START. */
        static Mode mapIntToValue(int modeInt) {
            for (Mode value : Mode.values()) {
                if (modeInt == value.mIntValue) {
                    return value;
                }
            }
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** Called when a pull (in either direction) or {@link #setRefreshing()} starts a refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Like {@link OnRefreshListener}, but told which end was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the wrapped view is back at its top. */
    public interface OnShowTopListener {
        void onShowTop();
    }

    /**
     * Told every header scroll change: negative while the header (start) is shown, positive while
     * the footer (end) is, 0 when both are hidden.
     */
    public interface HeaderScrollListener {
        void headerScroll(Orientation orientation, int scroll);
    }

    private Mode mMode = Mode.PULL_FROM_START;
    /** The end the current (or last) refresh came from: PULL_FROM_START or PULL_FROM_END. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private BaseLoadingLayout mHeaderLayout;
    private BaseLoadingLayout mFooterLayout;

    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private boolean mIsBeingDragged;

    private ValueAnimator mScrollAnimator;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private HeaderScrollListener mHeaderScrollListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /** The direction the wrapped view scrolls in. */
    public abstract Orientation getPullToRefreshScrollDirection();

    /** Creates the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view is scrolled to its start, so a pull from the start may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view is scrolled to its end, so a pull from the end may begin. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
            }
            a.recycle();
        }
        mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END);

        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLoadingViewsSize(0, 0);
    }

    /**
     * Instantiates the loading layout class set in {@link PtrConfig}, falling back to
     * {@link DefaultLoadingLayout} when none is set or it cannot be built.
     */
    private BaseLoadingLayout createLoadingLayout(Context context, Mode mode) {
        Class<? extends BaseLoadingLayout> cls = PtrConfig.getInstance().getLoadingLayoutCls();
        if (cls != null) {
            try {
                Constructor<? extends BaseLoadingLayout> constructor = cls.getConstructor(
                        Context.class, Mode.class, Orientation.class, AttributeSet.class);
                return constructor.newInstance(context, mode, getPullToRefreshScrollDirection(), null);
            } catch (Exception e) {
                Log.e(TAG, "cannot create loading layout " + cls.getName(), e);
            }
        }
        return new DefaultLoadingLayout(context, mode, getPullToRefreshScrollDirection(), null);
    }

    /** Children added from XML or code go into the wrapped view, which must be a ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The frame around the wrapped view; list views put their empty view in it. */
    protected final FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    private boolean mPullEnabled = true;

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == null || mode == mMode) {
            return;
        }
        mMode = mode;
        if (!isRefreshing()) {
            mIsBeingDragged = false;
            mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            if (mState != State.RESET) {
                setState(State.RESET);
            }
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setHeaderScollListener(HeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    /** Shows the loading layout and calls the refresh listener, whatever the mode. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    /** Ends the refresh: hides the loading layout. Does nothing when not refreshing. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isReadyForPull() {
        switch (mMode) {
        case PULL_FROM_START:
            return isReadyForPullStart();
        case PULL_FROM_END:
            return isReadyForPullEnd();
        case BOTH:
            return isReadyForPullEnd() || isReadyForPullStart();
        default:
            return false;
        }
    }

    /** Switches pulling on or off without changing the mode. */
    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    private boolean isPullToRefreshEnabled() {
        return mPullEnabled && mMode.permitsPullToRefresh() && isEnabled();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            startTracking(event);
            break;
        case MotionEvent.ACTION_MOVE:
            checkStartDrag(event);
            break;
        default:
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (isReadyForPull()) {
                startTracking(event);
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged) {
                checkStartDrag(event);
            }
            if (mIsBeingDragged) {
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                pullEvent();
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH
                        && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RESET);
                }
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    private void startTracking(MotionEvent event) {
        mLastMotionY = mInitialMotionY = event.getY();
        mLastMotionX = mInitialMotionX = event.getX();
        mIsBeingDragged = false;
    }

    /** Starts a drag once the finger moved past the touch slop away from a ready edge. */
    private void checkStartDrag(MotionEvent event) {
        if (!isReadyForPull()) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        float diff, oppositeDiff;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            diff = x - mLastMotionX;
            oppositeDiff = y - mLastMotionY;
        } else {
            diff = y - mLastMotionY;
            oppositeDiff = x - mLastMotionX;
        }
        float absDiff = Math.abs(diff);
        if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
            if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
            } else {
                return;
            }
            // The header starts following the finger from here, without a jump.
            mLastMotionY = mInitialMotionY = y;
            mLastMotionX = mInitialMotionX = x;
            mIsBeingDragged = true;
            cancelScrollAnimation();
        }
    }

    /** Moves the header with the finger and switches between pull and release states. */
    private void pullEvent() {
        float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            initialMotionValue = mInitialMotionX;
            lastMotionValue = mLastMotionX;
        } else {
            initialMotionValue = mInitialMotionY;
            lastMotionValue = mLastMotionY;
        }
        int newScrollValue;
        int itemDimension;
        BaseLoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            layout = mFooterLayout;
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            layout = mHeaderLayout;
        }
        itemDimension = layout.getContentSize();
        setHeaderScroll(newScrollValue);

        if (newScrollValue != 0 && !isRefreshing()) {
            int absValue = Math.abs(newScrollValue);
            if (itemDimension > 0) {
                layout.onPull(absValue / (float) itemDimension);
            }
            if (mState != State.PULL_TO_REFRESH && itemDimension >= absValue) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < absValue) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
        case RESET:
            onReset();
            break;
        case PULL_TO_REFRESH:
            currentLayout().pullToRefresh();
            break;
        case RELEASE_TO_REFRESH:
            currentLayout().releaseToRefresh();
            break;
        case REFRESHING:
        case MANUAL_REFRESHING:
            onRefreshing();
            break;
        default:
            break;
        }
    }

    private BaseLoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int refreshingScrollValue() {
        return mCurrentMode == Mode.PULL_FROM_END
                ? mFooterLayout.getContentSize() : -mHeaderLayout.getContentSize();
    }

    private void onRefreshing() {
        currentLayout().refreshing();
        if (getWidth() == 0 && getHeight() == 0) {
            // Not laid out yet: the loading layout has no size, so show it once it has one.
            callRefreshListener();
            post(new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing()) {
                        smoothScrollTo(refreshingScrollValue(), null);
                    }
                }
            });
        } else {
            smoothScrollTo(refreshingScrollValue(), new Runnable() {
                @Override
                public void run() {
                    callRefreshListener();
                }
            });
        }
    }

    private void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0, null);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private int getMaximumPullScroll() {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            return Math.round(getWidth() / FRICTION);
        }
        return Math.round(getHeight() / FRICTION);
    }

    /** Scrolls this view so that |value| pixels of the header (negative) or footer show. */
    protected final void setHeaderScroll(int value) {
        int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        Orientation orientation = getPullToRefreshScrollDirection();
        if (orientation == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
        if (value <= 0) {
            mHeaderLayout.headerScroll(orientation, value);
        }
        if (value >= 0) {
            mFooterLayout.headerScroll(orientation, value);
        }
        if (mHeaderScrollListener != null) {
            mHeaderScrollListener.headerScroll(orientation, value);
        }
    }

    private int getCurrentScroll() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    /** Animates the header scroll to the value, then runs onDone (unless another scroll cut in). */
    private void cancelScrollAnimation() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    private void smoothScrollTo(final int scrollValue, final Runnable onDone) {
        cancelScrollAnimation();
        int oldScrollValue = getCurrentScroll();
        if (oldScrollValue == scrollValue) {
            setHeaderScroll(scrollValue);
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(oldScrollValue, scrollValue);
        animator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                if (mScrollAnimator == animator) {
                    mScrollAnimator = null;
                }
                if (getCurrentScroll() != scrollValue) {
                    setHeaderScroll(scrollValue);
                }
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        mScrollAnimator = animator;
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize(w, h);
        // The new sizes take effect in a layout pass that must not run inside this one.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (isRefreshing()) {
                    setHeaderScroll(refreshingScrollValue());
                }
            }
        });
    }

    /**
     * Makes the header and footer as tall (or wide) as the longest pull and hides them beyond the
     * view's edges with negative padding; the wrapped view gets exactly the view's size.
     */
    private void refreshLoadingViewsSize(int width, int height) {
        int maximumPullScroll = getMaximumPullScroll();
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        LinearLayout.LayoutParams footerLp = (LinearLayout.LayoutParams) mFooterLayout.getLayoutParams();
        LinearLayout.LayoutParams wrapperLp =
                (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            headerLp.width = maximumPullScroll;
            headerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            footerLp.width = maximumPullScroll;
            footerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wrapperLp.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            wrapperLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setPadding(-maximumPullScroll, 0, -maximumPullScroll, 0);
        } else {
            headerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLp.height = maximumPullScroll;
            footerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerLp.height = maximumPullScroll;
            wrapperLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wrapperLp.height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            setPadding(0, -maximumPullScroll, 0, -maximumPullScroll);
        }
        mHeaderLayout.setLayoutParams(headerLp);
        mFooterLayout.setLayoutParams(footerLp);
        mRefreshableViewWrapper.setLayoutParams(wrapperLp);
    }
}
