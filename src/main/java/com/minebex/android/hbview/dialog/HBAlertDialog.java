/*
 * Implements an AlertDialog whose overridden setters all forward to an HBAlertController, which
 * the dialog creates from its own window and asks to build the layout in onCreate. The nested
 * AlertDialogBuilder only records values in an HBAlertController.AlertParams. create() makes a
 * dialog, has the params apply themselves to that dialog's controller, then copies the cancel flag
 * and listeners onto the dialog. Builder setters return the builder so calls chain, and a later
 * call to the same setter overwrites the earlier value.
 */
package com.minebex.android.hbview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;

import com.minebex.android.hbview.R;

public class HBAlertDialog extends AlertDialog implements DialogInterface {
    /**
     * Set once in the constructor; every overridden setter below writes to it rather than to the
     * AlertDialog superclass, and AlertDialogBuilder.create() reaches it directly to apply params.
     */
    private HBAlertController controller;

    protected HBAlertDialog(Context context) {
        // Falls back to the library's alert theme; AlertDialogBuilder.create() always takes this
        // path, because the builder has no theme setter.
        this(context, R.style.My_Theme_Dialog_Alert);
    }

    protected HBAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The window already exists once the superclass constructor returns, so the controller can
        // take it here, before any setter is called.
        this.controller = new HBAlertController(context, this, this.getWindow());
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Layout creation is left entirely to the controller, and this runs when the dialog is
        // first shown.
        this.controller.installContent();
    }

    public void setTitle(CharSequence title) {
        this.controller.setTitle(title);
    }

    public void setCustomTitle(View customTitleView) {
        this.controller.setCustomTitle(customTitleView);
    }

    public void setMessage(CharSequence message) {
        this.controller.setMessage(message);
    }

    public void setView(View view) {
        this.controller.setView(view);
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        // Exactly one of listener and Message reaches the controller: this overload passes a null
        // listener, and the next one passes a null Message.
        this.controller.setButton(whichButton, text, (DialogInterface.OnClickListener) null, msg);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.controller.setButton(whichButton, text, listener, (Message) null);
    }

    public void setIcon(int resId) {
        this.controller.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        this.controller.setIcon(icon);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.controller.setInverseBackgroundForced(forceInverseBackground);
    }

    public static class AlertDialogBuilder {
        /**
         * Final, so one builder keeps a single params object, and two dialogs built from it
         * receive the same values.
         */
        private final HBAlertController.AlertParams params;

        public AlertDialogBuilder(Context context) {
            this.params = new HBAlertController.AlertParams(context);
        }

        public HBAlertDialog.AlertDialogBuilder setMessage(int messageId) {
            // Resource ids are resolved at once through the params' context, so an unknown id
            // throws here rather than in create().
            this.params.message = this.params.context.getText(messageId);
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setIcon(int iconId) {
            this.params.iconId = iconId;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setLayoutRes(int layoutRes) {
            this.params.layoutRes = layoutRes;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setView(View view) {
            this.params.view = view;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setTitleTextColor(int color) {
            this.params.titleTextColor = color;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setMessageTextColor(int color) {
            this.params.messageTextColor = color;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setPositiveButtonTextColor(int color) {
            this.params.positiveButtonTextColor = color;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setNegativeButtonTextColor(int color) {
            this.params.negativeButtonTextColor = color;
            return this;
        }

        /** The text colour of both buttons. */
        public HBAlertDialog.AlertDialogBuilder setButtonColor(int color) {
            // Chains the two colour setters with the same value, so both fields are overwritten
            // together.
            return setPositiveButtonTextColor(color).setNegativeButtonTextColor(color);
        }

        /** The heading line of a dialog with a single large message (the shipment's dialogs). */
        public HBAlertDialog.AlertDialogBuilder setMessage3(CharSequence message) {
            // Delegates unchanged to setMessage(CharSequence), so it replaces any message set
            // earlier.
            return setMessage(message);
        }

        public HBAlertDialog.AlertDialogBuilder setTitle3(CharSequence title) {
            // Same as setTitle(CharSequence); there is no separate field behind it.
            return setTitle(title);
        }

        public HBAlertDialog.AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = this.params.context.getText(textId);
            // Text and listener are stored as a pair, so calling again replaces both, and a null
            // listener is stored as given.
            this.params.positiveButtonListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = text;
            this.params.positiveButtonListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = this.params.context.getText(textId);
            this.params.negativeButtonListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = text;
            this.params.negativeButtonListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.params.items = items;
            // setItems, setAdapter and setSingleChoiceItems all write the same onClickListener
            // field, so the last one called decides which listener apply() receives.
            this.params.onClickListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.params.adapter = adapter;
            this.params.onClickListener = listener;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            // Only this setter turns isSingleChoice on, and nothing in the builder turns it off
            // again.
            this.params.isSingleChoice = true;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setInnerView(View view) {
            this.params.innerView = view;
            // Leaves viewSpacingSpecified false, so apply() sees no custom spacing alongside this
            // view.
            this.params.viewSpacingSpecified = false;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setListLayout(int layout) {
            this.params.listLayout = layout;
            return this;
        }

        public HBAlertDialog.AlertDialogBuilder setListItemLayout(int listItemLayout) {
            this.params.listItemLayout = listItemLayout;
            return this;
        }

        public HBAlertDialog create() {
            HBAlertDialog dialog = new HBAlertDialog(this.params.context);
            this.params.apply(dialog.controller);
            // One flag drives both back-key cancelling and cancelling on an outside touch.
            dialog.setCancelable(this.params.cancelable);
            dialog.setCanceledOnTouchOutside(this.params.cancelable);
            // The cancel listener is passed even when null, while the key listener is set only
            // when present.
            dialog.setOnCancelListener(this.params.onCancelListener);
            if(this.params.onKeyListener != null) {
                dialog.setOnKeyListener(this.params.onKeyListener);
            }

            return dialog;
        }

        public HBAlertDialog show() {
            HBAlertDialog dialog = this.create();
            // Builds a fresh dialog on each call, so calling show() twice yields two separate
            // dialogs.
            dialog.show();
            return dialog;
        }
    }
}
