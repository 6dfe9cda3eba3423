/*
 * Shows a bottom sheet for choosing which coupon to apply to a loan. A header row stands for
 * choosing no coupon. The currently selected coupon id and the candidate list arrive through the
 * arguments. A choice leaves the sheet through the default EventBus as a CouponWrapper: null for
 * no coupon, or the chosen usable coupon. Each tap also logs an analytics event.
 */
package com.calnerex.beidai.coupon;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calnerex.beidai.R;
import com.calnerex.beidai.coupon.adapter.CouponAdapter;
import com.calnerex.beidai.coupon.model.Coupon;
import com.calnerex.beidai.coupon.wrapper.CouponWrapper;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponApplyDialogFragment extends BaseDialogFragment {

    /**
     * couponList must really be an ArrayList of Parcelable coupons, because the cast throws
     * otherwise. A couponId of 0 means no coupon is selected.
     */
    public static CouponApplyDialogFragment newInstance(List<Coupon> couponList, long couponId) {
        CouponApplyDialogFragment fragment = new CouponApplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("select_coupon_id", couponId);
        bundle.putParcelableArrayList("coupons", (ArrayList<? extends Parcelable>) couponList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.beidai_dialog_coupon_apply, container, false);
        final long couponId = getArguments().getLong("select_coupon_id");
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final CouponAdapter adapter = new CouponAdapter(this, getArguments().getParcelableArrayList("coupons"));
        adapter.setSelectMode(true);
        adapter.setCouponId(couponId);
        // The header is inflated against the RecyclerView without being attached, so its layout
        // params are set up for that list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.beidai_dialog_coupon_apply_header, recyclerView, false);
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, the header included, gets a 12dp gap below it.
                outRect.set(0, 0, 0, DensityUtils.dp2px(12f));
            }
        });

        // The sheet is three fifths of the screen height. For example, a 2000px-tall screen gives
        // 1200px.
        v.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.getScreenHeight(getActivity())* 3 / 5));
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyseManager.getInstance().onClick(getActivity(), "一键借钱_优惠券底部浮层关闭按钮", null);
                dismiss();
            }
        });

        CheckBox checkBox = (CheckBox) header.findViewById(R.id.coupon_checkbox);
        // The header's checkbox is ticked only when no coupon is selected, meaning the id is 0.
        checkBox.setChecked(couponId == 0);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyseManager.getInstance().onClick(getActivity(), "一键借钱_点击不使用优惠券", null);
                // A null payload tells subscribers that no coupon is to be used.
                EventBus.getDefault().post(new CouponWrapper(null));
                dismiss();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                AnalyseManager.getInstance().onClick(getActivity(), "一键借钱_选择优惠券", null);
                Coupon coupon = adapter.getItem(position);
                // Only coupons with status 1 that are also valid are posted. Tapping any other
                // coupon logs the event and leaves the sheet open.
                if (coupon.status == 1 && coupon.valid) {
                    EventBus.getDefault().post(new CouponWrapper(coupon));
                    dismiss();
                }
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replacing the dialog with a BottomSheetDialog under the fragment's theme makes the
        // content slide up from the bottom.
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
