/*
 * Filters a list of promotion icons and shows the visible ones as image views in a LinearLayout,
 * scaled from a 750-pixel-wide design to the screen width. showIconPromotions clears the layout
 * and skips entries that isPromotionHidden rejects. It then either sizes each view from the
 * promotion's declared icon size before loading, or fetches the bitmap and sizes the view once it
 * arrives. Views are added in list order as they are created, so the layout's order does not
 * depend on when images finish loading.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.IconPromotion;

import java.util.List;

public class IconPromotionHelper {

	public static Paint paint = null;

	/**
	 * Hidden when the icon is null or empty or the filter flag is set. The time window is checked
	 * only when both bounds are positive, so a zero bound disables it. When checked, the promotion
	 * is hidden if TimeUtil.compareWithNow gives begin below zero or end above zero.
	 */
	public static boolean isPromotionHidden(IconPromotion promotion) {
		if(TextUtils.isEmpty(promotion.mIcon) || promotion.mIconFilter) {
			return true;
		} else if (promotion.mGmtBegin > 0 && promotion.mGmtEnd > 0){
			if(TimeUtil.compareWithNow(promotion.mGmtBegin) < 0 || TimeUtil.compareWithNow(promotion.mGmtEnd) > 0) {
				return true;
			}
		}
		return false;
	}

	public static void showIconPromotions(final Context context, List<IconPromotion> promotions, final LinearLayout layout) {
		// A missing context or layout leaves the layout untouched, including its visibility.
		if (context == null || layout == null) {
            return;
        }
        if (promotions != null && promotions.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            // Read once per call and captured by the load callbacks below.
            final int screenWidth = DensityUtils.getScreenWidth(AppContextHolder.getApplication());
            for(IconPromotion promotion : promotions) {
                if(isPromotionHidden(promotion)) {
                    continue;
                }
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String imgUrl = promotion.mIcon;
                if(promotion.mIconWidth != 0 && promotion.mIconHeight != 0) {
                    // 按750宽的设计稿换算成屏幕上的尺寸
                    final int width = promotion.mIconWidth * screenWidth / 750;
                    final int height = promotion.mIconHeight * width / promotion.mIconWidth;
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    ImageLoader.with(context).load(imgUrl).asBitmap().into(imageView);
                } else {
                    ImageLoader.with(context).load(imgUrl).asBitmap().listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccessed(View imgView, String url, Object result) {
                            if(result == null || !(result instanceof Bitmap)) {
                                return;
                            }
                            final Bitmap bitmap = (Bitmap)result;
                            int width = bitmap.getWidth();
                            // Width is capped at 100 before scaling, but height divides by the
                            // uncapped width, so the aspect ratio holds. A 200x80 bitmap on a 1080
                            // screen gets width 100*1080/750 = 144 and height 80*144/200 = 57.
                            if(width > 100) {
                                width = 100;
                            }
                            width = width * screenWidth / 750;
                            int height = bitmap.getHeight();
                            height = height * width / bitmap.getWidth();
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                            imageView.setLayoutParams(params);
                            bitmap.getWidth();
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadStarted(View view) {

                        }

                        @Override
                        public void onLoadFailed(View view, String failUri, String msg) {

                        }

                    }).fetch();
                }
                // Added before its image loads; in the fetch branch the view has no explicit
                // layout params until the load succeeds.
                layout.addView(imageView);
            }
        } else {
        	// A null or empty list hides the layout. A list whose entries are all hidden leaves it
        	// visible but empty.
        	layout.setVisibility(View.GONE);
        }
	}

}
