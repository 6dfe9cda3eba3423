/*
 * Horizontal strip that shows at most the first three message-center entries as evenly weighted
 * tiles. setItems rebuilds the children and pads the tiles with weighted spacers. Each tile loads
 * an icon, a name and a BadgeCache count. A tap opens the target URL through HBRouter, clears that
 * badge and logs a click event.
 */
package com.valsaro.minebex.message.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.messagecenter.model.CustomConversation;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.views.BadgeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterTopView extends LinearLayout {
    public MsgCenterTopView(Context context) {
        this(context, null);
    }

    public MsgCenterTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCenterTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Null or empty input hides the strip without removing the old tiles.
     */
    public void setItems(List<CustomConversation> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        int size = 0;
        // Entries beyond the third are dropped.
        if (items.size() > 3) {
            size = 3;
        } else {
            size = items.size();
        }
        // Weights run as an outer spacer of 75, a tile of 160, an inner spacer of 60 before each
        // later tile, and a closing spacer of 75. With three entries the total is 750, so each
        // tile takes 160/750 of the width; a single entry takes 160/310.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                addSpacer(75);
            } else if (i > 0 && i <= size - 1) {
                addSpacer(60);
            }
            addItem(items.get(i));
            if (i == size - 1) {
                addSpacer(75);
            }
        }
    }


    /**
     * Spacers have zero width and a weight, so the LinearLayout shares the width among them by
     * weight.
     */
    private void addSpacer(int weight) {
        View spacer = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = weight;
        spacer.setLayoutParams(layoutParams);
        addView(spacer);
    }

    private void addItem(final CustomConversation conversation) {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.message_center_top_item, this, false);
        // Reuses the params that inflate generated from this parent, then forces zero width and
        // weight 160 so tiles share the width by weight.
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        layoutParams.weight = 160;
        layoutParams.width = 0;
        layoutParams.height = LayoutParams.MATCH_PARENT;

        ImageView ivItem = (ImageView) child.findViewById(R.id.iv_item);
        final TextView tvItem = (TextView) child.findViewById(R.id.tv_item);
        final BadgeTextView tvBadge = (BadgeTextView) child.findViewById(R.id.badge_item);
        ImageLoader.with(getContext()).load(conversation.menu_icon).into(ivItem);
        tvItem.setText(conversation.menu_name);
        tvBadge.setBadge(BadgeCache.getBadgeCount(conversation.menu_type));
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty URL triggers navigation and clears the badge; the click event
                // is logged either way.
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
