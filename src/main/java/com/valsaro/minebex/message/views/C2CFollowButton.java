/*
 * Compound button that inflates im_follow_btn into itself and restyles its icon, label and
 * background from a relation code. Every constructor leads to the three-argument one, so initViews
 * runs once and the icon and text references exist before applyFollowState is called.
 */
package com.valsaro.minebex.message.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.message.R;

/**
 * 关注操作底层button
 */

public class C2CFollowButton extends LinearLayout {
    private ImageView followIcon;
    private TextView followText;

    public C2CFollowButton(Context context) {
        this(context, null);
    }

    public C2CFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public C2CFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.im_follow_btn, this);
        followIcon = (ImageView) findViewById(R.id.iv_follow);
        followText = (TextView) findViewById(R.id.tv_follow);
    }

    /**
     * Maps the code to a look. 0 shows a follow button with an icon and a red "关注" (follow) label.
     * 1 and 2 show an icon-less "已关注" (following) or "互相关注" (mutual follow) in the text_main_99
     * colour. 3 hides the button. 4 and 5 show an icon-less "去看看" (take a look) or "去小店" (go to
     * shop). Any other value changes nothing, so the previous state stays on screen.
     */
    public void applyFollowState(int meRelationType) {
        Resources res = getResources();
        if (meRelationType == 1) {
            setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.btn_unfollow);
            followIcon.setImageResource(R.drawable.ic_gz_weiguanzhu);
            followIcon.setVisibility(GONE);
            followText.setTextColor(res.getColor(R.color.text_main_99));
            followText.setText("已关注");
        } else if (meRelationType == 2) {
            setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.btn_unfollow);
            followIcon.setVisibility(GONE);
            followIcon.setImageResource(R.drawable.ic_gz_yihuzhu);
            followText.setTextColor(res.getColor(R.color.text_main_99));
            followText.setText("互相关注");
        } else if (meRelationType == 0) {
            setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.im_btn_follow);
            followIcon.setVisibility(VISIBLE);
            followIcon.setImageResource(R.drawable.ic_im_funline_follow);
            followText.setTextColor(res.getColor(R.color.bg_red_ff4965));
            followText.setText("关注");
        } else if (meRelationType == 3) {
            // Only visibility changes here, so the icon, text and background keep whatever an
            // earlier call set.
            setVisibility(GONE);
        } else if (meRelationType == 4 || meRelationType == 5) {
            setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.im_btn_follow);
            followIcon.setVisibility(GONE);
            followText.setTextColor(res.getColor(R.color.text_main_33));
            followText.setText(meRelationType == 4 ? "去看看" : "去小店");
        }

    }


}
