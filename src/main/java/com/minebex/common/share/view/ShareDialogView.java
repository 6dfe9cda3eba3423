/*
 * Builds a horizontal row of share targets in the constructor, keeping only those whose channel
 * names appear in the underscore-joined platforms string, and reports taps and its own detaching
 * to one listener. TARGETS, ICONS and LABELS are read by the same index, so they must keep the
 * same length and order.
 */
package com.minebex.common.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.common.share.R;
import com.minebex.common.share.util.ShareChannels;

/**
 * The share panel: a row of the share targets named (joined by "_"; all of the panel's when none
 * is), each an icon over its name. A tap tells the listener the target's code (ShareChannels).
 */
public class ShareDialogView extends LinearLayout {

    /** The panel's targets in their order, by code. */
    private static final int[] TARGETS = {ShareChannels.WEIXIN, ShareChannels.TIMELINE, ShareChannels.QQ,
            ShareChannels.QZONE, ShareChannels.WEIBO, ShareChannels.COPY};
    private static final int[] ICONS = {R.drawable.ic_share_weixin, R.drawable.ic_share_pengyouquan,
            R.drawable.ic_share_qq, R.drawable.ic_share_qzone, R.drawable.ic_share_weibo, R.drawable.ic_share_copy};
    private static final int[] LABELS = {R.string.share_menu_weixin, R.string.share_menu_timeline,
            R.string.share_menu_qq, R.string.share_menu_qzone, R.string.share_menu_weibo, R.string.share_menu_copy};

    public interface OnShareDialogListener {
        void onShareDialogClick(int requestCode);

        /** The panel was closed. */
        void onShareDialogDismiss();
    }

    private final OnShareDialogListener listener;

    public ShareDialogView(Context context, String platforms, OnShareDialogListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Wrapping both ends in underscores lets a name match only as a whole item: for platforms
        // "a_b" the string is "_a_b_", which holds "_b_", while a name "ab" would look for "_ab_"
        // and miss.
        String named = "_" + platforms + "_";
        for (int i = 0; i < TARGETS.length; i++) {
            // Kept final so each item's click reports its own target code.
            final int code = TARGETS[i];
            // An empty or null platforms string keeps every target.
            if (!TextUtils.isEmpty(platforms) && !named.contains("_" + ShareChannels.getChannelName(code) + "_")) {
                continue;
            }
            View item = LayoutInflater.from(context).inflate(R.layout.hbshare_inflate_save_picture_platform, this, false);
            ((ImageView) item.findViewById(R.id.share_platform_icon)).setImageResource(ICONS[i]);
            ((TextView) item.findViewById(R.id.share_platform_desc)).setText(LABELS[i]);
            // Zero width with weight 1 makes the shown items share the row's width equally.
            item.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareDialogView.this.listener != null) {
                        ShareDialogView.this.listener.onShareDialogClick(code);
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs whenever the panel leaves its window, which is how the listener learns the panel
        // was closed.
        if (listener != null) {
            listener.onShareDialogDismiss();
        }
    }
}
