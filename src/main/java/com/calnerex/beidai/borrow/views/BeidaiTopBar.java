/*
 * Builds a top bar from an inflated layout that fades from a see-through look to a solid white
 * one. init finds the child views, sizes the root and the status strip, and applies icons, title
 * and background image from XML attributes. setBarChange then cross-fades each pair of pre and
 * next icons, the title and the bar background from one alpha value. The left and right areas
 * forward clicks to the listener stored by setOnClickListener, or else to the hosting Context when
 * it implements OnBarClickListener.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.utils.StatusBarUtils;
import com.calnerex.beidai.R;
import com.valsaro.minebex.utils.DensityUtils;

public class BeidaiTopBar extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private ImageView statusView;
    private View barLayout;
    private View rootLayout;
    private View leftLayout;
    private View rightLayout;
    /**
     * Read only when the left or right area is clicked, so it may be set at any time after
     * construction.
     */
    private OnBarClickListener clickListener;
    private int backgroundColor;
    private String text;
    private ImageView middleIconPre;
    private ImageView middleIconNext;
    private ImageView leftIconPre;
    private ImageView leftIconNext;
    private ImageView rightIconPre;
    private ImageView rightIconNext;
    private ImageView backgroundImage;

    public BeidaiTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        this.context = context;
        // Attaches the layout to this view, so the findViewById calls below search its new
        // children.
        LayoutInflater.from(context).inflate(R.layout.beidai_top_bar, this, true);
        barLayout = findViewById(R.id.ll_bar);
        rootLayout = findViewById(R.id.rl_root);
        statusView = (ImageView) findViewById(R.id.iv_status);
        middleIconPre = (ImageView) findViewById(R.id.iv_middle_icon_pre);
        middleIconNext = (ImageView) findViewById(R.id.iv_middle_icon_next);
        leftIconPre = (ImageView) findViewById(R.id.iv_left_icon_pre);
        leftIconNext = (ImageView) findViewById(R.id.iv_left_icon_next);
        rightIconPre = (ImageView) findViewById(R.id.iv_right_icon_pre);
        rightIconNext = (ImageView) findViewById(R.id.iv_right_icon_next);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);


        // The starting state matches setBarChange(0): pre icons fully shown, next icons and title
        // hidden.
        middleIconPre.setImageAlpha(255);
        rightIconPre.setImageAlpha(255);
        leftIconPre.setImageAlpha(255);
        middleIconNext.setImageAlpha(0);
        leftIconNext.setImageAlpha(0);
        rightIconNext.setImageAlpha(0);
        titleView.setAlpha(0.0f);

        // From KitKat the status strip gets the status bar height and the root is 40 dp plus that
        // height; below KitKat the strip is 0 and the root is just 40 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusHeight(StatusBarUtils.getStatusBarHeight(context));
            setRootHeight(DensityUtils.dip2px(40f) + StatusBarUtils.getStatusBarHeight(context));
        } else {
            setStatusHeight(0);
            setRootHeight(DensityUtils.dip2px(40f));
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BeidaiTopBar);
        if (array != null) {
            // -1 marks an absent attribute, so the image from the layout file stays in place.
            int imgMiddlePre = array.getResourceId(R.styleable.BeidaiTopBar_middle_icon_pre, -1);
            if (imgMiddlePre != -1) {
                middleIconPre.setImageResource(imgMiddlePre);
            }
            int imgMiddleNext = array.getResourceId(R.styleable.BeidaiTopBar_middle_icon_next, -1);
            if (imgMiddleNext != -1) {
                middleIconNext.setImageResource(imgMiddleNext);
            }
            // clickListener is still null at this point, so bindClick takes its fallback branch.
            // That gives the left area id 2 and a handler that looks up a listener only when it is
            // clicked.
            bindClick(leftLayout, clickListener, 2);
            int imgLeftPre = array.getResourceId(R.styleable.BeidaiTopBar_left_icon_pre, -1);
            if (imgLeftPre != -1) {
                leftIconPre.setImageResource(imgLeftPre);
            }

            int imgLeftNext = array.getResourceId(R.styleable.BeidaiTopBar_left_icon_next, -1);
            if (imgLeftNext != -1) {
                leftIconNext.setImageResource(imgLeftNext);
            }
            // Same fallback for the right area, with id 3.
            bindClick(rightLayout, clickListener, 3);

            int imgRightPre = array.getResourceId(R.styleable.BeidaiTopBar_right_icon_pre, -1);
            if (imgRightPre != -1) {
                rightIconPre.setImageResource(imgRightPre);
            }

            int imgRightNext = array.getResourceId(R.styleable.BeidaiTopBar_right_icon_next, -1);
            if (imgRightNext != -1) {
                rightIconNext.setImageResource(imgRightNext);
            }

            text = array.getString(R.styleable.BeidaiTopBar_text);
            if (text != null) {
                titleView.setText(text);
            }

            backgroundColor = array.getColor(R.styleable.BeidaiTopBar_background_color, -1);

            int backImage = array.getResourceId(R.styleable.BeidaiTopBar_background_image, -1);
            if (backImage != -1) {
                backgroundImage.setImageResource(backImage);
            }

            // Returns the TypedArray to the framework; it must not be read after this call.
            array.recycle();
        }
    }


    /**
     * Changes only the height of the root's existing layout params and reapplies them, so the new
     * height takes effect on the next layout.
     */
    private void setRootHeight(int height) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = height;
        rootLayout.setLayoutParams(params);
    }

    private void setStatusHeight(int height) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams through the superclass.
        LayoutParams params = (LayoutParams) statusView.getLayoutParams();
        params.height = height;
        statusView.setLayoutParams(params);
    }

    /**
     * @param alpha 透明度
     */
    public void setBarChange(int alpha) {
        // Takes alpha from 0 to 255. For example, 128 gives a white background at alpha 128, next
        // icons at 128, pre icons at 127 and a title at about 0.5.
        barLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        middleIconNext.setImageAlpha(alpha);
        leftIconNext.setImageAlpha(alpha);
        rightIconNext.setImageAlpha(alpha);
        // Pre icons use the complement, so each pre and next pair always sums to 255.
        middleIconPre.setImageAlpha(255 - alpha);
        rightIconPre.setImageAlpha(255 - alpha);
        leftIconPre.setImageAlpha(255 - alpha);
        titleView.setAlpha(alpha / 255.0f);

        invalidate();
    }

    /**
     * With a non-null listener the view calls it directly. Otherwise the view gets the given id
     * and a handler that tries clickListener, then the Context, and if neither is there only logs
     * an error.
     */
    private void bindClick(View view, final OnBarClickListener listener, int id) {
        if (view != null) {
            if (listener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
            } else {
                // The id lets one shared listener tell the left area (2) from the right area (3)
                // through v.getId().
                view.setId(id);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        } else if (context instanceof OnBarClickListener) {
                            ((OnBarClickListener) context).onClick(v);
                        } else {
                            Log.e("BeidaiTopBar", "onClick: you need to  set a OnClickListener!");
                        }
                    }
                });
            }
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type. It only stores the
     * listener, which the left and right handlers read on each click.
     */
    public void setOnClickListener(OnBarClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnBarClickListener {
        void onClick(View v);
    }
}
