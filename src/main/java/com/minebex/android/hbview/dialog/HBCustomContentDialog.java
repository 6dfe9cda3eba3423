/*
 * Shows a Dialog assembled from a CustomContentBuilder. The builder collects added views, titles
 * and messages into a vertical LinearLayout, together with button texts, listeners, a header icon
 * and flags. The dialog's constructor inflates its own layout, places that LinearLayout inside the
 * layout's ScrollView, and wires buttons, icon, cancel rules and window width in setupViews.
 * Button clicks dismiss first, unless dismissOnClick is false, and then pass the dialog to the
 * builder's listener. show() and outside touches also report click events to AnalyseManager.
 */
package com.minebex.android.hbview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minebex.android.hbview.R;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.imageloader.ImageLoader;

public class HBCustomContentDialog extends Dialog {
    /**
     * The click listeners read the builder's fields when a click happens, so changes to
     * dismissOnClick or the listeners after create() still affect later clicks.
     */
    protected final CustomContentBuilder builder;
    protected View contentView;
    private TextView leftButton;
    private TextView rightButton;

    public HBCustomContentDialog(CustomContentBuilder builder) {
        super(builder.context, R.style.HBCustomContentDialogTheme);
        this.builder = builder;
        // Inflated with no parent; setupViews either uses it as the content view or replaces it
        // with the builder's customView.
        this.contentView = LayoutInflater.from(builder.context).inflate(R.layout.hbview_custom_content_dialog, null);
        this.setupViews();
    }

