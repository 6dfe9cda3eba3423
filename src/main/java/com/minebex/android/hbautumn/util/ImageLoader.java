/*
 * Contract for loading an image URL into an ImageView or into any other View, to which
 * ImageLoaderProxy forwards calls.
 */
package com.minebex.android.hbautumn.util;

import android.view.View;
import android.widget.ImageView;

public interface ImageLoader {
	void load(ImageView view, String imageUrl);
	void load(View view, String imageUrl);
}
