/*
 * Wallet view that shows a header with points, a description and a balance above a pull-to-refresh
 * list of tasks. The list adapter comes from the presenter, which must be attached through
 * onResult before onCreateView runs. Pull-to-refresh and every onResume ask the presenter to
 * reload both the tasks and the user info, and the presenter calls back through the ViewContract
 * methods. Header clicks open the point history screen or a web explanation page.
 */
package com.valsaro.minebex.member.shellandmoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shell.activity.PointHistoryActivity;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.EmptyView;

public class ShellAndMoneyFragment extends BaseFragment implements View.OnClickListener, ShellAndMoneyContract.ViewContract {
    /**
     * Set only through onResult; it stays null until the presenter is constructed.
     */
    private ShellAndMoneyContract.PresenterContract presenter;

    TextView pointsText;
    TextView shellDescText;
    TextView moneyText;
    /**
     * This area gets no click listener until setRedPacketTarget runs after user info loads.
     */
    View redPacketView;

    private AutoLoadMoreListView listView;
    private EmptyView emptyView;

    public static ShellAndMoneyFragment newInstance() {
        return new ShellAndMoneyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.member_activity_my_point, container, false);

        listView = (AutoLoadMoreListView) view.findViewById(R.id.lv_my_point);
        emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
        emptyView.resetAsFetching();

        // The header is added to the list before setAdapter below, which older ListView versions
        // require.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.member_header_my_point, null);
        pointsText = (TextView) header.findViewById(R.id.tv_point_num);
        shellDescText = (TextView) header.findViewById(R.id.tv_shell_desc);
        moneyText = (TextView) header.findViewById(R.id.tv_money);
        header.findViewById(R.id.ll_point_detail).setOnClickListener(this);
        header.findViewById(R.id.iv_explain).setOnClickListener(this);
        redPacketView = header.findViewById(R.id.ll_cash_history);
        listView.getRefreshableView().addHeaderView(header);

        // Taking the adapter from the presenter means loadTasks updates the same instance that
        // this list shows.
        listView.setAdapter(presenter.createAdapter(getActivity()));
        listView.setEmptyView(emptyView);

        // A refresh reloads tasks and user info, but only the task listener calls hideRefreshing.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadTasks();
                presenter.loadUserInfo();
            }
        });

        // Stored user values show at once, before the network reload that onResume starts.
        presenter.showCachedBalance();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The point-detail row opens PointHistoryActivity; the explain icon opens a web view with
        // a fixed page and the description title.
        if (id == R.id.ll_point_detail){
            // 埋点
            AnalyseManager.getInstance().onClick(null, "我的钱包_查看贝壳明细_点击", null);
            Intent intent = new Intent(getActivity(), PointHistoryActivity.class);
            AddressRouter.startFromFragment(this, intent);
        } else if (id == R.id.iv_explain) {
            Intent intent = MemberRouter.webviewIntent(getActivity());
            intent.putExtra("url", "http://m.shop.example/beike/about.html");
            intent.putExtra("title", getString(R.string.member_text_point_des));
            AddressRouter.startFromActivity(getActivity(), intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on screens opened from here, such as a
        // task exchange.
        presenter.loadTasks();
        presenter.loadUserInfo();
    }

    @Override
    public void onResult(ShellAndMoneyContract.PresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPoints(int points) {
        pointsText.setText(String.valueOf(points));
    }

    @Override
    public void showShellDesc(String desc) {
        // Empty text keeps whatever description is already shown.
        if (!TextUtils.isEmpty(desc))
        shellDescText.setText(desc);
    }

    @Override
    public void hideRefreshing() {
        listView.onRefreshComplete();
    }

    @Override
    public void showEmptyRetry() {
        // The retry reloads only the task list, not the user info.
        emptyView.resetAsFailed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.resetAsFetching();
                presenter.loadTasks();
            }
        });
    }

    @Override
    public void showBalance(String balance) {
        moneyText.setText(balance);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void openTarget(String target) {
        // Wraps the bare target in a new Ads so AdsNavigator can route it.
        Ads ads = new Ads();
        ads.target = target;
        AdsNavigator.navigate(ads, getActivity());
    }

    @Override
    public void setRedPacketTarget(final String target) {
        // The listener is replaced on each user info load and captures the latest target.
        redPacketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyseManager.getInstance().onClick(null, "我的钱包_查看红包明细_点击", null);
                Ads ads = new Ads();
                ads.target = target;
                AdsNavigator.navigate(ads, getActivity());
            }
        });
    }
}
