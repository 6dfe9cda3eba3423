/*
 * Binds a list of coupon products to rows that each show a title and an image loaded through
 * ImageLoader. onCreateViewHolder inflates one row layout and wraps it in PdtViewHolder, which
 * looks up the two views once. onBindViewHolder then sets the edge padding, the title and the
 * image for each position. The list and context are kept from the constructor and read on every
 * bind.
 */
package com.valsaro.minebex.trade.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CouponProductInfo;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.LogUtils;

import java.util.List;

public class TradeCouponPdtsDetailRecyclerAdapter extends RecyclerView.Adapter {

    private List<CouponProductInfo> products;
    private Context context;

    /**
     * Pixel sizes are converted once, when the class loads. The first and last rows get 12dp on
     * their outer side and every inner side gets 5dp, so neighbouring rows sit 10dp apart.
     */
    private static final int firstPadding = DensityUtils.dp2px(12);
    private static final int lastPadding = DensityUtils.dp2px(12);
    private static final int itemPadding = DensityUtils.dp2px(5);

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public TradeCouponPdtsDetailRecyclerAdapter(Context context, List<CouponProductInfo> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_coupon_unsupported_pdts_detail, parent, false);
        return new PdtViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position > products.size()) {
            LogUtils.e("TradeCouponPdtsDetailRecyclerAdapter", "position IndexOutOfBoundsException");
            return;
        }
        CouponProductInfo productInfo = products.get(position);
        // A null entry is logged, and the holder is returned without its padding, text or image
        // being set.
        if (productInfo == null) {
            LogUtils.e("TradeCouponPdtsDetailRecyclerAdapter", "position productInfo is null");
            return;
        }

        // Position 0 is checked before the last-row branch, so a one-item list gets 12dp on the
        // left and 5dp on the right.
        if (position == 0) {
            holder.itemView.setPadding(firstPadding, 0, itemPadding, 0);
        } else if(position == getItemCount() - 1) {
            holder.itemView.setPadding(itemPadding, 0, lastPadding, 0);
        } else {
            holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
        }
        PdtViewHolder viewHolder = (PdtViewHolder) holder;
        viewHolder.title.setText(productInfo.title);
        ImageLoader.with(context).load(productInfo.img).applyDefaults().into(viewHolder.image);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    static final class PdtViewHolder extends RecyclerView.ViewHolder {

        /**
         * 商品标题
         */
        private TextView title;
        /**
         * 商品的图片
         */
        private ImageView image;

        public PdtViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.pdt_img);
            title = (TextView) itemView.findViewById(R.id.pdt_title);
        }


    }

}
