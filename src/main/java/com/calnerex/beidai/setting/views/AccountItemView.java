/*
 * Inflates the shared setting row layout into itself and fills the title and note from the model
 * once. Only a model with a non-empty target gets a click listener; it opens model.target through
 * UrlRouter and reads that field again at tap time.
 */
package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.setting.model.AccountModel;
import com.calnerex.beidai.util.UrlRouter;

/**
 * A row of the account and security list: title, note, and the target it opens.
 */
public class AccountItemView extends LinearLayout {

    public AccountItemView(Context context, final AccountModel model) {
        super(context);
        inflate(context, R.layout.beidai_setting_item, this);
        ((TextView) findViewById(R.id.tv_title)).setText(model.title);
        ((TextView) findViewById(R.id.tv_desc)).setText(model.desc);
        if (!TextUtils.isEmpty(model.target)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getContext(), model.target);
                }
            });
        }
    }
}
