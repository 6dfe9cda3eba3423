/*
 * Vertical list of message-center menu entries. setItems rebuilds the children from a list of
 * CustomConversation, inflating one message_center_mid_item row per entry with thin dividers
 * between rows. Each row shows an icon, name, last message and an unread badge read from
 * BadgeCache. A tap opens the entry's target URL through HBRouter, clears its badge and logs a
 * click event.
 */
package com.valsaro.minebex.message.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.messagecenter.model.CustomConversation;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.views.BadgeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中部栏目的容器
 */

public class MsgCenterMidView extends LinearLayout {
    public MsgCenterMidView(Context context) {
        this(context, null);
    }

    public MsgCenterMidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCenterMidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * A null or empty list hides the view and leaves the old rows in place; otherwise every row is
     * removed first, so repeated calls do not stack duplicates.
     */
    public void setItems(List<CustomConversation> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            CustomConversation item = items.get(i);
            addItem(item);
            // Dividers go only between rows, so three entries give row, divider, row, divider,
            // row.
            if (i < items.size() - 1) {
                addDivider();
            }
        }
    }

    private void addDivider() {
        View divider = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(0.5f));
        // The divider is 0.5dp high and indented 60dp from the left, so it does not span the full
        // width.
        layoutParams.leftMargin = DensityUtils.dip2px(60f);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundResource(R.color.color_14000000);
        addView(divider);
    }

    private void addItem(final CustomConversation conversation) {
        // Inflated with attachToRoot false, so the row gets layout params from this parent but is
        // added only by the addView call at the end.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.message_center_mid_item, this, false);
        ImageView ivItem = (ImageView) child.findViewById(R.id.iv_item);
        final TextView tvItem = (TextView) child.findViewById(R.id.tv_item);
        final TextView tvMessage = (TextView) child.findViewById(R.id.tv_message);
        final BadgeTextView tvBadge = (BadgeTextView) child.findViewById(R.id.badge_item);
        ImageLoader.with(getContext()).load(conversation.menu_icon).into(ivItem);
        tvItem.setText(conversation.menu_name);
        // With no last message the second line is hidden and the name is centred vertically in its
        // RelativeLayout parent.
        if (TextUtils.isEmpty(conversation.last_message)) {
            tvMessage.setVisibility(GONE);
            ((RelativeLayout.LayoutParams) tvItem.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            tvMessage.setVisibility(VISIBLE);
            tvMessage.setText(conversation.last_message);
        }
        tvBadge.setBadge(BadgeCache.getBadgeCount(conversation.menu_type));
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation and the badge reset happen only when a target URL exists; the click
                // event, tagged with the menu name, is logged either way.
                if (!TextUtils.isEmpty(conversation.mTargetUrl)) {
                    HBRouter.open(getContext(), conversation.mTargetUrl);
                    BadgeCache.clearBadge(conversation.menu_type);
                    tvBadge.setBadge(0);
                }

                Map properties = new HashMap<>();
                properties.put("router", "bb/c2c/message");
                AnalyseAgent.getInstance().logEvent("消息中心_" + conversation.menu_name + "_点击", properties);
            }
        });
        child.setTag(conversation);
        addView(child);
    }
}
