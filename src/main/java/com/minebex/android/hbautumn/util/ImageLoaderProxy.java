/*
 * Holds one static ImageLoader set through setLoader and forwards display calls to it. Until a
 * non-null loader is set, each call only logs an error.
 */
package com.minebex.android.hbautumn.util;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class ImageLoaderProxy {

	private static ImageLoader loader;

	public static void setLoader(ImageLoader imageLoader) {
		loader = imageLoader;
	}

	public static void display(ImageView view, String imageUrl) {
		if (loader == null) {
			Log.e("AutumnImageLoader", "Can not find an image loader");
		} else {
			loader.load(view, imageUrl);
		}
	}

	/**
	 * Overloads are chosen by static type, so an ImageView passed as a View reaches the loader's
	 * View method.
	 */
	public static void display(View view, String imageUrl) {
		if (loader == null) {
			Log.e("AutumnImageLoader", "Can not find an image loader");
		} else {
			loader.load(view, imageUrl);
		}
	}
}
