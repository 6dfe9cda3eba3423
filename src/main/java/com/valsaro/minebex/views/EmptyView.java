package com.valsaro.minebex.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.base.R;

/**
 * 页面状态视图：加载中、加载失败（可重试）和空数据三种状态，盖在内容之上，内容就绪后由调用方隐藏。
 *
 * Image arguments: a positive value is a drawable resource, a negative value picks the default
 * empty picture and 0 shows no image. Text resource arguments of 0 or less show no text.
 */
public class EmptyView extends FrameLayout {

    private View loadingPanel;
    private TextView loadingText;
    private View contentPanel;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionButton;

    private OnActionListener actionListener;
    /**
     * Listener of the state now shown; null means the button and taps go to actionListener.
     */
    private View.OnClickListener stateListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.minebex_empty_view, this, true);
        loadingPanel = findViewById(R.id.ev_loading_panel);
        loadingText = (TextView) findViewById(R.id.ev_loading_text);
        contentPanel = findViewById(R.id.ev_content_panel);
        imageView = (ImageView) findViewById(R.id.ev_image);
        titleView = (TextView) findViewById(R.id.ev_title);
        subtitleView = (TextView) findViewById(R.id.ev_subtitle);
        actionButton = (TextView) findViewById(R.id.btn_empty);

        // The view covers the page content, so it needs a background of its own.
        if (getBackground() == null) {
            setBackgroundResource(R.color.minebex_empty_bg);
        }
        // Swallows taps so that content under the view cannot be clicked while it shows.
        setClickable(true);

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onClick(v);
                } else if (actionListener != null) {
                    actionListener.onPrimaryAction();
                }
            }
        });
        subtitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSecondaryAction();
                }
            }
        });
        showLoading();
    }

    /**
     * Receives the button tap when the state was shown without a listener of its own, and taps on
     * the subtitle.
     */
    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        stateListener = null;
        contentPanel.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.minebex_empty_loading);
    }

    public void resetAsFetching() {
        showLoading();
    }

    public void show() {
        showLoading();
    }

    /**
     * Shows the failed state; its button (or a tap on it) calls retry.
     */
    public void setRetryListener(View.OnClickListener retry) {
        showError(retry);
    }

    /**
     * 显示加载失败，按钮“重新加载”调用 retry（为空时交给 OnActionListener.onPrimaryAction）。
     */
    public void showError(View.OnClickListener retry) {
        showContent(R.drawable.minebex_empty_img_error,
                getContext().getString(R.string.minebex_empty_error), null,
                getContext().getString(R.string.minebex_empty_retry), retry, true);
    }

    public void showRetry(View.OnClickListener retry) {
        showError(retry);
    }

    public void resetAsFailed(View.OnClickListener retry) {
        showError(retry);
    }

    /**
     * Empty state from resources; a button shows only when buttonTextRes is a resource.
     */
    public void showEmpty(int imageRes, int titleRes, int subtitleRes, int buttonTextRes, View.OnClickListener listener) {
        showEmpty(imageRes, textOf(titleRes), textOf(subtitleRes), textOf(buttonTextRes), listener);
    }

    public void showEmpty(int imageRes, CharSequence title, CharSequence subtitle, CharSequence buttonText, View.OnClickListener listener) {
        showContent(imageOf(imageRes), title, subtitle, buttonText, listener, false);
    }

    /**
     * Empty state with the default picture; null texts are left out.
     */
    public void showEmpty(CharSequence title, CharSequence subtitle, CharSequence buttonText, View.OnClickListener listener) {
        showContent(R.drawable.minebex_empty_img_empty, title, subtitle, buttonText, listener, false);
    }

    public void resetAsEmpty(int imageRes, int titleRes, int subtitleRes, int buttonTextRes, View.OnClickListener listener) {
        showEmpty(imageRes, titleRes, subtitleRes, buttonTextRes, listener);
    }

    /** The same with the title as text; a resource id of -1 leaves its text out. */
    public void resetAsEmpty(int imageRes, CharSequence title, int subtitleRes, int buttonTextRes, View.OnClickListener listener) {
        showContent(imageOf(imageRes), title, subtitleRes > 0 ? getContext().getString(subtitleRes) : null,
                buttonTextRes > 0 ? getContext().getString(buttonTextRes) : null, listener, false);
    }

    /**
     * Empty state with one line of text; a non-null listener is called when the view is tapped.
     */
    public void showEmptyText(CharSequence text, int imageRes, final View.OnClickListener listener) {
        showContent(imageOf(imageRes),
                TextUtils.isEmpty(text) ? getContext().getString(R.string.minebex_empty_default) : text,
                null, null, listener, true);
    }

    private void showContent(int imageRes, CharSequence title, CharSequence subtitle, CharSequence buttonText,
                             final View.OnClickListener listener, boolean wholeViewClicks) {
        setVisibility(View.VISIBLE);
        stateListener = listener;
        loadingPanel.setVisibility(View.GONE);
        contentPanel.setVisibility(View.VISIBLE);

        if (imageRes > 0) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        bindText(titleView, title);
        bindText(subtitleView, subtitle);
        bindText(actionButton, buttonText);

        // In the error state, and for a text-only empty state with a listener, a tap anywhere
        // does the same as the button.
        if (wholeViewClicks && listener != null) {
            contentPanel.setOnClickListener(listener);
        } else {
            contentPanel.setOnClickListener(null);
            contentPanel.setClickable(false);
        }
    }

    private static void bindText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence textOf(int resId) {
        return resId > 0 ? getContext().getText(resId) : null;
    }

    private static int imageOf(int imageRes) {
        if (imageRes < 0) {
            return R.drawable.minebex_empty_img_empty;
        }
        return imageRes;
    }

    /**
     * 空页面按钮动作
     */
    public interface OnActionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
