package com.minebex.android.hbautumn.tag;

import android.view.View;

import com.google.gson.JsonObject;

/**
 * Applies the style of a template element of one tag to its view (what every view gets is
 * ViewStyler's).
 */
public interface TagStyler {

    void apply(View view, JsonObject style, JsonObject stylesheet);
}
