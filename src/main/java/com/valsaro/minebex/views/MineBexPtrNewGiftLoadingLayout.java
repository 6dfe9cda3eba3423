/*
 * Pull-to-refresh header that moves an animation group across the header as the user pulls, and
 * plays frame animations of bears while refreshing. The constructor inflates the layout and pins
 * the inner layout to the bottom (or right) for pulls from the start, and to the top (or left) for
 * pulls from the end. It also starts the fire and cloud frame animations. headerScroll turns the
 * scroll offset into a fraction of the content height. Depending on isRefreshed, that fraction
 * moves the group from off the left edge to the center, or from the center toward the right.
 * refreshing sets isRefreshed, plays the bear animation and schedules a message that swaps in a
 * second animation once the first one's frame time has passed. Scrolling back to zero clears that
 * state.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.utils.DensityUtils;

public class MineBexPtrNewGiftLoadingLayout extends BaseLoadingLayout {
    private RelativeLayout mInnerLayout, mRlMainAnimation;
    private String mHeaderStr = "正品保证",
            mHeaderStrUp = "假就赔 贵就赔 慢就赔";
    private ImageView mIvBear, mIvFire, mIvCloud;
    private TextView mTvRefreshTip;
    /**
     * Set by refreshing and cleared by animateRefreshed when the fraction reaches exactly 0. It
     * selects which animation headerScroll drives.
     */
    private boolean isRefreshed = false;

    public MineBexPtrNewGiftLoadingLayout(Context context, final PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
        switch (scrollDirection) {
        case VERTICAL:
        default:
            LayoutInflater.from(context).inflate(R.layout.ptr_minebex_new_gift_vertical_header,
                    this);
            break;
        }
        mInnerLayout = (RelativeLayout) findViewById(R.id.rl_inner);
        mRlMainAnimation = (RelativeLayout) findViewById(R.id.rl_main_animation);
        mIvBear = (ImageView) findViewById(R.id.iv_bear);
        mIvFire = (ImageView) findViewById(R.id.iv_fire);
        mIvCloud = (ImageView) findViewById(R.id.iv_cloud);
        mTvRefreshTip = (TextView) findViewById(R.id.tv_refresh_tip);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        switch (mode) {
        case PULL_FROM_END:
            lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
            break;
        case PULL_FROM_START:
        default:
            lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
            break;
        }
        ((AnimationDrawable) mIvFire.getDrawable()).start();
        ((AnimationDrawable) mIvCloud.getDrawable()).start();
        mTvRefreshTip.setText(mHeaderStr);
    }

    @Override
    public final int getContentSize() {
        switch (mScrollDirection) {
        case HORIZONTAL:
        case VERTICAL:
        default:
            return mInnerLayout.getHeight();
        }
    }

    @Override
    public final void pullToRefresh() {
    }

    @Override
    public final void refreshing() {
        isRefreshed = true;
        mTvRefreshTip.setText(mHeaderStrUp);
        mIvCloud.setVisibility(View.VISIBLE);
        mIvBear.setImageResource(R.drawable.anim_header_bears);
        // Sum of all frame durations; for example, 8 frames of 100 ms give 800 ms. After that
        // delay the handler switches the bear to the hands animation.
        int duration = 0;
        AnimationDrawable drawable = (AnimationDrawable) mIvBear.getDrawable();
        drawable.start();
        for (int i = 0; i < drawable.getNumberOfFrames(); i++)
            duration += drawable.getDuration(i);
        listenAnimEndHandler.sendEmptyMessageDelayed(0, duration);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onPull(float scaleOfLayout) {
    }

    @Override
    public final void releaseToRefresh() {
    }

    @Override
    public void headerScroll(PullToRefreshBase.Orientation orientation, int scroll) {
        // Only the magnitude of the scroll is used. For example, scroll -150 with a content height
        // of 300 gives 0.5.
        if (scroll < 0) {
            scroll = -scroll;
        }
        float curLength = scroll * 1.0f / getContentSize();
        if (isRefreshed) {
            animateRefreshed(curLength);
        } else {
            animateToRefresh(curLength);
        }
    }

    /**
     * Bound to the Looper of the thread that builds the view. Its message only marks the end of
     * the first bear animation.
     */
    private Handler listenAnimEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIvBear.setImageResource(R.drawable.anim_header_bears_hands);
            AnimationDrawable drawable = (AnimationDrawable) mIvBear.getDrawable();
            drawable.start();
        }
    };
    /**
     * Last fraction applied to the group. It lets animateToRefresh skip repeated layouts once the
     * fraction has reached 1.
     */
    private float curScale = 0;

    /**
     * 下拉刷新嘟嘟跳动. curLength: 0-1
     */
    private void animateToRefresh(float curLength) {
        // Fractions of 1 or more are clamped to 1, and skipped entirely once curScale is already
        // 1, so an overscrolled pull lays out the group only once.
        if (curLength >= 1) {
            if (curScale == 1) {
                return;
            } else {
                curLength = 1;
            }
        }
        curScale = curLength;
        mTvRefreshTip.setAlpha(curLength);

        int animHeight = mRlMainAnimation.getHeight();
        int animWidth = mRlMainAnimation.getWidth();
        int screenWidth = getWidth(MinebexApp.getApplication());
        // The left edge starts half the group's width off screen and ends centered, while the top
        // starts flush with the content bottom and rises 20dp. For example, with a screen 1080
        // wide, a group 200 wide and a fraction of 0.5, left goes from -100 to 440, so viewLeft is
        // 170.
        int startLeft = - animWidth / 2;
        int startTop = getContentSize() - animHeight;
        int endLeft = screenWidth / 2 - animWidth / 2;
        int endTop = startTop - DensityUtils.dipToPx(MinebexApp.getApplication(), 20);
        int viewLeft = startLeft + (int)((endLeft - startLeft) * curLength);
        int viewTop = startTop + (int)((endTop - startTop) * curLength);
        // Positions the group directly with layout() instead of changing its layout params.
        mRlMainAnimation.layout(viewLeft , viewTop, viewLeft + animWidth, viewTop + animHeight);
    }


    /**
     * Screen width in pixels from the display metrics, or 0 for a null context.
     */
    public static int getWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 已经刷新了，动画取消.
     */
    private void animateRefreshed(float curLength) {
        // While refreshed, fractions of 1 or more leave the group where it is, and only a scroll
        // back toward 0 moves it.
        if (curLength >= 1) {
            return;
        }
        // A fraction of exactly 0 (scrolled fully back) ends the refreshed state. It hides the
        // cloud, restores the normal tip, cancels any pending hands-animation message and shows
        // the static bear.
        if (curLength == 0) {
            isRefreshed = false;
            mIvCloud.setVisibility(View.GONE);
            mTvRefreshTip.setText(mHeaderStr);
            listenAnimEndHandler.removeCallbacksAndMessages(null);
            mIvBear.setImageResource(R.drawable.bear01);
        }

        // The fraction is inverted so the group travels from the center toward the right edge as
        // the header closes. For example, a header at 0.25 puts the group 75% of the way out with
        // tip alpha 0.75.
        curLength = 1 - curLength;
        mTvRefreshTip.setAlpha(curLength);
        curScale = curLength;

        //位置变化
        int animHeight = mRlMainAnimation.getHeight();
        int animWidth = mRlMainAnimation.getWidth();
        int screenWidth = getWidth(MinebexApp.getApplication());
        int startLeft = screenWidth / 2 - animWidth / 2;
        int startTop = getContentSize() - animHeight - DensityUtils.dipToPx(MinebexApp.getApplication(), 20);
        int endLeft = screenWidth - animWidth;
        int endTop = getContentSize() - animHeight;
        int viewLeft = startLeft + (int)((endLeft - startLeft) * curLength);
        int viewTop = startTop + (int)((endTop - startTop) * curLength);
        mRlMainAnimation.layout(viewLeft , viewTop, viewLeft + animWidth, viewTop + animHeight);
    }

    /**
     * Customize the loading string
     * @param headerStr 默认下拉加载的顶部提示文字
     */
    public void setHeaderStr(String headerStr) {
        // Shown at once, and shown again whenever animateRefreshed ends a refresh cycle.
        this.mHeaderStr = headerStr;
        mTvRefreshTip.setText(mHeaderStr);
    }

    /**
     * Only stored here; the next refreshing call shows it.
     */
    public void setHeaderStrUp(String headerStrUp) {
        this.mHeaderStrUp = headerStrUp;
    }
}
