/*
 * Holds a Context or a Fragment and gets the Context lazily, taking the fragment's activity on
 * first use. It then builds one footer view and keeps it for later calls. Before the fragment has
 * an activity, hasFooterView is false and getFooterView returns null.
 */
package com.valsaro.minebex;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Builds the footer a paged list shows once its last page is in: a line saying there is no more.
 */
public class FooterViewProvider {

    private Context context;
    private Fragment fragment;
    private View footerView;

    public FooterViewProvider(Context context) {
        this.context = context;
    }

    public FooterViewProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The activity is looked up only while no context is stored. A null result is tried again on
     * the next call, and once found the context is kept.
     */
    private Context context() {
        if (context == null && fragment != null) {
            context = fragment.getActivity();
        }
        return context;
    }

    public boolean hasFooterView() {
        return context() != null;
    }

    public View getFooterView() {
        if (footerView == null && context() != null) {
            TextView text = new TextView(context);
            text.setText("没有更多了");
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setTextColor(0xFF999999);
            // 44dp converted to pixels by the screen density, for example 132 px at density 3.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    context.getResources().getDisplayMetrics());
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            footerView = text;
        }
        return footerView;
    }
}
