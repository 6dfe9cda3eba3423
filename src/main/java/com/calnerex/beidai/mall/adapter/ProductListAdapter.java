/*
 * Binds product entries into a paged list where each row has an image, a title, a per-term price
 * and a term count. Tapping a row opens the entry's target through UrlRouter. Images load through
 * ImageLoader, tied to the fragment passed to the constructor. The price text gets a size span so
 * that its integer part stands out.
 */
package com.calnerex.beidai.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.mall.model.ProductItem;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.frame.adapter.LoadMoreRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.List;

public class ProductListAdapter extends LoadMoreRecyclerAdapter<ProductItem> {


    public ProductListAdapter(Fragment fragment, List<ProductItem> list) {
        super(fragment, list);


    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(mInflater.inflate(R.layout.beidai_layout_mall_list_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        final ProductItem item = mData.get(position);

        // Image loading is bound to mFragment, the fragment given to the constructor, rather than
        // to the context.
        ImageLoader.with(mFragment).load(item.imageUrl).applyDefaultOptions().into(productViewHolder.image);

        productViewHolder.desc.setText(item.title);

        // enlarge the integer part of the price (after the currency sign, up to the decimal point)
        String priceStr = "￥" + item.termPrice;
        SpannableString priceSp = new SpannableString(priceStr);
        // indexOf gives -1 when there is no dot, and the sign always sits at 0, so index > 0 means
        // a dot was found.
        int index = priceStr.indexOf(".");
        // The 16 is in dip because of the true flag. The span runs from just after the sign to the
        // first dot, or to the end when there is none. For example, "￥12.50" enlarges "12" (chars
        // 1 to 3), and "￥8" enlarges "8".
        priceSp.setSpan(new AbsoluteSizeSpan(16, true), 1, index > 0 ? index : priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        productViewHolder.price.setText(priceSp);
        // For example, a termNum of "12" reads "×12期".
        productViewHolder.term.setText("×" + item.termNum + "期");

        // The listener is replaced on each bind. The final item it captures is the one bound now,
        // so a recycled row routes to its new entry.
        productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(ProductListAdapter.this.mContext, item.target);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses one view type and so one layout.
        return 0;
    }

    @Override
    public int getItemCount2() {
        return mData.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView desc;
        TextView price;
        TextView term;

        public ProductViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_ptd_img);
            desc = (TextView) itemView.findViewById(R.id.tv_pdt_desc);
            price = (TextView) itemView.findViewById(R.id.tv_pdt_price);
            term = (TextView) itemView.findViewById(R.id.tv_ptd_term);
        }
    }


}
