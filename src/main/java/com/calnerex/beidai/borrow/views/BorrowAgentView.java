/*
 * Shows agent borrowing channels as a vertical list with an optional "more" link below it. A tap
 * on a channel or on the more link first checks login and opens the login route when the user is
 * signed out. When signed in, the tap opens the channel's target or the more menu's target through
 * UrlRouter. bind supplies the channels and the more menu, and it hides the whole view when there
 * are no channels.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.adapter.BorrowAgentChannelAdapter;
import com.calnerex.beidai.borrow.model.AgentChannel;
import com.calnerex.beidai.borrow.model.HomeData;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class BorrowAgentView extends RelativeLayout implements View.OnClickListener {

    private View divider;
    private TextView moreText;
    /**
     * Set by bind from the more menu. A later bind without a menu keeps the old value but hides
     * the link.
     */
    private String moreTarget;
    private BorrowAgentChannelAdapter adapter;

    public BorrowAgentView(Context context) {
        super(context);
        initView();
    }

    public BorrowAgentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BorrowAgentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.beidai_layout_borrow_agent, this);

        divider = findViewById(R.id.divider);
        moreText = findViewById(R.id.tv_more_agent);

        RecyclerView recyclerView = findViewById(R.id.recycler_scene);
        // Nested scrolling is off, so the list moves with its scrolling parent instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BorrowAgentChannelAdapter(getContext(), null);
        adapter.itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Valid positions run from 0 to size minus 1; with three items, position 3 is
                // rejected.
                if (position < 0 || position > (adapter.getItems().size() - 1)) {
                    return;
                }
                // Login is checked before the item is read, so a signed-out user reaches the login
                // screen whichever channel was tapped.
                if (!AccountManager.isLogin()) {
                    HBRouter.open(getContext(), "beidai://bbd/user/login");
                    return;
                }

                AgentChannel agentChannel = adapter.getItem(position);
                UrlRouter.open(getContext(), agentChannel.target, null, true);
            }
        };
        recyclerView.setAdapter(adapter);

        // Only the more link goes through this view's onClick; channel rows use itemClickListener.
        findViewById(R.id.tv_more_agent).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_more_agent) {
            if (!AccountManager.isLogin()) {
                HBRouter.open(getContext(), "beidai://bbd/user/login");
                return;
            }
            UrlRouter.open(getContext(), moreTarget, null, true);

        }
    }

    public final void bind(List<AgentChannel> agentChannels, HomeData.MoreMenu moreMenu) {
        // A null or empty channel list hides the view even when a more menu is given.
        if (agentChannels == null || agentChannels.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        adapter.clearItems();
        adapter.addItems(agentChannels);
        adapter.notifyDataSetChanged();

        if (moreMenu != null) {
            divider.setVisibility(VISIBLE);
            moreText.setVisibility(VISIBLE);
            moreText.setText(moreMenu.title);
            moreTarget = moreMenu.target;
        } else {
            divider.setVisibility(GONE);
            moreText.setVisibility(GONE);
        }

    }
}
