/*
 * Shows item entries as a vertical list and handles taps on them. It reuses the grid view's layout
 * and RecyclerView id but swaps in a linear layout manager and a MineItemAdapter created with no
 * item list. A tap within range is recorded with EventTracker first, then sends a logged-out user
 * to the login route or otherwise opens the entry's target.
 */
package com.calnerex.beidai.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.mine.adapter.MineItemAdapter;
import com.calnerex.beidai.mine.model.MineItemModel;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

public class MineItemView extends FrameLayout {

    public MineItemAdapter adapter;

    public MineItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MineItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Same layout resource as MineFunctionView; only the layout manager and adapter differ, so
        // a change to that layout affects both views.
        inflate(getContext(), R.layout.beidai_layout_mine_function, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_scene);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MineItemAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions outside 0..size-1 are dropped before any tracking or routing happens.
                if (pos >= adapter.getItems().size() || pos < 0)
                    return;

                MineItemModel model = adapter.getItems().get(pos);
                // The event is recorded before the login check, so taps by logged-out users are
                // counted too; the event text is built around the entry's mTitle.
                EventTracker.track("e_name", "我的页面-" + model.mTitle + "入口点击");
                if (!AccountManager.isLogin()) {
                    HBRouter.open(getContext(), "beidai://bbd/user/login");
                    return;
                }
                // There is no toast branch here, unlike the grid: every tap by a signed-in user
                // routes to mTarget.
                UrlRouter.open(getContext(), model.mTarget, null, true);
            }
        };
    }

}
