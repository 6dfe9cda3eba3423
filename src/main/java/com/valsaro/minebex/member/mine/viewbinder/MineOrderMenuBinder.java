/*
 * Builds the order shortcut row of a "mine" home cell. createViewHolder inflates the cell and
 * stores the parent's Context, and every later bind uses that Context to inflate entry views, load
 * icons and navigate. Each bind clears the row and adds one view per order menu entry, with a
 * title, an icon, a tap handler and a badge. A badge shows the entry's own notify count when it is
 * positive, falls back to cached order counts chosen by the entry's type, and is hidden when the
 * user is logged out.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.model.MineHomeCellOrderMenu;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.BadgeTextView;

public class MineOrderMenuBinder extends MineHomeCellBinder {

    /**
     * Set in inflateHolder and shared by every bind; it holds the Context of the parent seen by
     * the last inflateHolder call.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindOrderMenus((OrderMenuViewHolder) holder, (MineHomeCellOrderMenu) object);
    }

    public OrderMenuViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
         View view = inflater.inflate(R.layout.member_mine_home_cell_order_menu, parent, false);
        context = parent.getContext();
         return new OrderMenuViewHolder(view);
    }

    /**
     * A null menu list returns before the container is cleared, so views from an earlier bind of
     * this holder stay in place.
     */
    public void bindOrderMenus(OrderMenuViewHolder holder,final MineHomeCellOrderMenu data) {
        if(data.mOrderMenus == null){
            return;
        }
        // Holders are recycled, so old entry views must be removed first or each rebind would
        // append a second copy of the row.
        holder.container.removeAllViews();
        for(final MineHomeCellOrderMenu.OrderMenu orderMenu:data.mOrderMenus){
            View view = LayoutInflater.from(context).inflate(R.layout.member_mine_home_order_view,holder.container,false);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            BadgeTextView badge = (BadgeTextView) view.findViewById(R.id.tv_badge);
            View container = view.findViewById(R.id.container);
            title.setText(orderMenu.mTitle);
            ImageLoader.with(context).load(orderMenu.mImg).applyDefaultOptions().into(icon);
            // Taps are tracked and navigate only when the entry has a non-empty target URL; the
            // URL is wrapped in an Ads object so AdsNavigator can route it.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(orderMenu.mTargetUrl)) {
                        trackClick(orderMenu.mEventClick);
                        Ads ads=new Ads();
                        ads.target=orderMenu.mTargetUrl;
                        AdsNavigator.navigate(ads, context);
                    }
                }
            });
            bindBadge(badge,orderMenu);
            holder.container.addView(view);
        }
    }

    private void bindBadge(BadgeTextView badgeTextView,MineHomeCellOrderMenu.OrderMenu orderMenu) {
        if (isLoggedIn()) {
            // The server-sent count wins when it is positive: mNotify "3" gives a badge of 3,
            // while "0" falls through to the cached counts.
            int num = DensityUtils.parseInt(orderMenu.mNotify);
            if (num > 0) {
                badgeTextView.setBadge(num);
            } else {
                // The cached counts are keyed by menu type, for example "wait_delivery" reads the
                // combined ship-and-receive count; any other type leaves count at 0.
                OrderBadge orderBadge = BadgeCache.getOrderBadge();
                int count = 0;
                // A null mType is treated like an unknown type and gives 0.
                switch (orderMenu.mType == null ? "" : orderMenu.mType) {
                    case "wait_pay":
                        count = orderBadge.mWaitForPay;
                        break;
                    case "wait_delivery":
                        count = orderBadge.mWaitShipAndReceive;
                        break;
                    case "rate":
                        count = orderBadge.mWaitForRate;
                        break;
                    case "after_sale":
                        count = orderBadge.mNotFinishedRefund;
                        break;
                }
                badgeTextView.setBadge(count);
            }
        } else {
            // Only the logged-out branch changes visibility; the logged-in branches set the count
            // without setting the badge visible here.
            badgeTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Holds only the LinearLayout that receives the per-entry views built in bindOrderMenus.
     */
    static class OrderMenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public OrderMenuViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }
}
