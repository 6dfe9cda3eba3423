/*
 * Drives the personal account page: a pull-to-refresh scroll area with the user header, order
 * badges, a four-slot wallet row, server-configured rows and icons, several ad slots and a yuerbao
 * entry. Data arrives three ways. MineUserPresenter calls back through the MineView methods. Ad
 * replies and account, message and baby-profile changes arrive as EventBus events handled on the
 * main thread. Lifecycle callbacks re-check login state and rebuild or clear the user views.
 * initViews must run before anything touches the view fields, and the EventBus registration made
 * in onCreateView is dropped in onDestroyView.
 */
package com.valsaro.minebex.member.mine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbautumn.manager.AutumnManager;
import com.minebex.android.hbautumn.util.GsonMapConverter;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.AnalyseAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.account.AccountLogoutEvent;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.ad.AdLoader;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.baby.event.BabyProfileEvent;
import com.valsaro.minebex.baby.model.BabyProfile;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.event.NewMessageEvent;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.model.RegisterPopup;
import com.valsaro.minebex.member.mine.adapter.MineFunctionAdapter;
import com.valsaro.minebex.member.mine.model.MinePageCell;
import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.member.mine.model.MyWalletModel;
import com.valsaro.minebex.member.mine.model.Profile;
import com.valsaro.minebex.member.mine.model.ProfileIcon;
import com.valsaro.minebex.member.mine.model.YuerbaoEntry;
import com.valsaro.minebex.member.mine.mvp.MineUserPresenter;
import com.valsaro.minebex.member.mine.mvp.MineView;
import com.valsaro.minebex.member.mine.views.MarqueeFlipperView;
import com.valsaro.minebex.member.mine.views.PullToRefreshNestScrollView;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberConfig;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.util.UserUtils;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.ClickStat;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.BadgeTextView;
import com.valsaro.minebex.views.CircleImageView;
import com.valsaro.minebex.views.NoScrollRecyclerView;
import com.valsaro.minebex.views.SimpleTopBar;
import com.valsaro.minebex.views.TopBarCallback;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for the order, group, service, collection, education and
 * footprint rows dispatched in onClick. It is also the presenter's view, and the top bar callback
 * for menu ids 1 and 2 created in setupTopBar.
 */
@PageTrack(pageName = "我的", enabled = true)
public class MineFragment extends BaseFragment implements OnClickListener, MineView, TopBarCallback {

    /**
     * Set true only by AccountLogoutEvent and cleared in onResume after the login page opens, so
     * one logout produces one relogin prompt.
     */
    private boolean need_relogin = false;
    private Application app;
    /**
     * These hold the latest common-function (type 605) and big-promotion (type 422) ads. The two
     * adapters are built with these lists in initViews, and the AdEvent handler replaces their
     * contents with clear and addAll.
     */
    private List<Ads> common_ads = new ArrayList<>();
    private List<Ads> promotion_ads = new ArrayList<>();
    private MineFunctionAdapter commonFunctionAdapter;
    private MineFunctionAdapter promotionAdapter;
    /**
     * Chosen once in onCreate from MemberConfig.disableAutumnAd. False means slots 422 and 605 are
     * drawn by adManager into frame layouts; true means they are drawn by the MineFunctionAdapter
     * recycler views.
     */
    private boolean newLayoutEnabled;

    /**
     * Created in setupTopBar, not looked up in the content layout, so it stays null until
     * setupTopBar runs. resetLoggedOutViews and both unread-count paths dereference it.
     */
    private BadgeTextView messageBadgeTv;
    private PullToRefreshNestScrollView mRefreshView;
    private NestedScrollView mScrollView;
    private View payView;
    private View orderView;
    private View afterSaleView;
    private View loggedinView;
    private View noneLoginView;
    private SimpleTopBar topBar;
    private Button loginBtn;
    private Button registerBtn;
    private BadgeTextView payCountTv;
    private BadgeTextView receiveTv;
    private BadgeTextView waitForFightTv;
    private BadgeTextView rateBadge;
    private BadgeTextView afterSaleTv;
    private LinearLayout profileIconsContainer;
    private ImageView goBuyCard;
    private CircleImageView userIconIv;
    private TextView babyNameTv;
    private LinearLayout noticeContainer;
    private MarqueeFlipperView noticeView;
    private ImageView suspendAdView;
    private RelativeLayout clubCardLayout;
    private TextView clubCardTitle;
    private TextView clubCardDesc;
    private ImageView clubCardIcon;
    private LinearLayout pageContainer;
    private ImageView releaseIcon;
    private TextView leftLabel;
    private View yuerbaoLayout;
    private TextView yuerbaoText;
    private ImageView yuerbaoIcon;
    private ImageView yuerbaoTakePhoto;
    private TextView checkinView;
    private RelativeLayout guideContainer;
    private RelativeLayout walletLayout1;
    private RelativeLayout walletLayout2;
    private RelativeLayout walletLayout3;
    private RelativeLayout walletLayout4;
    private TextView walletNum1;
    private TextView walletNum2;
    private TextView walletNum3;
    private TextView walletNum4;
    private TextView walletUnit1;
    private TextView walletUnit2;
    private TextView walletUnit3;
    private TextView walletUnit4;
    private TextView walletTitle1;
    private TextView walletTitle2;
    private TextView walletTitle3;
    private TextView walletTitle4;

    /**
     * The four lists are index-aligned: entry i in each is the i-th wallet container and its
     * number, unit and title views. initViews fills them in order 1 to 4, and refreshWalletMenu
     * reads them together by index.
     */
    ArrayList<RelativeLayout> walletLayouts = new ArrayList<>();
    ArrayList<TextView> walletNums = new ArrayList<>();
    ArrayList<TextView> walletUnits = new ArrayList<>();
    ArrayList<TextView> walletTitles = new ArrayList<>();
    /**
     * Result of the last parseWalletMenu call; when the input parses to nothing, this holds the
     * default four-entry list instead.
     */
    private List<MyWalletModel> walletModels;

    private MinebexUserInfo mUserInfo;
    private ImageView guideBackground;
    private ImageView guideLeftIcon;
    private TextView guideTitle;
    private ObjectAnimator pictureAnimator;
    /**
     * Version string taken from a sticky update event in setupTopBar; when non-null,
     * onTopBarSelected passes it to the settings route as new_version.
     */
    private String mNewVersion;
    /**
     * Baby nickname dialog built by showBabyNickDialog, kept so that a successful profile update
     * in showProfileUpdate can dismiss it.
     */
    private Dialog renameDialog;

    private MineUserInfo.GuideInfo mGuideInfo;
    private MineUserInfo.ClubCard mClubCard;
    /**
     * Nickname sent with the last updateProfile call. showProfileUpdate copies its mNick into
     * mUserInfo on success, so it must be assigned before updateProfile is called.
     */
    private Profile mPendingProfile;
    private LinearLayout bigPromotionContainer;
    private FrameLayout promotionAdLayout;
    private NoScrollRecyclerView commonFunctionView;
    private NoScrollRecyclerView bigPromotionView;
    private FrameLayout commonFunctionAdLayout;
    private LinearLayout commentFunctionLayout;
    private TextView commonFunctionTitle;
    //for autumn ad manager
    private AutumnManager adManager;

