/*
 * Drives one coupon list page and the dialog for activating a coupon by number. The constructor
 * wires everything at once: the list callback, the adapter typed by the view's status,
 * pull-to-refresh, and the activation dialog with its own callback. loadCoupons and
 * pull-to-refresh send the same list request for mView.getCouponStatus(), and a successful
 * activation sends it again so the new coupon shows. Load-more is off, so each response replaces
 * the whole list.
 */
package com.valsaro.minebex.member.cashandcoupon;

import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.cashandcoupon.adapter.CashCouponAdapter;
import com.valsaro.minebex.member.cashandcoupon.model.CashCouponResult;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;

public class CashCouponPresenter implements View.OnClickListener, CashCouponContract.CouponLoader {

    private CashCouponAdapter mAdapter;
    public CashCouponContract.CashCouponView mView;
    public CashCouponContract.CashCouponModel mModel;
    private RequestListener<CashCouponResult> mCashCouponCallback;
    private PullToRefreshRecyclerView mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Built once in the constructor and reused; showDialog only shows it, and cancel or a
     * successful activation dismisses it.
     */
    private Dialog mDialog;
    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mEtCashCoupon;
    private TextView mTvError;
    private RequestListener<CommonData> mCheckCouponCallback;

    /**
     * The view must already return its activity and refresh widget here, because initViews uses
     * them straight away.
     */
    public CashCouponPresenter(CashCouponContract.CashCouponModel model,
                               CashCouponContract.CashCouponView view) {
        mModel = model;
        mView = view;
        initViews();
    }

    private void initViews() {
        // Created before the adapter and refresh widget are assigned; it only runs after a request
        // is sent, by which time initViews has finished.
        mCashCouponCallback = new RequestListener<CashCouponResult>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CashCouponResult datas) {
                // Cleared on every success, so each response replaces the list rather than
                // appending.
                mAdapter.clear();
                // A non-empty successful list keeps pull-from-top refresh enabled, adds the items
                // and stops the refresh spinner.
                if (datas != null && datas.success && datas.mCashCouponList != null && datas.mCashCouponList.size() > 0) {
                    mRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mAdapter.addItems(datas.mCashCouponList);
                    mRefreshLayout.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (datas != null) {
                        mAdapter.setEmptyState(datas.mEmptyPageDesc, datas.mEmptyPageBtnText, datas.mEmptyPageBtnUrl);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ((BackPressActivity) mView.getActivity()).handleException(e);
                mAdapter.clear();
                mAdapter.addStateItem("error");
                mRefreshLayout.onRefreshComplete();
            }
        };

        // The adapter type is taken from the view's status once, here.
        mAdapter = new CashCouponAdapter(mView.getActivity(), new ArrayList<>());
        mAdapter.setType(mView.getCouponStatus());
        mRefreshLayout = mView.getRefreshView();
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mModel.requestCashCoupons(mCashCouponCallback, mView.getCouponStatus());
            }
        });
        mRecyclerView = mRefreshLayout.getRefreshableView();
        LinearLayoutManager llm = new LinearLayoutManager(mView.getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // canLoadMore always returns false, so the list never asks for another page.
        mAdapter.setLoadMoreHelper(new AutoLoadMoreListView.OnLoadMoreHelper() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public boolean canLoadMore() {
                return false;
            }
        });

        mDialog = new Dialog(mView.getActivity(), R.style.dialog_dim);
        mDialog.setContentView(R.layout.member_dialog_actived_cash);
        mBtnCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        mBtnOk = (Button) mDialog.findViewById(R.id.btn_ok);
        mEtCashCoupon = (EditText) mDialog.findViewById(R.id.et_dialog_cash_coupon);

        mTvError = (TextView) mDialog.findViewById(R.id.tv_dialog_actived_error_tip);

        // mTextWatcher is a field initializer, and those run before the constructor body, so it is
        // already set when initViews runs.
        mEtCashCoupon.addTextChangedListener(mTextWatcher);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        mCheckCouponCallback = new RequestListener<CommonData>() {
            // Closes the loading dialog that onClick opened, whichever way the request ends.
            @Override
            public void onComplete() {
                ((BackPressActivity) mView.getActivity()).dismissLoadingDialog();
            }

            @Override
            public void onSuccess(CommonData data) {
                // On success the list is reloaded, the input is cleared and the dialog closes. On
                // failure the dialog stays open with the error background and the server's
                // message.
                if (data.success) {
                    mModel.requestCashCoupons(mCashCouponCallback, mView.getCouponStatus());
                    ToastUtils.showToast("激活成功");
                    mEtCashCoupon.setText("");
                    mDialog.dismiss();
                } else {
                    mEtCashCoupon.setBackgroundResource(R.drawable.member_dialog_coupon_error);
                    mTvError.setText(data.message);
                    mTvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                ((BackPressActivity) mView.getActivity()).handleException(e);
            }
        };
    }

    @Override
    public void loadCoupons() {
        mModel.requestCashCoupons(mCashCouponCallback, mView.getCouponStatus());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            // Cancel resets the error background, hint and text only while the dialog is showing,
            // so it reopens clean.
            if (mDialog.isShowing()) {
                mEtCashCoupon.setBackgroundResource(R.drawable.member_dialog_cash_coupon_activate_edit);
                mTvError.setVisibility(View.GONE);
                mEtCashCoupon.setText("");
                mDialog.dismiss();
            }
        } else if (id == R.id.btn_ok) {
            // Empty input shows a local error hint and sends no request.
            if (TextUtils.isEmpty(mEtCashCoupon.getText().toString())) {
                mTvError.setText("请输入现金券券号");
                mTvError.setVisibility(View.VISIBLE);
            } else {
                ((BackPressActivity) mView.getActivity()).showLoadingDialog();
                mModel.checkCoupon(mCheckCouponCallback, mEtCashCoupon.getText().toString());
            }
        }
    }

    public void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Caret positions recorded by the text watcher on each edit.
     */
    private int selectionStart;
    private int selectionEnd;
    private CharSequence mCurrentText;


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps a reference to the text as it stood before the edit, for the check in
            // afterTextChanged.
            mCurrentText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mEtCashCoupon.getSelectionStart();
            selectionEnd = mEtCashCoupon.getSelectionEnd();
            // Once the field is empty, the error hint is hidden and the normal background
            // restored, so clearing the input resets the error state.
            if (mCurrentText.length() == 0) {
                mTvError.setVisibility(View.GONE);
                mEtCashCoupon.setBackgroundResource(R.drawable.member_dialog_cash_coupon_activate_edit);
            }
        }
    };
}
