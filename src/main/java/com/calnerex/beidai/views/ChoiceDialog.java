/*
 * Shows a list of labelled choices in a full-width dialog that slides up from the bottom of the
 * screen. Only the nested Builder can make the dialog. create inflates the frame, adds an optional
 * header row and then one row per LabelProvider item into the content layout, and wires the row
 * clicks. A row click reports its position and item to the ItemSelectListener and then closes the
 * dialog. The cancel row, the back key and a touch outside the dialog close it without reporting
 * anything.
 */
package com.calnerex.beidai.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.LabelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列表dialog
 */
public class ChoiceDialog extends Dialog {

    private final String tag = "ChoiceDialog";

    /**
     * The constructor is private, so dialogs only come from Builder.create, which also supplies
     * the theme.
     */
    private ChoiceDialog(Context context, int theme) {
        super(context, theme);
        setupWindow();
    }

    private void setupWindow() {
        // dialog宽度是全屏，从底部弹入
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding and making the background transparent let the content
            // reach the screen edges, so MATCH_PARENT width really spans the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 底部显示
            lp.gravity = Gravity.BOTTOM;
            // 占满横向
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }

    /**
     * Builder
     */
    public static class Builder {

        private Context context;

        private LinearLayout contentLayout;
        private CharSequence header;
        private List<? extends LabelProvider> items;
        private TextView cancelView;
        private CharSequence cancelText;
        /**
         * -1 stands for no custom color, and in that case the text keeps the color from its
         * layout.
         */
        private int headerColor = -1, cancelColor = -1;
        private View contentView, headerView;
        private ChoiceDialog dialog;
        private ItemSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null list is replaced by an empty one, so create builds a dialog with no rows instead
         * of failing on items.size().
         */
        public Builder setItems(List<? extends LabelProvider> items) {
            this.items = items;
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            return this;
        }

        public Builder setHeader(CharSequence header) {
            this.header = header;
            return this;
        }

        public Builder setOnItemSelectedListener(ItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setItems must be called before create, because the row loop reads items without a null
         * check. Each call makes a new dialog and inflates new views, and it replaces the dialog
         * that the click handlers dismiss.
         */
        public ChoiceDialog create() {
            dialog = new ChoiceDialog(context, R.style.BeidaiStringPickerDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.string_picker_dialog, null);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.rv_content);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

            // 取消键默认显示为取消
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            } else {
                cancelView.setText(R.string.cancel);
            }
            if (cancelColor != -1) {
                cancelView.setTextColor(cancelColor);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // 标题栏，可选
            if (!TextUtils.isEmpty(header)) {
                headerView = inflater.inflate(R.layout.beidai_string_picker_header, null);
                TextView headerTv = (TextView) headerView.findViewById(R.id.tv_header);
                headerTv.setText(header);
                if (headerColor != -1) {
                    headerTv.setTextColor(headerColor);
                }
                contentLayout.addView(headerView);
            }

            // 添加item view
            for (int i = 0; i < items.size(); i++) {
                View item = inflater.inflate(R.layout.beidai_string_picker_content, null);
                TextView labelTv = (TextView) item.findViewById(R.id.tv_label);
                View divider = item.findViewById(R.id.v_divider_line);
                // Only the last row hides its divider. With three items, rows 0 and 1 keep their
                // dividers and row 2 hides it.
                if (i == items.size() - 1) {
                    divider.setVisibility(View.GONE);
                }
                final LabelProvider labelItem = items.get(i);
                labelTv.setText(labelItem.getLabel());
                // The row stores its own index as its tag, and the click handler reads that tag
                // back as the reported position.
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it sees the dialog still open. The
                        // dialog closes even when no listener is set.
                        if (listener != null) {
                            int position = (Integer) v.getTag();
                            listener.onItemSelected(position, labelItem);
                        }
                        dialog.dismiss();
                    }
                });
                contentLayout.addView(item);
            }

            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    /**
     * Receives the zero-based row index and the LabelProvider shown in that row.
     */
    public interface ItemSelectListener {
        public void onItemSelected(int position, LabelProvider value);
    }

}
