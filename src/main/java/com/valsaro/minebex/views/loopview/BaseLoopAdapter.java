package com.valsaro.minebex.views.loopview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.utils.ads.AdsNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that repeats its ads so the pager can keep turning forward; a tap on a page opens
 * that ad's target.
 */
public abstract class BaseLoopAdapter extends PagerAdapter {

    /**
     * How many times the ads are repeated. It keeps page offsets small enough for ViewPager's
     * float arithmetic, unlike Integer.MAX_VALUE.
     */
    private static final int LOOP_TIMES = 400;

    protected Context context;
    protected List<Ads> datas;
    protected ViewPager viewPager;
    /**
     * Drawable shown while an ad image loads.
     */
    protected int placeholder = R.drawable.minebex_loop_placeholder;

    public BaseLoopAdapter(Context context, List<Ads> datas, ViewPager viewPager) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<Ads>() : datas;
        this.viewPager = viewPager;
    }

    /**
     * Builds the page for one ad image address (may be empty).
     */
    public abstract View createItemView(String imgUrl);

    public int getRealCount() {
        return datas.size();
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    /**
     * Puts the pager on the first ad in the middle of the repeated range, so it can be swiped
     * either way.
     */
    public void startFromMiddle() {
        int count = getRealCount();
        if (count > 1) {
            int middle = getCount() / 2;
            viewPager.setCurrentItem(middle - middle % count, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return count > 1 ? count * LOOP_TIMES : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Ads ads = datas.get(getRealPosition(position));
        View view = createItemView(ads.img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsNavigator.navigate(ads, v.getContext());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
