/*
 * Builds a Dialog in code from a SingleButtonModel, with the title text centred above one button.
 */
package com.valsaro.minebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.model.SingleButtonModel;

/**
 * A dialog of a message and one button under it (bottomButton, for the caller's listener).
 */
public class SingleButtonDialogBuilder {
    public Button bottomButton;

    public Dialog create(Context context, SingleButtonModel model) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels.
        layout.setPadding(40, 40, 40, 20);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(model.mDialogTitle);
        // Each create call replaces this field, so it refers to the button of the latest dialog;
        // set its listener after create.
        bottomButton = new Button(context);
        bottomButton.setText(model.mStrBottomButton);
        layout.addView(title);
        layout.addView(bottomButton);
        dialog.setContentView(layout);
        // Back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }
}
