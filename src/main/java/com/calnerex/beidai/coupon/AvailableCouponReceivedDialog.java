/*
 * Shows a plain non-cancelable confirmation popup with a close icon and a button that leads to the
 * user's coupon list.
 */
package com.calnerex.beidai.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calnerex.beidai.R;
import com.calnerex.beidai.util.RouterUtils;
import com.valsaro.minebex.fragment.BaseDialogFragment;
import com.valsaro.minebex.utils.DensityUtils;

/**
 * Follow-up shown after a successful claim. Both buttons call dismiss(), and the main one first
 * opens the coupon list.
 */
public class AvailableCouponReceivedDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * It needs no arguments, so the factory only sets the no-title dialog style.
     */
    public static AvailableCouponReceivedDialog newInstance() {
        AvailableCouponReceivedDialog fragment = new AvailableCouponReceivedDialog();
        fragment.setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Dialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // inflate dialog layout
        View v = inflater.inflate(R.layout.beidai_dialog_available_received_coupon, container, false);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        Button btnCoupon = (Button) v.findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is the screen width minus 85dp, the same as AvailableCouponListDialog,
                // so the two dialogs match in size when one replaces the other.
                lp.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(85f);
                window.setAttributes(lp);

                // With touch-outside and back disabled, only the two controls can close it.
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {

            dismiss();

        } else if (view.getId() == R.id.btn_coupon) {
            // This route is the one CouponActivity registers.
            RouterUtils.open(getActivity(), "beidai://bbd/mine/coupon_list");
            dismiss();
        }
    }
}
