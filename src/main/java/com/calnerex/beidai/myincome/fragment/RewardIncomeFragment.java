/*
 * Shows the user's income summary: the withdrawable balance, invitation totals, and cash back
 * totals with a coupon count, each linking to a URL from the server. The income is requested
 * through loadIncome from onResume and from pull-to-refresh. incomeListener then fills the views,
 * wires the click targets and hands the withdraw record URL to MyIncomeActivity. The empty view is
 * shown from onCreateView until the first successful response hides it. The fragment is registered
 * on the default EventBus from onViewCreated until onDestroy.
 */
package com.calnerex.beidai.myincome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.myincome.activity.MyIncomeActivity;
import com.calnerex.beidai.myincome.model.IncomeDisplayText;
import com.calnerex.beidai.myincome.model.IncomeModel;
import com.calnerex.beidai.myincome.request.GetMyIncomeRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

@PageTrack(value = "我的收益")
public class RewardIncomeFragment extends BaseFragment {
    private EmptyView emptyView;
    private PullToRefreshScrollView refreshScrollView;
    private TextView totalMoneyText;
    private TextView waitWithdrawText;
    private TextView canWithdrawText;
    private TextView withdrawButton;
    private TextView totalPacketMoneyText;
    private TextView waitWithdrawPacketText;
    private TextView couponCountText;
    private GetMyIncomeRequest incomeRequest;
    private RequestListener<IncomeModel> incomeListener = new RequestListener<IncomeModel>() {
        @Override
        public void onComplete() {
            refreshScrollView.onRefreshComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(final IncomeModel income) {
            if (income != null) {
                canWithdrawText.setText(DensityUtils.formatPrice(income.left_amt));
                // The URL is only handed over when the host is MyIncomeActivity; under any other
                // host the value is dropped.
                if(getActivity() instanceof MyIncomeActivity) {
                    ((MyIncomeActivity) getActivity()).setWithdrawRecordUrl(income.withdrawal_record_url);
                }
                // The listener is replaced on every success, so it always checks the balance from
                // the latest response.
                withdrawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Balances below 1000 only show the minimum-amount toast. For example, 999
                        // is refused, while 1000 opens withdraw_url.
                        if(income.left_amt < 1000) {
                            ToastUtils.show("超过10元才可以提现哦");
                            return;
                        }
                        UrlRouter.open(getActivity(), income.withdraw_url);
                    }
                });
                // When invitation is missing, these views keep the text and click listener from an
                // earlier response, or the layout defaults on the first load.
                if (income.invitation != null) {
                    totalMoneyText.setText(DensityUtils.formatPrice(income.invitation.totalAmount));
                    waitWithdrawText.setText(DensityUtils.formatPrice(income.invitation.pendingAmount));
                    ((View) waitWithdrawText.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlRouter.open(getActivity(), income.invitation.detailUrl);
                        }
                    });
                }

                // The same rule applies to cash_back: when it is missing, these views stay
                // unchanged. The coupon row opens the fixed coupon list route rather than a server
                // URL.
                if (income.cash_back != null) {
                    totalPacketMoneyText.setText(DensityUtils.formatPrice(income.cash_back.totalAmount));
                    waitWithdrawPacketText.setText(DensityUtils.formatPrice(income.cash_back.pendingAmount));
                    couponCountText.setText(income.cash_back.couponCount);
                    ((View) waitWithdrawPacketText.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlRouter.open(getActivity(), income.cash_back.detailUrl);
                        }
                    });
                    ((View) couponCountText.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlRouter.open(getActivity(),"beidai://bbd/mine/coupon_list");
                        }
                    });
                }
                // Hiding the empty view here is what later makes onResume show a loading dialog
                // for reloads.
                emptyView.setVisibility(View.GONE);
            } else {
                // A success with no body shows the empty state message instead of the income
                // layout.
                emptyView.showEmpty("暂无收益信息", null, null, null);
            }
        }

        @Override
        public void onFailure(Exception e) {
            emptyView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadIncome();
                    emptyView.show();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beidai_fragment_rewardincome, container, false);
        initViews(view);
        // The empty view stays visible from here until a successful response hides it.
        emptyView.show();
        return view;
    }

    private void initViews(View view) {
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_scrollview);
        totalMoneyText = (TextView) view.findViewById(R.id.tv_total_money);
        totalMoneyText.setTypeface(FontUtils.getTypeface(getContext()));
        waitWithdrawText = (TextView) view.findViewById(R.id.tv_wait_withdraw);
        waitWithdrawText.setTypeface(FontUtils.getTypeface(getContext()));
        canWithdrawText = (TextView) view.findViewById(R.id.tv_can_withdraw);
        canWithdrawText.setTypeface(FontUtils.getTypeface(getContext()));
        withdrawButton = (TextView) view.findViewById(R.id.tv_withdraw);
        totalPacketMoneyText = (TextView) view.findViewById(R.id.tv_total_packet_money);
        totalPacketMoneyText.setTypeface(FontUtils.getTypeface(getContext()));
        waitWithdrawPacketText = (TextView) view.findViewById(R.id.tv_wait_withdraw_packet);
        waitWithdrawPacketText.setTypeface(FontUtils.getTypeface(getContext()));
        couponCountText = (TextView) view.findViewById(R.id.tv_coupon_count);
        // Pulling down reloads through loadIncome, so a pull during an in-flight request adds no
        // new request and ends when that request completes.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                loadIncome();
            }
        });
    }

    private void loadIncome() {
        // A new request is created only when none exists or the last one has finished; a call made
        // while one is running is ignored.
        if(incomeRequest == null || incomeRequest.isFinish()) {
            incomeRequest = new GetMyIncomeRequest();
            incomeRequest.setRequestListener(incomeListener);
            addRequestToQueue(incomeRequest);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration check keeps a recreated view from registering this fragment a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the empty view is still visible, so only reloads that follow a
        // success also get a loading dialog.
        loadIncome();
        if (emptyView.getVisibility() == View.GONE) {
            showLoadingDialog();
        }
    }

    // Event subscriber kept for the EventBus registration; the event is not handled
    public void onEventMainThread(IncomeDisplayText incomeText) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
