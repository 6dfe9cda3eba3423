/*
 * Shows the mall home screen. It fetches a home result and, on the first success, builds the
 * category tabs in a ViewPager, with each page hosting a MallListFragment. It also fills one of
 * two header cards, chosen by the top card's cardType. Pull-to-refresh reloads the home data and
 * refreshes the visible tab's list, and a scroll listener hands nested scrolling to that list once
 * the outer view can scroll no further. Reloads also happen on account events delivered through
 * EventBus (registered in onCreateView, unregistered in onDestroyView) and on the first resume
 * after the user confirms the server-supplied dialog.
 */
package com.calnerex.beidai.mall;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.calnerex.beidai.R;
import com.calnerex.beidai.mall.model.KeyValue;
import com.calnerex.beidai.mall.model.MallHomeResult;
import com.calnerex.beidai.mall.model.TopCard;
import com.calnerex.beidai.mall.request.MallHomeGetRequest;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.views.PullToRefreshNestScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseFragmentPagerAdapter;
import com.valsaro.minebex.automation.ViewBindHelper;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.ConfirmPayPop;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.BadgeTextView;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the message and cart buttons, the open-credit button and the two
 * loan areas, and onClick dispatches on the view id.
 */
public class MallHomeFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshNestScrollView pullRefreshView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created on the first successful load of each view; null means the tabs have not been built
     * yet, and onDestroyView sets it back to null so a recreated view builds them again.
     */
    private TabPagerAdapter tabAdapter;
    private EmptyView emptyView;

    //已认证贷款信息相关
    private View authHeaderView;
    private TextView loanLeftText;
    private TextView loanRepayText;
    private TextView loanLeftTitleText;
    private TextView loanRepayTitleText;
    //未认证相关
    private View authNoHeaderView;
    private TextView mallHeaderTitle;
    private TextView loanTotalText;
    private TextView loanTotalDescText;
    private TextView authButton;

    /**
     * Last top card received, which may be null; onClick reads its target fields when the header
     * areas are tapped.
     */
    private TopCard homeData;

    /**
     * Copies the category list when it is constructed, so later changes to the list do not change
     * the tabs; each page is a MallListFragment made from the entry's value and titled with its
     * key.
     */
    private class TabPagerAdapter extends AnalyseFragmentPagerAdapter {
        private List<KeyValue> tabItems = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<KeyValue> list) {
            super(fm);
            tabItems.addAll(list);
        }


        @Override
        public Fragment getItem(int i) {
            return MallListFragment.newInstance(tabItems.get(i).value);
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).key;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.beidai_fragment_mall_home, container, false);
        // Registered here and unregistered in onDestroyView, so the account events reach this
        // fragment only while it has a view.
        EventBus.getDefault().register(this);
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state stays until a response either hides the empty view or turns it into an
        // error view with a retry.
        emptyView.showLoading();
        loadHomeData();
    }

    private void initViews(View rootView) {
        int topHeight = DensityUtils.dip2px(44f);
        View toolBarContainer = rootView.findViewById(R.id.top_bar_container);
        // On KitKat and later the status bar height is added, so the top bar covers it; for
        // example, 132px for 44dp at a density of 3 plus a 72px status bar gives 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeight += StatusBarUtils.getStatusBarHeight(getActivity());
        }
        toolBarContainer.getLayoutParams().height = topHeight;

        BadgeTextView messageCntButton = (BadgeTextView) rootView.findViewById(R.id.tv_message_cnt);
        rootView.findViewById(R.id.fl_message_center).setOnClickListener(this);
        // Badges show the counts cached in BadgeCache when the view is created; this class does
        // not update them afterwards.
        messageCntButton.setBadge(BadgeCache.getInstance().mImMessageCount);

        BadgeTextView cartCntButton = (BadgeTextView) rootView.findViewById(R.id.tv_cart_cnt);
        cartCntButton.setBadge(BadgeCache.getInstance().mCartNumber);
        rootView.findViewById(R.id.fl_cart).setOnClickListener(this);
        ViewBindHelper.setViewTag(rootView.findViewById(R.id.fl_cart), "分期购购物车");

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Sizes the pager to the screen minus fixed heights and the top bar; for example, a 1920px
        // screen with dip2px giving 123 and 147, and a 204px top bar, gives 1920 - 123 - 204 - 147
        // - 1 = 1445px.
        int viewPagerHeight = DensityUtils.getScreenHeight(getActivity())
                - DensityUtils.dip2px(41f) - topHeight - DensityUtils.dip2px(49) - 1;
        viewPager.getLayoutParams().height = viewPagerHeight;
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        pullRefreshView = (PullToRefreshNestScrollView) rootView.findViewById(R.id.pull_scroll);

        authHeaderView = rootView.findViewById(R.id.ll_buy_home_header_auth);
        loanLeftText = (TextView) rootView.findViewById(R.id.tv_loan_left);
        loanRepayText = (TextView) rootView.findViewById(R.id.tv_load_repay);
        loanLeftTitleText = (TextView) rootView.findViewById(R.id.tv_loan_left_title);
        loanRepayTitleText = (TextView) rootView.findViewById(R.id.tv_load_repay_title);

        authNoHeaderView = rootView.findViewById(R.id.ll_buy_home_header_auth_no);
        mallHeaderTitle = (TextView) rootView.findViewById(R.id.tv_mall_header_title);
        loanTotalText = (TextView) rootView.findViewById(R.id.tv_load_total);
        loanTotalDescText = (TextView) rootView.findViewById(R.id.tv_load_total_desc);
        authButton = (TextView) rootView.findViewById(R.id.btn_load_auth);
        ViewBindHelper.setViewTag(authButton, "分期购立即开通");
    }

    private void bindListeners() {
        // A refresh reloads the header data and the list of the visible tab, and leaves the other
        // tabs as they are.
        pullRefreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                loadHomeData();
                // Finds the visible tab's fragment by a tag built from the pager id and the
                // current index; if no MallListFragment is found, only the header data reloads.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(DensityUtils.makeFragmentName(R.id.view_pager, viewPager.getCurrentItem()));
                if (fragment instanceof MallListFragment) {
                    ((MallListFragment) fragment).refreshList();
                }
                // Ends the refresh indicator at once; the queued requests update the views when
                // their responses arrive.
                pullRefreshView.onRefreshComplete();
            }
        });
        pullRefreshView.getRefreshableView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True while the outer scroll view can still scroll downward; it is recomputed on
                // every scroll change and pushed only to the fragment of the visible tab.
                boolean hasScrollChild = ViewCompat.canScrollVertically(v, 1);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(DensityUtils.makeFragmentName(R.id.view_pager, viewPager.getCurrentItem()));
                if (fragment instanceof MallListFragment) {
                    // the list scrolls by itself only once the outer scroll view has reached its bottom
                    ((MallListFragment) fragment).setNestedScrolling(!hasScrollChild);
                }
            }
        });
    }

    /**
     * Queues the home request. A response that is not a success, or a network error, turns the
     * empty view into an error view whose tap calls this method again.
     */
    private void loadHomeData() {
        MallHomeGetRequest request = new MallHomeGetRequest();
        request.setRequestListener(new RequestListener<MallHomeResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(MallHomeResult data) {
                if (data.isSuccess()) {
                    // Tabs are built only once per view, so later reloads ignore a changed
                    // categoryList and update only the header card.
                    if (tabAdapter == null) {
                        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), data.mResult.categoryList);
                        viewPager.setAdapter(tabAdapter);
                        tabStrip.setViewPager(viewPager);
                    }
                    updateHomeData(data.mResult.topCard);
                    // Hiding the empty view reveals the content on success; the failure paths
                    // below leave it covering the screen.
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadHomeData();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeData();
                    }
                });
            }
        });
        addRequestToQueue(request);
    }

    /**
     * Dialog supplied by the server for opening credit; when it is non-null, tapping the auth
     * button shows it instead of opening a route.
     */
    private ConfirmPayPop confirmPop;

    /**
     * cardType 1 shows the card for users without credit, with a total amount and an action
     * button. cardType 2 shows the remaining amount and the monthly repayment. A null card, or any
     * other type, hides both cards.
     */
    private void updateHomeData(TopCard data) {
        homeData = data;
        if (homeData == null) {
            authHeaderView.setVisibility(View.GONE);
            authNoHeaderView.setVisibility(View.GONE);
            // Cleared together with the card, so a later tap on the auth button falls through to
            // the routing branch.
            confirmPop = null;
        } else {
            // Taken from the card even when the dialog is null, so a reload with no dialog
            // switches the button back to routing.
            confirmPop = data.dialog;
            if (data.cardType == 1) {
                authHeaderView.setVisibility(View.GONE);
                authNoHeaderView.setVisibility(View.VISIBLE);
                mallHeaderTitle.setText(data.title);
                // Amount texts use the special typeface from FontUtils, applied again on each
                // update of the card.
                loanTotalText.setTypeface(FontUtils.getTypeface(getContext()));
                loanTotalText.setText(data.totalAmount);
                loanTotalDescText.setText(data.subTitle);
                authButton.setText(data.buttonDesc);
                authButton.setOnClickListener(this);
            } else if (data.cardType == 2) {
                authHeaderView.setVisibility(View.VISIBLE);
                authNoHeaderView.setVisibility(View.GONE);
                loanLeftText.setTypeface(FontUtils.getTypeface(getContext()));
                loanRepayText.setTypeface(FontUtils.getTypeface(getContext()));
                loanLeftTitleText.setText(data.leftAmountTitle);
                loanRepayTitleText.setText(data.monthRepayTitle);
                loanLeftText.setText(data.leftAmountFormat);
                loanRepayText.setText(data.monthRepayMoneyFormat);
                // Looks the views up through getView(), so this step needs the fragment's view to
                // exist when the response arrives.
                getView().findViewById(R.id.ll_loan).setOnClickListener(this);
                getView().findViewById(R.id.ll_repay).setOnClickListener(this);
            } else {
                authHeaderView.setVisibility(View.GONE);
                authNoHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set when the user confirms the dialog and leaves for its target; onResume then reloads once,
     * so the header reflects any change made there.
     */
    private boolean needReload = false;

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            // Cleared before loading, so each confirmation causes one reload only.
            needReload = false;
            loadHomeData();//重新获取信息
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_message_center) {
            HBRouter.open(getActivity(), "beidai://bb/c2c/message");
        } else if (v.getId() == R.id.fl_cart) {
            HBRouter.open(getActivity(), "beidai://bb/trade/cart");
        } else if (v.getId() == R.id.btn_load_auth) {
            // Title, cancel button and confirm button are added only when their text is non-empty,
            // so a dialog with empty confirm text has no action and never sets needReload.
            if (confirmPop != null) {//开通分期
                HBAlertDialog.Builder alertDialogBuilder = new HBAlertDialog.Builder(getActivity());
                if (!TextUtils.isEmpty(confirmPop.mTitle))
                    alertDialogBuilder.setTitle(confirmPop.mTitle);
                alertDialogBuilder.setMessage(confirmPop.mContent);
                if (!TextUtils.isEmpty(confirmPop.mCancelText))
                    alertDialogBuilder.setNegativeButton(confirmPop.mCancelText, null);
                if (!TextUtils.isEmpty(confirmPop.mConfirmText)) {
                    alertDialogBuilder.setPositiveButton(confirmPop.mConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marked before navigating, so the reload happens when the user comes
                            // back to this fragment.
                            needReload = true;
                            Ads mAds = new Ads();
                            mAds.target = confirmPop.mCconfirmTarget;
                            AdsNavigator.navigate(mAds, MallHomeFragment.this.getActivity());
                        }
                    });
                }
                alertDialogBuilder.show();

            } else {//不需要
                // Without a dialog, a logged-in user opens the card's own target and any other
                // user is sent to the login route.
                if (AccountManager.isLogin()) {
                    UrlRouter.open(getContext(), homeData.target);
                } else {
                    UrlRouter.open(getActivity(), "beidai://bbd/user/login");
                }
            }
        } else if (v.getId() == R.id.ll_loan) {
            // Both loan areas open targets from the last card, and their listeners are set only
            // when cardType 2 was shown.
            UrlRouter.open(getContext(), homeData.leftAmountTarget);
        } else if (v.getId() == R.id.ll_repay) {
            UrlRouter.open(getContext(), homeData.monthRepayTarget);
        }
    }

    /**
     * EventBus finds these handlers by name and calls them on the main thread; both account event
     * types just reload the home data.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        loadHomeData();
    }

    public void onEventMainThread(AccountEvent event) {
        loadHomeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next view and load create a fresh adapter for the new ViewPager and
        // tab strip.
        tabAdapter = null;
        EventBus.getDefault().unregister(this);
    }
}
