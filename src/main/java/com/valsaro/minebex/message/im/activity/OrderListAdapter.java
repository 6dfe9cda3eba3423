/*
 * Binds each C2COrder into a reused c2c_item_order row: an image loaded from mImg, plus the order
 * id, fee, time and status text. The row's child views are looked up through ViewFinder on every
 * call. Each text field is set on every bind, even to an empty string, so a reused row never keeps
 * the previous order's text.
 */
package com.valsaro.minebex.message.im.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.c2c.im.immodel.C2COrder;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ViewFinder;

import java.util.List;

public class OrderListAdapter extends DataAdapter<C2COrder> {
    public OrderListAdapter(Activity context, List<C2COrder> models) {
        super(context, models);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list supplies none to reuse; otherwise the old row
        // is rebound in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.c2c_item_order, parent, false);
        }
        ImageView iv = (ImageView) ViewFinder.find(convertView, R.id.img_order_icon);
        TextView tvOrderId = (TextView) ViewFinder.find(convertView, R.id.tv_order_id);
        TextView tvOrderFee = (TextView) ViewFinder.find(convertView, R.id.tv_order_fee);
        TextView tvOrderTime = (TextView) ViewFinder.find(convertView, R.id.tv_order_time);
        TextView tvOrderStatus = (TextView) ViewFinder.find(convertView, R.id.tv_order_status);
        C2COrder order = getItem(postion);
        // A null item skips every setter, so the row's views keep whatever they showed before.
        if (order != null) {
            ImageLoader.with(mContext)
                    .load(order.mImg)
                    .applyDefaultOptions()
                    .into(iv);

            // An empty id, time or status clears the TextView.
            if (!TextUtils.isEmpty(order.mOrderId)) {
                tvOrderId.setText(order.mOrderId);
            } else {
                tvOrderId.setText("");
            }

            // The fee line is always written, with the U+FFE5 currency sign before the text that
            // formatPrice builds from mTotalFee and 100.
            tvOrderFee.setText("\uffe5" + DensityUtils.formatPrice(order.mTotalFee, 100));

            if (!TextUtils.isEmpty(order.mOrderGmt)) {
                try {
                    // mOrderGmt must be a numeric string. A parse failure is caught and
                    // printed, and the time text is cleared.
                    tvOrderTime.setText(TimeUtil.formatTime(Long.parseLong(order.mOrderGmt)));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvOrderTime.setText("");
                }
            } else {
                tvOrderTime.setText("");
            }
            if (!TextUtils.isEmpty(order.mStatus)) {
                tvOrderStatus.setText(order.mStatus);
            } else {
                tvOrderStatus.setText("");
            }
        }

        return convertView;
    }
}
