/*
 * Lets the user pick an installment term for a purchase amount. It reads amount, term_num and
 * cart_ids from the launching intent, fetches the fee options with LoanfeesGetRequest and lists
 * them with one row selected. Tapping a row selects it and shows its fee, and the confirm button
 * returns the selected term's num and desc as a RESULT_OK result. The Router annotation maps it to
 * its path and marks it as needing login.
 */
package com.calnerex.beidai.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.mall.adapter.InstallmentAdapter;
import com.calnerex.beidai.mall.model.TermItem;
import com.calnerex.beidai.mall.model.TermResult;
import com.calnerex.beidai.mall.request.LoanfeesGetRequest;
import com.calnerex.beidai.ocr.OcrDividerItemDecoration;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

@PageTrack(value = "贝贷分期")
@Router(bundleName = "Beidai", login = true, value = {"bb/beidai/installment"})
public class TermSelectDetailActivity extends BdPlainActivity implements View.OnClickListener {
    private TextView amountDescText;
    private TextView totalAmountText;
    private TextView commissionText;

    private RecyclerView termRecyclerView;
    private InstallmentAdapter termAdapter;
    private EmptyView emptyView;

    // Amount from the intent; 0, which is also the value when the extra is missing, makes onCreate
    // show a toast and finish.
    private int amount;
    // Term to preselect; findPositionByTerm turns it into the row index that is selected after
    // loading.
    private int termNum;
    @Override
    protected void onCreate(Bundle bundle) {
        useToolBarHelper(false);
        super.onCreate(bundle);
        setContentView(R.layout.beidai_activity_term_select_detail);
        initViews();

        amount = getIntent().getIntExtra("amount", 0);
        termNum = getIntent().getIntExtra("term_num",0);
        // Fees are requested only for a non-zero amount, and finish() skips the request entirely.
        if (amount ==0) {
            ToastUtils.showToast("参数错误");
            finish();
        } else {
            loadLoanFees();
        }
    }

    private void initViews() {
        amountDescText = (TextView) findViewById(R.id.tv_fenqi_des);
        totalAmountText = (TextView) findViewById(R.id.tv_fenqi_money);
        commissionText = (TextView) findViewById(R.id.tv_fenqi_commission);
        termRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        termRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider in translucent black, inset at the start by 12dp.
        OcrDividerItemDecoration itemDecoration = new OcrDividerItemDecoration(this, Color.parseColor("#1A000000"), 1);
        itemDecoration.setOffsetStart(DensityUtils.dip2px(12f));
        termRecyclerView.addItemDecoration(itemDecoration);
        termAdapter = new InstallmentAdapter(this, null);
        termAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection and fee label are updated together, so the fee shown belongs to the
                // selected row.
                termAdapter.setSelectedIndex(position);
                showTermCommission(position);
            }
        });
        termRecyclerView.setAdapter(termAdapter);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }


    // Shows the fee text of the row at the given position in the commission label.
    private void showTermCommission(int position) {
        TermItem item = termAdapter.getItem(position);
        commissionText.setText(item.fee);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            // Returns whichever row the adapter holds as selected, either the default chosen after
            // loading or the last row tapped.
            TermItem selectedItem = termAdapter.getItem(termAdapter.getSelectedIndex());
            Intent resultData = new Intent();
            resultData.putExtra("term_num",selectedItem.num);
            resultData.putExtra("term_desc",selectedItem.desc);
            setResult(RESULT_OK,resultData);
            finish();
        }
    }

    // Shows loading, then requests fees for the amount and the cart_ids extra. On success it fills
    // the header texts, replaces the list and selects the default term; an error shows a retry
    // that calls this method again.
    public void loadLoanFees() {
        emptyView.showLoading();
        LoanfeesGetRequest request = new LoanfeesGetRequest(amount, getIntent().getStringExtra("cart_ids"));
        request.setRequestListener(new RequestListener<TermResult>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(TermResult data) {
                emptyView.setVisibility(View.GONE);
                totalAmountText.setText(data.total_amount_text);
                // Puts loan_amount after a ￥ sign on the first line and loan_available on the
                // second.
                amountDescText.setText("当前可用分期额度￥" + data.loan_amount + "\n" + "分期总额度" + data.loan_available);
                // Clearing before addAll means a retried load replaces the rows instead of
                // appending to them.
                termAdapter.clear();
                termAdapter.addAll(data.repays);
                // The default selection follows term_num, and the commission label is filled for
                // the same row.
                int defaultIndex=termAdapter.findPositionByTerm(termNum);
                termAdapter.setSelectedIndex(defaultIndex);
                showTermCommission(defaultIndex);
            }

            @Override
            public void onError(Exception e) {
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLoanFees();
                    }
                });
            }
        });
        addRequestToQueue(request);
    }
}
