/*
 * Shows a non-cancelable popup listing a gift package's coupons, with a headline that highlights
 * the package title. The PackageResult passes through the fragment arguments. Its needReceive flag
 * decides what both controls do. If the package still needs claiming, close and the main button
 * both send a claim request: type 0 for close and type 1 for the button. Otherwise close only
 * dismisses, and the button opens the coupon list. A successful type 1 claim replaces this dialog
 * with AvailableCouponReceivedDialog.
 */
package com.calnerex.beidai.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.coupon.adapter.AvailableCouponAdapter;
import com.calnerex.beidai.coupon.model.PackageResult;
import com.calnerex.beidai.coupon.request.FirstloanAwardReceiveGetRequest;
import com.calnerex.beidai.ocr.OcrDividerItemDecoration;
import com.calnerex.beidai.util.RouterUtils;
import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;

public class AvailableCouponListDialog extends BaseDialogFragment implements View.OnClickListener {
    private PackageResult packageResult;

    /**
     * The result is stored in the arguments bundle so it is still there when the fragment is
     * recreated. onCreateView reads it back.
     */
    public static AvailableCouponListDialog newInstance(PackageResult packageResult) {
        AvailableCouponListDialog fragment = new AvailableCouponListDialog();
        fragment.setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Dialog);
        Bundle bundle = new Bundle();
        bundle.putParcelable("package_result", packageResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // inflate dialog layout
        View v = inflater.inflate(R.layout.beidai_dialog_available_coupon_list, container, false);
        packageResult = (PackageResult) getArguments().getParcelable("package_result");

        RecyclerView recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new OcrDividerItemDecoration(getActivity(), Color.WHITE,
                DensityUtils.dp2px(5f)));
        // The adapter receives this fragment and the package's coupon list.
        recyclerview.setAdapter(new AvailableCouponAdapter(this, packageResult.packages));

        v.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tvCouponTitle = (TextView) v.findViewById(R.id.tv_coupon_title);
        SpannableString sp = new SpannableString("恭喜您获得" + packageResult.title + "礼包");
        // The prefix before the title is five characters long, so the red span starts at index 5
        // and covers exactly the title. For example, a two-character title is colored over [5, 7).
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#F24E42")), 5, 5 + packageResult.title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCouponTitle.setText(sp);

        TextView tvCouponTip = (TextView) v.findViewById(R.id.tv_coupon_tip);
        TextView btnCoupon = (TextView) v.findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);

        // When the package is unclaimed, the button offers to claim it and the tip is hidden. When
        // it is already claimed, the button offers to view it and the tip is shown.
        if (packageResult.needReceive) {
            btnCoupon.setText("去领取");
            tvCouponTip.setVisibility(View.GONE);
        } else {
            btnCoupon.setText("去查看");
            tvCouponTip.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is the screen width minus 85dp. For example, 1080px at density 3 gives
                // 1080 − 255 = 825px.
                lp.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(85f);
                window.setAttributes(lp);

                // With touch-outside and back both disabled, only the two controls can close the
                // dialog.
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
                // For an unclaimed package, closing still claims it, as type 0, and the dismissal
                // happens later in the request's onComplete.
                if (packageResult.needReceive)
                    receiveCoupon(0);
                else
                    dismiss();

        } else if (view.getId() == R.id.btn_coupon) {
                if (packageResult.needReceive)
                    receiveCoupon(1);
                else {
                    RouterUtils.open(getActivity(), "beidai://bbd/mine/coupon_list");
                    dismiss();
                }
        }
    }

    /**
     * type 0 dismisses in onComplete whatever the outcome. type 1 only dismisses after a
     * successful response, and then opens the received dialog. onError does nothing, so a failed
     * type 1 claim leaves this dialog open.
     */
    private void receiveCoupon(final int type) {
        FirstloanAwardReceiveGetRequest firstloanAwardReceiveGetRequest = new FirstloanAwardReceiveGetRequest(type);

        firstloanAwardReceiveGetRequest.setRequestListener(new RequestListener<CommonModel>() {
            @Override
            public void onComplete() {
                if (type == 0)
                    dismiss();
            }

            @Override
            public void onSuccess(CommonModel commonModel) {
                // Skips the UI work if the host activity is gone or finishing by the time the
                // response arrives.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                if (commonModel.success && type==1){
                    dismiss();
                    AvailableCouponReceivedDialog.newInstance().show(getFragmentManager(), "AvailableCouponReceivedDialog");
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });
        addRequestToQueue(firstloanAwardReceiveGetRequest);
    }
}
