/*
 * Binds an ad to an image view so that a tap passes the ad's target to the router, which opens it
 * with the view's context.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.ad.Ads;

/**
 * An ad's image; a tap opens the ad's target.
 */
public class AdsImageView extends ImageView {

    public AdsImageView(Context context) {
        super(context);
    }

    public void setData(final Ads ads) {
        // A null ad or an empty target clears the listener, so a reused view does not keep an
        // earlier ad's tap.
        setOnClickListener(ads == null || TextUtils.isEmpty(ads.target) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                HBRouter.open(getContext(), ads.target);
            }
        });
    }
}
