/*
 * Drives a loan home screen. Views are bound once, then loadHomeData fetches home data on resume,
 * when the fragment is shown again, on pull-to-refresh, on error retry, after a successful auth
 * registration, and on a ten-second timer after each HybridEvent. Each successful response fans
 * out to the update methods, which refresh the coupon icon, the amount area, the menus, the tips,
 * the loan agents and the package dialog. Banners come from a separate request sent once after the
 * activity is created. updateLoanInfo stores mAuthStatus, leftAmount and jumpTarget, which
 * updateAuthState and the apply-button branch of onClick later read; a login started from that
 * button sets a flag that the next successful home load consumes.
 */
package com.calnerex.beidai.borrow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.utils.CollectionUtils;
import com.calnerex.beidai.borrow.adapter.AgentChannelAdapter;
import com.calnerex.beidai.borrow.model.AtmosphereData;
import com.calnerex.beidai.borrow.model.AuthRegisterData;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.HomeData;
import com.calnerex.beidai.borrow.model.LinkItem;
import com.calnerex.beidai.borrow.model.LoanChannelInfo;
import com.calnerex.beidai.borrow.request.AuthUserRegisterRequest;
import com.calnerex.beidai.borrow.request.BorrowHomeBannerGetReques;
import com.calnerex.beidai.borrow.request.GetHomeDataRequest;
import com.calnerex.beidai.borrow.views.BeidaiTopBar;
import com.calnerex.beidai.borrow.views.BorrowSceneView;
import com.calnerex.beidai.borrow.views.MarqueeFlipperView;
import com.calnerex.beidai.borrow.views.WrapLinearLayoutManager;
import com.calnerex.beidai.coupon.AvailableCouponListDialog;
import com.calnerex.beidai.coupon.model.PackageResult;
import com.calnerex.beidai.coupon.request.NewbiePackageListGetRequest;
import com.calnerex.beidai.ocr.OcrDividerItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.automation.ViewBindHelper;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.hybrid.event.HybridEvent;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.loopview.AdsLoopView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageTrack(value = "借钱首页")
public class BorrowFragment extends BaseFragment implements View.OnClickListener {
    private BeidaiTopBar mBeidaiTopBar;//顶部条
    private ImageView mIvRightIcon;//右侧图标
    private AdsLoopView mAdsLoopView;
    private TextView mTvTitle;
    private TextView mTvAmount;
    private TextView mTvRate;
    private TextView mTvFailedText;//失败提示文字
    private TextView mTvApply;//申请
    private LottieAnimationView mTvApplyAnimation;//动画效果
    private FrameLayout mCustomer_service;//客服栏
    private BorrowSceneView mBorrowSceneView;
    /**
     * Taken from kefu_target on each home load; the bar is hidden while it is empty, so a click on
     * the bar only happens once it has been set.
     */
    private String customerServiceTarget;
    private MarqueeFlipperView mMarqueeFlipperView;//尾部跑马灯

    private EmptyView mEmptyView;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    private LinearLayout mLlLoanAgent;
    private RecyclerView mRecyclerView;
    /**
     * Created with null data in bindViews; updateLoanAgents clears it and refills it on every
     * successful home load.
     */
    private AgentChannelAdapter adapter;

    /**
     * Formatted remaining amount from the latest loan data; updateAuthState compares it with
     * "0.00" when the status is 2.
     */
    private String leftAmount;
    /**
     * Starts at 0, so an apply click before the first home data arrives takes the
     * auth-registration branch.
     */
    private int mAuthStatus = 0;
    /**
     * Reused list of inflated tip rows; updateTips clears it before each rebuild.
     */
    private List<View> tipViewList = new ArrayList<View>();

    private AvailableCouponListDialog couponListDialog;
    /**
     * Captured in onCreate and used for routing and for inflating tip rows.
     */
    private FragmentActivity activity;

    private String jumpTarget = "";//申请按钮跳转地址
    /**
     * Set only in onActivityResult after a successful login, then read and reset by the next
     * successful home load.
     */
    private boolean authRegisterNotLoginFlag = false;//点击首页未登录后，登录成功后刷新界面判断是否授信注册

