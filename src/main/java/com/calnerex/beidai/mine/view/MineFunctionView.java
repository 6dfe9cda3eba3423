/*
 * Shows function entries as a four-column grid and decides what a tap does. Construction inflates
 * the layout, sets up the grid, creates an adapter with no item list and installs its click
 * listener; the adapter field is public. A tap outside the list is ignored, a logged-out user is
 * sent to the login route, and otherwise the entry's toast text is shown or its target is opened.
 */
package com.calnerex.beidai.mine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.mine.adapter.MineFunctionAdapter;
import com.calnerex.beidai.mine.model.MineFunctionModel;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

public class MineFunctionView extends FrameLayout {

    public MineFunctionAdapter adapter;

    public MineFunctionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MineFunctionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MineFunctionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.beidai_layout_mine_function, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_scene);
        recyclerView.setNestedScrollingEnabled(false);
        // The 4 is the column count, so entry n sits in row n/4 and column n%4; for example, entry
        // 5 is in row 1, column 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is built without an item list.
        adapter = new MineFunctionAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Drops a stale or invalid position; for example, pos 4 when only four items
                // (0..3) remain would otherwise throw from get().
                if (pos >= adapter.getItems().size() || pos < 0)
                    return;

                // Login is checked before the entry is read, so toast-only entries also need a
                // signed-in user.
                if (!AccountManager.isLogin()) {
                    HBRouter.open(getContext(), "beidai://bbd/user/login");
                    return;
                }

                MineFunctionModel mineFunctionModel = adapter.getItems().get(pos);
                // A non-empty content string takes priority, so the toast shows and mTarget is not
                // used; the tap routes to mTarget only when content is null or empty.
                if (!TextUtils.isEmpty(mineFunctionModel.mToast)) {
                    Toast.makeText(getContext(), mineFunctionModel.mToast, Toast.LENGTH_SHORT).show();
                } else {
                    UrlRouter.open(getContext(), mineFunctionModel.mTarget, null, true);
                }
            }
        };
    }
}
