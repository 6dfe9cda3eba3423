/*
 * Shows the about-Beidai section as a title, a description and a three-column grid of entries.
 * Each constructor inflates the layout and wires up an AboutBeidaiAdapter. bind then fills the
 * section from an AboutBeidaiModel or hides the whole view, and a tap on an entry opens its target
 * through UrlRouter.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.adapter.AboutBeidaiAdapter;
import com.calnerex.beidai.borrow.model.AboutBeidaiModel;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

public class AboutBeidaiView extends FrameLayout {

    private TextView titleText;
    private TextView descText;
    private AboutBeidaiAdapter adapter;

    public AboutBeidaiView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AboutBeidaiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AboutBeidaiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.beidai_layout_borrow_about_beidai, this);

        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns per row, so six entries make two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is created with no list, so rows appear only after bind adds them.
        adapter = new AboutBeidaiAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position outside the current items is ignored, for example a stale tap after
                // the list has shrunk.
                if (position >= adapter.getItems().size() || position < 0) {
                    return;
                }
                AboutBeidaiModel.Item item = adapter.getItems().get(position);
                UrlRouter.open(getContext(), item.target, null, true);
            }
        };
    }

    public final void bind(AboutBeidaiModel aboutBeidai) {
        // A null model or an empty item list hides the section and leaves the earlier items and
        // texts as they were.
        if (aboutBeidai == null || aboutBeidai.itemList.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Clearing before adding replaces the items instead of appending them, so binding the same
        // model twice still shows each entry once.
        adapter.clearItems();
        adapter.addItems(aboutBeidai.itemList);
        adapter.notifyDataSetChanged();

        titleText.setText(aboutBeidai.title);
        descText.setText(aboutBeidai.desc);
    }
}
