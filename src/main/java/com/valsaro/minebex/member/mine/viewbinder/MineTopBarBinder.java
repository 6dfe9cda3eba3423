package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.utils.StatusBarUtils;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.views.BadgeTextView;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Inflates the top bar of the "mine" page into parent, wires the settings and message-center
 * clicks, and fades its alpha and background as the page scrolls.
 */
public class MineTopBarBinder {

    /**
     * Opaque ARGB colour the background reaches at scrollOffset 270. It is public static, so a
     * change here affects every instance.
     */
    public static int backgroundColor = 0xFFEB423F;
    private int scrollOffset;      //滚动距离，270后背景完全不透明
    private BadgeTextView badgeView;

    private RelativeLayout topbarContainer;

    public static MineTopBarBinder create(Context context, ViewGroup parent) {
        return new MineTopBarBinder(context, parent);
    }

    public MineTopBarBinder(final Context context, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent itself, so the lookups below search the
        // whole parent, not just the inflated layout.
        View headerView = LayoutInflater.from(context).inflate(R.layout.member_mine_home_topbar_view, parent, true);
        topbarContainer = (RelativeLayout) headerView.findViewById(R.id.topbar_container);

        // On Lollipop and later, the top padding becomes the status bar height. On older versions
        // it is reset to 0. Left, right and bottom padding are kept.
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusHeight = StatusBarUtils.getStatusBarHeight(context);
        }
        topbarContainer.setPadding(topbarContainer.getPaddingLeft(), statusHeight, topbarContainer.getPaddingRight(), topbarContainer.getPaddingBottom());

        View msgGroup = headerView.findViewById(R.id.message_group);
        View settingGroup = headerView.findViewById(R.id.setting_group);
        badgeView = (BadgeTextView) headerView.findViewById(R.id.tv_num);
        TextView messageView = (TextView) headerView.findViewById(R.id.tv_has_new);
        // version stays null when no update sticky event is present, or when the reflective read
        // fails. Null selects the settings URL without new_version.
        String version = null;
        if (ConfigManager.getInstance().getUpdateType() == 0) {
            if (EventBus.getDefault().getStickyEvent(UpdateResponse.class) == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                version = EventBus.getDefault().getStickyEvent(UpdateResponse.class).version;
            }
        } else {
            // For non-zero update types, the event class comes from the router, and its public
            // "version" field is read by reflection.
            Class updateInfo = (Class) ActionRouter.execute("beibeiaction://minebex/mine_updateinfo");
            if (EventBus.getDefault().getStickyEvent(updateInfo) == null) {
                messageView.setVisibility(View.GONE);
            } else {
                try {
                    version = updateInfo.getField("version").get(EventBus.getDefault().getStickyEvent(updateInfo)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The new-version marker is shown even if reading the version threw.
                messageView.setVisibility(View.VISIBLE);
            }
        }
        // Captured once at construction, so a later update event does not change what the settings
        // click passes.
        final String newVersion = version;

        settingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("router", "bb/user/mine");
                params.put("page", "我的");
                AnalyseAgent.getInstance().onClick("我的_设置_点击", params);
                if(newVersion != null){
                    HBRouter.open(context,String.format("minebex://bb/user/setting?new_version=%s", newVersion));
                }else{
                    HBRouter.open(context,String.format("minebex://bb/user/setting"));
                }
            }
        });
        msgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("router", "bb/user/mine");
                params.put("page", "我的");
                AnalyseAgent.getInstance().onClick("我的_消息中心_点击", params);
                HBRouter.open(context,"minebex://bb/c2c/message");
            }
        });
    }

    /**
     * 更新顶栏透明度 float赋值1.0~0.0
     */
    public void updateAlpha(int scrollY) {
        // Maps scrollY -80..0 to alpha 0..1. For example, -80 gives 0, -40 gives 0.5, and 0 or
        // more gives 1.
        float a = ((float) (scrollY + 80)) / 80.0f;
        if (a < 0.0f) {
            a = 0.0f;
        } else if (a > 1.0f) {
            a = 1.0f;
        }
        topbarContainer.setAlpha(a);
    }

    /**
     * 滚动时更新背景颜色
     */
    public void onScroll(int dy) {
        // Offsets accumulate from deltas. Outside 0..270 the background is not updated and keeps
        // the last colour set. For example, offset 135 gives fraction 0.5.
        scrollOffset += dy;
        if (scrollOffset >= 0 && scrollOffset <= 270) {
            float fraction = (float) scrollOffset / 270;
            topbarContainer.setBackgroundColor(blendColor(fraction, 0x00000000, backgroundColor));
        }
    }


    /**
     * When logged in, the badge shows the cached message count plus all unread conversation
     * counts, read 400 ms later. When logged out, the badge is hidden.
     */
    public void refreshBadge() {
        if (AccountManager.isLogin()) {
            badgeView.postDelayed(new Runnable() {
                public void run() {
                    int msgCount = BadgeCache.getMessageCount() + ConversationDao.getInstant(AppContextHolder.get()).countAllUnreadCount();
                    badgeView.setBadge(msgCount);
                }
            }, 400);
        }else{
            badgeView.setVisibility(View.GONE);
        }
    }

    private static final double COLOR_GAMMA = 2.2;

    /**
     * 在线性颜色空间(gamma 2.2)中按比例混合两个颜色
     */
    public int blendColor(float position, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = ((startInt >> 16) & 0xff) / 255.0f;
        float startG = ((startInt >> 8) & 0xff) / 255.0f;
        float startB = (startInt & 0xff) / 255.0f;

        startR = (float) Math.pow(startR, COLOR_GAMMA);
        startG = (float) Math.pow(startG, COLOR_GAMMA);
        startB = (float) Math.pow(startB, COLOR_GAMMA);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = ((endInt >> 16) & 0xff) / 255.0f;
        float endG = ((endInt >> 8) & 0xff) / 255.0f;
        float endB = (endInt & 0xff) / 255.0f;

        endR = (float) Math.pow(endR, COLOR_GAMMA);
        endG = (float) Math.pow(endG, COLOR_GAMMA);
        endB = (float) Math.pow(endB, COLOR_GAMMA);

        float a = startA + (endA - startA) * position;
        float r = startR + (endR - startR) * position;
        float g = startG + (endG - startG) * position;
        float b = startB + (endB - startB) * position;

        double gammaPow = 1.0 / COLOR_GAMMA;
        r = (float) Math.pow(r, gammaPow);
        g = (float) Math.pow(g, gammaPow);
        b = (float) Math.pow(b, gammaPow);

        // position must stay within 0..1, or a channel can exceed 255 and spill into the
        // neighbouring byte.
        return (Math.round(a * 255) << 24)
                | (Math.round(r * 255) << 16)
                | (Math.round(g * 255) << 8)
                | Math.round(b * 255);
    }

}
