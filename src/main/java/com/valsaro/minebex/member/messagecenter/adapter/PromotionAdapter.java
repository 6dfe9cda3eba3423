/*
 * Binds PromotionItem rows from a DataAdapter into a list, inflating a row layout only when no
 * recycled view is given. Each bind fills in the time, title and abstract, sizes and loads the
 * image, and sets a click handler only for items that have a link. A click records a tracking
 * event named from the prefix given to setMenuName, then jumps to the link.
 */
package com.valsaro.minebex.member.messagecenter.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.messagecenter.model.PromotionItem;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.imageloader.ImageStyles;
import com.valsaro.minebex.utils.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionAdapter extends DataAdapter<PromotionItem> {

    /**
     * Prefix of the tracking event name; until setMenuName is called it is null, and concatenation
     * then gives "null_内容_点击".
     */
    private String prefix;

    public PromotionAdapter(Activity activity, List<PromotionItem> list) {
        super(activity, list);
    }

    public void setMenuName(String pf) {
        prefix = pf;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_item_promtion_list, parent, false);
        }

        TextView timeTV = ViewFinder.find(convertView, R.id.tv_promotion_time );
        ImageView picImg = ViewFinder.find(convertView, R.id.iv_promotion_pic);
        TextView titleTV = ViewFinder.find(convertView, R.id.tv_promotion_title);
        TextView abstractTV = ViewFinder.find(convertView, R.id.tv_promotion_abstract);
        View bodyLayout = ViewFinder.find(convertView, R.id.ll_promotion_body);

        final PromotionItem item = getItem(position);
        // Empty fields are written as "" so a recycled row never keeps the previous item's text.
        if(!TextUtils.isEmpty(item.mGmtCreat)) {
            timeTV.setText(item.mGmtCreat);
        } else {
            timeTV.setText("");
        }
        // Keeps a 750:300 shape across the screen width; a 1080 px screen gives 1080 * 300 / 750 =
        // 432 px. Multiplying before dividing keeps integer division from losing precision.
        int picHeight = DensityUtils.getScreenWidth(mContext) * 300 / 750;
        picImg.getLayoutParams().height = picHeight;
        ImageLoader.with(mContext).load(item.mImg).style(ImageStyles.DEFAULT).into(picImg);
        if(!TextUtils.isEmpty(item.mTitle)) {
            titleTV.setText(item.mTitle);
        } else {
            titleTV.setText("");
        }
        if(!TextUtils.isEmpty(item.mAbstract)) {
            abstractTV.setText(item.mAbstract);
        } else {
            abstractTV.setText("");
        }
        final String link = item.mLink;
        if(!TextUtils.isEmpty(link)) {
            bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map extra = new HashMap<>();
                    extra.put("content_id", item.mMid);
                    extra.put("content_url", item.mLink);
                    trackEvent(position, prefix + "_内容_点击", extra);
                    DensityUtils.jumpTo(link, mContext);
                }
            });
        } else {
            // Rows without a link clear the listener, because a recycled view may still hold one
            // set for an earlier item.
            bodyLayout.setOnClickListener(null);
        }
        return convertView;
    }

}
