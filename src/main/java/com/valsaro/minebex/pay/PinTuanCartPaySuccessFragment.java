/*
 * Builds the group-buy variant of the payment-success screen: a header list showing a countdown,
 * group description, share button, certificate prompt, activity or coupon block and banner ads.
 * onCreateView reads tid, card_suggestion and pay_result from the arguments, or from the saved
 * bundle after recreation, and starts the countdown from pay_result. The countdown follows the
 * lifecycle: it is resumed in onResume, paused in onPause and reset in onDestroyView. The fragment
 * is registered with EventBus between onCreateView and onDestroyView. In that span it sets the
 * safety tip from type-348 ads, rebuilds banners on a PaySuccessAds refresh and hides the
 * certificate panel on a successful notify. onActivityCreated loads only ads and requests no
 * recommendation page.
 */
package com.valsaro.minebex.pay;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.ad.AdLoader;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.analyse.PageAnalyzer;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.CardSuggestion;
import com.valsaro.minebex.model.CertificateNotify;
import com.valsaro.minebex.model.TradeActivityInfo;
import com.valsaro.minebex.order.list.CellAdapterWrapper;
import com.valsaro.minebex.recommend.list.RecommendDataSource;
import com.valsaro.minebex.trade.model.PayResult;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.CountingTimerView;
import com.valsaro.minebex.views.CustomImageView;
import com.valsaro.minebex.views.SquareRoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付成功页面--拼团购入口
 */
@PageTrack(value = "支付成功页")
public class PinTuanCartPaySuccessFragment extends BaseFragment {

    private AutoLoadMoreListView listView;
    private AutoLoadMoreListView.LoadMoreListView loadMoreListView;
    private View footerTip;
    private CellAdapterWrapper adapter;
    /**
     * Returned by canLoadMore. Because onLoadMore does nothing, even a true value triggers no
     * fetch.
     */
    private boolean hasMore;
    private int tid;
    public int pageOffset = 0;

    private LinearLayout certificatePanel;
    private TextView idcardTitle;
    private TextView idcardDesc;
    private Button idcardButton;
    private LinearLayout adsContainer;
    private RelativeLayout knowledgeTipLayout;
    private TextView safeTips;
    private TextView tipTitle;
    private TextView tipTag;
    private TextView tipCount;
    private SquareRoundedImageView tipImage;
    private CardSuggestion cardSuggestion;
    private PayResult payResult;
    private PageAnalyzer analyser;
    private PayNewActivity activity;

    /**
     * Hidden as a whole by the countdown's onFinish listener.
     */
    private LinearLayout countDownContainer;
    private CountingTimerView countDownView;
    private TextView successDesc;
    private TextView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = (PayNewActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pintuan_cart_pay_success_recom_header, null, false);
        View contentView = inflater.inflate(R.layout.layout_pay_success_recom_list, container, false);
        View footer = inflater.inflate(R.layout.recommend_footer, null, false);

        // Changed only by onEventMainThread(AdEvent), which sets it from the first type-348 ad's
        // title.
        safeTips = (TextView) view.findViewById(R.id.tv_safe_tips);

        // 知识小测
        knowledgeTipLayout = (RelativeLayout) view.findViewById(R.id.ll_get_knowledge_tip);
        tipTitle = (TextView) view.findViewById(R.id.tip_title);
        tipTag = (TextView) view.findViewById(R.id.tip_tag);
        tipCount = (TextView) view.findViewById(R.id.tip_cnt);
        tipImage = (SquareRoundedImageView) view.findViewById(R.id.tip_image);

        footerTip = footer.findViewById(R.id.tv_tip);
        footerTip.setVisibility(View.GONE);

