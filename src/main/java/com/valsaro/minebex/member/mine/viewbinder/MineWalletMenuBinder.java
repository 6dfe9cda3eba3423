/*
 * Builds the wallet row of a "mine" home cell. inflateHolder stores the parent's Context, and
 * bindWalletMenus inflates one view per wallet entry showing its title, amount and unit. A tap is
 * tracked and navigates only when the entry has a target URL.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.model.MineHomeCellWalletMenu;
import com.valsaro.minebex.utils.ads.AdsNavigator;

public class MineWalletMenuBinder extends MineHomeCellBinder {

    /**
     * Set by inflateHolder and used by each bind for inflation and navigation.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindWalletMenus((WalletMenuViewHolder) holder, (MineHomeCellWalletMenu) object);
    }

    public WalletMenuViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.member_mine_home_cell_wallet_menu, parent, false);
        context = parent.getContext();
        return new WalletMenuViewHolder(view);
    }

    public void bindWalletMenus(WalletMenuViewHolder holder, final MineHomeCellWalletMenu data) {
        // A null list returns before the container is cleared, so views from an earlier bind stay.
        if (data.mWalletMenus == null) {
            return;
        }
        // Clearing first stops a recycled holder from getting a second set of wallet views.
        holder.container.removeAllViews();
        for (final MineHomeCellWalletMenu.WalletMenu walletMenu : data.mWalletMenus) {
            View view = LayoutInflater.from(context).inflate(R.layout.member_mine_home_wallet_view, holder.container, false);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView amount = (TextView) view.findViewById(R.id.tv_amount);
            TextView unit = (TextView) view.findViewById(R.id.tv_unit);
            View container = view.findViewById(R.id.container);
            title.setText(walletMenu.title);
            // Amount and unit are shown as given, with no parsing or formatting.
            amount.setText(walletMenu.amount);
            unit.setText(walletMenu.unit);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty targetUrl the tap does nothing, so it is neither tracked nor
                    // navigated.
                    if (!TextUtils.isEmpty(walletMenu.targetUrl)) {
                        trackClick(walletMenu.eventClick);
                        Ads ads = new Ads();
                        ads.target = walletMenu.targetUrl;
                        AdsNavigator.navigate(ads, context);
                    }
                }
            });
            holder.container.addView(view);
        }
    }

    /**
     * Wraps the ll_container LinearLayout that receives one view per wallet entry.
     */
    static class WalletMenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public WalletMenuViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

}
