/*
 * Shows one list of coupons chosen by a status number given at creation. onCreateView inflates the
 * layout, reads the status and builds a presenter from the model implementation with this fragment
 * as its view. onActivityCreated then asks that presenter for the first load, and refresh repeats
 * the same call. The presenter reads the status, list view and host activity back through the view
 * methods.
 */
package com.valsaro.minebex.member.cashandcoupon.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.cashandcoupon.CashCouponPresenter;
import com.valsaro.minebex.member.cashandcoupon.CashCouponModelImpl;
import com.valsaro.minebex.member.cashandcoupon.CashCouponContract.CashCouponView;
import com.valsaro.minebex.member.cashandcoupon.CashCouponContract.CouponLoader;

public class CashAndCouponItemFragment extends BaseFragment implements CashCouponView {

    private PullToRefreshRecyclerView listView;

    private int status;

    private CouponLoader presenter;

    /**
     * Returns the host activity instead of the fragment's own context, so it gives null while the
     * fragment is detached.
     */
    @Override
    public Context getContext() {
        return getHostActivity();
    }

    public static CashAndCouponItemFragment newInstance(int status) {
        Bundle args = new Bundle();
        // Create instances only through this method: onCreateView reads the arguments without a
        // null check, and getInt gives 0 when the key is absent.
        args.putInt("status", status);
        CashAndCouponItemFragment fragment = new CashAndCouponItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.member_fragment_cash_coupon, container, false);
        listView = (PullToRefreshRecyclerView) findViewById(R.id.listview);
        status = getArguments().getInt("status");
        presenter = new CashCouponPresenter(new CashCouponModelImpl(), this);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until here, so the list view and presenter built in onCreateView
        // already exist.
        presenter.loadCoupons();
    }

    public void refresh() {
        presenter.loadCoupons();
    }

    @Override
    public int getCouponStatus() {
        return status;
    }

    @Override
    public PullToRefreshRecyclerView getRefreshView() {
        return listView;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }
}
