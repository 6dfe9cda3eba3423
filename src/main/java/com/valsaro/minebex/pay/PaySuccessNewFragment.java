/*
 * Builds the payment-success screen as one list whose header, inflated separately, carries a tip
 * line, a certificate prompt, an activity or coupon block, a home or video button and banner ads,
 * with a recommendation adapter below. onCreateView reads tid, card_suggestion and pay_result from
 * the arguments on first creation and from the saved bundle after recreation, and
 * onSaveInstanceState writes them back. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView. While registered, its three handlers set the tip from type-348
 * ads, rebuild banners on a PaySuccessAds refresh and hide the certificate panel on a successful
 * notify. onActivityCreated shows the cached banners and starts the type-348 load. The
 * PageAnalyzer made in getPageListener is what the adapter's data converter forwards items to.
 */
package com.valsaro.minebex.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.CustomImageView;
import com.valsaro.minebex.views.SquareRoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageTrack(value = "支付成功页")
public class PaySuccessNewFragment extends BaseFragment {

    private View footerTip;
    private AutoLoadMoreListView listView;
    private AutoLoadMoreListView.LoadMoreListView loadMoreListView;
    private CellAdapterWrapper adapter;
    /**
     * canLoadMore returns this value, and the list consults it before it calls onLoadMore.
     */
    private boolean hasMore;
    /**
     * Offset handed to loadRecommend on each load-more. It starts at 0, the same value
     * onActivityCreated passes for the first page.
     */
    private int pageOffset = 0;
    /**
     * Read in onCreateView from the arguments or the saved bundle, and written back in
     * onSaveInstanceState.
     */
    private int tid;

    private LinearLayout certificatePanel;
    private LinearLayout adsContainer;
    private RelativeLayout knowledgeTipLayout;
    private TextView tipTitle;
    private TextView tipTag;
    private TextView tipCount;
    private SquareRoundedImageView tipImage;
    /**
     * Stays null unless the stored value really is a CardSuggestion. Null, or mStatus equal to 1,
     * keeps the certificate panel hidden.
     */
    private CardSuggestion cardSuggestion;
    /**
     * When its mVideoInfo is set, the home button takes the video's label and target instead of
     * its default route.
     */
    private PayResult payResult;
    /**
     * Assigned in getPageListener. The converter installed in onCreateView forwards every
     * recommended item to this instance.
     */
    private PageAnalyzer analyser;
    /**
     * Host cached in onCreate. It is used by the certificate, coupon and home-button click
     * handlers.
     */
    private PayNewActivity activity;

