/*
 * Drives the account page: it binds one layout, wires a zooming pull-to-refresh scroll view, a top
 * bar that changes with scroll offset, and click handlers for the login, loan, income, coupon,
 * service and order entries. Each onResume re-checks login state and sends a GetMineInfoRequest.
 * The shared mineInfoCallback hands a non-null MineModel to renderModel, which fills the amounts
 * and the service list and stores navigation targets in fields. onClick later reads those fields,
 * so until the first successful response the targets are null and the amounts zero. Between
 * onCreateView and onDestroyView the fragment is registered on EventBus, and account and user-info
 * events re-run the login and profile refreshes.
 */
package com.calnerex.beidai.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.borrow.views.BeidaiTopBar;
import com.calnerex.beidai.mine.adapter.ItemDividerDecoration;
import com.calnerex.beidai.mine.adapter.ServiceAdapter;
import com.calnerex.beidai.mine.model.MineModel;
import com.calnerex.beidai.mine.request.GetMineInfoRequest;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.views.ZoomNestedScrollView;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ErrorLogger;
import de.greenrobot.event.EventBus;

@PageTrack(value = "我的页面")
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Version from the sticky UpdateResponse, forwarded to the settings page as new_version; it
     * stays null when no such event has been posted.
     */
    private String latestVersion;

    private View userInfoPanel;
    private ImageView avatarView;
    private TextView nickView;

    private View loginPanel;
    private TextView loginButton;
    private TextView registerButton;

    private View loanPanel;
    private View loanPanelHeader;
    private View loanLeftLayout;
    private View loanRepayLayout;
    private TextView loanLeftAmountView;
    private TextView loanNeedRepayAmountView;
    private TextView loanLeftDescView;
    private TextView loanNeedRepayDescView;
    private TextView repayButton;
    private TextView repayDayView;
    private TextView quotaDescView;
    /**
     * Last loan amounts put on screen. onClick uses them to ignore taps on the loan cells while
     * the matching amount is zero.
     */
    private int loanLeftAmt;
    private int loanNeedRepayAmt;
    /**
     * Set on every render and opened when the quota description is tapped.
     */
    private String quotaUrlTarget;

    private View incomePanel;
    private View incomePanelHeader;
    private View inviteLayout;
    private TextView couponNumView;
    private TextView inviteMoneyView;
    private TextView inviteDescView;
    private TextView ticketDescView;
    /**
     * Copied from the latest MineModel. couponTarget becomes empty when the model has no coupon
     * description.
     */
    private String incomeTarget;
    private String couponTarget;

    private View servicePanel;
    private View servicePanelHeader;
    private String serviceTarget;
    private RecyclerView problemList;
    private ServiceAdapter serviceAdapter;

    private ZoomNestedScrollView scrollView;
    private BeidaiTopBar topBar;

    /**
     * The in-flight or last request, kept so requestMineInfo can skip sending while one is still
     * running.
     */
    private GetMineInfoRequest mineInfoRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beidai_fragment_mine, container, false);
        bindViews(root);
        // Read once per view creation, so the value reflects the sticky update present at that
        // moment.
        loadUpdateVersion();
        // Registered here and unregistered in onDestroyView. This delivers the onEventMainThread
        // callbacks below.
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Looks up every view once and attaches this fragment as click listener to each tappable area.
     * It ends by zero-filling the amounts so they show ¥ values before any data arrives.
     */
    private void bindViews(View root) {
        scrollView = (ZoomNestedScrollView) root.findViewById(R.id.zoom_nested_scroll_view);
        scrollView.setZoomView(root.findViewById(R.id.rl_header_container));
        scrollView.setScaleView(root.findViewById(R.id.iv_header));

        topBar = (BeidaiTopBar) root.findViewById(R.id.top_bar);
        topBar.setOnClickListener(new BeidaiTopBar.OnBarClickListener() {
            @Override
            public void onClick(View v) {
                // Only the settings button reacts. The new_version key is added only when a
                // version is known, so otherwise the settings page gets an empty bundle.
                if (v.getId() == 3) { //设置按钮
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(latestVersion)) {
                        bundle.putString("new_version", latestVersion);
                    }
                    HBRouter.open(getActivity(), "beidai://bbd/mine/setting", bundle);
                }
            }
        });

        scrollView.setZoomScrollListener(new ZoomNestedScrollView.OnZoomScrollListener() {
            @Override
            public void onScrollChanged(ZoomNestedScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Maps the first 200 units of scroll offset linearly onto the value passed to
                // setBarChange, using integer division: t = 100 gives 255*100/200 = 127. Negative
                // offsets and anything past 200 both fall to the else branch and give 255.
                if (t <= 200 && t >= 0) {
                    topBar.setBarChange(255 * t / 200);
                } else {
                    topBar.setBarChange(255);
                }
            }
        });

        scrollView.setOnPullToRefreshListener(new ZoomNestedScrollView.OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh() {
                // Pull-to-refresh reuses requestMineInfo, so it is dropped while a request is
                // still running.
                requestMineInfo();
            }
        });

        userInfoPanel = root.findViewById(R.id.user_info_panel);
        avatarView = (ImageView) root.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nickView = (TextView) root.findViewById(R.id.tv_nick);
        nickView.setOnClickListener(this);

        loginPanel = root.findViewById(R.id.user_login_panel);
        loginButton = (TextView) root.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) root.findViewById(R.id.tv_register);
        registerButton.setOnClickListener(this);

        loanPanel = root.findViewById(R.id.user_loan_panel);
        loanPanelHeader = root.findViewById(R.id.loan_panel_header);
        loanPanelHeader.setOnClickListener(this);
        loanLeftLayout = root.findViewById(R.id.rl_loan_left);
        loanLeftLayout.setOnClickListener(this);
        loanRepayLayout = root.findViewById(R.id.rl_loan_nedd_repay);
        loanRepayLayout.setOnClickListener(this);
        loanLeftAmountView = (TextView) root.findViewById(R.id.tv_loan_left_amt);
        loanLeftDescView = (TextView) root.findViewById(R.id.tv_loan_left_desc);
        loanNeedRepayAmountView = (TextView) root.findViewById(R.id.tv_loan_need_repay_amt);
        loanNeedRepayDescView = (TextView) root.findViewById(R.id.tv_loan_need_repay_desc);
        repayButton = (TextView) root.findViewById(R.id.tv_load_repay);
        repayDayView = (TextView) root.findViewById(R.id.tv_repay_day);
        quotaDescView = (TextView) root.findViewById(R.id.tv_quota_desc);


        incomePanel = root.findViewById(R.id.user_income_panel);
        incomePanelHeader = root.findViewById(R.id.income_panel_header);
        incomePanelHeader.setOnClickListener(this);
        inviteLayout = root.findViewById(R.id.rl_income_invite);
        inviteLayout.setOnClickListener(this);
        inviteMoneyView = (TextView) root.findViewById(R.id.tv_income_invite_money);
        couponNumView = (TextView) root.findViewById(R.id.tv_income_ticket_num);
        inviteDescView = (TextView) root.findViewById(R.id.tv_income_invite_desc);
        ticketDescView = (TextView) root.findViewById(R.id.tv_income_ticket_desc);
        root.findViewById(R.id.rl_income_coupon).setOnClickListener(this);

        servicePanel = root.findViewById(R.id.user_service_panel);
        servicePanelHeader = root.findViewById(R.id.service_panel_header);
        servicePanelHeader.setOnClickListener(this);
        problemList = (RecyclerView) root.findViewById(R.id.rv_service_problems);
        problemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        problemList.addItemDecoration(new ItemDividerDecoration());
        serviceAdapter = new ServiceAdapter(getActivity());
        problemList.setAdapter(serviceAdapter);

        // The four order shortcuts are wired for clicks but not kept in fields; onClick tells them
        // apart by id.
        root.findViewById(R.id.tv_order_wait_pay).setOnClickListener(this);
        root.findViewById(R.id.tv_order_wait_recive).setOnClickListener(this);
        root.findViewById(R.id.tv_order_all).setOnClickListener(this);
        root.findViewById(R.id.tv_order_after_sale).setOnClickListener(this);

        resetAmounts();
    }

    private void loadUpdateVersion(){
        // Takes the version from the last sticky UpdateResponse; without one, latestVersion keeps
        // its current value.
        if(EventBus.getDefault().getStickyEvent(UpdateResponse.class) != null){
            latestVersion = EventBus.getDefault().getStickyEvent(UpdateResponse.class).version;
        }
    }

    /**
     * Puts every amount back to zero, both on screen and in the fields onClick checks. It runs at
     * bind time and whenever renderModel runs while logged out. The invite money gets a 13 dip
     * currency sign, while the loan amounts get 16.
     */
    private void resetAmounts() {
        setAmountText(loanLeftAmountView, 0, 16);
        loanLeftAmt = 0;
        setAmountText(loanNeedRepayAmountView, 0, 16);
        loanNeedRepayAmt = 0;
        setAmountText(inviteMoneyView, 0, 13);
        couponNumView.setText("0张");
    }

    /**
     * Shared listener for every GetMineInfoRequest. A null model is ignored and errors are only
     * logged, so the screen keeps whatever it last showed.
     */
    private RequestListener<MineModel> mineInfoCallback = new RequestListener<MineModel>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(MineModel mineModel) {
            if (mineModel != null) {
                renderModel(mineModel);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * Splits rendering into amounts that depend on login and data shown in any state. loan, income
     * and mineService are dereferenced without checks, so the model must carry all three objects.
     */
    private void renderModel(MineModel mineModel) {
        //数据
        if (AccountManager.isLogin()) {
            setAmountText(loanLeftAmountView, mineModel.loan.left_amt, 16);
            loanLeftAmt = mineModel.loan.left_amt;
            setAmountText(loanNeedRepayAmountView, mineModel.loan.need_repay_amt, 16);
            loanNeedRepayAmt = mineModel.loan.need_repay_amt;
            setAmountText(inviteMoneyView, mineModel.income.earn_amt, 13);
            // The repay button appears only when something is owed; need_repay_amt 0 hides it. Its
            // click listener is attached here rather than in bindViews.
            if(mineModel.loan.need_repay_amt != 0){
                repayButton.setVisibility(View.VISIBLE);
                repayButton.setOnClickListener(this);
            }else{
                repayButton.setVisibility(View.GONE);
            }
        } else {
            // When logged out, the amounts drop to zero and repay stays hidden, even if the
            // response carried values.
            resetAmounts();
            repayButton.setVisibility(View.GONE);
        }

        //数据状态无关
        serviceAdapter.replaceItems(mineModel.mineService.data);
        incomeTarget = mineModel.income.target;
        serviceTarget = mineModel.mineService.target;
        // The count is shown only when coupon_num_desc is non-empty. Otherwise it reads 0张 and the
        // target is cleared, so coupon_num 3 with an empty description still displays 0张.
        if(mineModel.coupon_info != null && !TextUtils.isEmpty(mineModel.coupon_info.coupon_num_desc)) {
            couponNumView.setText(mineModel.coupon_info.coupon_num + "张");
            couponTarget = mineModel.coupon_info.target;
        }else{
            couponNumView.setText("0张");
            couponTarget = "";
        }
        quotaUrlTarget = mineModel.loan.quota_url_target;
        repayDayView.setText(mineModel.loan.repay_day);
        quotaDescView.setText(mineModel.loan.quota_desc);
        // GONE removes the empty description from layout instead of leaving a blank row.
        if(TextUtils.isEmpty(mineModel.loan.quota_desc)){
            quotaDescView.setVisibility(View.GONE);
        }else{
            quotaDescView.setVisibility(View.VISIBLE);
        }
        quotaDescView.setOnClickListener(this);
    }

    /**
     * Builds ¥ followed by DensityUtils.formatPrice(amount), then sizes only the first character,
     * the ¥ sign, to textSize dip through AbsoluteSizeSpan(textSize, true). The digits keep the
     * TextView's own size.
     */
    private void setAmountText(TextView textView, int amount, int textSize) {
        SpannableString spannableString = new SpannableString("¥" + DensityUtils.formatPrice(amount));
        spannableString.setSpan(new AbsoluteSizeSpan(textSize, true),
                0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Loads the avatar as a circle, using the placeholder both while loading and on error, and
     * sets the nickname. It needs AccountManager.getUser() to return a user: it is called from
     * refreshLoginState only when logged in, and from user-info events.
     */
    private void refreshUserInfo() {
        MinebexUserInfo minebexUserInfo = AccountManager.getUser();
        ImageLoader.with(getActivity()).load(minebexUserInfo.mAvatar).placeholder(R.drawable.beidai_ic_avatar_placeholder).error(R.drawable.beidai_ic_avatar_placeholder).circle().into(avatarView);
        nickView.setText(minebexUserInfo.mNick);
    }

    /**
     * Swaps between the login/register panel and the profile panel. Only when logged in does it
     * also refresh the profile and call OcrUserInfoManager.refresh().
     */
    private void refreshLoginState() {
        if (AccountManager.isLogin()) {
            loginPanel.setVisibility(View.GONE);
            userInfoPanel.setVisibility(View.VISIBLE);
            refreshUserInfo();
            OcrUserInfoManager.refresh();
        } else {
            loginPanel.setVisibility(View.VISIBLE);
            userInfoPanel.setVisibility(View.GONE);
        }
    }

    public void requestMineInfo() {
        // A new request is queued only when there is none yet or the last one has isFinished set.
        // Otherwise the call is dropped, so overlapping resumes and pulls give a single network
        // call.
        if (mineInfoRequest == null || mineInfoRequest.isFinished) {
            mineInfoRequest = new GetMineInfoRequest();
            mineInfoRequest.setRequestListener(mineInfoCallback);
            addRequestToQueue(mineInfoRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is refreshed before the request, so the panels match the account even if the
        // request fails.
        refreshLoginState();
        requestMineInfo();
    }

    /**
     * greenrobot EventBus finds this handler by its method name and runs it on the main thread.
     * The payload is not read: avatar and nick are re-read from AccountManager.
     */
    public void onEventMainThread(MinebexUserInfo minebexUserInfo) {
        refreshUserInfo();
    }

    /**
     * An account change only swaps the panels here; amounts follow on the next renderModel.
     */
    public void onEventMainThread(AccountChangedEvent accountChangedEvent) {
        refreshLoginState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching views that are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The panel headers, coupon cell and quota text open targets from
        // the last rendered model, which are null before any response.
        if (v.getId() == R.id.tv_login) {
            HBRouter.open(getActivity(), "beidai://bbd/user/login");
        } else if (v.getId() == R.id.tv_register) {
            HBRouter.open(getActivity(), "beidai://bbd/user/register");
        } else if (v.getId() == R.id.income_panel_header) {
            UrlRouter.open(getActivity(), incomeTarget);
        } else if (v.getId() == R.id.loan_panel_header) {
            // the loan panel header has no action
        } else if (v.getId() == R.id.service_panel_header) {
            UrlRouter.open(getActivity(), serviceTarget);
        } else if (v.getId() == R.id.iv_avatar || v.getId() == R.id.tv_nick) {
            HBRouter.open(getActivity(), "beidai://bbd/mine/profile");
        } else if (v.getId() == R.id.rl_loan_left){
            // The quota page opens only when loanLeftAmt is non-zero, which needs a render while
            // logged in.
            if(loanLeftAmt != 0) {
                UrlRouter.open(getActivity(), "http://finance.example/loan/my-quota.html");
            }
        } else if (v.getId() == R.id.rl_loan_nedd_repay){
            // Same gate for the repay cell, keyed on the owed amount.
            if(loanNeedRepayAmt != 0) {
                HBRouter.open(getActivity(), "beidai://bbd/repay/home");
            }
        } else if (v.getId() == R.id.rl_income_invite) {
            HBRouter.open(getActivity(), "beidai://bbd/mine/my_income");
        } else if (v.getId() == R.id.rl_income_coupon) {
            HBRouter.open(getActivity(), couponTarget);
        } else if (v.getId() == R.id.tv_order_wait_pay) {
            // The wait-pay shortcut passes type=0 and the wait-recive shortcut type=1; the
            // all-orders shortcut passes no type.
            HBRouter.open(getActivity(), "beidai://bb/trade/order_list?type=0");
        } else if (v.getId() == R.id.tv_order_all) {
            HBRouter.open(getActivity(), "beidai://bb/trade/order_list");
        } else if (v.getId() == R.id.tv_order_wait_recive) {
            HBRouter.open(getActivity(), "beidai://bb/trade/order_list?type=1");
        } else if (v.getId() == R.id.tv_order_after_sale) {
            HBRouter.open(getActivity(), "beidai://bb/trade/refund_list");
        } else if(v.getId() == R.id.tv_load_repay){
            // Same route as the repay cell but without the amount check; renderModel shows this
            // button only when need_repay_amt is non-zero.
            HBRouter.open(getActivity(), "beidai://bbd/repay/home");
        } else if(v.getId() == R.id.tv_quota_desc){
            UrlRouter.open(getActivity(), quotaUrlTarget);
        }
    }
}