    /**
     * Created in onCreateView and released in onDestroy; the refresh listener reads this field at
     * pull time, not at wiring time.
     */
    private MineUserPresenter presenter;
    /**
     * Returns false for a null nickname and for an 11-character name starting with mama_, and true
     * otherwise. Example: mama_123456 has 11 characters, so the result is false and the nickname
     * prompts apply; mama_12 gives true and they do not.
     */
    private boolean isNotMamaAccount(String nickName) {
        return nickName != null && (!nickName.startsWith("mama_") || !(nickName.length() == 11));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page becomes visible again with no login, the header, badges and wallet are
        // cleared again, and the guide banner's show event is logged once more.
        if (!hidden) {
            if (!AccountManager.isLogin()) {
                resetLoggedOutViews();
            }
        }
        if (!hidden) {
            reportAdShow();
        }
        // Runs on every visibility change, whether the page is being shown or hidden.
        commonFunctionView.setFocusable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MinebexApp.getApplication();
        //for autumn ad manager
        adManager = new AutumnManager.Builder(getActivity()).build();
        // A missing MemberConfig counts as not disabled. Example: a null config gives
        // newLayoutEnabled false, so the adManager-rendered layout is used.
        boolean disableAutumnAd = ConfigManager.getInstance().getConfig(MemberConfig.class) != null && ConfigManager.getInstance().getConfig(MemberConfig.class).disableAutumnAd;
        newLayoutEnabled = disableAutumnAd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scrolling content is inflated separately inside initViews and added to the refresh
        // view found in this root.
        mFragmentView = inflater.inflate(R.layout.member_fragment_mine, container, false);

        // initViews must come first, because the presenter callbacks and ad events write into the
        // fields it assigns.
        initViews();

        // Registered here and unregistered in onDestroyView, so event handlers only run while a
        // view hierarchy exists.
        EventBus.getDefault().register(this);
        presenter = new MineUserPresenter(this);
        // Results come back through showUserInfo, showYuerbaoEntry and the other MineView methods,
        // not as return values.
        presenter.loadUserInfo();
        presenter.loadYuerbaoEntry(UserUtils.isYuerbaoInstalled());

        loadAds();

        // Four wallet entries with amount 0, drawn at once so the wallet row shows zero
        // placeholders before showTemplates supplies server data. The same text is used by
        // resetLoggedOutViews and as the fallback in parseWalletMenu.
        String defaultWalletData = "[{\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"张\",\n" +
                "\t\t\"title\": \"现金券\",\n" +
                "\t\t\"event_click\": \"我的_现金券_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fcoupon%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"个\",\n" +
                "\t\t\"title\": \"贝壳\",\n" +
                "\t\t\"event_click\": \"我的_贝壳_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fshell%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"元\",\n" +
                "\t\t\"title\": \"微信红包\",\n" +
                "\t\t\"event_click\": \"我的_微信红包_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example\\/app\\/member\\/wx-award-list.html\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"元\",\n" +
                "\t\t\"title\": \"余额\",\n" +
                "\t\t\"event_click\": \"我的_余额_点击\",\n" +
                "\t\t\"target_url\": \"http://m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fbalance%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "}]";

        refreshWalletMenu(defaultWalletData);

        return mFragmentView;
    }

    /**
     * Rebuilds the header from mUserInfo, mGuideInfo and mClubCard. Each block is skipped or
     * hidden when its source is null, so it can run before all three are known.
     */
    private void refreshHeader() {
        if (mUserInfo != null) {
            if (TextUtils.isEmpty(mUserInfo.mNick)) {
                // 没有昵称就显示 手机号 - 邮箱
                if (!TextUtils.isEmpty(mUserInfo.mTelephone)) {
                    topBar.setMiddleText(mUserInfo.mTelephone);
                } else if (mUserInfo.mEmail != null && mUserInfo.mEmail.contains("@reg.placeholder")) {
                    topBar.setMiddleText(mUserInfo.mEmail.split("@reg.placeholder")[0]);
                } else {
                    topBar.setMiddleText(mUserInfo.mEmail);
                }
            } else {
                topBar.setMiddleText(mUserInfo.mNick);
                // The nickname pencil is considered only when a nickname exists; otherwise its
                // visibility is left as it was.
                showNicknameEntry(mUserInfo.mNick);
            }
            // Called with the possibly empty nickname; the dialog counter in showBabyNickDialog
            // advances on every visible header refresh.
            showBabyNickDialog(mUserInfo.mNick);
            refreshBabyAge();
        }
        // The guide banner shows only when the server status equals GUIDEINFO_VISIABLE; any other
        // status, or a null guide, hides the whole container.
        if (mGuideInfo != null && mGuideInfo.mShowStatus == MineUserInfo.GuideInfo.GUIDEINFO_VISIABLE) {
            guideContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mGuideInfo.mText)) {
                guideTitle.setVisibility(View.VISIBLE);
                guideTitle.setText(mGuideInfo.mText);
            } else {
                guideTitle.setVisibility(View.GONE);
            }

            ImageLoader.with(getActivity())
                    .load(mGuideInfo.mBackground)
                    .into(guideBackground);
            if (!TextUtils.isEmpty(mGuideInfo.mLeftIcon)) {
                guideLeftIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(getActivity())
                        .load(mGuideInfo.mLeftIcon)
                        .into(guideLeftIcon);
            } else {
                guideLeftIcon.setVisibility(View.GONE);
            }
            // The listener reads mGuideInfo at click time, so a later showUserInfo changes the
            // link and event name without rebinding.
            guideBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics is sent only when an event name is configured, but navigation to
                    // mLink happens either way.
                    if (!TextUtils.isEmpty(mGuideInfo.mEventClick)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("bb_target", mGuideInfo.mLink);
                        AnalyseManager.getInstance().onClick(null, mGuideInfo.mEventClick, params);
                    }
                    Ads ads = new Ads();
                    ads.target = mGuideInfo.mLink;
                    AdsNavigator.navigate(ads, getActivity());
                }
            });
            // Show events are logged only while the page is visible; a hidden page logs them later
            // from onHiddenChanged when shown.
            if (!isHidden()) {
                reportAdShow();
            }
        } else {
            guideContainer.setVisibility(View.GONE);
        }
        // The club card needs both a non-null card and the CARD_VISIABLE status; otherwise the
        // card and the buy-card picture are both hidden.
        if (mClubCard != null && mClubCard.mShowStatus == MineUserInfo.ClubCard.CARD_VISIABLE) {
            clubCardLayout.setVisibility(View.VISIBLE);
            clubCardTitle.setText(mClubCard.mCardTitle);
            clubCardDesc.setText(mClubCard.mCardDesc);
            if (!TextUtils.isEmpty(mClubCard.mCardIcon)) {
                ImageLoader.with(getActivity())
                        .load(mClubCard.mCardIcon)
                        .into(clubCardIcon);
            }
            // The buy-card picture has its own visibility: an empty picture URL hides it even
            // while the card itself is shown.
            if (!TextUtils.isEmpty(mClubCard.mCardPicture)) {
                goBuyCard.setVisibility(View.VISIBLE);
                ImageLoader.with(getActivity())
                        .load(mClubCard.mCardPicture).dontAnimate()
                        .listener(new ImageLoadListener() {
                            @Override
                            public void onLoadStarted(View view) {
                            }

                            @Override
                            public void onLoadFailed(View view, String imageUri, String errorMsg) {
                            }

                            @Override
                            public void onLoadSuccessed(View view, String imageUri, Object resource) {
                                // The bounce starts after the image arrives, and only if it is not
                                // already running, so a repeated load does not restart it midway.
                                // Exceptions from start are printed and ignored.
                                if (pictureAnimator != null && !pictureAnimator.isRunning()) {
                                    try {
                                        pictureAnimator.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .into(goBuyCard);
                goBuyCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads mClubCard at click time and navigates to its mTargetUrl, which is
                        // separate from mCardLink used by the card layout's own click.
                        analyse("我的页面_顶部会员卡_点击");
                        Ads ads = new Ads();
                        ads.target = mClubCard.mTargetUrl;
                        AdsNavigator.navigate(ads, getActivity());
                    }
                });
            } else {
                goBuyCard.setVisibility(View.GONE);
            }
        } else {
            clubCardLayout.setVisibility(View.GONE);
            goBuyCard.setVisibility(View.GONE);
        }
    }

    /**
     * Requests all four ad slots. Each reply is handled by onEventMainThread(AdEvent), which
     * switches on the same type numbers 422, 605, 180 and 234.
     */
    private void loadAds() {
        loadPromotionAd();
        loadCommonFunctionAd();
        loadSuspendAd();
        loadNoticeAd();
    }

    private void refreshCommonFunctions() {
        // Only redraws the common-function adapter from its current list; no new data is loaded
        // here.
        commonFunctionAdapter.notifyDataSetChanged();

    }

    private void showAdsIn(List<Ads> ads, ViewGroup container) {
        // Converts the ads into a map under the key ads and lets adManager render it into
        // container with the mine_home_ad template; used for slot 605 in the old layout.
        adManager.render(container, GsonMapConverter.toMap(ads, "ads"), "mine_home_ad");
    }


    /**
     * Receives every AdEvent on the main thread. event.type picks the slot, and a null or empty
     * list hides that slot; unknown types change nothing.
     */
    public void onEventMainThread(AdEvent event) {
        List<Ads> ads = event.ads;
        switch (event.type) {
            case 180: // 悬浮广告
                // The suspend ad needs a non-empty first image. Only the first ad is used, and it
                // is stored as the view tag so that the click reads it back.
                if (ads != null && !ads.isEmpty() && !TextUtils.isEmpty(ads.get(0).img)) {
                    String imgUri = ads.get(0).img;
                    suspendAdView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().priority(Priority.IMMEDIATE).dontAnimate();
                    Glide.with(this).load(imgUri).apply(options).into(suspendAdView);
                    suspendAdView.setTag(ads.get(0));
                    suspendAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdsNavigator.navigate((Ads) v.getTag(), getActivity());
                        }
                    });
                } else {
                    suspendAdView.setVisibility(View.GONE);
                }
                break;
            case 234: // 公告
                if (ads != null && !ads.isEmpty()) {
                    noticeContainer.setVisibility(View.VISIBLE);
                    // The whole list is the tag, and a click picks the ad at the flipper's current
                    // position, so a tap opens the ad matching the notice on screen.
                    noticeContainer.setTag(ads);
                    noticeContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdsNavigator.navigate(((List<Ads>) v.getTag()).get(noticeView.getCurrentposition()), getActivity());
                        }
                    });
                    // One single-line, end-ellipsized TextView per ad, in list order, so flipper
                    // positions line up with list indices.
                    List<View> list = new ArrayList<>();
                    for (Ads ad : ads) {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        textView.setTextSize(12f);
                        textView.setTextColor(Color.parseColor("#D08965"));
                        textView.setText(ad.title);
                        textView.setSingleLine(true);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        list.add(textView);
                    }
                    noticeView.setViews(list);
                    noticeView.setAnimations(R.anim.up_in,R.anim.up_out);
                    // The flipper switches notices every 10000 ms, that is every 10 seconds.
                    noticeView.setFlipInterval(10000);
                    noticeView.startAutoFlip();
                } else {
                    noticeContainer.setVisibility(View.GONE);
                }
                break;
            case 422: // 大促广告
                if (ads != null && !ads.isEmpty()) {
                    //old layout
                    if (!newLayoutEnabled) {
                        bigPromotionContainer.setVisibility(View.GONE);
                        adManager.render(promotionAdLayout, GsonMapConverter.toMap(ads, "ads"), "mine_home_top_ad");
                        promotionAdLayout.setVisibility(View.VISIBLE);
                    } else {
                        // In the new layout, the shared list and the adapter are both refilled,
                        // and the adManager frame is hidden.
                        bigPromotionContainer.setVisibility(View.VISIBLE);
                        promotionAdLayout.setVisibility(View.GONE);
                        promotion_ads.clear();
                        promotion_ads.addAll(ads);
                        promotionAdapter.clear();
                        promotionAdapter.appendAds(ads);
                        promotionAdapter.notifyDataSetChanged();
                    }
                } else {
                    bigPromotionContainer.setVisibility(View.GONE);
                }
                break;
            case 605: // 常用功能
                if (ads != null && !ads.isEmpty()) {
                    // The final visibility depends on the branch below: the old layout hides the
                    // recycler section and shows the adManager frame, and the new layout does the
                    // reverse.
                    commentFunctionLayout.setVisibility(View.VISIBLE);
                    common_ads.clear();
                    common_ads.addAll(ads);
                    if (!newLayoutEnabled) {
                        commentFunctionLayout.setVisibility(View.GONE);
                        commonFunctionAdLayout.setVisibility(View.VISIBLE);
                        showAdsIn(common_ads, commonFunctionAdLayout);
                    } else {
                        commentFunctionLayout.setVisibility(View.VISIBLE);
                        commonFunctionAdLayout.setVisibility(View.GONE);
                        commonFunctionAdapter.clear();
                        commonFunctionAdapter.appendAds(ads);
                        commonFunctionAdapter.notifyDataSetChanged();
                    }
                } else {
                    commentFunctionLayout.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Each loader is created fresh and not kept; the type number is the only link to the AdEvent
     * case that consumes the result.
     */
    private void loadPromotionAd() {
        AdLoader loader = new AdLoader();
        loader.setType(422).load();
    }
    private void loadCommonFunctionAd() {
        AdLoader loader = new AdLoader();
        loader.setType(605).load();
    }

    private void loadSuspendAd() {
        AdLoader loader = new AdLoader();
        loader.setType(180).load();
    }

    private void loadNoticeAd() {
        AdLoader loader = new AdLoader();
        loader.setType(234).load();
    }

    /**
     * Requires mUserInfo to be non-null; showUserInfo assigns it before calling. Gender 2 selects
     * the girl placeholder and any other value the boy placeholder.
     */
    private void loadAvatar() {
        int defaultIcon = R.drawable.member_mine_avatar_boy;
        if (mUserInfo.mBabyGender == 2) {
            defaultIcon = R.drawable.member_mine_avatar_girl;
        }
        ImageLoader.with(this)
                .load(mUserInfo.mAvatar)
                .circle()
                .placeholder(defaultIcon)
                .into(userIconIv);
    }

    /**
     * Does nothing while logged out. Shows the age text of the first selected cached profile; with
     * no profiles, or none selected, it shows the complete-profile prompt instead.
     */
    private void refreshBabyAge() {
        if (AccountManager.isLogin()) {
            List<BabyProfile> profiles = BabyProfileCache.loadProfiles();
            if (profiles != null && !profiles.isEmpty()) {
                for (BabyProfile profile : profiles) {
                    if (profile.isSelected()) {
                        babyNameTv.setText("宝宝年龄: " + profile.age_text);
                        return;
                    }
                }
            }
            babyNameTv.setText("完善资料送贝壳");
        }
    }

    /**
     * Looks up every view and wires the fixed click handlers; it must run once per view before any
     * refresh method. containerView is built separately, so its children are found on
     * containerView, not through findViewById.
     */
    private void initViews() {

        suspendAdView = (ImageView) findViewById(R.id.iv_suspend_ad);

        mRefreshView = (PullToRefreshNestScrollView) findViewById(R.id.mine_scroll_view);
        View containerView = LayoutInflater.from(getActivity()).inflate(R.layout.member_mine_content, mRefreshView, false);
        containerView.findViewById(R.id.ll_my_page_tuan).setOnClickListener(this);
        walletLayout1 = (RelativeLayout) containerView.findViewById(R.id.rl_my_wallet_container_1);
        walletLayout2 = (RelativeLayout) containerView.findViewById(R.id.rl_my_wallet_container_2);
        walletLayout3 = (RelativeLayout) containerView.findViewById(R.id.rl_my_wallet_container_3);
        walletLayout4 = (RelativeLayout) containerView.findViewById(R.id.rl_my_wallet_container_4);
        // Add order fixes slot indices: container 1 is index 0, matching the first wallet model in
        // refreshWalletMenu.
        walletLayouts.add(walletLayout1);
        walletLayouts.add(walletLayout2);
        walletLayouts.add(walletLayout3);
        walletLayouts.add(walletLayout4);
        walletNum1 = (TextView) containerView.findViewById(R.id.tv_my_wallet_num_1);
        walletNum2 = (TextView) containerView.findViewById(R.id.tv_my_wallet_num_2);
        walletNum3 = (TextView) containerView.findViewById(R.id.tv_my_wallet_num_3);
        walletNum4 = (TextView) containerView.findViewById(R.id.tv_my_wallet_num_4);
        walletNums.add(walletNum1);
        walletNums.add(walletNum2);
        walletNums.add(walletNum3);
        walletNums.add(walletNum4);
        walletUnit1 = (TextView) containerView.findViewById(R.id.tv_my_wallet_unit_1);
        walletUnit2 = (TextView) containerView.findViewById(R.id.tv_my_wallet_unit_2);
        walletUnit3 = (TextView) containerView.findViewById(R.id.tv_my_wallet_unit_3);
        walletUnit4 = (TextView) containerView.findViewById(R.id.tv_my_wallet_unit_4);
        walletUnits.add(walletUnit1);
        walletUnits.add(walletUnit2);
        walletUnits.add(walletUnit3);
        walletUnits.add(walletUnit4);
        walletTitle1 = (TextView) containerView.findViewById(R.id.tv_my_wallet_title_1);
        walletTitle2 = (TextView) containerView.findViewById(R.id.tv_my_wallet_title_2);
        walletTitle3= (TextView) containerView.findViewById(R.id.tv_my_wallet_title_3);
        walletTitle4 = (TextView) containerView.findViewById(R.id.tv_my_wallet_title_4);
        walletTitles.add(walletTitle1);
        walletTitles.add(walletTitle2);
        walletTitles.add(walletTitle3);
        walletTitles.add(walletTitle4);
        containerView.findViewById(R.id.ll_my_page_serveice_center).setOnClickListener(this);
        containerView.findViewById(R.id.ll_my_page_collection).setOnClickListener(this);
        containerView.findViewById(R.id.ll_my_page_cart).setOnClickListener(this);
        containerView.findViewById(R.id.ll_my_page_footprint).setOnClickListener(this);

        noticeContainer = (LinearLayout) containerView.findViewById(R.id.ll_mine_notice_container);
        noticeView = (MarqueeFlipperView) containerView.findViewById(R.id.mfv_notice);
        commonFunctionAdLayout = (FrameLayout) containerView.findViewById(R.id.fl_atmn_common_function);
        commonFunctionTitle = (TextView) containerView.findViewById(R.id.tv_common_function);
        commentFunctionLayout = (LinearLayout) containerView.findViewById(R.id.ll_comment_function);
        commonFunctionView = (NoScrollRecyclerView)containerView.findViewById(R.id.nrv_common_function);
        // Both adapters are bound to the fragment's own ad lists, so the AdEvent handler can
        // refill them before notifying.
        commonFunctionAdapter = new MineFunctionAdapter(getActivity(), common_ads,true);
        commonFunctionAdapter.setupRecyclerView(commonFunctionView, MineFunctionAdapter.TYPE_FIRST);
        commonFunctionView.setAdapter(commonFunctionAdapter);

        bigPromotionContainer = (LinearLayout) containerView.findViewById(R.id.ll_big_promotion_ad);
        promotionAdLayout = (FrameLayout) containerView.findViewById(R.id.fl_atmn_promotion_ad);

        bigPromotionView = (NoScrollRecyclerView)containerView.findViewById(R.id.nrv_big_promotion_ad);
        promotionAdapter = new MineFunctionAdapter(getActivity(),promotion_ads,true);
        promotionAdapter.setupRecyclerView(bigPromotionView, MineFunctionAdapter.TYPE_FOURTH);
        bigPromotionView.setAdapter(promotionAdapter);


        releaseIcon = (ImageView) containerView.findViewById(R.id.iv_my_page_release);
        leftLabel = (TextView) containerView.findViewById(R.id.tv_my_page_left_label);
        // The label and icon come from MemberConfig static getters, and the icon is loaded only
        // when an image URL is configured.
        leftLabel.setText(MemberConfig.getEduText());
        if (!TextUtils.isEmpty(MemberConfig.getEduImage())) {
            ImageLoader.with(this)
                    .load(MemberConfig.getEduImage())
                    .into(releaseIcon);
        }

        checkinView = (TextView) containerView.findViewById(R.id.tv_checkin);
        MemberConfig memberConfig = ConfigManager.getInstance().getConfig(MemberConfig.class);
        String checkinViewText = memberConfig != null ? memberConfig.getCheckinPageText() : null;
        String checkinViewUrl = memberConfig != null ? memberConfig.getCheckinPageUrl() : null;

        // The check-in entry needs both text and a URL from config; otherwise this code leaves it
        // at its layout visibility with no listener.
        if (!TextUtils.isEmpty(checkinViewText) && !TextUtils.isEmpty(checkinViewUrl)) {
            checkinView.setVisibility(View.VISIBLE);
            checkinView.setText(checkinViewText);
            Ads checkinAds = new Ads();
            checkinAds.target = checkinViewUrl;
            checkinView.setTag(checkinAds);
            checkinView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyse("我的_签到领钱_点击");
                    // A logged-out tap shows a toast and opens login instead of navigating. The
                    // same pattern guards the club card, avatar, service center and message menu.
                    if (AccountManager.isLogin()) {
                        Ads ads = (Ads) v.getTag();
                        if (ads != null && getActivity() != null) {
                            AdsNavigator.navigate(ads, getActivity());
                        }
                    } else {
                        ToastUtils.show(R.string.member_mine_tips_login_first);
                        Intent intent = MemberRouter.loginIntent(getActivity());
                        AddressRouter.openActivity(getActivity(), intent);
                    }
                }
            });
        }

        yuerbaoLayout = containerView.findViewById(R.id.rl_my_page_yuerbao);
        yuerbaoText = (TextView) containerView.findViewById(R.id.tv_yuerbao);
        yuerbaoIcon = (ImageView) containerView.findViewById(R.id.iv_yuerbao);
        yuerbaoTakePhoto = (ImageView) containerView.findViewById(R.id.iv_yuerbao_takephoto);
        // Default yuerbao click. showYuerbaoEntry replaces this listener once the presenter
        // delivers an entry.
        yuerbaoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("yeb_target", "yuerbaoapp://bb/forum/child_care_home");
                params.put("title", yuerbaoText.getText().toString());
                AnalyseManager.getInstance().onClick(null, "我的_育儿宝_点击", params);
                HBRouter.open(getContext(), "yuerbaoapp://bb/forum/child_care_home");
            }
        });

        guideContainer = (RelativeLayout) containerView.findViewById(R.id.rl_guideinfo_container);
        guideBackground = (ImageView) containerView.findViewById(R.id.iv_guideinfo_back);
        guideLeftIcon = (ImageView) containerView.findViewById(R.id.iv_guideinfo_left_icon);
        guideTitle = (TextView) containerView.findViewById(R.id.tv_guideinfo_title);


        clubCardLayout = (RelativeLayout) containerView.findViewById(R.id.my_page_clubcard);
        clubCardTitle = (TextView) containerView.findViewById(R.id.my_page_cardtitle);
        clubCardDesc = (TextView) containerView.findViewById(R.id.my_page_carddesc);
        clubCardIcon = (ImageView) containerView.findViewById(R.id.iv_my_page_cardicon);
        clubCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClubCard is read at click time; refreshHeader makes this layout visible only
                // when mClubCard is non-null.
                if (AccountManager.isLogin()) {
                    Intent intent = MemberRouter.webviewIntent(getActivity());
                    intent.putExtra("url", mClubCard.mCardLink);
                    AddressRouter.startActivity(getActivity(), intent);
                    AnalyseManager.getInstance().onClick(getActivity(), "我的-会员卡", null);
                } else {
                    ToastUtils.show(R.string.member_mine_tips_login_first);
                    Intent intent = MemberRouter.loginIntent(getActivity());
                    AddressRouter.openActivity(getActivity(), intent);
                }
            }
        });

        pageContainer = (LinearLayout) containerView.findViewById(R.id.ll_my_page_container);
        mRefreshView.addView(containerView);
        mScrollView = mRefreshView.getRefreshableView();


        topBar = (SimpleTopBar) findViewById(R.id.top_bar);

        // setupTopBar also creates messageBadgeTv, which resetLoggedOutViews and the unread-count
        // handlers need.
        setupTopBar(topBar);

        payView = containerView.findViewById(R.id.my_page_pays);
        orderView = containerView.findViewById(R.id.my_page_ordes);
        afterSaleView = containerView.findViewById(R.id.my_page_aftersale);
        loginBtn = (Button) containerView.findViewById(R.id.tv_login);
        registerBtn = (Button) containerView.findViewById(R.id.tv_register);
        payCountTv = (BadgeTextView) containerView.findViewById(R.id.my_page_pays_count);
        receiveTv = (BadgeTextView) containerView.findViewById(R.id.tv_wait_for_receive);
        waitForFightTv = (BadgeTextView) containerView.findViewById(R.id.tv_wait_for_fight);
        rateBadge = (BadgeTextView) containerView.findViewById(R.id.tv_wait_for_rate);
        afterSaleTv = (BadgeTextView) containerView.findViewById(R.id.after_sale_count);
        profileIconsContainer = (LinearLayout) containerView.findViewById(R.id.ll_profile_icons);
        goBuyCard = (ImageView) containerView.findViewById(R.id.iv_go_buy_card);
        userIconIv = (CircleImageView) containerView.findViewById(R.id.my_page_header_user_icon);
        babyNameTv = (TextView) containerView.findViewById(R.id.my_page_header_baby_name);

        // Moves goBuyCard 6 dp down and back. Each pass takes 900 ms, and a repeat count of 5
        // gives six passes, about 5.4 seconds. With REVERSE, the sixth pass runs back toward the
        // starting offset.
        pictureAnimator = ObjectAnimator.ofFloat(goBuyCard, "translationY", DensityUtils.dp2px(getActivity(), 6.0f));
        pictureAnimator.setDuration(900);
        pictureAnimator.setRepeatCount(5);
        pictureAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pictureAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // A pull reloads user info, all four ad slots and the yuerbao entry; finishLoading ends
        // the refresh indicator.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<NestedScrollView> refreshView) {
                presenter.loadUserInfo();
                loadAds();
                // 添加育儿宝刷新
                presenter.loadYuerbaoEntry(UserUtils.isYuerbaoInstalled());
            }
        });


        payView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        afterSaleView.setOnClickListener(this);
        userIconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickStat.record("kMyhomeTopBarClicks", "头像");
                analyse("我的_头像_点击");
                if (AccountManager.isLogin()) {
                    HBRouter.open(getActivity(), "minebex://bb/user/member_data_info");
                } else {
                    ToastUtils.show(R.string.member_mine_tips_login_first);
                    Intent intent = MemberRouter.loginIntent(getActivity());
                    AddressRouter.openActivity(getActivity(), intent);
                }
            }
        });

        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyse("我的_新人注册_点击");
                HBRouter.open(getActivity(), "minebex://bb/user/register");
            }
        });

        loggedinView = containerView.findViewById(R.id.my_page_loginned);
        // Tapping the logged-in header opens the profile page only when a user is cached.
        loggedinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickStat.record("kMyhomeTopBarClicks", "个人信息");
                if (AccountManager.getUser() != null) {
                    AnalyseAgent.getInstance().trackClick("mine_profile");
                    HBRouter.open(getActivity(), "minebex://bb/user/member_data_info");
                }
            }
        });

        babyNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the same profile route. When the text shows the baby age, the
                // tap is also recorded and requires a cached user.
                if (babyNameTv.getText().toString().contains("宝宝年龄")) {
                    ClickStat.record("kMyhomeTopBarClicks", "个人信息");
                    if (AccountManager.getUser() != null) {
                        AnalyseAgent.getInstance().trackClick("mine_profile");
                        HBRouter.open(getActivity(), "minebex://bb/user/member_data_info");
                    }
                } else {
                    HBRouter.open(getActivity(), String.format("minebex://bb/user/member_data_info"));
                }
            }
        });

        noneLoginView = containerView.findViewById(R.id.my_page_anonymity);
        loginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                analyse("我的_立即登录_点击");
                HBRouter.open(getActivity(), String.format("minebex://bb/user/login"));
            }
        });

        // The three order-status rows are wired inline, while the pay, all-orders and after-sale
        // rows go through onClick.
        containerView.findViewById(R.id.order_wait_fight).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickStat.record("kMyhomeMyorderClicks", "待成团");
                trackOrderEvent(0, "待成团");
                analyse("我的_待成团_点击");
                HBRouter.open(getActivity(), "minebex://bb/trade/order_list?status=WaitingForGroup");
            }
        });

        containerView.findViewById(R.id.order_already_send).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickStat.record("kMyhomeMyorderClicks", "待收货");
                trackOrderEvent(0, "已发货");
                analyse("我的_待收货_点击");
                HBRouter.open(getActivity(), "minebex://bb/trade/order_list?status=WaitingForGoods");
            }
        });

        containerView.findViewById(R.id.order_wait_comment).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickStat.record("kMyhomeMyorderClicks", "评价返现");
                trackOrderEvent(0, "待评价");
                analyse("我的_评价返现_点击");
                HBRouter.open(getActivity(), "minebex://bb/trade/order_list?status=WaitingForComment");
            }
        });

    }

    /**
     * Writes the capture to avatar.jpg under Consts.PHOTO_DIR with request code 1002, which
     * onActivityResult turns into a photo-processing launch with bitmapType 1.
     */
    void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Consts.PHOTO_DIR, "avatar.jpg")));
        AddressRouter.startFragmentActivityForResult(MineFragment.this, intent, 1002);
    }

    /**
     * Package-private, like openCamera and showCameraRationale, so code in the same package can
     * call it. Denial and rationale show the same toast, and both skip it when detached.
     */
    void showCameraDeniedToast() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_camera);
        }
    }

    void showCameraRationale() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_camera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is handed to CameraPermissionHelper together with this fragment.
        CameraPermissionHelper.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Returns every user-specific view to the logged-out state. Header and badges are hidden, pull
     * refresh is disabled, server rows and profile icons are removed, and the wallet row is reset
     * to zero defaults. It needs initViews and setupTopBar to have run.
     */
    private void resetLoggedOutViews() {
        loggedinView.setVisibility(View.GONE);
        noneLoginView.setVisibility(View.VISIBLE);
        payCountTv.setVisibility(View.GONE);
        receiveTv.setVisibility(View.GONE);
        waitForFightTv.setVisibility(View.GONE);
        rateBadge.setVisibility(View.GONE);
        afterSaleTv.setVisibility(View.GONE);
        topBar.setMiddleText("");

        babyNameTv.setText("");
        userIconIv.setImageBitmap(null);


        messageBadgeTv.setVisibility(View.GONE);
        // Logged-out users cannot pull to refresh; onResume restores PULL_FROM_START once a login
        // is present.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        topBar.getMiddleImageView().setVisibility(View.GONE);
        clubCardLayout.setVisibility(View.GONE);
        goBuyCard.setVisibility(View.GONE);
        guideContainer.setVisibility(View.GONE);

        pageContainer.removeAllViews();

        profileIconsContainer.removeAllViews();

        String defaultWalletData = "[{\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"张\",\n" +
                "\t\t\"title\": \"现金券\",\n" +
                "\t\t\"event_click\": \"我的_现金券_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fcoupon%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"个\",\n" +
                "\t\t\"title\": \"贝壳\",\n" +
                "\t\t\"event_click\": \"我的_贝壳_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fshell%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"元\",\n" +
                "\t\t\"title\": \"微信红包\",\n" +
                "\t\t\"event_click\": \"我的_微信红包_点击\",\n" +
                "\t\t\"target_url\": \"http:\\/\\/m.shop.example\\/app\\/member\\/wx-award-list.html\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "\t}, {\n" +
                "\t\t\"status\": 1,\n" +
                "\t\t\"unit\": \"元\",\n" +
                "\t\t\"title\": \"余额\",\n" +
                "\t\t\"event_click\": \"我的_余额_点击\",\n" +
                "\t\t\"target_url\": \"http://m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fbalance%22%7d\",\n" +
                "\t\t\"amount\": \"0\"\n" +
                "}]";

        refreshWalletMenu(defaultWalletData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未登陆
        if (!AccountManager.isLogin()) {
            resetLoggedOutViews();
            // need_relogin is set by AccountLogoutEvent and consumed once here. The early return
            // skips the common-function refresh and the avatar checks while the login page opens.
            if (need_relogin) {
                ToastUtils.show("请重新登录");
                HBRouter.open(getActivity(), String.format("minebex://bb/user/login"));
                need_relogin = false;
                return;
            }
        } else {// 登陆了
            // mUserInfo is taken from the cached account right away, and showUserInfo replaces it
            // when loadUserInfo answers.
            presenter.loadUserInfo();
            loggedinView.setVisibility(View.VISIBLE);
            noneLoginView.setVisibility(View.GONE);
            mUserInfo = AccountManager.getUser();
            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        refreshCommonFunctions();
        // Avatar dialog deep link. The router target is checked first, and the activity intent is
        // replaced with an empty one so that the dialog does not reopen on the next resume.
        Intent intent = getActivity().getIntent();
        String target_url = HBRouter.getString(intent.getExtras(), "router_target");
        if (target_url != null && (target_url.equals("upload_avatar") || target_url.equals("bb/user/upload_avatar"))) {// 上传用户头像
            getActivity().setIntent(new Intent());
            showAvatarDialog();
        }

        // A second trigger comes through an index extra, which is blanked after use. If the router
        // target matched above, this reads the new empty intent and does not fire, so one resume
        // opens at most one dialog.
        if ("avatar".equals(getActivity().getIntent().getStringExtra("index"))) {
            getActivity().getIntent().putExtra("index", "");
            showAvatarDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view registers again without
        // duplicates.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the cached OrderBadge. With no cache, every order badge is set to 0 and the message
     * badge is left unchanged.
     */
    public void refreshBadges() {
        int waitForPayCount = 0;
        int waitForFightCount = 0;
        int waitForReceiveCount = 0;
        int waitForRateCount = 0;
        int afterSaleCount = 0;
        int cartCount = 0;
        int followingCount = 0;
        int followerCount = 0;
        OrderBadge model = BadgeCache.getOrderBadge();
        if (model != null) {
            waitForPayCount = model.mWaitForPay;
            waitForFightCount = model.mWaitForFight;
            waitForReceiveCount = model.mWaitShipAndReceive;
            waitForRateCount = model.mWaitForRate;
            afterSaleCount = model.mNotFinishedRefund;
            cartCount = model.mCart;
            followingCount = model.mFollowingCount;
            followerCount = model.mFollowerCount;
            if (AccountManager.isLogin()) {
                // The message count is the cached unread count plus the unread conversation count
                // from ConversationDao. Example: 3 cached and 2 in conversations shows 5.
                int unReadCount = BadgeCache.getUnreadCount() + ConversationDao.getInstant(app).countAllUnreadCount();
                messageBadgeTv.setBadge(unReadCount);
            } else {
                messageBadgeTv.setVisibility(View.GONE);
            }
        }
        payCountTv.setBadge(waitForPayCount);
        receiveTv.setBadge(waitForReceiveCount);
        waitForFightTv.setBadge(waitForFightCount);
        rateBadge.setBadge(waitForRateCount);
        afterSaleTv.setBadge(afterSaleCount);
    }


    /**
     * 统计订单点击
     */
    private void trackOrderEvent(int type, String eventName) {
        // Type 0 reports to MobclickAgent under kOrderTypesClicks and to AnalyseAgent as
        // mine_order, with the name as type. Type 1 reports only to MobclickAgent under
        // kMineMenusClicks, and other values send nothing.
        if (type == 0) {
            MobclickAgent.onEvent(getActivity(), "kOrderTypesClicks", eventName);
            Map<String, Object> map = new HashMap<>();
            map.put("type", eventName);

            AnalyseAgent.getInstance().trackClickWithParams("mine_order", map);
        } else if (type == 1) {
            MobclickAgent.onEvent(getActivity(), "kMineMenusClicks", eventName);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the views that initViews gave this fragment as listener; ids
        // not listed are ignored.
        int id = v.getId();
        if (id == R.id.my_page_pays) {// 待付款
            ClickStat.record("kMyhomeMyorderClicks", "待付款");
            trackOrderEvent(0, "待付款");
            analyse("我的_待付款_点击");
            HBRouter.open(getActivity(), "minebex://bb/trade/order_list?status=WaitingToPay");
        } else if (id == R.id.my_page_ordes) {// 我的订单
            ClickStat.record("kMyhomeMyorderClicks", "我的订单");
            trackOrderEvent(1, "全部订单");
            analyse("我的_我的订单_点击");
            HBRouter.open(getActivity(), "minebex://bb/trade/order_list?status=All");
        } else if (id == R.id.my_page_aftersale) {// 我的售后
            ClickStat.record("kMyhomeMyorderClicks", "我的售后");
            trackOrderEvent(0, "我的售后");
            analyse("我的_我的售后_点击");
            HBRouter.open(getActivity(), "minebex://bb/trade/refund_list");
        } else if (id == R.id.ll_my_page_tuan) { //我的拼团
            HBRouter.open(getContext(), "minebex://bb/pintuan/mine");
        } else if (id == R.id.ll_my_page_serveice_center) { //客服中心
            ClickStat.record("kMyWalletClick", "客服中心");
            ClickStat.record("kMyhomeMymoneyClicks", "客服中心");
            analyse("我的_客服中心点击");
            if (AccountManager.isLogin()) {
                // The service-center URL gets a source parameter: a URL that already contains ?
                // gets &sourceid=my, otherwise ?sourceid=my. Example: help?a=1 becomes
                // help?a=1&sourceid=my, and help becomes help?sourceid=my.
                String customUrl = ConfigManager.getInstance().getCustomServer();
                Class<?> cls = HBRouter.getActivityName("minebex://bb/base/custom_help");
                Intent intent = new Intent(getActivity(), cls);
                String url = customUrl;
                if (!TextUtils.isEmpty(customUrl) && customUrl.contains("?")) {
                    url += "&sourceid=my";
                } else {
                    url += "?sourceid=my";
                }
                intent.putExtra("url", url);
                intent.putExtra("title", "客服与帮助");
                intent.putExtra("display_share", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AddressRouter.startActivity(getActivity(), intent);
            } else {
                ToastUtils.show(R.string.member_mine_tips_login_first);
                Intent intent = MemberRouter.loginIntent(getActivity());
                AddressRouter.openActivity(getActivity(), intent);
            }
        } else if (id == R.id.ll_my_page_collection) { //我的收藏
            ClickStat.record("kMyhomeTopBarClicks", "我的收藏");
            analyse("我的_收藏_点击");
            HBRouter.open(getActivity(), "minebex://bb/user/my_favor?type=0");
        } else if (id == R.id.ll_my_page_cart) { //我的早教宝

            ClickStat.record("kMyhomeTopBarClicks", "我的早教宝");
            analyse("我的_早教宝_点击");
            Ads ads = new Ads();
            // The education entry uses a configured URL and AdsNavigator, not a fixed route like
            // its neighbours.
            ads.target = MemberConfig.getEducationMarketUrl();
            AdsNavigator.navigate(ads, getActivity());
        } else if (id == R.id.ll_my_page_footprint) { //足迹

            ClickStat.record("kMyhomeTopBarClicks", "我的足迹");
            analyse("我的_足迹_点击");
            HBRouter.open(getActivity(), "minebex://bb/user/mine_footer");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick, capture or processing step ends
        // the flow silently.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picked image URI is forwarded with bitmapType 0, and
                // processing reports back as request 3.
                case 1001:
                    Class<?> cls = HBRouter.getActivityName("minebex://bbd/user/photo_processing");
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("bitmapUrl", data.getData().toString());
                    intent.putExtra("bitmapType", 0);
                    startActivityForResult(intent, 3);
                    break;
                // Camera result: no URI is passed, only bitmapType 1; the capture was written to
                // the file named in openCamera.
                case 1002:
                    Class<?> cls_take = HBRouter.getActivityName("minebex://bbd/user/photo_processing");
                    Intent takeIntent = new Intent(getActivity(), cls_take);
                    takeIntent.putExtra("bitmapType", 1);
                    startActivityForResult(takeIntent, 3);
                    break;
                case 3:
                    // The processed result goes to the presenter together with the request code
                    // and data.
                    presenter.onAvatarPicked(getActivity(), requestCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    private void showAvatarDialog() {
        Rect outRect = new Rect();
        // The top of the visible frame is stored as status_height in preferences before the dialog
        // opens.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int barHeight = outRect.top;// barHeight为状态栏高度
        PrefUtils.putInt(getActivity(), "status_height", barHeight);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置头像");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setItems(new String[]{"拍照", "相册"}, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 asks for camera permission through CameraPermissionHelper; item 1 opens
                // the gallery picker with request code 1001.
                switch (which) {
                    case 0:
                        CameraPermissionHelper.requestCameraPermission(MineFragment.this);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        AddressRouter.startFragmentActivityForResult(MineFragment.this, intent, 1001);
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the ad manager created in onCreate and onCreateView; the
        // EventBus registration was already dropped in onDestroyView.
        presenter.release();
        //for autumn ad manager
        adManager.destroy();
    }

    /**
     * 初始化topbar的设置按钮和消息按钮
     */
    public void setupTopBar(SimpleTopBar topBar) {
        topBar.reset();
        topBar.setMiddleTuanLayoutVisible(false);
        topBar.setMiddleTextViewVisible(true);
        topBar.setTitleColorResource(R.color.text_main_33);
        topBar.setmMiddleTextViewLength(8);
        // Update type 0 reads the sticky UpdateResponse directly. Any other type resolves the
        // event class through ActionRouter and reads its public version field by reflection. A
        // sticky event in either path swaps the plain settings icon for the NEW icon.
        if (ConfigManager.getInstance().getUpdateType() == 0) {
            if (EventBus.getDefault().getStickyEvent(UpdateResponse.class) == null) {
                topBar.addRightMenu(1, R.drawable.member_ic_actbar_setting, 0, R.drawable.member_mine_btn_pressed);
            } else {
                mNewVersion = EventBus.getDefault().getStickyEvent(UpdateResponse.class).version;
                topBar.addRightMenu(1, createNewSettingIcon(topBar.getContext(), topBar), R.drawable.member_mine_btn_pressed);
            }
        } else {
            Class updateClass = (Class) ActionRouter.resolve("beibeiaction://minebex/mine_updateinfo");
            if (EventBus.getDefault().getStickyEvent(updateClass) == null) {
                topBar.addRightMenu(1, R.drawable.member_ic_actbar_setting, 0, R.drawable.member_mine_btn_pressed);
            } else {
                // If the reflective read fails, the exception is printed, mNewVersion keeps its
                // previous value, and the NEW icon is still added.
                try {
                    Field field = updateClass.getField("version");
                    mNewVersion = field.get(EventBus.getDefault().getStickyEvent( updateClass)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                topBar.addRightMenu(1, createNewSettingIcon(topBar.getContext(), topBar), R.drawable.member_mine_btn_pressed);
            }
        }

        // menu
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.member_mine_topbar_leftmenu, null);
        messageBadgeTv = (BadgeTextView) menuView.findViewById(R.id.tv_num);
        messageBadgeTv.setVisibility(View.GONE);
        // Menu ids 1 and 2 are the ids onTopBarSelected switches on.
        topBar.addLeftMenu(2, menuView, R.drawable.member_mine_btn_pressed);

        topBar.setMiddleImageView(R.drawable.member_mine_ic_compile);
        // The pencil image starts hidden; showNicknameEntry decides when to show it.
        topBar.getMiddleImageView().setVisibility(View.GONE);
    }

    @Override
    public void onTopBarSelected(View view) {
        switch (view.getId()) {
            case 1:
                ClickStat.record("kMyhomeTopBarClicks", "设置");
                analyse("我的_设置_点击");
                // The settings route carries new_version only when a version was found during top
                // bar setup.
                if (mNewVersion != null) {
                    HBRouter.open(getActivity(), String.format("minebex://bb/user/setting?new_version=%s", mNewVersion));
                } else {
                    HBRouter.open(getActivity(), String.format("minebex://bb/user/setting"));
                }
                break;
            case 2:
                ClickStat.record("kMyhomeTopBarClicks", "消息");
                analyse("我的_消息中心_点击");
                if (AccountManager.isLogin()) {
                    Intent intent = MemberRouter.messageIntent(getActivity());
                    AddressRouter.openActivity(getActivity(), intent);
                } else {
                    ToastUtils.show(R.string.member_mine_tips_login_first);
                    Intent intent = MemberRouter.loginIntent(getActivity());
                    AddressRouter.openActivity(getActivity(), intent);
                }
                break;
        }
    }

    private View createNewSettingIcon(Context context, SimpleTopBar topBar) {
        // Inflated with topBar as parent but not attached, so the layout parameters suit the bar,
        // while addRightMenu does the attaching.
        View newSettingIcon = LayoutInflater.from(context).inflate(R.layout.member_mine_layout_new_setting, topBar, false);
        TextView tvHasNew = (TextView) newSettingIcon.findViewById(R.id.tv_has_new);
        tvHasNew.setText("NEW");
        return newSettingIcon;

    }


    public void onEventMainThread(AccountChangedEvent event) {
        // Any account change scrolls to the top and clears the user views; onResume or
        // showUserInfo fills them again if someone is logged in.
        if ((mRefreshView != null)) {
            mRefreshView.getRefreshableView().scrollTo(0, 0);
        }
        resetLoggedOutViews();
    }

    public void onEventMainThread(AccountEvent event) {
        if ((mRefreshView != null)) {
            mRefreshView.getRefreshableView().scrollTo(0, 0);
        }
    }

    public void onEventMainThread(AccountLogoutEvent event) {
        // Only flags the state; the prompt and login redirect happen in the next onResume.
        need_relogin = true;
    }

    public void onEventMainThread(NewMessageEvent event) {
        // Same count formula as refreshBadges, and it hides the badge when logged out.
        if (event != null) {
            if (AccountManager.isLogin()) {
                int unReadCount = BadgeCache.getUnreadCount() + ConversationDao.getInstant(app).countAllUnreadCount();
                messageBadgeTv.setBadge(unReadCount);
            } else {
                messageBadgeTv.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(BabyProfileEvent event) {
        refreshBabyAge();
    }

    public void onEventMainThread(RegisterPopup popup) {
        // A non-null register popup event is shown through LoginManager on the current activity.
        if (popup != null) {
            LoginManager.showRegisterPopup(getActivity(), popup);
        }
    }

    /**
     * Shows a one-time overlay keyed by a preference, skipped while the page is hidden. Once
     * attempted, the key is set true even if the content frame was missing, so it is not attempted
     * again. Tapping the overlay removes it by its tag.
     */
    private void showGuideLayer(final int layoutResID, final String key) {
        if (!isHidden()) {
            boolean flag = PrefUtils.getBoolean(getActivity(), key, false);
            if (!flag) {
                if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                    final FrameLayout content = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    if (content != null) {
                        View view = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
                        view.setTag(key);
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                View tagView = content.findViewWithTag(key);
                                if (tagView != null) {
                                    content.removeView(tagView);
                                }
                            }
                        });
                        content.addView(view);
                    }
                }
                PrefUtils.putBoolean(getActivity(), key, true);
            }
        }
    }

    private void showNicknameEntry(String nickName) {
        // 是否设置过昵称
        boolean hasSetNickName = PrefUtils.getBoolean(getActivity(), "mine_has_set_nickname_key", false);
        // The pencil shows only when isNotMamaAccount is false and the nickname guide key is
        // unset. showProfileUpdate sets that key, so after one successful rename the pencil is
        // hidden on the next header refresh.
        if (!isNotMamaAccount(nickName) && !hasSetNickName) {
            topBar.getMiddleImageView().setVisibility(View.VISIBLE);
            topBar.getMiddleImageView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.member_mine_dialog_profile, null);
                    alertDialog.setView(dialogView);
                    final EditText et_profile_text = (EditText) dialogView.findViewById(R.id.et_dialog_profile_single_line);
                    et_profile_text.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(nickName)) {
                        et_profile_text.setText(nickName);
                        et_profile_text.setSelection(nickName.length());
                    }
                    et_profile_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            analyse("用户昵称_浮层_输入框_点击");
                        }
                    });
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            analyse("用户昵称_浮层_取消_点击");
                        }
                    });
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String newNickName = et_profile_text.getText().toString();
                            // Unchanged text sends no update, but the confirm analytics still
                            // fire.
                            if (!TextUtils.equals(nickName, newNickName)) {
                                mPendingProfile = new Profile();
                                mPendingProfile.mNick = newNickName;
                                presenter.updateProfile(mPendingProfile);
                            }
                            analyse("用户昵称_浮层_确认点击_点击");
                            analyse("点击铅笔补充昵称数量");
                        }
                    });
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            analyse("用户昵称_浮层_ 其余位置_点击");
                        }
                    });
                    alertDialog.show();
                    analyse("我的_昵称修改按钮_点击");
                }
            });
        } else {
            topBar.getMiddleImageView().setVisibility(View.GONE);
        }
    }

    private void showBabyNickDialog(String babyNick) {
        if (!isHidden()) {
            // Counts visible calls in mine_set_nick_show and shows the dialog only when the stored
            // count is exactly 1 and the nickname passes the mama_ check. Every visible call
            // increments the count, so once it passes 1 the dialog does not show again.
            int mapCacheVisibleNum = PrefUtils.getInt(getActivity(), "mine_set_nick_show");
            if (mapCacheVisibleNum == 1 && !isNotMamaAccount(babyNick)) {
                renameDialog = new Dialog(getActivity(), R.style.dialog_dim);
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.member_mine_dialog_mine_rename_nick, null);
                final EditText nickEdt = (EditText) layout.findViewById(R.id.et_modify_nick_content);
                ImageView cancelIv = (ImageView) layout.findViewById(R.id.iv_modify_nick_cancel);
                ImageView okIv = (ImageView) layout.findViewById(R.id.iv_modify_nick_ok);
                nickEdt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        analyse("宝宝昵称_引导浮层_ 输入框_点击");
                    }
                });
                cancelIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renameDialog.dismiss();
                        analyse("宝宝昵称_引导浮层_ 取消_点击");
                    }
                });
                okIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input keeps the dialog open with a toast, and an unchanged name
                        // does nothing. A new name is sent, and showProfileUpdate dismisses the
                        // dialog on success.
                        String nickName = nickEdt.getText().toString();
                        if (TextUtils.isEmpty(nickName)) {
                            ToastUtils.show("请完善昵称");
                        } else if (!TextUtils.equals(babyNick, nickName)) {
                            mPendingProfile = new Profile();
                            mPendingProfile.mNick = nickName;
                            presenter.updateProfile(mPendingProfile);
                            analyse("宝宝昵称_引导浮层_ 确认点击_点击");
                        }
                    }
                });
                renameDialog.setContentView(layout);
                renameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        analyse("宝宝昵称_引导浮层_ 其余位置_点击");
                    }
                });
                renameDialog.show();
                analyse("第二次进入我的页面补充昵称数量");
                PrefUtils.putInt(getActivity(), "mine_set_nick_show", mapCacheVisibleNum + 1);
            } else {
                PrefUtils.putInt(getActivity(), "mine_set_nick_show", mapCacheVisibleNum + 1);
            }
        }
    }

    @Override
    public void showUserInfo(MineUserInfo info) {
        // Order matters: mClubCard and mGuideInfo are set before refreshHeader reads them, and
        // mUserInfo before loadAvatar dereferences it. A null info leaves everything as it was.
        if (info != null) {
            mUserInfo = info;
            mClubCard = info.mClubCard;
            mGuideInfo = info.mGuideInfo;
            AccountManager.setUser(info);//persist user info
            refreshHeader();
            loadAvatar();
            // Badge counts are requested only after user info arrives and come back through
            // showOrderBadge.
            presenter.loadOrderBadge();
            presenter.loadExtraInfo();
            if (!BabyProfileCache.needsRefresh()) {
                BabyProfileCache.fetchAndSave();
            }
        }
    }


    @Override
    public void finishLoading() {
        // Ends the pull-to-refresh indicator started by the refresh listener.
        mRefreshView.onRefreshComplete();
    }

    @Override
    public void showAvatar(String avatarPath) {
        // The processed avatar path is handed straight to the presenter for upload.
        presenter.uploadAvatar(avatarPath);
    }

    @Override
    public void showCommonData(CommonData data) {
        // The success toast names an avatar upload. On success, user info is reloaded so the new
        // avatar is fetched; otherwise the server message is shown.
        if (data.success) {
            presenter.loadUserInfo();
            ToastUtils.show("上传头像成功");
        } else {
            ToastUtils.show(data.message);
        }

    }

    @Override
    public void showOrderBadge(OrderBadge badge) {
        // Caches the badge first, so that refreshBadges, which reads BadgeCache, sees the new
        // counts.
        BadgeCache.update(badge);
        refreshBadges();
    }

    @Override
    public void showProfileUpdate(CommonData data) {
        // On success, the pending nick replaces mUserInfo's, is persisted, and the header is
        // redrawn before the guide overlay sets its key, so this redraw still shows the pencil.
        // Failure shows the server message and leaves any dialog open.
        if (data.success) {
            mUserInfo.mNick = mPendingProfile.mNick;
            AccountManager.setUser(mUserInfo);
            refreshHeader();
            if (renameDialog != null && renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
            showGuideLayer(R.layout.member_mine_guide_user_set, "mine_has_set_nickname_key");
        } else {
            ToastUtils.show(data.message);
        }
    }

    @Override
    public void showYuerbaoEntry(YuerbaoEntry entry) {
        // Missing icons fall back to bundled drawables, and a null content falls back to a string
        // resource; entry itself must be non-null.
        if (!TextUtils.isEmpty(entry.baby_icon)) {
            ImageLoader.with(getActivity())
                    .load(entry.baby_icon)
                    .placeholder(R.drawable.member_mine_ic_yuerbao)
                    .into(yuerbaoIcon);
        } else {
            yuerbaoIcon.setImageResource(R.drawable.member_mine_ic_yuerbao);
        }
        if (!TextUtils.isEmpty(entry.target_icon)) {
            ImageLoader.with(getActivity())
                    .load(entry.target_icon)
                    .dontAnimate()
                    .into(yuerbaoTakePhoto);
        } else {
            yuerbaoTakePhoto.setImageResource(R.drawable.member_mine_ic_yuerbao_takephotos);
        }

        if (entry.content != null) {
            yuerbaoText.setText(entry.content);
        } else {
            String text = getString(R.string.member_mine_yuerbao_text);
            yuerbaoText.setText(text);
        }

        // A non-empty target replaces the click. Targets starting with yuerbaoapp open through
        // HBRouter, and anything else through AdsNavigator. An empty target restores the default
        // child-care route.
        if (!TextUtils.isEmpty(entry.target)) {
            Ads ads = new Ads();
            ads.target = entry.target;
            yuerbaoLayout.setTag(ads);
            yuerbaoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ads ad = (Ads) v.getTag();
                    if (ad != null && getActivity() != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("yeb_target", ad.target);
                        params.put("title", yuerbaoText.getText().toString());
                        AnalyseManager.getInstance().onClick(null, "我的_育儿宝_点击", params);
                        if (!TextUtils.isEmpty(ad.target) && ad.target.startsWith("yuerbaoapp")) {
                            HBRouter.open(getActivity(), ad.target);
                        } else {
                            AdsNavigator.navigate(ad, getActivity());
                        }
                    }
                }
            });
        } else {
            yuerbaoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("yeb_target", "yuerbaoapp://bb/forum/child_care_home");
                    params.put("title", yuerbaoText.getText().toString());
                    AnalyseManager.getInstance().onClick(null, "我的_育儿宝_点击", params);
                    HBRouter.open(getContext(), "yuerbaoapp://bb/forum/child_care_home");
                }
            });
        }
    }

    //for template api
    @Override
    public void showTemplates(Map map) {
        // Only a Boolean true success is handled; anything else leaves the page unchanged.
        if (map.get("success") instanceof Boolean && (Boolean) map.get("success")) {
            if (map.get("wallet_menu") != null) {
                String walletMenuJsonStr = JsonUtils.toJson(map.get("wallet_menu"));
                if (!TextUtils.isEmpty(walletMenuJsonStr)) {
                    refreshWalletMenu(walletMenuJsonStr);
                }
            }
            // Profile icons go through a JSON round trip so the raw map values become typed
            // ProfileIcon objects.
            if (map.get("profile_icons") instanceof List) {
                String jsonStr = JsonUtils.toJson(map.get("profile_icons"));
                List<ProfileIcon> profileIcons = (List<ProfileIcon>) JsonUtils.fromJson(jsonStr, new TypeToken<List<ProfileIcon>>() {
                }.getType());
                refreshProfileIcons(profileIcons);
            }
            // cells is a list of key names. Each name is looked up in the same map to get that
            // cell's JSON, and only cells with show_status 1 are kept, in list order.
            String cellListStr = JsonUtils.toJson(map.get("cells"));
            if (!TextUtils.isEmpty(cellListStr)) {
                List<String> cellNames = (List<String>) JsonUtils.fromJson(cellListStr, new TypeToken<List<String>>() {
                }.getType());
                if (cellNames != null && !cellNames.isEmpty()) {
                    final List<MinePageCell> cells = new ArrayList<>();
                    for (int i = 0; i < cellNames.size(); i++) {
                        MinePageCell cell = JsonUtils.fromJson(JsonUtils.toJson(map.get(cellNames.get(i))), MinePageCell.class);
                        if (cell != null && cell.show_status == 1) {
                            cells.add(cell);
                        }
                    }
                    if (cells.size() == 0) {
                        // empty view
                        pageContainer.removeAllViews();
                    } else {
                        // Existing rows are reused by index, missing ones are inflated, then
                        // extras are trimmed. Example: 5 rows on screen and 3 cells rebinds rows 0
                        // to 2 and removes 2 rows starting at index 3.
                        for (int i = 0; i < cells.size(); i++) {
                            final MinePageCell cell = cells.get(i);
                            boolean toAddNew = false;
                            View cellView;
                            if (i >= pageContainer.getChildCount() || pageContainer.getChildAt(i) == null) {
                                cellView = LayoutInflater.from(getActivity()).inflate(R.layout.member_mine_page_item_layout, pageContainer, false);
                                toAddNew = true;
                            } else {
                                cellView = pageContainer.getChildAt(i);
                            }
                            final ImageView pageIconImg = (ImageView) cellView.findViewById(R.id.iv_my_page_icon);
                            TextView pageTitleTv = (TextView) cellView.findViewById(R.id.tv_my_page_title);
                            TextView pageDescTv = (TextView) cellView.findViewById(R.id.tv_my_page_desc);
                            final ImageView pageRightIconImg = (ImageView) cellView.findViewById(R.id.iv_my_page_righticon);

                            ImageLoader.with(this)
                                    .load(cell.img)
                                    .into(pageIconImg);
                            if (cell.title != null) {
                                pageTitleTv.setText(cell.title);
                            }
                            if (!TextUtils.isEmpty(cell.prompt)) {
                                pageDescTv.setText(cell.prompt);
                            } else {
                                pageDescTv.setText("");
                            }
                            if (!TextUtils.isEmpty(cell.right_img)) {
                                ImageLoader.with(this)
                                        .load(cell.right_img)
                                        .into(pageRightIconImg);
                            } else {
                                pageRightIconImg.setImageResource(R.drawable.member_ic_mine_arrow_small);
                            }
                            final Ads ads = new Ads();
                            ads.target = cell.target_url;
                            // Each bind sets a fresh listener that captures its own cell and
                            // target, replacing the one from the previous bind of a reused row.
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(cell.event_click)) {
                                        analyse(cell.event_click);
                                    }
                                    AdsNavigator.navigate(ads, getActivity());
                                }
                            });
                            if (toAddNew) {
                                pageContainer.addView(cellView);
                            }
                        }
                        if (pageContainer.getChildCount() > cells.size()) {
                            pageContainer.removeViews(cells.size(), pageContainer.getChildCount() - cells.size());
                        }
                    }

                } else {
                    pageContainer.removeAllViews();
                }
            } else {
                pageContainer.removeAllViews();
            }
        }
    }

    private void refreshWalletMenu(String jsonEntity) {
        parseWalletMenu(jsonEntity);
        // Hides all four slots, then shows and fills as many as there are models, capped at four.
        // Example: two models show slots 1 and 2; a fifth or sixth model is ignored.
        for (int i = 0; i < walletLayouts.size(); i++) {
            walletLayouts.get(i).setVisibility(View.GONE);
        }
        for (int j = 0; j < walletModels.size() && j < walletLayouts.size(); j++) {
            walletLayouts.get(j).setVisibility(View.VISIBLE);
            walletTitles.get(j).setText(walletModels.get(j).title);
            walletUnits.get(j).setText(walletModels.get(j).unit);
            walletNums.get(j).setText(UserUtils.styleDecimalPart(walletModels.get(j).amount));
            final String targetUrl = walletModels.get(j).targetUrl;
            final String eventClick = walletModels.get(j).eventClick;
            walletLayouts.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only with a target URL, but the click event is reported
                    // either way, with an empty parameter map.
                    if (!TextUtils.isEmpty(targetUrl)) {
                        Ads ads = new Ads();
                        ads.target = targetUrl;
                        AdsNavigator.navigate(ads, getContext());
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    AnalyseManager.getInstance().onClick(eventClick, map);
                }
            });
        }

    }

    private void parseWalletMenu(String jsonEntity){
        // Falls back to the same zero-amount default list when the input parses to null or empty,
        // so refreshWalletMenu has a list to iterate.
        walletModels = (List<MyWalletModel>) JsonUtils.fromJson(jsonEntity, new TypeToken<List<MyWalletModel>>() {
        }.getType());
        if(walletModels == null || walletModels.size() == 0){
            String defaultWalletData = "[{\n" +
                    "\t\t\"status\": 1,\n" +
                    "\t\t\"unit\": \"张\",\n" +
                    "\t\t\"title\": \"现金券\",\n" +
                    "\t\t\"event_click\": \"我的_现金券_点击\",\n" +
                    "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fcoupon%22%7d\",\n" +
                    "\t\t\"amount\": \"0\"\n" +
                    "\t}, {\n" +
                    "\t\t\"status\": 1,\n" +
                    "\t\t\"unit\": \"个\",\n" +
                    "\t\t\"title\": \"贝壳\",\n" +
                    "\t\t\"event_click\": \"我的_贝壳_点击\",\n" +
                    "\t\t\"target_url\": \"http:\\/\\/m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fshell%22%7d\",\n" +
                    "\t\t\"amount\": \"0\"\n" +
                    "\t}, {\n" +
                    "\t\t\"status\": 1,\n" +
                    "\t\t\"unit\": \"元\",\n" +
                    "\t\t\"title\": \"微信红包\",\n" +
                    "\t\t\"event_click\": \"我的_微信红包_点击\",\n" +
                    "\t\t\"target_url\": \"http:\\/\\/m.shop.example\\/app\\/member\\/wx-award-list.html\",\n" +
                    "\t\t\"amount\": \"0\"\n" +
                    "\t}, {\n" +
                    "\t\t\"status\": 1,\n" +
                    "\t\t\"unit\": \"元\",\n" +
                    "\t\t\"title\": \"余额\",\n" +
                    "\t\t\"event_click\": \"我的_余额_点击\",\n" +
                    "\t\t\"target_url\": \"http://m.shop.example?beibeiapp_info=%7b%22target%22%3a%22bb%2fuser%2fbalance%22%7d\",\n" +
                    "\t\t\"amount\": \"0\"\n" +
                    "}]";
            walletModels = (List<MyWalletModel>) JsonUtils.fromJson(defaultWalletData, new TypeToken<List<MyWalletModel>>() {
            }.getType());
        }
    }

    private void refreshProfileIcons(List<ProfileIcon> profileIcons) {
        // Rebuilds the icon row from scratch. Each size is a third of mWidth and mHeight, taken as
        // dp, with a 9 dp right margin; for example 90 by 60 becomes 30 by 20 dp. A null or empty
        // list uses INVISIBLE, so the row keeps its space.
        if (profileIcons != null && !profileIcons.isEmpty()) {
            profileIconsContainer.removeAllViews();
            for (ProfileIcon icon : profileIcons) {
                ImageView view = new ImageView(getActivity());
                int height = DensityUtils.dp2px((float) (icon.mHeight / 3));
                int width = DensityUtils.dp2px((float) (icon.mWidth / 3));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                lp.rightMargin = DensityUtils.dp2px(getActivity(), 9f);
                view.setLayoutParams(lp);
                ImageLoader.with(getActivity())
                        .load(icon.mIcon)
                        .dontAnimate()
                        .into(view);
                final String target = icon.mTarget;
                final String eventName = icon.mEname;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyse(eventName);
                        Ads ads = new Ads();
                        ads.target = target;
                        AdsNavigator.navigate(ads, getActivity());
                    }
                });
                profileIconsContainer.addView(view);
            }
            profileIconsContainer.setVisibility(View.VISIBLE);
        } else {
            profileIconsContainer.removeAllViews();
            profileIconsContainer.setVisibility(View.INVISIBLE);
        }

    }

    private void reportAdShow() {
        // Logs an ad_show event only when the guide info carries an mAdShow name, together with
        // the page router and the guide link.
        if (mGuideInfo != null && !TextUtils.isEmpty(mGuideInfo.mAdShow)) {
            HashMap<String, Object> eventKV = new HashMap<>();
            eventKV.put("e_name", mGuideInfo.mAdShow);
            eventKV.put("router", "bb/user/mine");
            eventKV.put("url", mGuideInfo.mLink);
            AnalyseAgent.getInstance().trackEvent("ad_show", eventKV);
        }
    }
}
