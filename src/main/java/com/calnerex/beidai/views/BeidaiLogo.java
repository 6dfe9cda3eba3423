/*
 * Inflates the bottom logo layout straight into this RelativeLayout and fills its slogan text from
 * ApiUrls.getSlogan(). Every constructor ends in initView, so the slogan is set whether the view
 * is built in code or from XML.
 */
package com.calnerex.beidai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;

/**
 * 底部logo
 */
public class BeidaiLogo extends RelativeLayout {

    private TextView sloganView;

    public BeidaiLogo(Context context) {
        super(context);
        initView(context);
    }

    public BeidaiLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeidaiLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attachToRoot true adds the inflated children directly to this layout,
        // so no extra add step is needed.
        LayoutInflater.from(context).inflate(R.layout.beidai_bottom_logo, this, true);
        sloganView = (TextView) findViewById(R.id.tv_beidai_slogon);
        sloganView.setText(ApiUrls.getSlogan());
    }
}
