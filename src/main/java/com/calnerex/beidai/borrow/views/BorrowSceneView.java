/*
 * Shows borrow menu entries in a four-column grid and acts on taps. init builds the RecyclerView
 * and its adapter once. setMenus replaces the adapter's data, or hides the whole view when there
 * is nothing to show. A tap opens the menu's url through UrlRouter unless the menu carries a
 * repay_content message, which is shown as a toast instead.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.borrow.adapter.BorrowMenuAdapter;
import com.calnerex.beidai.borrow.model.HomeData;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.List;

public class BorrowSceneView extends FrameLayout {
    private BorrowMenuAdapter adapter;

    public BorrowSceneView(Context context) {
        super(context);
        init();
    }

    public BorrowSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorrowSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.beidai_layout_borrow_scene, this);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_scene);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Created with null data; entries arrive later through setMenus.
        adapter = new BorrowMenuAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the adapter's current data, which setMenus fills.
                HomeData.BorrowMenu menu = adapter.getData().get(position);
                if (TextUtils.isEmpty(menu.repay_content)){
                    UrlRouter.open(getContext(), menu.url);
                } else {
                    ToastUtils.show(menu.repay_content);
                }
            }
        });
    }

    public void setMenus(List<HomeData.BorrowMenu> list){
        // A null or empty list hides the view and leaves the previous items in the adapter
        // untouched.
        if (list == null || list.size() == 0){
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Clearing first makes each call replace rather than append: three menus and then two
            // menus shows two.
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
