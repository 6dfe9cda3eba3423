/*
 * Builds a white vertical panel from a layout that holds a header and a list of service items
 * backed by a ServiceAdapter. All three constructors run initView, so the recyclerView, divider
 * and adapter fields are set by the time construction ends. target starts unset, and a tap on the
 * header opens whatever it holds through UrlRouter.
 */
package com.calnerex.beidai.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.mine.adapter.ServiceAdapter;

public class MineClientServiceView extends LinearLayout {
	public RecyclerView recyclerView;
	/**
	 * Set from outside; the header tap passes it to UrlRouter as it is at tap time.
	 */
	public String target;
	public View divider;
	public ServiceAdapter adapter;

	public MineClientServiceView(Context context) {
		super(context);
		initView();
	}

	public MineClientServiceView(Context context,
	                             @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MineClientServiceView(Context context, @Nullable AttributeSet attrs,
	                             int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		// Passing this as the root attaches the layout's views to this panel, which is why the
		// findViewById calls below find them.
		inflate(getContext(), R.layout.beidai_mine_view_service, this);
		recyclerView = findViewById(R.id.rv_service_problems);
		// With nested scrolling off, the list does not scroll on its own inside a scrolling parent
		// and leaves scrolling to that parent.
		recyclerView.setNestedScrollingEnabled(false);
		divider = findViewById(R.id.divider);
		recyclerView.setLayoutManager(
		        new LinearLayoutManager(getContext()));
		adapter = new ServiceAdapter(getContext());
		recyclerView.setAdapter(adapter);

		// The header is the only view that gets a click listener here; item taps are not wired in
		// this view.
		findViewById(R.id.service_panel_header)
		       .setOnClickListener(new OnClickListener() {
			       @Override
			       public void onClick(View v) {
				       UrlRouter.open(getContext(), target, null, true);
			       }
		       });
	}
}
