/*
 * Shows a dialog that explains which lenders are available: a title, a description and a
 * two-column grid of bank logos, closed by a single button. The view tree is built in the
 * constructor, so callers can fill it with bindProvider or bindText either before or after showing
 * it. show() then narrows the window once the dialog is visible.
 */
package com.calnerex.beidai.borrow.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.adapter.BankLogoAdapter;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 可借金融机构说明对话框
 */
public class FinanceDescDialog extends Dialog {

    /**
     * Kept from initView so that show() can read the display metrics when it resizes the window.
     */
    private Context context;

    private TextView titleView;
    private TextView descView;
    private TextView knowView;
    private RecyclerView recyclerView;

    private BankLogoAdapter adapter;

    public FinanceDescDialog(Context context) {
        super(context, R.style.BeidaiContentDialogTheme);
        // The layout is inflated here and not in onCreate, so the bind methods can safely touch
        // the views as soon as the dialog is constructed.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.beidai_dialog_finance_desc, null, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        knowView = (TextView) view.findViewById(R.id.tv_know);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter starts with an empty list, and the bind methods later swap the logos in or
        // out through setLogos.
        adapter = new BankLogoAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        // The window attributes are changed only after super.show(), so the width applies to a
        // dialog that is already showing.
        super.show();
        try {
            int targetWidth = DensityUtils.dp2px(270f);
            if (getWindow() != null) {
                // The width is the smaller of 270dp and 72% of the screen width. For example, on a
                // 1080px-wide screen at density 3, 270dp is 810px and 72% is 777px, so the dialog
                // is 777px wide.
                int screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.72);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(getWindow().getAttributes());
                layoutParams.width = Math.min(targetWidth, screenWidth);
                getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindProvider(LoanApplyCheckModel.Provider provider) {
        // A null provider is ignored, and whatever text and logos were bound before stay in place.
        if (provider != null) {
            titleView.setText(provider.head);
            descView.setText(provider.desc);
            adapter.setLogos(provider.data);
        }
    }

    public void bindText(String title, String desc) {
        titleView.setText(title);
        descView.setText(desc);
        // Passes null as the logo list, so text-only content does not keep logos from an earlier
        // provider.
        adapter.setLogos(null);
    }

}
