/*
 * Binds an OrderYuErBaoTipCell to a tip card that shows a title, tag, view count and image, and
 * makes the whole card clickable. onCreateView inflates the layout, caches the child views and
 * keeps the root, so onBind can attach the click listener to it. YuErBaoTipFactory creates a
 * holder, inflates its view and tags that view with the holder.
 */
package com.valsaro.minebex.order.hotpotui.detail.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.order.hotpotui.detail.cell.OrderYuErBaoTipCell;
import com.valsaro.minebex.utils.TextViewHelper;
import com.valsaro.minebex.views.SquareRoundedImageView;

/**
 * @Description: 育儿宝提示
 */
public class YuErBaoTipHolder extends BaseViewHolder<ItemCell> {

    private View rootView;
    private TextView titleView;
    private TextView tagView;
    private TextView viewCountView;
    private SquareRoundedImageView imageView;

    public YuErBaoTipHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.trade_layout_knowledge_tip, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.tip_title);
        tagView = (TextView) rootView.findViewById(R.id.tip_tag);
        viewCountView = (TextView) rootView.findViewById(R.id.tip_cnt);
        imageView = (SquareRoundedImageView) rootView.findViewById(R.id.tip_image);
        // The root is made visible once, at creation; onBind never changes its visibility.
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected boolean onBind(final ItemCell cell) {
        if (cell instanceof OrderYuErBaoTipCell) {
            final OrderYuErBaoTipCell tipCell = (OrderYuErBaoTipCell) cell;
            TextViewHelper.setText(titleView, tipCell.getTitle());
            TextViewHelper.setText(tagView,tipCell.getTag());
            TextViewHelper.setText(viewCountView,tipCell.getViewCnt());
            // The image is loaded only for a non-empty URL; otherwise the image view keeps what it
            // showed before.
            if (!TextUtils.isEmpty(tipCell.getImgUrl())) ImageLoader.with(context).load(tipCell.getImgUrl()).defaultPlaceholder().into(imageView);
            // Each bind replaces the previous listener with one that captures this bind's cell, so
            // a click uses the last OrderYuErBaoTipCell bound here.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cell's click event is handed to EventCenter together with the holder's
                    // context.
                    EventCenter.handleEvent(context, tipCell.getClickEvent());
                }
            });

        }


        return false;
    }


    public static class YuErBaoTipFactory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            YuErBaoTipHolder holder = new YuErBaoTipHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