    /**
     * Changed only by onEventMainThread(AdEvent), which shows it with the first type-348 ad's
     * title.
     */
    private TextView payTipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = (PayNewActivity)getActivity();
    }

    /**
     * Inflates three views: the header, which holds most widgets, the list content and the footer.
     * Header and footer are inflated without a parent and then attached to the list, and only the
     * list content is returned as the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pay_success_recom_header, null, false);
        View contentView = inflater.inflate(R.layout.layout_pay_success_recom_list, container, false);
        View footer = inflater.inflate(R.layout.recommend_footer, null, false);

        payTipText = (TextView) view.findViewById(R.id.pay_success_tip);

        // 知识小测
        knowledgeTipLayout = (RelativeLayout) view.findViewById(R.id.ll_get_knowledge_tip);
        tipTitle = (TextView) view.findViewById(R.id.tip_title);
        tipTag = (TextView) view.findViewById(R.id.tip_tag);
        tipCount = (TextView) view.findViewById(R.id.tip_cnt);
        tipImage = (SquareRoundedImageView) view.findViewById(R.id.tip_image);
        view.findViewById(R.id.tv_go_to_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list and then finishes the host, so this success page is not
                // left behind the order list.
                HBRouter.open(getActivity(), "minebex://bb/trade/order_list");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        footerTip = footer.findViewById(R.id.tv_tip);
        footerTip.setVisibility(View.GONE);

        listView = (AutoLoadMoreListView) contentView.findViewById(R.id.listview);
        // Pull-to-refresh is turned off, which leaves only load-more at the end of the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadMoreListView = (AutoLoadMoreListView.LoadMoreListView) listView.getRefreshableView();
        loadMoreListView.setOnLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public void onLoadMore() {
                loadRecommend(pageOffset);
            }

            @Override
            public boolean canLoadMore() {
                return hasMore;
            }
        });

        adapter = new CellAdapterWrapper(getActivity());
        adapter.recommendSource = new RecommendDataSource(getActivity(), 1);
        // Every item produced by the recommendation source passes through the page analyzer before
        // display, so exposure tracking sees the converted form.
        adapter.recommendSource.setDataConverter(new DataConverter() {
            @Override
            public Object convert(Object item) {
                return analyser.convert(item);
            }
        });

        // Header and footer are added before setAdapter, because older ListView versions throw
        // when headers are added after an adapter is set.
        loadMoreListView.addHeaderView(view);
        loadMoreListView.addFooterView(footer);
        loadMoreListView.setAdapter(adapter);

        adsContainer = (LinearLayout) view.findViewById(R.id.ll_ads_container);
        // Registration here is paired with unregistration in onDestroyView, so the handlers only
        // touch views of the live hierarchy.
        EventBus.getDefault().register(this);

        // A fresh start reads the arguments. After recreation the same keys come from the saved
        // bundle, which onSaveInstanceState filled by copying the arguments.
        if (savedInstanceState == null) {
            tid = getArguments().getInt("tid");
            // instanceof is false for a missing key, since get returns null, so cardSuggestion
            // then stays null.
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

        certificatePanel = (LinearLayout) view.findViewById(R.id.ll_certificate_panel);
        // Any status other than 1 shows the panel: for example status 0 or 2 shows it, while
        // status 1 or no suggestion hides it. A successful CertificateNotify later hides it again.
        if (cardSuggestion != null && cardSuggestion.mStatus != 1) {
            certificatePanel.setVisibility(View.VISIBLE);

            view.findViewById(R.id.btn_idcard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCid is placed in the route query, for example cid=42.
                    HBRouter.open(activity, String.format("minebex://bb/user/edit_credential?cid=%d", cardSuggestion.mCid));
                }
            });
        } else {
            certificatePanel.setVisibility(View.GONE);
        }

        // The coupon block reads the host's pay processor, not the payResult argument read above.
        setupCouponView(view.findViewById(R.id.ll_get_coupon));


        TextView btnHome = (TextView) view.findViewById(R.id.tv_go_to_home);

        //有视频信息时按钮跳转到视频详情
        if( payResult!=null && payResult.mVideoInfo!=null) {
            btnHome.setText(payResult.mVideoInfo.mVideoBtnTitle);
            btnHome.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A bare Ads object carrying only a target lets AdsNavigator route the video
                    // detail URL.
                    Ads ad = new Ads();
                    ad.target = payResult.mVideoInfo.mVideoDetailUrl;

                    AdsNavigator.navigate(ad, getActivity());
                }
            });
        } else {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 1 in the host intent takes the C2C route. A missing flag reads as 0 and
                    // takes the general route, with from_pay set to true and tab set to 0.
                    if (activity.getIntent().getIntExtra("flag", 0) == 1) {
                        TradeRouter.openC2cWego(getActivity());
                    }else {
                        Intent intent = TradeRouter.routerTargetIntent(getActivity());
                        intent.putExtra("from_pay", true);
                        intent.putExtra("tab", 0);
                        PageNavigator.startActivityWithSlide(getActivity(), intent);
                    }
                }
            });
        }


        return contentView;
    }

    /**
     * Runs after the view exists, so refreshAds can fill adsContainer from cached ads at once. The
     * type-348 result is handled by onEventMainThread(AdEvent), which filters on that same type.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshAds();
        new AdLoader().setType(348).load();

        initRecommendData();
        // The first page always starts at offset 0, whatever pageOffset holds.
        loadRecommend(0);
    }

    /**
     * 根据订单获取活动描述信息
     */
    private String getActivityDescriptions() {
        // Joins the mDesc of every activity info with newline separators. A separator is added
        // even after an empty desc: for example "A", "", "B" gives "A\n\nB", and "", "" gives
        // "\n", which is not empty and so still shows the block.
        StringBuilder activityDesc = new StringBuilder("");
        PayNewActivity activity = ((PayNewActivity)getActivity());
        // A detached fragment (null host), or a missing processor or trade info, yields an empty
        // string, which hides the coupon block.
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
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty joined text shows the
        // block.
        if (TextUtils.isEmpty(activityDesc)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            TextView tvDesc = (TextView) container.findViewById(R.id.tv_main);
            tvDesc.setText(activityDesc);
            // container was itself found by this id, and findViewById checks the view itself
            // first, so the listener lands on container.
            container.findViewById(R.id.ll_get_coupon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The pay result is read again when the block is tapped. Only the first
                    // activity's mJumpUrl is opened, however many descriptions are shown.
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

    private void loadRecommend(int offset) {
    }

    /**
     * 获取运营亮图广告
     */
    private void refreshAds() {
        // Rebuilds the banner column from the manager's cached PaySuccessAds list. removeAllViews
        // keeps repeated refresh events from stacking duplicate banners.
        List<Ads> list = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.PaySuccessAds);
        if (list == null || list.isEmpty()) {
            adsContainer.setVisibility(View.GONE);
        } else {
            adsContainer.setVisibility(View.VISIBLE);
            adsContainer.removeAllViews();
            int width = DensityUtils.getScreenWidth(MinebexApp.getApplication());
            // Height keeps a 200:750 ratio to the screen width, with integer division: for example
            // a 1080 px width gives 1080*200/750 = 288 px.
            int height = width * 200 / 750;
            for(final Ads ad : list) {
                ImageView imageView = new CustomImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                com.valsaro.minebex.imageloader.ImageLoader.with(this).load(ad.img).into(imageView);
                adsContainer.addView(imageView);
                // Because ad is final per iteration, each listener navigates with its own banner.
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
     * hiddenByUser records the last hide or show. Hiding already calls resetTips, so onPause skips
     * that call while the fragment is hidden.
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
    public void onPause() {
        if (!hiddenByUser) {
            resetTips();
        }

        super.onPause();
    }

    /**
     * Only type 348 with a non-empty title on a non-null first ad updates the tip. Any other event
     * leaves the tip as it was.
     */
    public void onEventMainThread(AdEvent pEvent) {
        List<Ads> adList = pEvent.ads;
        if (pEvent.type == 348 && adList != null && !adList.isEmpty() && adList.get(0) != null && !TextUtils.isEmpty(adList.get(0).title) ) {
            payTipText.setVisibility(View.VISIBLE);
            payTipText.setText(adList.get(0).title);
        }
    }

    /**
     * 广告刷新
     */
    public void onEventMainThread(AdsEvent event) {
        // Failed loads and other ad types are ignored.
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
        // recreated. The latter two are copied from the arguments they were read from.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
        // Written after putAll, so the current tid field overrides any tid copied from the
        // arguments.
        outState.putInt("tid", tid);
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so events posted after this point no
        // longer reach handlers that reference the destroyed views.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
