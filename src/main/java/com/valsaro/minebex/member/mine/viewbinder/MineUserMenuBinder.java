/*
 * Builds the user attribute row of a "mine" home cell. inflateHolder stores the parent's Context,
 * and bindUserMenus uses it to inflate one view per menu entry and load icons. Each entry shows
 * its icon and title only when they are non-empty. Its badge shows only when the user is logged in
 * and the notify value parses to a positive number. Every tap on an entry records the entry's
 * click event and navigates to its target.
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
import com.valsaro.minebex.member.mine.model.MineHomeCellUserMenu;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.BadgeTextView;

public class MineUserMenuBinder extends MineHomeCellBinder {

    /**
     * Captured in inflateHolder and reused by all binds for inflating, image loading and
     * navigation.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindUserMenus((UserMenuViewHolder) holder, (MineHomeCellUserMenu) object);
    }

    public UserMenuViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
         View view = inflater.inflate(R.layout.member_mine_home_cell_user_menu, parent, false);
         context = parent.getContext();
         return new UserMenuViewHolder(view);
    }

    public void bindUserMenus(UserMenuViewHolder holder, final MineHomeCellUserMenu data) {
        // A null list returns before the container is cleared, so any previous entry views remain.
        if (data.mMenus == null) {
            return;
        }
        // Recycled holders keep their old children, so they are removed before the row is rebuilt.
        holder.container.removeAllViews();
        for (final MineHomeCellUserMenu.Menu menu : data.mMenus) {
            View view = LayoutInflater.from(context).inflate(R.layout.member_mine_home_user_attrs_view, holder.container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            BadgeTextView badgeText = (BadgeTextView) view.findViewById(R.id.badge);

            // An empty image URL hides the icon with GONE, so it takes no space in the entry.
            if (!TextUtils.isEmpty(menu.mImg)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(menu.mImg).applyDefaultOptions().into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(menu.mTitle)) {
                title.setVisibility(View.VISIBLE);
                title.setText(menu.mTitle);
            } else {
                title.setVisibility(View.GONE);
            }

            if (!isLoggedIn()) {
                badgeText.setVisibility(View.GONE);
            } else {
                // mNotify "5" shows a badge of 5; an empty string or "0" hides it.
                if (!TextUtils.isEmpty(menu.mNotify) && DensityUtils.parseInt(menu.mNotify) > 0) {
                    badgeText.setVisibility(View.VISIBLE);
                    badgeText.setBadge(DensityUtils.parseInt(menu.mNotify));
                } else {
                    badgeText.setVisibility(View.GONE);
                }
            }
            // The listener sits on the entry's root view, and unlike the order and wallet rows it
            // has no empty-target check, so every tap is tracked and navigates.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick(menu.mEname);
                    Ads ads = new Ads();
                    ads.target = menu.mTarget;
                    AdsNavigator.navigate(ads, context);
                }
            });
            holder.container.addView(view);
        }
    }

    /**
     * Wraps the ll_attrs LinearLayout that receives the entry views.
     */
    static class UserMenuViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        public UserMenuViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_attrs);
        }
    }
}