        listView = (AutoLoadMoreListView) contentView.findViewById(R.id.listview);
        // Pull-to-refresh is disabled, so only the list's load-more hook remains, and that hook
        // does nothing.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadMoreListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        loadMoreListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public void onLoadMore() {
                //不加载更多拼团推荐
            }

            @Override
            public boolean canLoadMore() {
                return hasMore;
            }
        });

        adapter = new CellAdapterWrapper(getActivity());
        adapter.recommendSource = new RecommendDataSource(getActivity(), 1);
        // Recommended items pass through the analyzer set by getPageListener before they are
        // shown.
        adapter.recommendSource.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object item) {
                return analyser.convert(item);
            }
        });

        // Header and footer are attached before setAdapter, which older ListView versions require.
        loadMoreListView.addHeaderView(view);
        loadMoreListView.addFooterView(footer);
        loadMoreListView.setAdapter(adapter);

        adsContainer = (LinearLayout) view.findViewById(R.id.ll_ads_container);
        // Paired with unregistration in onDestroyView, so the handlers act only on live views.
        EventBus.getDefault().register(this);

        // First creation reads the arguments. After recreation the saved bundle holds the same
        // keys, copied by onSaveInstanceState.
        if (savedInstanceState == null) {
            tid = getArguments().getInt("tid");
            if (getArguments().get("card_suggestion") instanceof CardSuggestion) {
                cardSuggestion = (CardSuggestion) getArguments().get("card_suggestion");
            }
            payResult = getArguments().getParcelable("pay_result");
        } else {
            tid = savedInstanceState.getInt("tid");
            if (savedInstanceState.get("card_suggestion") instanceof CardSuggestion) {
                cardSuggestion = (CardSuggestion) savedInstanceState.get("card_suggestion");
            }
            payResult = (PayResult) savedInstanceState.get("pay_result");
        }

        countDownContainer = (LinearLayout) view.findViewById(R.id.ll_count_down_container);
        countDownView = (CountingTimerView) view.findViewById(R.id.tv_count_down);
        successDesc = (TextView) view.findViewById(R.id.tv_success_des);
        shareButton = (TextView) view.findViewById(R.id.tv_pintuan_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing without a share URL. With one, it navigates and then finishes
                // the host, so the success page is closed behind the share target.
                if (payResult !=null && !TextUtils.isEmpty(payResult.mFightGroupShareUrl)) {
                    Ads ad = new Ads();
                    ad.target = payResult.mFightGroupShareUrl;
                    AdsNavigator.navigate(ad, activity);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        // Without payResult, the countdown is never started and the description keeps its layout
        // text.
        if (payResult != null) {
            //倒计时
            countDownView.startCountdown(payResult.mFightGroupCountDown);
            // When the countdown ends, the whole countdown row is hidden.
            countDownView.setOnCountingTimerListener(new CountingTimerView.OnCountingTimerListener() {
                @Override
                public void onFinish() {
                    countDownContainer.setVisibility(View.GONE);
                }
            });

            //拼团描述信息
            successDesc.setText(Html.fromHtml(payResult.mFightGroupInfo != null ? payResult.mFightGroupInfo : ""));
        }

        certificatePanel = (LinearLayout) view.findViewById(R.id.ll_certificate_panel);
        idcardTitle = (TextView) view.findViewById(R.id.tv_idcard_title);
        idcardDesc = (TextView) view.findViewById(R.id.tv_idcard_desc);
        idcardButton = (Button) view.findViewById(R.id.btn_idcard);
        // Any status other than 1 shows the panel, for example 0. Status 1 or a missing suggestion
        // hides it, and a successful CertificateNotify hides it later.
        if (cardSuggestion != null && cardSuggestion.mStatus != 1) {
            certificatePanel.setVisibility(View.VISIBLE);

            idcardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCid is formatted into the route query, for example cid=42.
                    HBRouter.open(activity, String.format("minebex://bb/user/edit_credential?cid=%d", cardSuggestion.mCid));
                }
            });
        } else {
            certificatePanel.setVisibility(View.GONE);
        }

        // The block's text comes from the host's pay processor, not from the payResult read above.
        setupCouponView(view.findViewById(R.id.ll_get_coupon));

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshAds();
        new AdLoader().setType(348).load();

        initRecommendData();
    }

    /**
     * 根据订单获取活动描述信息
     */
    private String getActivityDescriptions() {
        // Joins every activity's mDesc with newline separators, adding a separator even after an
        // empty desc: for example "", "" gives "\n", which counts as non-empty.
        StringBuilder activityDesc = new StringBuilder("");
        PayNewActivity activity = ((PayNewActivity)getActivity());
        // A null host, processor or trade info returns "", which hides the coupon block.
        if (activity != null) {
            if (activity.payProcessor != null && activity.payProcessor.tradeInfo != null) {
                PayResult payResult = activity.payProcessor.tradeInfo.payResult;
                if (payResult != null && payResult.mTradeActivityInfos != null && payResult.mTradeActivityInfos.size() > 0) {
                    for (int i =0 ; i < payResult.mTradeActivityInfos.size(); i++) {
                        TradeActivityInfo tradeActivityInfo = payResult.mTradeActivityInfos.get(i);
                        if (!TextUtils.isEmpty(tradeActivityInfo.mDesc)) {
                            activityDesc.append(tradeActivityInfo.mDesc);
                        }
                        if (i != payResult.mTradeActivityInfos.size() - 1) {
                            activityDesc.append("\n");
                        }
                    }
                }
            }
        }
        return activityDesc.toString();
    }

    /**
     * 用券结果展示
     */
    private void setupCouponView(View container) {
        String activityDesc = getActivityDescriptions();
        if (TextUtils.isEmpty(activityDesc)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            TextView tvDesc = (TextView) container.findViewById(R.id.tv_main);
            tvDesc.setText(activityDesc);
            // container was found by this same id, and findViewById returns the view itself when
            // its id matches, so the listener is set on container.
            container.findViewById(R.id.ll_get_coupon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-reads the pay result at tap time and opens only the first activity's
                    // mJumpUrl.
                    PayResult payResult = ((PayNewActivity) getActivity()).payProcessor.tradeInfo.payResult;
                    if(payResult != null && payResult.mTradeActivityInfos != null && payResult.mTradeActivityInfos.size() > 0){

                        HBRouter.open(activity, payResult.mTradeActivityInfos.get(0).mJumpUrl);

                    }
                }
            });


        }
    }

    private void initRecommendData() {
    }

    /**
     * 获取运营亮图广告
     */
    private void refreshAds() {
        // Rebuilds the banners from the cached PaySuccessAds list. Clearing first stops repeated
        // refresh events from adding duplicates.
        List<Ads> list = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.PaySuccessAds);
        if (list == null || list.isEmpty()) {
            adsContainer.setVisibility(View.GONE);
        } else {
            adsContainer.setVisibility(View.VISIBLE);
            adsContainer.removeAllViews();
            int width = DensityUtils.getScreenWidth(MinebexApp.getApplication());
            // Banner height is width*200/750 with integer division: for example a 720 px width
            // gives 192 px.
            int height = width * 200 / 750;
            for(final Ads ad : list) {
                ImageView imageView = new CustomImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                com.valsaro.minebex.imageloader.ImageLoader.with(this).load(ad.img).into(imageView);
                adsContainer.addView(imageView);
                // The per-iteration final ad ties each listener to its own banner.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AdsNavigator.navigate(ad, getActivity());
                    }
                });
            }
        }
    }

    @Deprecated
    private void resetTips() {
    }

    @Override
    public List<PageExposureListener> getPageListener() {
        // Each call replaces analyser with a new analyzer on the list, tagged with the page name,
        // router and event name.
        List<PageExposureListener> listeners = new ArrayList<>();
        analyser = new PageAnalyzer(listView);
        listeners.add(analyser);
        Map<String, Object> child = new HashMap<>();
        child.put("page", "支付成功页");
        child.put("router", "bb/trade/pay_success");
        child.put("e_name", "支付成功页_推荐商品_曝光");
        analyser.setParams(child);

        return listeners;
    }

    /**
     * Records whether the fragment is hidden, so onPause does not call resetTips again after a
     * hide has already called it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hiddenByUser = false;
        } else {
            resetTips();
            hiddenByUser = true;
        }
    }

    private boolean hiddenByUser = false;

    @Override
    public void onResume() {
        super.onResume();

        countDownView.resume();
    }

    @Override
    public void onPause() {
        if (!hiddenByUser) {
            resetTips();
        }

        // Pauses the timer on every pause, whether or not the fragment is hidden.
        countDownView.pause();

        super.onPause();
    }

    public void onEventMainThread(AdEvent pEvent) {
        List<Ads> adList = pEvent.ads;
        // Only type 348 with a non-empty first title changes the tip. Other events leave it as it
        // was.
        if (pEvent.type == 348 && adList != null && !adList.isEmpty() && adList.get(0) != null && !TextUtils.isEmpty(adList.get(0).title) ) {
            safeTips.setVisibility(View.VISIBLE);
            safeTips.setText(adList.get(0).title);
        }
    }

    /**
     * 广告刷新
     */
    public void onEventMainThread(AdsEvent event) {
        // Ignores failed loads and other ad types.
        if (event.success && MineBexAdsManager.AdsType.PaySuccessAds == event.adsType) {
            refreshAds();
        }
    }

    public void onEventMainThread(CertificateNotify notify) {
        if (notify.success) {
            certificatePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // tid, card_suggestion and pay_result are read back in onCreateView when the fragment is
        // recreated.
        outState.putAll(getArguments());
        // Placed after putAll, so the field value overrides any tid copied from the arguments.
        outState.putInt("tid", tid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset runs at each view teardown, matching the startCountdown call made in onCreateView.
        if (countDownView != null) {
            countDownView.reset();
        }
        // Unregistering here stops events from reaching handlers that hold views of the destroyed
        // hierarchy.
        EventBus.getDefault().unregister(this);
    }
}
