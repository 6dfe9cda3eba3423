/*
 * Inflates the setting row layout and keeps its title and note views for subclasses. With an item
 * it fills the texts, colours the note, shows the icon and routes taps to the target. With null it
 * stops after finding the views and leaves subclasses to fill them.
 */
package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.setting.model.SettingModel;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.imageloader.ImageLoader;

/**
 * A row of the settings list the server configures: icon, title, a note in its colour, and the
 * target it opens.
 */
public class SettingItemView extends LinearLayout {

    protected final TextView titleView;
    protected final TextView descView;

    public SettingItemView(Context context, final SettingModel.SettingItem item) {
        super(context);
        inflate(context, R.layout.beidai_setting_item, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        // The views are found before this check, so titleView and descView are set even when the
        // item is null.
        if (item == null) {
            return;
        }
        titleView.setText(item.title);
        descView.setText(item.desc);
        // Color.parseColor takes forms such as "#FF8800"; any other text throws, and the exception
        // is caught below.
        if (!TextUtils.isEmpty(item.descColor)) {
            try {
                descView.setTextColor(Color.parseColor(item.descColor));
            } catch (IllegalArgumentException e) {
                // an unreadable colour keeps the default
            }
        }
        // The icon view is made visible only when an icon address is given.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageView icon = (ImageView) findViewById(R.id.iv_icon);
            icon.setVisibility(VISIBLE);
            ImageLoader.with(context).load(item.icon).into(icon);
        }
        // Without a target the row gets no click listener.
        if (!TextUtils.isEmpty(item.target)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getContext(), item.target);
                }
            });
        }
    }
}
