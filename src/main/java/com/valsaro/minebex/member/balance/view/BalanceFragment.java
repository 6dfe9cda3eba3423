/*
 * Shows the balance screen. It inflates the layout, starts the user-info and balance loads through
 * the presenter, and renders what the presenter passes back through the BalanceView methods. The
 * empty view covers the content while loading and turns into a retry screen on failure, and a
 * click on it reloads the balance. Clicks on the three tappable areas are throttled and routed to
 * withdraw, back-cash detail or shopping handlers, which ask the presenter for targets or an auth
 * check and then open routes. The presenter arrives through setPresenter and must be set before
 * onActivityCreated.
 */
package com.valsaro.minebex.member.balance.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.balance.BalanceContract;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

public class BalanceFragment extends BaseFragment implements View.OnClickListener, BalanceContract.BalanceView {
    private EmptyView emptyView;
    private BalanceContract.BalancePresenter presenter;
    private LinearLayout availableWithdrawBalanceLayout;
    private LinearLayout vipBackCashLayout;
    private TextView totalBalanceView;
    private TextView availableWithdrawBalanceView;
    private TextView vipBackCashView;
    private TextView promptView;
    private Button shoppingForCashButton;
    private LinearLayout balanceLayout;

    private long lastClickTime;//上次点击时间
    private long clickInterval = 500;// 历次点击的时间间隔


    public static BalanceFragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.member_fragment_balance, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.balance_layout);
        availableWithdrawBalanceLayout = (LinearLayout) rootView.findViewById(R.id.available_withdraw_balance_layout);
        vipBackCashLayout = (LinearLayout) rootView.findViewById(R.id.vip_back_cash_layout);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        totalBalanceView = (TextView) rootView.findViewById(R.id.total_balance);
        availableWithdrawBalanceView = (TextView) rootView.findViewById(R.id.available_withdraw_balance);
        vipBackCashView = (TextView) rootView.findViewById(R.id.vip_back_cash);
        shoppingForCashButton = (Button) rootView.findViewById(R.id.shopping_for_cash);
        promptView = (TextView) rootView.findViewById(R.id.prompt);
        // All three tappable areas share this fragment as their listener, and onClick tells them
        // apart by view id.
        availableWithdrawBalanceLayout.setOnClickListener(this);
        vipBackCashLayout.setOnClickListener(this);
        shoppingForCashButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setPresenter must have been called before this runs. The user info refresh starts first.
        // The empty view stays in loading state until the balance request calls showContent() or
        // showRetry().
        emptyView.showLoading();
        presenter.loadUserInfo();
        presenter.loadBalance();
    }

    @Override
    public void setPresenter(BalanceContract.BalancePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBackground(String imageUrl) {
        // Loads the image URL from the balance response and sets it as the balance layout's
        // background only on success; the start and failure callbacks do nothing, so the layout
        // keeps its current background.
        ImageLoader
                .with(this)
                .load(imageUrl)
                .listener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View v) {

                    }

                    @Override
                    public void onLoadFailed(View view, String url, String reason) {

                    }

                    @Override
                    public void onLoadSuccessed(View v, String url, Object resource) {
                        // setBackground exists from API 16 (JELLY_BEAN) on; older versions take
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The loader's resource must be a Bitmap here, or the cast throws.
                            balanceLayout.setBackground(new BitmapDrawable(BalanceFragment.this.getResources(), (Bitmap) resource));
                        } else {
                            balanceLayout.setBackgroundDrawable(new BitmapDrawable(BalanceFragment.this.getResources(), (Bitmap) resource));
                        }
                    }
                })
                .display();
    }

    @Override
    public void showBalances(String totalBalance, String availableWithdrawString, String vipBackCashString, String prompt) {
        totalBalanceView.setText(totalBalance);
        availableWithdrawBalanceView.setText(availableWithdrawString);
        vipBackCashView.setText(vipBackCashString);
        promptView.setText(prompt);
    }

    @Override
    public void showContent() {
        // Called by the presenter just before the balance fields are filled, which uncovers the
        // content under the empty view.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        // The retry click puts the empty view back into loading and requests only the balance
        // again, not the user info; BalanceModel finishes any earlier balance request before
        // sending the new one.
        emptyView.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                presenter.loadBalance();
            }
        });
    }

    @Override
    public void showMessage(String prompt) {
        ToastUtils.show(prompt);
    }

    @Override
    public void openBindAlipay(MinebexUserInfo user) {
        // Reached only from handleWithdraw, when the stored user has no mAliPay.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        HBRouter.open(getActivity(), "minebex://bb/user/bind_alipay", bundle);
    }

    @Override
    public void openWithdraw(MinebexUserInfo info) {
        // Nests the user's mAliPay, mBalance and mTelephone under the key "bundle" next to type 1;
        // the amount sent is the user's mBalance, not the figures shown on screen.
        Bundle extra = new Bundle();
        extra.putString("alipay", info.mAliPay);
        extra.putInt("amt", info.mBalance);
        extra.putString("phone", info.mTelephone);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBundle("bundle", extra);
        HBRouter.open(getActivity(), "minebex://bb/user/apply_withdraw", bundle);
    }

    @Override
    public void showAuthNotice(String prompt) {
        // Shown when the auth check reports inBlackList without isVerified. The notice goes into
        // the custom message layout, cancel only closes the dialog, and the positive button opens
        // the real-name auth route.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提醒");
        View contentView = View.inflate(getActivity(), R.layout.dialog_message, null);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
        messageView.setText(prompt);
        builder.setView(contentView);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HBRouter.open(getActivity(), "minebex://bb/c2c/real_name_auth");
            }
        });
        builder.show();
    }

    private void onWithdrawClick() {
        // The analytics event is logged before the asynchronous auth check, and the presenter's
        // callbacks decide what happens next.
        AnalyseManager.getInstance().onClick(null, "可提现余额_点击", null);
        presenter.requestWithdraw();
    }

    private void onBuyClick() {
        // Before a balance response supplies a target, or when it is empty, the click does
        // nothing, and no analytics event is logged either.
        if (!TextUtils.isEmpty(presenter.getBuyTarget())) {
            AnalyseManager.getInstance().onClick(null, "立即购物抵现_点击", null);
            HBRouter.open(getContext(), presenter.getBuyTarget());
        }
    }

    private void onDetailClick() {
        if (!TextUtils.isEmpty(presenter.getVipBackCashTarget())) {
            AnalyseManager.getInstance().onClick(null, "余额明细_点击", null);
            // The back-cash target is wrapped in an Ads object with only target set and opened
            // through AdsNavigator, while the buy target goes straight to HBRouter.
            Ads ads = new Ads();
            ads.target = presenter.getVipBackCashTarget();
            AdsNavigator.open(ads, getContext());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //点击间隔
        long nowClickTime = System.currentTimeMillis();
        // A click counts if none has been accepted yet or at least clickInterval ms have passed
        // since the last accepted one. For example, after one accepted at 1000, a click at 1300 is
        // dropped and one at 1500 passes.
        if (lastClickTime == 0 || (nowClickTime - lastClickTime) >= clickInterval) {
            if (id == R.id.available_withdraw_balance_layout) {
                onWithdrawClick();
            } else if (id == R.id.vip_back_cash_layout) {
                onDetailClick();
            } else if (id == R.id.shopping_for_cash) {
                onBuyClick();
            }
            // Only accepted clicks move the timestamp, so the window always counts from the last
            // accepted click, not from dropped ones.
            lastClickTime = nowClickTime;
        }
    }
}
