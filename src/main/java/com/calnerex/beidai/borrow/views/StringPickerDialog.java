/*
 * Shows a bottom-anchored wheel picker over a list of strings and reports the result through a
 * callback. A nested Builder gathers the items, button labels and callback, and its show() builds
 * the dialog from them. The constructor styles the window first and then inflates the content and
 * wires Cancel and Done. Both buttons call the callback before they dismiss the dialog.
 */
package com.calnerex.beidai.borrow.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnerex.beidai.R;

import java.util.ArrayList;
import java.util.List;

public class StringPickerDialog extends Dialog {

    public static class Builder {

        /**
         * Items passed to setItems implement this, so the builder can turn each one into the
         * string the wheel displays.
         */
        public interface PickableItem {
            String getPickedString();
        }

        public interface PickerCallback {
            /**
             * done is false for Cancel and true for Done, and picked and position only carry
             * meaning when done is true.
             */
            void onPicked(Dialog dialog, String picked, int position, boolean done);
        }

        private PickerCallback callback;
        private Context context;
        /**
         * Holds the strings that were already converted, not the original items.
         */
        private List<String> items = new ArrayList<>();

        private String cancelText;
        private String confirmText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call clears the earlier strings and replaces them with the new ones. A null list
         * leaves the current strings untouched, while an empty list clears them.
         */
        public Builder setItems(List<? extends PickableItem> items) {
            if (items != null) {
                this.items.clear();
                for (PickableItem pickedItem : items) {
                    this.items.add(pickedItem.getPickedString());
                }
            }
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Both button handlers call this callback, so it must be set before show().
         */
        public Builder setCallback(PickerCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current state.
         */
        public void show() {
            new StringPickerDialog(this).show();
        }

    }

    private ScrollPicker picker;

    public StringPickerDialog(final Builder builder) {
        super(builder.context);

        applyWindowStyle(builder);

        initContent(builder);
    }

    private void applyWindowStyle(Builder builder) {
        Window win = getWindow();
        if (win != null) {
            // With the decor padding removed, the MATCH_PARENT width below reaches the screen
            // edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();

            // The transparent background lets the inflated layout draw its own shape.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);

            win.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }

    private void initContent(final Builder builder) {
        View view = View.inflate(builder.context, R.layout.beidai_dialog_string_picker, null);
        picker = (ScrollPicker) view.findViewById(R.id.wheel);
        // The wheel receives the builder's string list.
        picker.setData(builder.items);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(builder.cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports an empty string, position 0 and done false, whatever the wheel
                // currently shows.
                builder.callback.onPicked(StringPickerDialog.this, "", 0, false);
                dismiss();
            }
        });

        TextView tvDone = (TextView) view.findViewById(R.id.tv_done);
        tvDone.setText(builder.confirmText);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done reads the wheel's current selection and index when the click happens, not
                // when the dialog is built.
                builder.callback.onPicked(StringPickerDialog.this, picker.getSelectedString(),
                        picker.getDataPickedIndex(), true);
                dismiss();
            }
        });

        setContentView(view);
    }

}
