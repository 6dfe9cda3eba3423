/*
 * Opens a page for the uid tagged on the clicked view under R.id.tag_uid. It casts the view's
 * context to an Activity, so the view must belong to one.
 */
package com.valsaro.minebex.message.messagecenter;

import android.app.Activity;
import android.view.View;

import com.valsaro.minebex.message.R;
import com.valsaro.minebex.utils.PageNavigator;

public class UidClickListener implements View.OnClickListener {

    private String source = null;

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) v.getContext();
        String uid =  String.valueOf(v.getTag(R.id.tag_uid));
        if (uid == null) {
            throw new IllegalArgumentException(
                    getClass().getSimpleName() + " 需要通过setTag的方式传进来uid");
        } else {
            PageNavigator.openPage(activity, uid, source);
        }
    }
}
