/*
 * Text view styled as a fixed prompt bubble with a trailing arrow, set up in init. showExposure
 * makes it visible and slides it down by the given height. It also wires a click that opens the
 * baby-profile screen for a result and records a click event, then records an exposure event. Both
 * event names are formed by appending a fixed suffix to pageName.
 */
package com.valsaro.minebex.cart.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.AnalyseParamUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class ProfileToastView extends AppCompatTextView {

    public ProfileToastView(Context context) {
        this(context, null);
    }

    public ProfileToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.order_detail_profile_bg);
        setText("填写宝宝信息，推荐结果更精准哦");
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Horizontal padding is converted from dp to pixels. Vertical padding is zero, so the
        // height comes from the layout.
        setPadding(DensityUtils.dip2px(16.0F), 0, DensityUtils.dip2px(14.0F), 0);
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding(DensityUtils.dip2px(2.0F));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cart_ic_toast_arrow, 0);
    }

    public void showExposure(final Fragment fragment, int height, final String pageName){
        // Returns without showing anything when the fragment is not attached to an activity.
        if(fragment.getActivity() == null){
            return;
        }

        setVisibility(View.VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TradeRouter.babyProfileIntent(fragment.getActivity());
                // 1001 is the request code passed along with the profile intent.
                PageNavigator.startFragmentActivityForResult(fragment, intent, 1001);
                AnalyseManager.getInstance().onClick(pageName + "点击", new HashMap());
            }
        });

        // Animates translationY from 0 to height over 300 ms. Each call starts again from 0, so
        // repeated calls do not add up.
        ObjectAnimator.ofFloat(this, "translationY", 0, height).setDuration(300).start();

        // The exposure event is recorded on every call, even when the view is already visible.
        Map map = new HashMap<>();
        AnalyseParamUtils.fillCommonParams(map);
        map.put("e_name", pageName + "曝光");
        AnalyseAgent.getInstance().onEvent("ad_show", map);
    }
}
