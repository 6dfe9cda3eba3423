/*
 * Builds a dialog anchored to the bottom of the screen at full width, which lists the given rules
 * as plain text rows. The constructor styles the window first. It then inflates the layout and
 * adds, for each rule in list order, one title row followed by its content rows. Only after that
 * is the layout set as the content view. The close icon dismisses the dialog.
 */
package com.calnerex.beidai.repay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayDetail;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.List;

/**
 * 减免费用提示说明规则
 */

public class ReduceFeeDialog extends Dialog {

    /**
     * Window setup and content both happen during construction, so the dialog is ready to show as
     * soon as this returns.
     */
    public ReduceFeeDialog(Context context, List<RepayDetail.RepayRule> repayRules) {
        super(context);
        initWidth();
        initView(context, repayRules);
    }

    private void initWidth() {
        // getWindow can return null, and then the dialog keeps its default size, placement and
        // background.
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Zero decor padding combined with MATCH_PARENT width lets the content span the screen
            // edge to edge.
            decorView.setPadding(0, 0, 0, 0);

            final WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The changed attributes take effect once they are written back with setAttributes.
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }

    private void initView(final Context context, List<RepayDetail.RepayRule> repayRules) {
        View view = View.inflate(context, R.layout.beidai_dialog_reduce_fee, null);
        final LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_container);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null rule list, the dialog shows only the inflated layout and its close button.
        if (repayRules != null) {
            for (RepayDetail.RepayRule repayRule : repayRules) {
                // Null rules and blank titles are skipped. A rule without a title still adds its
                // contents.
                if (repayRule != null && !TextUtils.isEmpty(repayRule.mTitle)) {
                    String title = repayRule.mTitle;
                    addTitle(context, container, title);
                }
                if (repayRule != null && repayRule.mContents != null && repayRule.mContents.size() > 0) {
                    for (String content : repayRule.mContents) {
                        // Blank content strings add no row.
                        if (!TextUtils.isEmpty(content)) {
                            addContent(context, container, content);
                        }
                    }
                }
            }
        }
        setContentView(view);
    }

    private void addTitle(final Context context, final LinearLayout container, String titleStr) {
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins go through DensityUtils.dp2px so the gaps scale with screen density. Titles get
        // 16dp above and 4dp below, which separates each rule from the previous one.
        layoutParams.topMargin = DensityUtils.dp2px(context, 16f);
        layoutParams.bottomMargin = DensityUtils.dp2px(context, 4f);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextColor(0xFF3D3D3D);
        // TextView.setTextSize with a bare number is taken in sp units.
        titleView.setTextSize(13);
        titleView.setText(titleStr);
        container.addView(titleView);
    }

    private void addContent(final Context context, final LinearLayout container, String contentStr) {
        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Content rows get only a 4dp top margin, so consecutive lines of one rule sit close
        // together.
        layoutParams.topMargin = DensityUtils.dp2px(context, 4f);
        contentView.setLayoutParams(layoutParams);
        contentView.setTextColor(0xFF3D3D3D);
        contentView.setTextSize(13);
        contentView.setText(contentStr);
        container.addView(contentView);
    }
}
