/*
 * View holder that shows a BizModel's hotspot ads as screen-width images inside the item's
 * LinearLayout. Each bind clears the container and rebuilds one AdsImageView per usable ad. Each
 * image is sized to keep its ad's aspect ratio, loaded with the default placeholder and given its
 * ad data.
 */
package com.valsaro.minebex.bizview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.bizview.R;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.BizModel;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ImageDefaults;
import com.valsaro.minebex.views.AdsImageView;

import java.util.List;

public class HotSpotAdHolder extends BaseBizHolder {

    private final Context context;
    private final int itemWidth;
    private LinearLayout container;
    private HotSpotAdHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.container = (LinearLayout) itemView;

        // Fixed at construction to the screen width, so every image is laid out at that width
        // whatever the parent's padding.
        this.itemWidth = DensityUtils.getScreenWidth(context);
    }

    @Override
    public final void bindModel(BaseBizModel model) {
        if (model == null || !(model instanceof BizModel)) {
            return;
        }
        BizModel bizModel = (BizModel) model;

        // A null ad list leaves the previous images in place; an empty list only clears them.
        if(bizModel.hotspotAds != null){
            container.removeAllViews();
            final List<Ads> ads = bizModel.hotspotAds;

            for(int i = 0; i < ads.size(); i++){
                final Ads acItem= ads.get(i);
                // Ads with a zero width or height are skipped, which also keeps the next line from
                // dividing by zero.
                if(acItem.height == 0 || acItem.width == 0){
                    continue;
                }
                // Height keeps the ad's aspect ratio using integer division, e.g. a 750 by 300 ad
                // on a 1080-pixel-wide screen gives 300*1080/750 = 432 pixels.
                int itemHeight = (acItem.height * itemWidth) / acItem.width;

                AdsImageView imageView = new AdsImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                imageView.setLayoutParams(layoutParams);
                ImageRequest request = ImageLoader.with(context).load(acItem.img);
                request.placeholder = ImageDefaults.PLACEHOLDER;
                request.into(imageView);
                imageView.setData(acItem);
                container.addView(imageView);
            }

        }

    }

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.biz_hotspot_ad_holder_view, parent, false);
        return new HotSpotAdHolder(context, itemView);
    }
}
