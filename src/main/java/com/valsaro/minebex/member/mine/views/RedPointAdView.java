/*
 * Ad tile that shows an icon, a title and an optional red dot. setAd shows the red dot with the
 * ad's own image when the dot is wanted, the ad flags itself as new and it has not been tapped
 * today. After a tap that day it shows the alternate content from showLoggedInAd instead, and in
 * every other case the plain ad. A tap stores the time for each ad rid in preferences, which the
 * same-day check reads on the next setAd. Images load through Glide at immediate priority.
 */
package com.valsaro.minebex.member.mine.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;

import java.util.List;

public class RedPointAdView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private View pointView;
    private TextView titleView;

    /**
     * The last ad passed to setAd; showLoggedInAd and the click handler read it, so setAd with a
     * non-null ad must run first.
     */
    private Ads ad;
    private boolean shouldShowPoint;
    private boolean hasNewFlag;
    private OnAdClickListener clickListener;

    public RedPointAdView(Context context) {
        this(context, null);
    }

    public RedPointAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.member_view_red_point_imageview, this);
        iconView = (ImageView) findViewById(R.id.iv_main);
        pointView = findViewById(R.id.v_point);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setAd(Ads ad, boolean showPoint, OnAdClickListener listener) {
        if (ad == null) {
            setVisibility(View.GONE);
        } else {
            this.ad = ad;
            this.shouldShowPoint = showPoint;
            // Boolean.valueOf accepts only "true" in any letter case, so "TRUE" gives true while
            // "1" or "yes" give false.
            this.hasNewFlag = ad.mAdsKeyAndValue != null && !TextUtils.isEmpty(ad.mAdsKeyAndValue.get("is_has_new"))
                    && Boolean.valueOf(ad.mAdsKeyAndValue.get("is_has_new"));
            this.clickListener = listener;

            if (shouldShowPoint && hasNewFlag) {// 显示红点时，当天点击过不显示原图，转而显示新图
                // The preference key is suffixed with rid, so each ad keeps its own click time.
                // The stored value and the current value are both TimeUtil.now() / 1000, so they
                // compare in the same unit.
                boolean clicked = TimeUtil.isSameDay(PrefUtils.getLong(context, "pref_key_mine_ads_click_time" + ad.rid, 0L),
                        TimeUtil.now() / 1000);
                if (!clicked) {
                    titleView.setText(ad.title);
                    loadImage(context, ad.img, iconView);
                    pointView.setVisibility(View.VISIBLE);
                } else {
                    // Already tapped today, so the dot is skipped and the alternate title and
                    // image are shown.
                    showLoggedInAd();
                }
            } else {
                titleView.setText(ad.title);
                loadImage(context, ad.img, iconView);
                pointView.setVisibility(View.GONE);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap time is saved before the listener runs, so a rebind later the same
                    // day skips the dot.
                    PrefUtils.putLong(context, "pref_key_mine_ads_click_time" + RedPointAdView.this.ad.rid, TimeUtil.now() / 1000);
                    if (shouldShowPoint && hasNewFlag) {
                        // Swaps the content at once, so the dot disappears without waiting for a
                        // rebind.
                        showLoggedInAd();
                    }

                    if (clickListener != null) {
                        clickListener.onClick(RedPointAdView.this.ad);
                    }
                }
            });
        }
    }

    public void showLoggedInAd() {
        // Logged-in users see the last entry of the JSON titles list and of mC2CImgs; a missing or
        // empty one leaves that view's current content unchanged. For example, titles ["a","b"]
        // shows b.
        if (AccountManager.isLoggedIn()) {
            if (ad.mAdsKeyAndValue != null && !TextUtils.isEmpty(ad.mAdsKeyAndValue.get("titles"))) {
                List<String> titles = JsonUtils.fromJson(ad.mAdsKeyAndValue.get("titles"), new TypeToken<List<String>>() {
                }.getType());
                if (titles != null && !titles.isEmpty()) {
                    titleView.setText(titles.get(titles.size() - 1));
                }
            }
            if (ad.mC2CImgs != null && !ad.mC2CImgs.isEmpty()) {
                loadImage(context, ad.mC2CImgs.get(ad.mC2CImgs.size() - 1), iconView);
            }
        } else {
            // Signed out, the tile falls back to the ad's own title and image.
            titleView.setText(ad.title);
            loadImage(context, ad.img, iconView);
        }

        // The dot is hidden in both branches.
        pointView.setVisibility(View.GONE);
    }

    private void loadImage(Context context, String url, ImageView view) {
        // A null url leaves the previous image in place.
        if (url == null) {
            return;
        }
        // dontAnimate skips Glide's transition, so the switch from the original image to the
        // alternate one is immediate.
        RequestOptions option = new RequestOptions().priority(Priority.IMMEDIATE).dontAnimate();
        Glide.with(this.context)
                .load(url)
                .apply(option)
                .into(view);
    }

    public interface OnAdClickListener {
        void onClick(Ads ad);
    }
}
