/*
 * Builds the account home screen as a pull-to-refresh RecyclerView whose cells are drawn by
 * binders chosen by cell class, and keeps it current from MinePresenter callbacks and account
 * events. onCreate creates the presenter and makes this fragment its callback. onCreateView builds
 * the views, the Autumn engine and the ad controller, registers the binders, then loads home data
 * and extra info. Results come back through onHomeData, onUserInfo and onOrderBadge, which update
 * caches and the adapter. Pull to refresh and onResume reload parts of the data, and a logout
 * event makes the next resume open the login page.
 */
package com.valsaro.minebex.member.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbrouter.HBRouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.account.AccountLogoutEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.manager.LoginManager;
import com.valsaro.minebex.member.login.model.RegisterPopup;
import com.valsaro.minebex.member.mine.adapter.MineHomeAdapter;
import com.valsaro.minebex.member.mine.adapter.SectionDividerDecoration;
import com.valsaro.minebex.member.mine.data.MineAdController;
import com.valsaro.minebex.member.mine.data.MinePresenter;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumn;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumnAd;
import com.valsaro.minebex.member.mine.model.MineHomeCellDefault;
import com.valsaro.minebex.member.mine.model.MineHomeCellOrderMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellTopBanner;
import com.valsaro.minebex.member.mine.model.MineHomeCellUser;
import com.valsaro.minebex.member.mine.model.MineHomeCellUserMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellWalletMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellWeal;
import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.member.mine.viewbinder.AutumnAdBinder;
import com.valsaro.minebex.member.mine.viewbinder.AutumnBinder;
import com.valsaro.minebex.member.mine.viewbinder.DefaultBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineHomeCellWealViewBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineOrderMenuBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineTopBannerBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineTopBarBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineUserBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineUserMenuBinder;
import com.valsaro.minebex.member.mine.viewbinder.MineWalletMenuBinder;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.TopBarCallback;

import java.util.ArrayList;
import java.util.List;

