/*
 * Floating image button that loads a promo image once and opens its target when tapped. show loads
 * the image, as a GIF when the URL ends in .gif, and makes the view visible one second later.
 * setState, the handler and setShown move the icon with a 300 ms translationX animation; setShown
 * skips repeated values, so each change animates once. For state 0, message 1 is sent after 3 s
 * and calls setShown(true). State 2 cancels that and calls setShown(false), and state 3 calls
 * setShown(true) at once.
 */
package com.calnerex.beidai.borrow.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BorrowPop;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.UrlRouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.valsaro.minebex.utils.DensityUtils;

public class BorrowPopView extends FrameLayout {

    /**
     * Set by the caller and compared with getScrollY when message 0 arrives.
     */
    public int scrollOffset = 0;

    private int state;
    private boolean loaded;
    private boolean shown = true;
    private String target, popId;
    public boolean visible;

    private ImageView iconView;

    public BorrowPopView(Context context) {
        super(context);
        initView();
    }

    public BorrowPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BorrowPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.beidai_layout_borrow_pop, this);

        iconView = findViewById(R.id.iv_icon);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.open(getContext(), target, null, true);
                EventTracker.track("e_name", "贝贷悬浮窗_点击", "tittle", popId);
            }
        });
    }

    public final void setState(int state) {
        // A repeated state is ignored. Because state starts at 0, a first setState(0) schedules
        // nothing.
        if (this.state == state) {
            return;
        }

        this.state = state;

        // Any state other than 0, 2 or 3 is only recorded.
        if (this.state == 2) {
            handler.removeMessages(1);
            setShown(false);
        } else if (this.state == 0) {
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (this.state == 3) {
            setShown(true);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 enters state 0 only when the scroll position still equals scrollOffset.
            if (msg.what == 0) {
                if (scrollOffset == getScrollY()) {
                    setState(0);
                }
            } else if (msg.what == 1) {
                setShown(true);
            }
        }
    };

    public final void show(BorrowPop borrowPop) {
        // Runs once per view. loaded is set before the null check, so even a missing pop blocks
        // later calls.
        if (loaded) {
            return;
        }

        loaded = true;

        if (borrowPop == null || TextUtils.isEmpty(borrowPop.imageUrl)) {
            setVisibility(GONE);
            return;
        }

        animateIcon(true);

        target = borrowPop.imageTarget;
        popId = borrowPop.id;

        RequestManager requestManager = Glide.with(getContext());
        // The suffix check is case-sensitive, so a URL ending in upper-case .GIF takes the default
        // load path.
        if (borrowPop.imageUrl.endsWith(".gif")) {
            requestManager.asGif().load(borrowPop.imageUrl).into(iconView);
        } else {
            requestManager.load(borrowPop.imageUrl).into(iconView);
        }

        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        }, 1000);
    }

    public final void setShown(boolean shown) {
        if (this.shown == shown) {
            return;
        }

        this.shown = shown;
        animateIcon(this.shown);
    }

    private void animateIcon(boolean show) {
        ObjectAnimator animator;
        if (show) {
            // 32 dp converted to pixels. show=true animates from 0 out to that offset, and
            // show=false animates from the offset back to 0.
            animator = ObjectAnimator.ofFloat(iconView, "translationX", 0, DensityUtils.dpToPx(32));
        } else {
            animator = ObjectAnimator.ofFloat(iconView, "translationX", DensityUtils.dpToPx(32), 0);
        }
        animator.setDuration(300);
        animator.start();
    }
}