    /**
     * Decremented after each timed load, and chaining continues while it stays above 0. From 6,
     * one HybridEvent gives loads at 10, 20, 30, 40, 50 and 60 s and leaves it at 0.
     */
    private int alarmCount = 6; //首页定时刷新剩余次数
    /**
     * Bound to the looper of the thread that constructs the fragment; its callbacks are removed on
     * each HybridEvent and in onDestroyView.
     */
    private Handler alarmHandler = new Handler(Looper.myLooper());

    /**
     * Kept so loadHomeData can skip starting a new request while the previous one is still
     * unfinished.
     */
    private GetHomeDataRequest getHomeDataRequest;//首页数据请求
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held so that async callbacks and click handlers have an activity for routing and
        // inflation.
        this.activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beidai_fragment_borrow, container, false);
        bindViews(view);
        // Registration here is paired with the unregister call in onDestroyView, so events reach
        // only a fragment that has a live view.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banners are fetched only here; loadHomeData never reloads them.
        loadBanners();
    }

    private void bindViews(View view) {
        mBeidaiTopBar = (BeidaiTopBar) view.findViewById(R.id.top_bar);

        // 右边图标初始化
        mIvRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon_pre);
        mIvRightIcon.setOnClickListener(this);
        // The bottom row has no field; clicks on it are told apart by the id rl_bottom.
        view.findViewById(R.id.rl_bottom).setOnClickListener(this);

        mTvTitle = (TextView) view.findViewById(R.id.tv_text_1);

        mTvAmount = (TextView) view.findViewById(R.id.tv_text_2);
        // The amount text uses a custom typeface that FontUtils provides for this activity.
        mTvAmount.setTypeface(FontUtils.getTypeface(getActivity()));

        mTvRate = (TextView) view.findViewById(R.id.tv_rate);
        mTvFailedText = (TextView) view.findViewById(R.id.tv_failed_text);

        mTvApply = (TextView) view.findViewById(R.id.btn_apply);
        // Attaches a tag string to the apply button for ViewBindHelper.
        ViewBindHelper.setViewTag(mTvApply, "可借额度");
        mTvApply.setOnClickListener(this);

        //立即申请动画
        mTvApplyAnimation = (LottieAnimationView) view.findViewById(R.id.btn_apply_animation);
        mTvApplyAnimation.setAnimation("borrow_home_header_animation.json");
        // Starts at bind time; onResume, onPause and onHiddenChanged resume or pause it
        // afterwards.
        mTvApplyAnimation.playAnimation();

        //场景图
        mBorrowSceneView = (BorrowSceneView) view.findViewById(R.id.borrow_scene_view);

        //跑马灯
        mMarqueeFlipperView = (MarqueeFlipperView) view.findViewById(R.id.tv_flipper_view);

        //广告栏
        mAdsLoopView = (AdsLoopView) view.findViewById(R.id.loop_view_pager1);
        // Sets the banner paging scroll to 2000 ms.
        mAdsLoopView.setScrollDuration(2000L);

        //贷款机构
        mLlLoanAgent = (LinearLayout) view.findViewById(R.id.ll_loan_agent);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // "#1a000000" parses as ARGB: black with alpha 0x1a (26 of 255), giving a faint divider
        // between agent rows.
        OcrDividerItemDecoration dividerItemDecoration = new OcrDividerItemDecoration(getActivity(), Color.parseColor("#1a000000"), 1);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        adapter = new AgentChannelAdapter(this, null);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the item at the clicked position in the adapter's current data and
                // routes to its target.
                UrlRouter.route(getActivity(), adapter.getItem(position).target);
            }
        });
        mRecyclerView.setAdapter(adapter);

        //客服
        mCustomer_service = (FrameLayout) view.findViewById(R.id.fl_customer_service);
        mCustomer_service.setOnClickListener(this);

        //滑动刷新
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_scroll);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The gesture ends when the request's onComplete calls onRefreshComplete.
                loadHomeData();
            }
        });

        //打开页面显示loading
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The loading state stays until a successful home load hides the view or a failure
        // switches it to an error with a retry.
        mEmptyView.showLoading();

    }

    /**
     * Runs when a fragment transaction shows or hides this fragment without pausing it, so
     * onResume does not cover that case.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // If a request is still running, loadHomeData does nothing, so this reload cannot
            // duplicate one started in onResume.
            loadHomeData();
        }
        if (mTvApplyAnimation != null) {
            if (!hidden) {
                if (!mTvApplyAnimation.isAnimating()) {
                    mTvApplyAnimation.playAnimation();
                }
            } else {
                if (mTvApplyAnimation.isAnimating()) {
                    mTvApplyAnimation.pauseAnimation();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomeData();
        // mTvApplyAnimation is set in bindViews, which runs from onCreateView before the first
        // onResume.
        if (!mTvApplyAnimation.isAnimating()) {
            mTvApplyAnimation.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTvApplyAnimation.isAnimating()) {
            mTvApplyAnimation.pauseAnimation();
        }
    }

    /**
     * greenrobot EventBus finds this handler by its onEventMainThread name and runs it on the main
     * thread.
     */
    public void onEventMainThread(HybridEvent hybridEvent) {
        // Dropping pending callbacks first lets only one refresh chain run at a time; without it
        // each event would add another chain.
        alarmHandler.removeCallbacksAndMessages(null);
        scheduleRefresh();
    }

    /**
     * 每隔10秒刷新首页，直到剩余次数用完
     */
    private void scheduleRefresh() {
        alarmHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request guard in loadHomeData skips this tick if the previous load has not
                // finished.
                loadHomeData();
                alarmCount--;
                if (alarmCount > 0) {
                    scheduleRefresh();
                }
            }
        }, 10000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops the timed refresh chain so no loadHomeData runs against a destroyed view.
        alarmHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 按宽度比例设置广告栏高度
     */
    private void adjustBannerHeight() {
        // Posted to run after layout, so getWidth returns the measured width and not 0.
        mAdsLoopView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAdsLoopView.getLayoutParams();
                // The height is a fixed fraction of the width: a 1080 px wide view gets 1080 ×
                // 0.2877493 ≈ 310.77, truncated to 310.
                params.height = (int) (mAdsLoopView.getWidth() * 0.2877493f);
                mAdsLoopView.setLayoutParams(params);
            }
        });
    }

    /**
     * 更新右上角优惠券图标
     */
    private void updateCouponIcon(HomeData homeData) {
        mIvRightIcon.setVisibility(View.VISIBLE);
        // Zero unused coupons hides the icon; any other count leaves it visible.
        if (homeData.unused_coupon_num == 0) {
            mIvRightIcon.setVisibility(View.GONE);
        }
    }

    private void updateLoanInfo(final HomeData homeData) {
        // Stored even when loan is null; onClick routes to it for auth statuses other than 0 and
        // 2.
        jumpTarget = homeData.jumpTarget;
        if (homeData.loan != null) {
            mTvRate.setText(homeData.loan.rate);
            leftAmount = homeData.loan.leftAmtFormat;
            mTvFailedText.setText(homeData.auth_status_text);

            mAuthStatus = homeData.authStatus;
            // For any status except 2 the maximum amount is shown without decimals; for 2 the
            // remaining amount is shown in full.
            if (mAuthStatus != 2) {
                String maxAmount = homeData.loan.maxAmtFormat;
                int index = maxAmount != null ? maxAmount.indexOf(".") : -1;
                // "5000.00" gives index 4 and shows "5000". "5000" has no dot, so index is -1 and
                // the whole string shows. ".5" gives index 0, which fails the > 0 test, so ".5"
                // shows as is.
                if (index > 0) {
                    mTvAmount.setText(homeData.loan.maxAmtFormat.substring(0, index));
                } else {
                    mTvAmount.setText(homeData.loan.maxAmtFormat);
                }
            } else {
                mTvAmount.setText(homeData.loan.leftAmtFormat);
            }
            // Runs after leftAmount is assigned, because case 2 of updateAuthState reads it.
            updateAuthState(mAuthStatus);

            if (homeData.loan.button != null && !TextUtils.isEmpty(homeData.loan.button.buttonText)) {
                mTvApply.setText(homeData.loan.button.buttonText);
            }
            // Only narrows what updateAuthState decided: an enabled button stays enabled when
            // reapplyDisable is 0 and is disabled for any other value.
            if (mTvApply.isEnabled()) {
                mTvApply.setEnabled(homeData.reapplyDisable == 0);
            }
            // Reattaches this fragment as the click listener each time loan data arrives.
            mTvApply.setOnClickListener(this);
        }
    }


    /**
     * 根据授信状态更新额度区域
     */
    private void updateAuthState(int status) {
        // Each known status sets the failed text, rate visibility, title, button text and enabled
        // state. Statuses 3 and -1 give the same result, and -2 shows the failed text but keeps
        // the button enabled. An unlisted status leaves all of these views as they were.
        switch (status) {
            case 0:
                mTvFailedText.setVisibility(View.GONE);
                mTvRate.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.beidai_borrow_title1);
                mTvApply.setEnabled(true);
                mTvApply.setText("立即申请");
                break;
            case 1:
                mTvFailedText.setVisibility(View.GONE);
                mTvRate.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.beidai_borrow_title2);
                mTvApply.setEnabled(true);
                mTvApply.setText("立即申请");
                break;
            case 2:
                mTvFailedText.setVisibility(View.GONE);
                mTvRate.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.beidai_borrow_title2);
                mTvApply.setText("借钱");
                // The check is an exact string match, so only the text "0.00" disables the borrow
                // button.
                if (leftAmount.equals("0.00")) {
                    mTvApply.setEnabled(false);
                } else {
                    mTvApply.setEnabled(true);
                }
                break;
            case 3:
                mTvFailedText.setVisibility(View.VISIBLE);
                mTvRate.setVisibility(View.GONE);
                mTvTitle.setText(R.string.beidai_borrow_title2);
                mTvApply.setEnabled(false);
                mTvApply.setText("立即申请");
                break;
            case -1:
                mTvFailedText.setVisibility(View.VISIBLE);
                mTvRate.setVisibility(View.GONE);
                mTvTitle.setText(R.string.beidai_borrow_title2);
                mTvApply.setEnabled(false);
                mTvApply.setText("立即申请");
                break;
            case -2:
                mTvFailedText.setVisibility(View.VISIBLE);
                mTvRate.setVisibility(View.GONE);
                mTvTitle.setText(R.string.beidai_borrow_title2);
                mTvApply.setEnabled(true);
                mTvApply.setText("立即申请");
                break;
            default:
                break;
        }
    }

    private void updateServiceAndMenus(HomeData homeData) {
        // When loan is null the whole update is skipped, and the menus and service bar keep their
        // previous state.
        if (homeData.loan != null) {
            //场景图下部菜单
            mBorrowSceneView.setMenus(homeData.borrow_menus);

            //客服
            customerServiceTarget = homeData.kefu_target;
            mCustomer_service.setVisibility(TextUtils.isEmpty(customerServiceTarget) ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * 更新广告栏
     */
    private void updateBanners(List<LinkItem> mLinkItemList) {
        //  mLinkItemList is null，就不显示广告栏
        if (mLinkItemList == null) {
            mAdsLoopView.setVisibility(View.GONE);
        } else {
            mAdsLoopView.setVisibility(View.VISIBLE);
            ArrayList<Ads> adsList = new ArrayList<Ads>();
            for (LinkItem linkItem : mLinkItemList) {
                Ads ads = new Ads();
                // Each link becomes an Ads whose target is the link url and whose mainImg and img
                // both hold the link image.
                ads.target = linkItem.url;
                ads.mainImg = linkItem.img;
                ads.img = linkItem.img;
                adsList.add(ads);
            }
            mAdsLoopView.setAds(adsList);
            // Resized after the ads are set, because the height depends on the view's laid-out
            // width.
            adjustBannerHeight();
        }
    }

    /**
     * 更新贷款机构
     */
    private void updateLoanAgents(List<LoanChannelInfo> loanChannelInfoList) {
        // With no agents the section is hidden and the adapter emptied, so stale rows do not
        // reappear later.
        if (CollectionUtils.isEmpty(loanChannelInfoList)) {
            mLlLoanAgent.setVisibility(View.GONE);
            adapter.clear();
        } else {
            mLlLoanAgent.setVisibility(View.VISIBLE);
            // Clearing first makes the new list replace the old rows instead of being added to
            // them.
            adapter.clear();
            adapter.setData(loanChannelInfoList);
        }
    }


    /**
     * 跑马灯区域
     */
    private void updateTips(List<AtmosphereData> tipList) {
        // Stops the running flipper and drops old rows before anything else, so an empty list
        // hides a stopped, empty view.
        mMarqueeFlipperView.stopMarquee();
        tipViewList.clear();
        mMarqueeFlipperView.removeAllViews();
        if (CollectionUtils.isEmpty(tipList)) {
            mMarqueeFlipperView.setVisibility(View.GONE);
            return;
        }
        mMarqueeFlipperView.setVisibility(View.VISIBLE);
        for (AtmosphereData tip : tipList) {
            // Inflated with attachToRoot false; the flipper receives the rows through setViews
            // instead.
            View tipView = LayoutInflater.from(activity).inflate(R.layout.beidai_borrow_home_bottom_tip, mMarqueeFlipperView, false);
            TextView tv = (TextView) tipView.findViewById(R.id.tv_text);
            tv.setText(tip.action);
            tipViewList.add(tipView);
        }
        mMarqueeFlipperView.setViews(tipViewList);
        mMarqueeFlipperView.setAnimations(R.anim.up_in, R.anim.up_out);
        // Each tip stays visible for 4000 ms before the up-in and up-out animation moves to the
        // next.
        mMarqueeFlipperView.setFlipInterval(4000);
        mMarqueeFlipperView.startMarquee();
    }

    private void showNewbiePackageDialog() {
        // Skips the request while the fragment is hidden, and also when a dialog from an earlier
        // load is still visible, so the dialog is not stacked.
        if (isHidden()) {
            return;
        }
        if (couponListDialog != null && couponListDialog.isVisible()) {
            return;
        }
        NewbiePackageListGetRequest request = new NewbiePackageListGetRequest();
        request.setRequestListener(new RequestListener<BaseModel<PackageResult>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseModel<PackageResult> result) {
                // The response is async, so the activity is checked to be attached and not
                // finishing before the dialog fragment is shown; it is also shown only when there
                // are packages.
                if (getActivity() != null && !getActivity().isFinishing() && result.isSuccess() && result.data != null && !CollectionUtils.isEmpty(result.data.packages)) {
                    couponListDialog = AvailableCouponListDialog.newInstance(result.data);
                    couponListDialog.show(getFragmentManager(), "AvailableCouponListDialog");
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

        addRequestToQueue(request);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_apply) {
            // Logged in with status 0 sends an auth registration, status 2 opens a fixed borrow
            // route, and any other status follows jumpTarget if it is set. A logged-out user is
            // sent to login with request code 10001. The "查看额度" event is logged for every apply
            // click.
            if (AccountManager.isLogin()) {
                if (mAuthStatus == 0) {
                    requestAuthRegister();
                    // The loading dialog is dismissed in the onComplete of requestAuthRegister.
                    showLoadingDialog();
                } else if (mAuthStatus == 2) {
                    UrlRouter.route(activity, "beidai://bbd/borrow/one_step");
                    analyse("点击借钱按钮");
                } else {
                    if (!TextUtils.isEmpty(jumpTarget)) {
                        UrlRouter.route(activity, jumpTarget);
                    }
                }
            } else {
                startActivityForResult(new Intent(getActivity(), HBRouter.getActivityName("beidai://bbd/user/login")), 10001);
            }
            analyse("查看额度");
        } else if (view.getId() == R.id.rl_bottom) {
            UrlRouter.route(activity, "bbd/borrow/minebex_loan");
        } else if (view.getId() == R.id.iv_right_icon_pre) {
            // Any open popup is dismissed before the coupon list opens.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            analyse("贝贷首页优惠券入口");
            HBRouter.open(getActivity(), "beidai://bbd/mine/coupon_list");
        } else if (view.getId() == R.id.fl_customer_service) {
            UrlRouter.route(getActivity(), customerServiceTarget);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login started from the apply button (code 10001) sets the flag; the
        // next successful home load either registers or routes to creditTarget, and its onComplete
        // dismisses this loading dialog.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            authRegisterNotLoginFlag = true;
            showLoadingDialog();
        }
    }

    //获取贝贷首页数据
    public void loadHomeData() {
        // A new request is built only when none exists or the last one has finished, so
        // overlapping triggers collapse into one request in flight.
        if (getHomeDataRequest == null || getHomeDataRequest.isFinish()) {
            getHomeDataRequest = new GetHomeDataRequest();
            getHomeDataRequest.setRequestListener(new RequestListener<BaseModel<HomeData>>() {
                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                    // Ends both the loading dialog and any pull-to-refresh gesture started by the
                    // user.
                    mPullToRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onSuccess(BaseModel<HomeData> homeData) {
                    // The update order matters: updateLoanInfo sets the button state before the
                    // later steps, and the empty view is hidden only after every update has run.
                    if (homeData.success && homeData.data != null) {
                        //顶部右上角优惠券
                        updateCouponIcon(homeData.data);
                        //额度信息
                        updateLoanInfo(homeData.data);
                        //服务和菜单
                        updateServiceAndMenus(homeData.data);
                        //尾部跑马灯
                        updateTips(homeData.data.atmosphere);
                        //主流贷款机构
                        updateLoanAgents(homeData.data.other_loan_channel_info);
                        //优惠包弹窗
                        if (homeData.data.package_available) {
                            // package_available triggers the dialog on each successful load;
                            // showNewbiePackageDialog guards against showing it twice.
                            showNewbiePackageDialog();
                        }
                        //授信注册跳转
                        if (authRegisterNotLoginFlag) {
                            // After login the fresh status decides: 0 starts registration,
                            // otherwise the app routes to creditTarget if present. The flag is
                            // cleared either way, so this runs once per login.
                            if (AccountManager.isLogin() && homeData.data.authStatus == 0) {
                                requestAuthRegister();
                                showLoadingDialog();
                            } else {
                                if (!TextUtils.isEmpty(homeData.data.creditTarget)) {
                                    UrlRouter.route(getActivity(), homeData.data.creditTarget);
                                }
                            }
                            authRegisterNotLoginFlag = false;
                        }
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        // A response without success or data shows the server message and turns
                        // the empty view into an error whose click retries the load.
                        ToastUtils.show(homeData.message);
                        mEmptyView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadHomeData();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ErrorLogger.log(e);

                    // On a network or parse failure the error is logged and the same retry view is
                    // shown.
                    mEmptyView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadHomeData();
                        }
                    });
                }
            });
            addRequestToQueue(getHomeDataRequest);
        }
    }

    /**
     * Sent through RequestBlocker instead of this fragment's addRequestToQueue.
     */
    public void requestAuthRegister() {
        AuthUserRegisterRequest userRegisterRequest = new AuthUserRegisterRequest();
        userRegisterRequest.setRequestListener(new RequestListener<BaseModel<AuthRegisterData>>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseModel<AuthRegisterData> baseModel) {
                if (baseModel.success) {
                    // A successful registration reloads the home data to pick up the new status,
                    // then routes to the returned target if there is one.
                    loadHomeData();
                    if (baseModel.data != null && !TextUtils.isEmpty(baseModel.data.mJumpTarget)) {
                        UrlRouter.route(activity, baseModel.data.mJumpTarget);
                    }
                } else {
                    ToastUtils.show(baseModel.message);
                    // Forces the -1 layout (failed text shown, button disabled) without changing
                    // mAuthStatus; the next home load redraws from server data.
                    updateAuthState(-1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure is only logged; the loading dialog is still closed by onComplete.
                ErrorLogger.log(e);
            }
        });
        RequestBlocker.sendRequest(userRegisterRequest);
    }

    private void loadBanners() {
        BorrowHomeBannerGetReques request = new BorrowHomeBannerGetReques();
        request.setRequestListener(new RequestListener<BaseModel<List<LinkItem>>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseModel<List<LinkItem>> linkItemList) {
                // A null response and an empty list both end up hiding the banner view.
                if (linkItemList == null || CollectionUtils.isEmpty(linkItemList.data)) {
                    updateBanners(null);
                } else {
                    updateBanners(linkItemList.data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed banner request also hides the banner view, and it is not retried until
                // the activity is created again.
                updateBanners(null);
            }
        });


        addRequestToQueue(request);
    }
}
