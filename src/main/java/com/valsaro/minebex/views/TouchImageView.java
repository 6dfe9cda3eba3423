package com.valsaro.minebex.views;

import android.content.Context;

/**
 * A zoomable image (TouchImageView2) made in code.
 */
public class TouchImageView extends TouchImageView2 {

    public TouchImageView(Context context) {
        super(context, null);
    }

    public void setMaxZoom(float maxZoom) {
        setMaxScale(maxZoom);
    }

    /** Double taps do not zoom here; the pinch does. */
    public void setDoubleTapZoom(float zoom) {
    }
}