@PageTrack(name = "我的", tracked = true)
public class MineHomeFragment extends BaseFragment implements MinePresenter.MineCallback,
        TopBarCallback {

    /**
     * Created only in onCreate, so it survives view rebuilds; its results come back through the
     * MineCallback methods below.
     */
    private MinePresenter presenter;

    /**
     * Rebuilt with an empty list in each onCreateView; cells arrive later through onHomeData.
     */
    private MineHomeAdapter adapter;
    private AutumnEngine autumn;

    /**
     * onFinished calls its onRefreshComplete to end the pull spinner.
     */
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Top bar built inside the container view; it receives scroll deltas and header alpha, and
     * redraws its badge on request.
     */
    private MineTopBarBinder headerBinder;
    /**
     * Set by a logout event; onResume acts on it only while the user is still logged out, then
     * clears it.
     */
    private boolean needReloginOnResume = false;

    private MineAdController dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which calls its load methods directly.
        presenter = new MinePresenter();
        presenter.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_mine_home_fragment, container, false);
        // Built before the list so the header and scroll listeners below can reach it.
        headerBinder = MineTopBarBinder.create(getActivity(), (ViewGroup) mFragmentView.findViewById(R.id.container));
        refreshLayout = (PullToRefreshRecyclerView)mFragmentView.findViewById(R.id.ptr_recyclerview);
        // A pull asks only for extra info and order badges, not loadHomeData.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.loadExtraInfo();
                presenter.loadOrderBadge();
            }
        });
        refreshLayout.setHeaderScollListener(new PullToRefreshBase.HeaderScrollListener() {
            @Override
            public void headerScroll(PullToRefreshBase.Orientation orientation, int alpha) {
                // The pull header's alpha is passed straight to the top bar.
                headerBinder.updateAlpha(alpha);
            }
        });
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the vertical delta dy goes to the top bar.
                headerBinder.onScroll(dy);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast expects the default SimpleItemAnimator; turning off change animations stops the
        // crossfade when notifyUserChanged or notifyOrderMenuChanged rebinds a cell.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
        // Starts empty; the binders are registered below before the list is attached.
        adapter = new MineHomeAdapter(this, new ArrayList<Object>());

        // One Autumn engine is shared by both Autumn binders and released when the view is rebuilt
        // or in onDestroy.
        if (autumn != null) {
            autumn.release();
        }
        autumn = new AutumnEngine.HBAutumnBuilder().build(getActivity());
        // The ad controller is registered here and unregistered when the view is rebuilt or in
        // onDestroy; the banner and ad binders share it.
        if (dataManager != null) {
            dataManager.unregister();
        }
        dataManager = new MineAdController();
        dataManager.register();
        dataManager.setAdapter(adapter);
        // Cells in the list are matched to binders by these classes.
        adapter.registerViewBinder(MineHomeCellTopBanner.class, new MineTopBannerBinder(dataManager));
        adapter.registerViewBinder(MineHomeCellUser.class, new MineUserBinder());
        adapter.registerViewBinder(MineHomeCellUserMenu.class, new MineUserMenuBinder());
        adapter.registerViewBinder(MineHomeCellAutumn.class, new AutumnBinder(autumn));
        adapter.registerViewBinder(MineHomeCellAutumnAd.class, new AutumnAdBinder(autumn, dataManager));
        adapter.registerViewBinder(MineHomeCellWeal.class, new MineHomeCellWealViewBinder());
        adapter.registerViewBinder(MineHomeCellDefault.class, new DefaultBinder());
        adapter.registerViewBinder(MineHomeCellOrderMenu.class, new MineOrderMenuBinder());
        adapter.registerViewBinder(MineHomeCellWalletMenu.class, new MineWalletMenuBinder());

        recyclerView.setAdapter(adapter);

        // Runs after setAdapter so onHomeData fills an attached adapter; user info and badges are
        // requested in onResume instead.
        presenter.loadHomeData();
        presenter.loadExtraInfo();
        return mFragmentView;
    }

    /**
     * 展示登录弹窗
     */
    public void onEventMainThread(RegisterPopup registerPopup) {
        if (registerPopup != null) {
            LoginManager.showRegisterPopupDismiss(getActivity(), registerPopup);
        }
    }

    public void onEventMainThread(AccountChangedEvent event) {
        // Rebinds every cell so account-dependent cells redraw.
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AccountEvent event) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AccountLogoutEvent event) {
        // Only sets the flag; the login page is opened from onResume, once the fragment is visible
        // again.
        needReloginOnResume = true;
    }

    @Override
    public void onFinished() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onUserInfo(MineUserInfo info) {
        // Null info changes nothing; otherwise the info is saved through AccountManager before the
        // adapter is told that the user changed.
        if(info != null){
            AccountManager.saveUserInfo(info);
            adapter.notifyUserChanged();
        }
    }

    @Override
    public void onOrderBadge(OrderBadge badge) {
        // Updates the shared badge cache first, then tells the top bar and the order menu cell to
        // refresh.
        BadgeCache.update(badge);
        headerBinder.refreshBadge();
        adapter.notifyOrderMenuChanged();
    }

    @Override
    public void onHomeData(List<Object> cells) {
        // Passes the full cell list from the presenter to the adapter.
        adapter.setData(cells);
    }

    @Override
    public void onTopBarSelected(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user is logged in, user info and badges reload. After a logout, with the user
        // still logged out, a toast and the login route run, and an early return skips the refresh
        // below. Otherwise only the refresh below runs.
        if (AccountManager.isLogin()) {
            presenter.loadUserInfo();
            presenter.loadOrderBadge();
        } else if (needReloginOnResume) {
            ToastUtils.show("请重新登录");
            HBRouter.open(getActivity(), String.format("minebex://bb/user/login"));
            // Cleared before the return so the redirect happens once per logout.
            needReloginOnResume = false;
            return;
        }
        // Redraws badges from the cache, rebinds all cells, then requests extra info again.
        headerBinder.refreshBadge();
        adapter.notifyDataSetChanged();
        presenter.loadExtraInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine and unregisters the controller that the last onCreateView created.
        autumn.release();
        dataManager.unregister();
    }
}
