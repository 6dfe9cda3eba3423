/*
 * Shows agreements as a bottom sheet that its builder assembles. setProtocols copies the
 * ProtocolItem entries into the builder's list. create inflates a row for each entry, wires the
 * row's tap to the builder's itemListener followed by dismissal, and adds a cancel button. The
 * rows are fixed when create runs, so later setProtocols calls only affect dialogs created after
 * them.
 */
package com.calnerex.beidai.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.ProtocolItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of agreements sliding up from the bottom; tapping one reports it and closes the list.
 */
public class ProtocolListDialog extends Dialog {

    /**
     * Gets the tapped agreement before the list closes.
     */
    public interface ProtocolItemListener {
        void onItemClick(ProtocolItem item);
    }

    /**
     * Only the builder makes these; the content view is set in create.
     */
    private ProtocolListDialog(Context context) {
        super(context, R.style.BeidaiStringPickerDialogStyle);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pinned to the bottom at full width with a window animation, so it appears as a
            // sheet.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }

    public static class ProtocolListDialogBuilder {

        private final Context context;
        private final List<ProtocolItem> protocols = new ArrayList<>();
        /**
         * Read when a row is tapped, not when create runs, so setting it after create still takes
         * effect.
         */
        public ProtocolItemListener itemListener;

        public ProtocolListDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The agreements to list; entries that are not ProtocolItems are left out.
         */
        public ProtocolListDialogBuilder setProtocols(List<?> items) {
            // Replaces any earlier list instead of adding to it; null leaves the list empty.
            protocols.clear();
            if (items != null) {
                for (Object item : items) {
                    // Entries of other types, and null entries, fail instanceof and are skipped.
                    if (item instanceof ProtocolItem) {
                        protocols.add((ProtocolItem) item);
                    }
                }
            }
            return this;
        }

        public ProtocolListDialog create() {
            final ProtocolListDialog dialog = new ProtocolListDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(R.layout.string_picker_dialog, null);
            LinearLayout list = (LinearLayout) content.findViewById(R.id.rv_content);
            TextView cancel = (TextView) content.findViewById(R.id.tv_cancel);
            cancel.setText(R.string.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            for (int i = 0; i < protocols.size(); i++) {
                final ProtocolItem protocol = protocols.get(i);
                // Inflated with the list as parent but not attached, so the row gets fitting
                // layout params and is added below.
                View row = inflater.inflate(R.layout.beidai_string_picker_content, list, false);
                ((TextView) row.findViewById(R.id.tv_label)).setText(protocol.getLabel());
                // The last row has no divider beneath it; an empty list adds no rows at all,
                // leaving only cancel.
                if (i == protocols.size() - 1) {
                    row.findViewById(R.id.v_divider_line).setVisibility(View.GONE);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(protocol);
                        }
                        // Dismissed after the listener runs, and also when no listener is set.
                        dialog.dismiss();
                    }
                });
                list.addView(row);
            }
            dialog.setContentView(content);
            // Unlike the row taps, a tap outside closes the sheet without reporting anything.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
