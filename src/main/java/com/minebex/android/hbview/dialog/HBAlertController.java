/*
 * Gathers dialog content through setters and puts it into the window in one pass, installContent.
 * Before that pass the setters only record values; afterwards only setTitle and setMessage still
 * reach their views, while the icon, custom title, custom view, list and buttons are read once,
 * during the pass. AlertParams is the builder-side set of values; its apply writes fields that
 * installContent reads, so it has to run first. A button tap runs its listener, or else sends its
 * message, and then dismisses the dialog; a list pick dismisses unless the list is single-choice.
 */
package com.minebex.android.hbview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbview.R;

/**
 * Holds the content of an HBAlertDialog (title, icon, message, custom view, list, up to three
 * buttons) and puts it into the dialog's window when the dialog is created.
 */
public class HBAlertController {

    private final Context context;
    private final DialogInterface dialog;
    private final Window window;

    private CharSequence title;
    private View customTitleView;
    private CharSequence message;
    private int iconId;
    private Drawable icon;
    private View view;
    private boolean viewSpacingSpecified;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private boolean forceInverseBackground;

    private final ButtonInfo positive = new ButtonInfo(DialogInterface.BUTTON_POSITIVE);
    private final ButtonInfo negative = new ButtonInfo(DialogInterface.BUTTON_NEGATIVE);
    private final ButtonInfo neutral = new ButtonInfo(DialogInterface.BUTTON_NEUTRAL);

    /**
     * The default layout; AlertParams.apply may replace it before installContent.
     */
    private int layoutRes = R.layout.hb_alert_dialog;
    private ListAdapter adapter;
    /**
     * -1 means no item is checked at first.
     */
    private int checkedItem = -1;
    private boolean singleChoice;
    private DialogInterface.OnClickListener itemClickListener;

    private TextView titleTextView;
    private TextView messageView;
    /**
     * 0 keeps the colour the layout gives.
     */
    private int titleTextColor;
    private int messageTextColor;
    private boolean installed;

