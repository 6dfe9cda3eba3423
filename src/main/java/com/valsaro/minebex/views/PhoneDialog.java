/*
 * Shows the given phone numbers as a list in an alert dialog and reports the tapped number or a
 * cancel to the listener. The listener is read when the tap happens, so it can be set before or
 * after show.
 */
package com.valsaro.minebex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Lists phone numbers; the one the user taps goes to the callback to be dialled.
 */
public class PhoneDialog {

    public interface Callback {
        void onDial(String label, int requestCode, String phone);

        void onCancel();
    }

    private final Activity activity;
    private Callback listener;

    public PhoneDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void show(final String[] phones) {
        new AlertDialog.Builder(activity)
                .setItems(phones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The tapped number is passed as both label and phone, with its array
                            // index as the request code; for example, tapping the second entry of
                            // {"a", "b"} calls onDial("b", 1, "b").
                            listener.onDial(phones[which], which, phones[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs on back press or an outside tap; choosing an item dismisses the
                        // dialog without cancelling it, so only one of the two callbacks fires.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
