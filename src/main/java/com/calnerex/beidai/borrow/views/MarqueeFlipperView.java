/*
 * Rotates its child views with fades every 3000 ms as a marquee. setViews loads the children, and
 * startMarquee and stopMarquee control the flipping. Optional listeners hear taps on the shown
 * child and the animation events of each flip. A tap with no flip click listener set is passed on
 * to the parent view.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeFlipperView extends ViewFlipper implements View.OnClickListener{
	private Context context;
	private OnFlipperChangedListener flipperChangedListener;

	private OnFlipperClickListener flipperClickListener;

	private List<String> items = new ArrayList<>();

	public MarqueeFlipperView(Context context) {
		super(context);
		init(context);
	}

	public MarqueeFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		setFlipInterval(3000);
		// Default fade animations; setAnimations can replace them.
		setInAnimation(this.context, android.R.anim.fade_in);
		setOutAnimation(this.context, android.R.anim.fade_out);

		setOnClickListener(this);
	}

	public void setViews(List<View> viewList){
		// A null or empty list is ignored, so the current children stay.
		if (viewList == null || viewList.isEmpty()){
			return;
		}

		this.removeAllViews();
		for (View view : viewList){
			this.addView(view);
		}
	}

	/**
	 * Loads new Animation objects, so any listeners hooked by setOnFlipperChangedListener are not
	 * carried over; call this before that method.
	 */
	public void setAnimations(int inAnimRid, int outAnimRid){
		this.setInAnimation(this.context, inAnimRid);
		this.setOutAnimation(this.context, outAnimRid);
	}

	public void setOnFlipperClickListener(OnFlipperClickListener flipperClickListener){
		this.flipperClickListener = flipperClickListener;
	}

	public void setOnFlipperChangedListener(OnFlipperChangedListener flipperChangedListener){
		this.flipperChangedListener = flipperChangedListener;

		// Hooks only the animations set at this moment, which init guarantees exist.
		this.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Called when the in animation ends, with the child returned by getCurrentView at
				// that point.
				MarqueeFlipperView.this.flipperChangedListener.onFlipShown(getCurrentView());

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		this.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Called as the out animation starts, with the child returned by getCurrentView at
				// that point.
				MarqueeFlipperView.this.flipperChangedListener.onFlipHidden(getCurrentView());
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void startMarquee() {
		// Flipping needs at least two children and is not restarted while it is already running.
		if (!isFlipping() && getChildCount() > 1) {
			startFlipping();
		}
	}

	public void stopMarquee() {
		if (isFlipping()) {
			stopFlipping();
		}
	}

	/**
	 *获取当前显示的子view位置
	 */
	public int getCurrentposition() {
		return this.getDisplayedChild();
	}

	@Override
	public void onClick(View v) {
		// index is the displayed child's position, the same value getCurrentposition returns.
		int index = this.getDisplayedChild();
		if (flipperClickListener != null) {

			flipperClickListener.onClick(v, index);
		}else {
			// Without a flip listener the tap goes to the parent, so a clickable view around the
			// flipper still reacts.
			View view = (View)this.getParent();
			view.performClick();
		}
	}

	public interface OnFlipperClickListener {
		void onClick(View v,int position);
	}

	public interface OnFlipperChangedListener {

		void onFlipShown(View v);

		void onFlipHidden(View v);
	}
}