    public HBAlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    /**
     * Sets the window content from the layout and the values given so far.
     */
    public void installContent() {
        // Window.requestFeature throws once content has been set, so it must come before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(layoutRes);
        installed = true;

        // The flag only paints this panel white; a layout without the panel ignores it.
        View panel = window.findViewById(R.id.hb_alert_panel);
        if (forceInverseBackground && panel != null) {
            panel.setBackgroundColor(Color.WHITE);
        }
        // Each step looks its views up by id and skips any part whose view the layout lacks, so a
        // replacement layout may leave parts out.
        setupTitle();
        setupMessage();
        setupCustomView();
        setupList();
        setupButtons();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // Before installContent, or after a custom title has replaced the text view, this field is
        // null and the title is only stored.
        if (titleTextView != null) {
            titleTextView.setText(title);
            if (titleTextColor != 0) {
                titleTextView.setTextColor(titleTextColor);
            }
            // Only the text view's visibility changes here; the title panel keeps what setupTitle
            // gave it.
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setCustomTitle(View customTitleView) {
        // Read only by setupTitle, so it has effect only when set before installContent.
        this.customTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            if (messageTextColor != 0) {
                messageView.setTextColor(messageTextColor);
            }
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setView(View view) {
        this.view = view;
        // Clears spacing left by an earlier call, so the frame keeps the layout's padding.
        this.viewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.view = view;
        this.viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    /**
     * A tap calls the listener, or else sends a copy of msg, and then dismisses the dialog.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // Only BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are accepted.
        ButtonInfo button = buttonFor(whichButton);
        if (button == null) {
            throw new IllegalArgumentException("Unknown button: " + whichButton);
        }
        button.text = text;
        button.listener = listener;
        // Both are kept; at tap time the listener wins and the message is used only when there is
        // no listener.
        button.message = msg;
    }

    public void setIcon(int resId) {
        this.iconId = resId;
        // The two icon setters clear each other, so the last call wins.
        this.icon = null;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.iconId = 0;
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    private ButtonInfo buttonFor(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positive;
            case DialogInterface.BUTTON_NEGATIVE:
                return negative;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutral;
            default:
                return null;
        }
    }

    private void setupTitle() {
        View titlePanel = window.findViewById(R.id.hb_alert_title_panel);
        // Looked up before the panel check, so titleTextView is refreshed even when the layout has
        // no title panel.
        titleTextView = (TextView) window.findViewById(R.id.hb_alert_title);
        ImageView iconView = (ImageView) window.findViewById(R.id.hb_alert_icon);
        if (titlePanel == null) {
            return;
        }
        if (customTitleView != null) {
            // The custom title takes the place of the icon and title text.
            ViewGroup panel = (ViewGroup) titlePanel;
            // This also removes the stock icon and title views, which is why titleTextView is
            // cleared below and later setTitle calls only store the value.
            panel.removeAllViews();
            // Adding a view that already has a parent throws, so it is taken off its old parent
            // first.
            detach(customTitleView);
            panel.addView(customTitleView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titlePanel.setVisibility(View.VISIBLE);
            titleTextView = null;
            return;
        }
        boolean hasIcon = iconId != 0 || icon != null;
        if (iconView != null) {
            // A resource id wins over a drawable, though the setters leave only one of them set.
            if (iconId != 0) {
                iconView.setImageResource(iconId);
            } else if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        }
        if (titleTextView != null) {
            titleTextView.setText(title);
            if (titleTextColor != 0) {
                titleTextView.setTextColor(titleTextColor);
            }
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        // Example: an empty title with no icon hides the whole panel; an empty title with an icon
        // shows the panel with only the icon.
        titlePanel.setVisibility(TextUtils.isEmpty(title) && !hasIcon ? View.GONE : View.VISIBLE);
    }

    private void setupMessage() {
        // Kept so that later setMessage calls can update the view in place.
        messageView = (TextView) window.findViewById(R.id.hb_alert_message);
        if (messageView != null) {
            messageView.setText(message);
            if (messageTextColor != 0) {
                messageView.setTextColor(messageTextColor);
            }
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    private void setupCustomView() {
        FrameLayout custom = (FrameLayout) window.findViewById(R.id.hb_alert_custom);
        if (custom == null) {
            return;
        }
        if (view == null) {
            // With no custom view the frame takes no space.
            custom.setVisibility(View.GONE);
            return;
        }
        detach(view);
        custom.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding changes only when spacing was given; otherwise the frame keeps the layout's
        // padding.
        if (viewSpacingSpecified) {
            custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        }
        custom.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        final ListView listView = (ListView) window.findViewById(R.id.hb_alert_list);
        if (listView == null) {
            return;
        }
        // Also the case after AlertParams.createList has moved the items into a custom list
        // layout.
        if (adapter == null) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        if (singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // setSelection also scrolls the checked row into view.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (itemClickListener != null) {
                    // The listener gets the row position, not an item id.
                    itemClickListener.onClick(dialog, position);
                }
                // A plain list closes on a pick; a single-choice list stays for the buttons.
                if (!singleChoice) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void setupButtons() {
        bindButton(positive, R.id.hb_alert_positive);
        bindButton(negative, R.id.hb_alert_negative);
        bindButton(neutral, R.id.hb_alert_neutral);
        // The panel and divider hide only when all three texts are empty; text on a button the
        // layout lacks still counts.
        boolean any = !TextUtils.isEmpty(positive.text) || !TextUtils.isEmpty(negative.text)
                || !TextUtils.isEmpty(neutral.text);
        View buttonPanel = window.findViewById(R.id.hb_alert_button_panel);
        if (buttonPanel != null) {
            buttonPanel.setVisibility(any ? View.VISIBLE : View.GONE);
        }
        View divider = window.findViewById(R.id.hb_alert_button_divider);
        if (divider != null) {
            divider.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }

    private void bindButton(final ButtonInfo button, int viewId) {
        TextView buttonView = (TextView) window.findViewById(viewId);
        if (buttonView == null) {
            return;
        }
        // Empty text hides the button, so a button that has a listener but no text never shows.
        if (TextUtils.isEmpty(button.text)) {
            buttonView.setVisibility(View.GONE);
            return;
        }
        buttonView.setText(button.text);
        if (button.textColor != 0) {
            buttonView.setTextColor(button.textColor);
        }
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.listener != null) {
                    // which tells the listener the button constant: BUTTON_POSITIVE,
                    // BUTTON_NEGATIVE or BUTTON_NEUTRAL.
                    button.listener.onClick(dialog, button.which);
                } else if (button.message != null) {
                    // Message.obtain sends a copy, so the stored message can be sent again on a
                    // later tap.
                    Message.obtain(button.message).sendToTarget();
                }
                // Runs on every tap, even when neither a listener nor a message is set.
                dialog.dismiss();
            }
        });
    }

    private static void detach(View child) {
        // A parent that is not a ViewGroup is left alone.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /**
     * Per-button state; which is fixed at construction, while the other fields are set by
     * setButton or AlertParams.apply.
     */
    private static class ButtonInfo {
        final int which;
        CharSequence text;
        DialogInterface.OnClickListener listener;
        Message message;
        int textColor;

        ButtonInfo(int which) {
            this.which = which;
        }
    }

    /**
     * Values collected by HBAlertDialog.AlertDialogBuilder, copied onto a controller by apply.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public int iconId;
        public int layoutRes;
        public View view;
        /**
         * Preferred over view when both are set.
         */
        public View innerView;
        public boolean viewSpacingSpecified;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener onClickListener;
        /**
         * -1 means nothing is checked at first, matching the controller's default.
         */
        public int checkedItem = -1;
        public boolean isSingleChoice;
        /**
         * A layout resource whose root, if it is a ListView, replaces the stock list.
         */
        public int listLayout;
        /**
         * When 0, createList picks a stock single-choice or plain item layout.
         */
        public int listItemLayout;
        /** Text colours; 0 keeps the layout's. */
        public int titleTextColor;
        /**
         * The colour fields are copied even when 0, so an earlier colour on the controller goes
         * back to the layout's.
         */
        public int messageTextColor;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(HBAlertController controller) {
            // A layoutRes of 0 keeps the controller's current layout.
            if (layoutRes != 0) {
                // A replacement layout must hold the same view ids as hb_alert_dialog.
                controller.layoutRes = layoutRes;
            }
            if (title != null) {
                controller.setTitle(title);
            }
            // Before installContent, setTitle and setMessage only store text; setupTitle and
            // setupMessage apply these colours later.
            controller.titleTextColor = titleTextColor;
            controller.messageTextColor = messageTextColor;
            controller.positive.textColor = positiveButtonTextColor;
            controller.negative.textColor = negativeButtonTextColor;
            if (iconId != 0) {
                // Params carry only a resource icon; a drawable icon has to go through the
                // controller's setIcon.
                controller.setIcon(iconId);
            }
            if (message != null) {
                controller.setMessage(message);
            }
            if (positiveButtonText != null) {
                // No Message is given, so a button without a listener simply dismisses.
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }
            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }
            // The inner view sits in the content area; a view set with setView is used when
            // there is none.
            if (innerView != null) {
                // Runs before createList, so a custom listLayout that turns out to be a ListView
                // replaces this view.
                controller.setView(innerView);
            } else if (view != null) {
                controller.setView(view);
            }
            // A list is set up only when items or an adapter was given.
            if (items != null || adapter != null) {
                createList(controller);
            }
        }

        private void createList(HBAlertController controller) {
            ListAdapter listAdapter = adapter;
            if (listAdapter == null) {
                // Example: single choice with no listItemLayout uses
                // simple_list_item_single_choice; otherwise it is simple_list_item_1.
                int itemLayout = listItemLayout != 0 ? listItemLayout
                        : (isSingleChoice ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1);
                // Each item is shown in the text1 view of the item layout.
                listAdapter = new ArrayAdapter<CharSequence>(context, itemLayout, android.R.id.text1, items);
            }
            // These fields drive the stock list in setupList; if a custom list is used instead,
            // the adapter is cleared below.
            controller.adapter = listAdapter;
            controller.checkedItem = checkedItem;
            controller.singleChoice = isSingleChoice;
            controller.itemClickListener = onClickListener;
            if (listLayout != 0) {
                // A custom list layout replaces the default list inside the content area.
                View list = LayoutInflater.from(context).inflate(listLayout, null);
                // A root that is not a ListView is ignored, and the stock list shows the items
                // instead.
                if (list instanceof ListView) {
                    ((ListView) list).setAdapter(listAdapter);
                    // The listener reads the controller's fields at click time, just as
                    // setupList's listener does.
                    final HBAlertController target = controller;
                    ((ListView) list).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            if (target.itemClickListener != null) {
                                target.itemClickListener.onClick(target.dialog, position);
                            }
                            if (!target.singleChoice) {
                                target.dialog.dismiss();
                            }
                        }
                    });
                    if (isSingleChoice) {
                        ((ListView) list).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        if (checkedItem > -1) {
                            ((ListView) list).setItemChecked(checkedItem, true);
                        }
                    }
                    // With the adapter cleared, setupList hides the stock list, so the items
                    // appear only once, in the custom list.
                    controller.adapter = null;
                    // Spacing is cleared, and any inner or plain view set earlier is replaced.
                    controller.setView(list);
                }
            }
        }
    }
}
