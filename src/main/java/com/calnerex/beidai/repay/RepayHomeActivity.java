/*
 * Runs the repay home screen: each resume loads a summary for the "channel" intent extra and binds
 * its label, amount, status text, method list and repay-button state. A tap on the repay button
 * sends one of two requests, chosen by the summary's repay_type. A successful reply opens the
 * repay page with the returned trade data and the same channel. homeData links the two flows,
 * because bindData sets it and repay() reads it. repayRequest keeps a second repay request from
 * starting while one is still running.
 */
package com.calnerex.beidai.repay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.calnerex.beidai.R;
import com.valsaro.minebex.activity.BaseActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.adapter.HomeMethodAdapter;
import com.calnerex.beidai.repay.model.RepayHomeData;
import com.calnerex.beidai.repay.model.TradeData;
import com.calnerex.beidai.repay.request.CreatePreRepayRequest;
import com.calnerex.beidai.repay.request.GetNormalRepayRequest;
import com.calnerex.beidai.repay.request.GetRepayHomeRequest;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.ExceptionHandler;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;

/**
 * 还款首页
 */
@PageTrack(value = "还款首页")

@Router(bundleName = "Beidai", login = true, value = {"bbd/repay/home"})
public class RepayHomeActivity extends BaseActivity implements View.OnClickListener, HBTopbar.OnTopbarClickListener {
    private HBTopbar topbar;
    private TextView headerView;
    private TextView valueView;
    private TextView bottomView;
    private ListView methodListView;
    private Button repayButton;
    private EmptyView emptyView;
    private HomeMethodAdapter methodAdapter;
    // Last summary passed to bindData. repay() builds its request from this object's repay_type,
    // money, ids, year and month.
    private RepayHomeData homeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_repay_home);
        initViews();
        initListeners();
    }

    private void initListeners() {
        // The activity implements both listener interfaces, so the cast picks the topbar-click
        // callback.
        this.topbar.setOnClickListener((HBTopbar.OnTopbarClickListener) this);
        this.repayButton.setOnClickListener(this);
    }

    private void initViews() {
        this.emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // The empty view starts visible in its loading state and covers the content. Only a
        // successful loadHomeData hides it.
        this.emptyView.showLoading();
        this.emptyView.setVisibility(View.VISIBLE);
        this.topbar = (HBTopbar) findViewById(R.id.top_bar);
        this.headerView = (TextView) findViewById(R.id.tv_header);
        this.valueView = (TextView) findViewById(R.id.tv_value);
        this.bottomView = (TextView) findViewById(R.id.tv_bottom);
        this.methodListView = (ListView) findViewById(R.id.lv_method);
        this.repayButton = (Button) findViewById(R.id.btn_repay);
        this.methodAdapter = new HomeMethodAdapter(this);
        this.methodListView.setAdapter(this.methodAdapter);
        this.methodAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own copy of the methods. The chosen method's
                // target is handed to UrlRouter unchanged.
                RepayHomeData.RepayMethod method = (RepayHomeData.RepayMethod) RepayHomeActivity.this.methodAdapter.getItem(position);
                UrlRouter.open(RepayHomeActivity.this.mContext, method.target);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does no loading, so this makes the first load and also refreshes the summary
        // whenever the screen returns to the front.
        loadHomeData();
    }

    // The last repay request sent. It is kept so repay() can tell whether a request is still
    // running.
    BaseApiRequest repayRequest = null;

    // Keeps the summary for repay() and fills the views. The button is enabled only when canRepay
    // is true.
    private void bindData(RepayHomeData data) {
        homeData = data;
        headerView.setText(data.label);
        valueView.setText(data.money);
        bottomView.setText(data.statusDesc);
        methodAdapter.setData(data.methods);
        repayButton.setEnabled(data.canRepay);
    }

    @Override
    public void onTopbarClick(View aView) {
        switch (aView.getId()) {
            case HBTopbar.ID_RIGHT:
                Bundle bundle = new Bundle();
                // Passes the channel this screen received on to the borrow list. If the extra is
                // absent, the value is null.
                bundle.putString("channel", getIntent().getStringExtra("channel"));
                HBRouter.open(this, "beidai://bbd/borrow/list", bundle);
                break;
            case HBTopbar.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_repay) {
            repay();
        }
    }

    private void repay() {
        // A new request starts only when none has been made yet or the last one is finished. Taps
        // made while a request is running are dropped.
        if (repayRequest == null || repayRequest.isFinish()) {
            // TextUtils.equals handles null, so a null or any other repay_type takes the normal
            // branch, which is keyed by year and month.
            if (TextUtils.equals("pre", homeData.repay_type)) {
                CreatePreRepayRequest request = new CreatePreRepayRequest();
                request.setMoney(homeData.money);
                // The pre-repayment request always carries exactly one item id, the summary's
                // repay_item_id.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(homeData.repay_item_id);
                request.setRepayItemIds(ids);
                request.setOrderId(homeData.oid);
                request.setChannel(getIntent().getStringExtra("channel"));
                repayRequest = request;
            } else {
                GetNormalRepayRequest request = new GetNormalRepayRequest();
                request.setYear(homeData.year);
                request.setChannel(getIntent().getStringExtra("channel"));
                request.setMonth(homeData.month);
                request.setMoney(homeData.money);
                repayRequest = request;
            }
            // The listener is attached before the request is queued, so every outcome reaches
            // these callbacks.
            repayRequest.setRequestListener(new RequestListener<BaseModel<TradeData>>() {
                @Override
                public void onSuccess(BaseModel<TradeData> result) {
                    // A toast is shown when success is false or data is missing.
                    // Only a successful result with data opens the repay page with result.data.
                    if (!result.success || result.data == null) {
                        ToastUtils.show(result.message);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("channel", getIntent().getStringExtra("channel"));
                        bundle.putParcelable("trade_data", result.data);
                        HBRouter.open(mContext, "beidai://bbd/repay/repay", bundle);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On error no page opens; the exception goes to the shared handler.
                    ExceptionHandler.handle(e);
                }

                @Override
                public void onComplete() {
                    // Closes the dialog opened just after queueing. It runs whatever the outcome.
                    dismissLoadingDialog();
                }

            });
            addRequestToQueue(repayRequest);
            // Shown after queueing. The onComplete callback above dismisses it.
            showLoadingDialog();
        }
    }

    private void loadHomeData() {
        // Each call builds a new request, so retries and resumes never reuse an old one.
        GetRepayHomeRequest request = new GetRepayHomeRequest(getIntent().getStringExtra("channel"));
        request.setRequestListener(new RequestListener<BaseModel<RepayHomeData>>() {
            @Override
            public void onSuccess(BaseModel<RepayHomeData> result) {
                if (result.success && result.data != null) {
                    bindData(result.data);
                    // The empty view is hidden only here. Every other outcome leaves it covering
                    // the content.
                    emptyView.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(result.message);
                    // Both a failed flag and missing data fall back to a no-bill state, whose
                    // button opens the borrow list with the channel.
                    emptyView.showEmpty("暂无借款账单出账", "", "查看借款记录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("channel", getIntent().getStringExtra("channel"));
                            HBRouter.open(mContext, "beidai://bbd/borrow/list", bundle);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                ExceptionHandler.handle(e);
                // Retry calls loadHomeData again directly. The error view stays in place until
                // that call succeeds or fails.
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeData();
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
        addRequestToQueue(request);
    }
}
