/*
 * Shows a paged list of promotion items for one message-center menu, whose name and type arrive as
 * intent extras. The anonymous list strategy reads menuType when it builds each page request and
 * menuName when it builds its adapter. On destroy the cached badge has the counter that matches
 * menuType set to zero and is posted on the EventBus.
 */
package com.valsaro.minebex.member.messagecenter.activity;

import android.os.Bundle;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.frame.FrameActivity;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.frame.viewstrategy.ListViewStrategy;
import com.valsaro.minebex.frame.viewstrategy.ViewStrategy;
import com.valsaro.minebex.member.messagecenter.adapter.PromotionAdapter;
import com.valsaro.minebex.member.messagecenter.model.PromotionItem;
import com.valsaro.minebex.member.messagecenter.model.PromotionList;
import com.valsaro.minebex.member.messagecenter.request.GetPromotionRequest;
import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.utils.BadgeCache;

import de.greenrobot.event.EventBus;

@PageTrack(value = "乐乐活动")
@Router(bundleName = "Member", isPublic = false, value = {"bb/c2c/activity"})
public class ActivityListActivity extends FrameActivity {

    private PromotionAdapter messageAdapter;
    // Intent extra menu_type, 0 when absent; sent with each promotion request and used on destroy
    // to choose which badge counter to clear.
    private int menuType;
    private String menuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuName = getIntent().getStringExtra("menu_name");
        menuType = getIntent().getIntExtra("menu_type", 0);

        setCenterTitle(menuName);

        // Called only after both extras are stored, because each page request built by
        // buildRequest reads menuType.
        retryLoad();
    }

    @Override
    protected ViewStrategy createViewStrategy() {
        return new ListViewStrategy<PromotionItem, PromotionList>() {
            @Override
            protected RequestTask createRequest(int page) {
                return buildRequest(page);
            }

            @Override
            protected DataAdapter<PromotionItem> createAdapter() {
                // The adapter is kept in messageAdapter as well as returned, and it receives
                // menuName right after construction.
                messageAdapter = new PromotionAdapter(ActivityListActivity.this, null);
                messageAdapter.setMenuName(menuName);
                return messageAdapter;
            }

            protected PageRequest<PromotionList> buildRequest(int page){
                return new GetPromotionRequest(page, menuType);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When no badge is cached, nothing is reset and nothing is posted.
        MessageBadge badge = BadgeCache.load();
        if (badge != null) {
            // Only types 233 and 243 zero a counter; for any other type the badge is posted
            // unchanged.
            if (menuType == 233) {
                badge.mActivityMsgCount = 0;
            }else if (menuType == 243){
                badge.mXiaobaoMsgCount = 0;
            }
            EventBus.getDefault().post(badge);
        }
    }
}