    private void setupViews() {
        final ScrollView scrollView = (ScrollView) this.contentView.findViewById(R.id.scrollview);
        View ll_container = this.contentView.findViewById(R.id.ll_btn_container);
        this.leftButton = (TextView) this.contentView.findViewById(R.id.tv_left_white);
        this.rightButton = (TextView) this.contentView.findViewById(R.id.tv_right_red);
        ImageView headerImage = (ImageView) this.contentView.findViewById(R.id.iv_header);
        ImageView closeImage = (ImageView) this.contentView.findViewById(R.id.iv_close);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The builder's contentLayout can be attached only once: a second create() from the same
        // builder adds it to a new ScrollView while it still has a parent, which ViewGroup.addView
        // rejects with an IllegalStateException.
        scrollView.addView(this.builder.contentLayout);
        // The whole button row is hidden when both texts are null or empty; otherwise each button
        // is shown only when its own text is non-empty.
        if(TextUtils.isEmpty(this.builder.leftText) && TextUtils.isEmpty(this.builder.rightText)) {
            ll_container.setVisibility(View.GONE);
        } else {
            ll_container.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(this.builder.leftText)) {
                this.leftButton.setText(this.builder.leftText);
                this.leftButton.setVisibility(View.VISIBLE);
                this.leftButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Dismissing happens before the listener is called, so the listener
                        // receives an already dismissed dialog. With dismissOnClick false the
                        // dialog stays open, and closing it is up to the listener.
                        if(builder.dismissOnClick) {
                            dismiss();
                        }

                        if(HBCustomContentDialog.this.builder.leftListener != null) {
                            HBCustomContentDialog.this.builder.leftListener.onClick(HBCustomContentDialog.this);
                        }

                    }
                });
            } else {
                this.leftButton.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.builder.rightText)) {
                this.rightButton.setText(this.builder.rightText);
                this.rightButton.setVisibility(View.VISIBLE);
                this.rightButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if(HBCustomContentDialog.this.builder.dismissOnClick) {
                            HBCustomContentDialog.this.dismiss();
                        }

                        if(HBCustomContentDialog.this.builder.rightListener != null) {
                            HBCustomContentDialog.this.builder.rightListener.onClick(HBCustomContentDialog.this);
                        }

                    }
                });
            } else {
                this.rightButton.setVisibility(View.GONE);
            }
        }

        // A resource id above zero wins over iconUrl; with neither, the header image is hidden.
        if(this.builder.iconRes > 0) {
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setImageResource(this.builder.iconRes);
        } else if(!TextUtils.isEmpty(this.builder.iconUrl)) {
            headerImage.setVisibility(View.VISIBLE);
            // The URL is handed to ImageLoader with its default options and loaded into the header
            // view.
            ImageLoader.with(this.builder.context).load(this.builder.iconUrl).applyDefaultOptions().into(headerImage);
        } else {
            headerImage.setVisibility(View.GONE);
        }

        if(this.builder.showCloseButton) {
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HBCustomContentDialog.this.dismiss();
                }
            });
        } else {
            closeImage.setVisibility(View.GONE);
        }

        // A customView replaces the whole inflated layout, so the ScrollView, buttons, header and
        // close icon prepared above are not shown; customLayoutParams is used only together with
        // it.
        if(this.builder.customView != null) {
            if(this.builder.customLayoutParams != null) {
                this.setContentView(this.builder.customView, this.builder.customLayoutParams);
            } else {
                this.setContentView(this.builder.customView);
            }
        } else {
            this.setContentView(this.contentView);
        }

        // When cancelable, the back key cancels, and outside touches cancel only if
        // cancelOnTouchOutside is true (it defaults to false). When not cancelable, neither
        // cancels.
        if(this.builder.cancelable) {
            this.setCanceledOnTouchOutside(this.builder.cancelOnTouchOutside);
        } else {
            this.setCancelable(false);
        }

        if(this.builder.dismissListener != null) {
            this.setOnDismissListener(this.builder.dismissListener);
        }

        if(this.builder.showListener != null) {
            this.setOnShowListener(this.builder.showListener);
        }

        // The width is the smaller of this dimension and 72% of the screen width. For example, a
        // 1080 px screen gives 777 px (777.6 truncated), which is used unless the resource is
        // smaller. The attributes are copied first, so height and the other window settings keep
        // their values.
        int maxWidth = this.builder.context.getResources().getDimensionPixelSize(R.dimen.custom_content_dialog_max_width);
        if(this.getWindow() != null) {
            int width = (int) (this.builder.context.getResources().getDisplayMetrics().widthPixels * 0.72);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.getWindow().getAttributes());
            params.width = Math.min(maxWidth, width);
            this.getWindow().setAttributes(params);
        }

    }

    public void show() {
        // Logs the event before the dialog appears, on every show() call, repeated ones included.
        AnalyseManager.getInstance().onClick("弹窗视图出现", null);
        super.show();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_DOWN of an outside touch is logged, so one tap counts once. The event
        // still goes to super, which cancels the dialog when cancelling on outside touch is on.
        if(event.getAction() == MotionEvent.ACTION_DOWN && this.isOutsideTouch(this.getContext(), event)) {
            AnalyseManager.getInstance().onClick("弹窗视图点击背景", null);
        }

        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(Context context, MotionEvent event) {
        boolean outsideTouch = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch coordinates are relative to the window, so points left of it or above it are
        // negative, and the slop widens the window by that many pixels on every side. With a slop
        // of 16, x = -10 counts as inside and x = -17 as outside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        // Without a window, no touch counts as outside.
        if(this.getWindow() != null) {
            View decorView = this.getWindow().getDecorView();
            if(x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop) {
                outsideTouch = true;
            }
        }

        return outsideTouch;
    }

    private static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 30 dp at density
        // 2.0 gives 60.5, which truncates to 60, and 45 dp at density 1.5 gives 68.0, which stays
        // 68.
        return (int) (dp * scale + 0.5F);
    }

    public interface OnButtonClickListener {
        /**
         * Receives the dialog itself, so a listener can dismiss it when dismissOnClick is false.
         */
        void onClick(HBCustomContentDialog dialog);
    }

    public static class CustomContentBuilder {
        protected final Context context;
        /**
         * Every addView, addTitle and addMessage appends to this layout in call order, and
         * setupViews puts it into the dialog's ScrollView.
         */
        protected LinearLayout contentLayout;
        protected String iconUrl;
        protected int iconRes;
        protected boolean showCloseButton = false;
        protected CharSequence leftText;
        protected OnButtonClickListener leftListener;
        protected CharSequence rightText;
        protected OnButtonClickListener rightListener;
        protected boolean cancelable = true;
        /**
         * Read only when cancelable is true.
         */
        protected boolean cancelOnTouchOutside = false;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnShowListener showListener;
        protected View customView;
        protected ViewGroup.LayoutParams customLayoutParams;
        /**
         * Package-private with a public setter; the dialog reads it on each button click rather
         * than copying it.
         */
        boolean dismissOnClick = true;

        public CustomContentBuilder(Context context) {
            this.context = context;
            this.contentLayout = new LinearLayout(context);
            this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        }

        public HBCustomContentDialog.CustomContentBuilder addView(View view) {
            return this.addView(view, null);
        }

        public HBCustomContentDialog.CustomContentBuilder addView(View view, ViewGroup.LayoutParams params) {
            // Without params, the view gets full width, wrapped height, and a top margin of 30 dp
            // if it is the first child or 20 dp otherwise. Params that are given are used as they
            // are, with no margin added.
            if(params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(this.contentLayout.getChildCount() == 0) {
                    ((LinearLayout.LayoutParams) params).topMargin = HBCustomContentDialog.dp2px(this.context, 30.0F);
                } else {
                    ((LinearLayout.LayoutParams) params).topMargin = HBCustomContentDialog.dp2px(this.context, 20.0F);
                }

                view.setLayoutParams(params);
                // The view is first removed from any current parent, because a view that still has
                // one cannot be added to contentLayout.
                if(view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                this.contentLayout.addView(view);
            } else {
                if(view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                this.contentLayout.addView(view, params);
            }

            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder addTitle(CharSequence title) {
            TextView textView = new TextView(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            // Titles get 45 dp side padding and 20 dp top padding but no margin. They still count
            // as children for addView's first-child check, so a view added after a title gets the
            // 20 dp margin.
            textView.setPadding(HBCustomContentDialog.dp2px(this.context, 45.0F), HBCustomContentDialog.dp2px(this.context, 20.0F), HBCustomContentDialog.dp2px(this.context, 45.0F), 0);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(-12763843);
            textView.setTextSize(16.0F);
            textView.setText(title);
            this.contentLayout.addView(textView);
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder addMessage(CharSequence message) {
            TextView textView = new TextView(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            // Messages get 16 dp padding on the left, top and right with none at the bottom, the
            // same fixed colour as titles, and non-bold 14 sp text.
            textView.setPadding(HBCustomContentDialog.dp2px(this.context, 16.0F), HBCustomContentDialog.dp2px(this.context, 16.0F), HBCustomContentDialog.dp2px(this.context, 16.0F), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(-12763843);
            textView.setTextSize(14.0F);
            textView.setText(message);
            this.contentLayout.addView(textView);
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder setLeftButtonText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder setLeftButtonListener(HBCustomContentDialog.OnButtonClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder setRightButtonText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder setRightButtonListener(HBCustomContentDialog.OnButtonClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public HBCustomContentDialog.CustomContentBuilder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public HBCustomContentDialog create() {
            // The dialog reads the builder's fields in its constructor and keeps a reference to
            // the builder for its click handling.
            return new HBCustomContentDialog(this);
        }

        public HBCustomContentDialog show() {
            HBCustomContentDialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }
}
