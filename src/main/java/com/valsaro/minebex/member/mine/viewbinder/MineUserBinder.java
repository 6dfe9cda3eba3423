/*
 * Binds the header cell of the mine home list, which shows either a profile panel or a login panel
 * depending on the AccountManager login state at bind time. When logged in, the nickname and
 * avatar come from the stored account. The background, theme colour, badge icons and right-hand
 * item come from the MineHomeCellUser. When logged out, only the login button colour and the login
 * and register routes are set. Clicks on badge icons and on the right item are tracked with
 * trackClick and then navigate through AdsNavigator to the configured target.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.model.MineHomeCellUser;
import com.valsaro.minebex.member.mine.model.ProfileIcon;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.CircleImageView;

@SuppressWarnings("all")
public class MineUserBinder extends MineHomeCellBinder<MineHomeCellUser, MineUserBinder.ViewHolder> {

    /**
     * Taken from the parent when a holder is created and used afterwards by image loading, routing
     * and the programmatically created icon views.
     */
    private Context context;

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createUserViewHolder(inflater, parent);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, MineHomeCellUser groupedCell) {
        bindUserCell(viewHolder, groupedCell);
    }

    public ViewHolder createUserViewHolder(LayoutInflater inflater, final ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.member_mine_home_cell_user, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    public void bindUserCell(ViewHolder vh, final MineHomeCellUser user) {

        // Without a background URL nothing is loaded, so a recycled holder keeps its previous
        // background image.
        if (!TextUtils.isEmpty(user.mBackImg)) {
            ImageLoader.with(context).centerCrop().noPlaceholder().load(user.mBackImg).into(vh.mIvBack);
        }

        if (isLoggedIn()) {
            vh.mLoginPanel.setVisibility(View.GONE);
            vh.mProfilePanel.setVisibility(View.VISIBLE);
            vh.mProfilePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBRouter.open(context, "minebex://bb/user/member_data_info");
                }
            });
            // One theme colour is applied to both the nickname and the right title; a colour
            // string that cannot be parsed is only logged and leaves both unchanged.
            if (!TextUtils.isEmpty(user.mThemeTextColor)){
                try {
                    vh.mProfileNick.setTextColor(Color.parseColor(user.mThemeTextColor));
                    vh.mTvRightTitle.setTextColor(Color.parseColor(user.mThemeTextColor));
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
            // Name and avatar come from the stored account, not the cell. A baby gender of 2
            // selects the girl placeholder avatar, and any other value selects the boy
            // placeholder.
            MinebexUserInfo userInfo = AccountManager.getUser();
            int defaultAvatar = R.drawable.member_mine_avatar_boy;
            if (userInfo.mBabyGender == 2) {
                defaultAvatar = R.drawable.member_mine_avatar_girl;
            }
            ImageLoader.with(context).load(userInfo.mAvatar).centerCrop().asCircle().placeholder(defaultAvatar).into(vh.mProfileAvatar);
            vh.mProfileNick.setText(userInfo.mNick);
            if (TextUtils.isEmpty(userInfo.mNick)) {
                if (!TextUtils.isEmpty(userInfo.mTelephone)) {
                    vh.mProfileNick.setText(userInfo.mTelephone);
                } else {
                    if (userInfo.mEmail != null && userInfo.mEmail.contains("@reg.placeholder")) {
                        vh.mProfileNick.setText(userInfo.mEmail.split("@reg.placeholder")[0]);
                    } else {
                        vh.mProfileNick.setText(userInfo.mEmail);
                    }
                }
            } else {
                vh.mProfileNick.setText(userInfo.mNick);
            }

            // Icon views are rebuilt from scratch on each bind. Each icon is sized to a third of
            // its declared width and height in dp, with a 9dp right margin; for example, a 60 by
            // 45 icon becomes 20 by 15 dp.
            if (user.mProfileIcons != null && !user.mProfileIcons.isEmpty()) {
                vh.mLlProfileIcons.removeAllViews();
                for (ProfileIcon one : user.mProfileIcons) {
                    ImageView iv = new ImageView(context);
                    int height = DensityUtils.dp2px(one.mHeight / 3);
                    int width = DensityUtils.dp2px(one.mWidth / 3);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.rightMargin = DensityUtils.dp2px(context, 9F);
                    iv.setLayoutParams(lp);
                    ImageLoader.with(context).load(one.mIcon).noPlaceholder().into(iv);
                    // Local final copies let each listener keep its own icon's target and event
                    // name.
                    final String target = one.mTarget;
                    final String eventName = one.mEname;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackClick(eventName);
                            Ads ads = new Ads();
                            ads.target = target;
                            AdsNavigator.navigate(ads, context);
                        }
                    });
                    vh.mLlProfileIcons.addView(iv);
                }
                vh.mLlProfileIcons.setVisibility(View.VISIBLE);
            } else {
                vh.mLlProfileIcons.removeAllViews();
                vh.mLlProfileIcons.setVisibility(View.GONE);
            }

            if (user.mRightItem != null) {
                if (!TextUtils.isEmpty(user.mRightItem.mText)) {
                    vh.mTvRightTitle.setText(user.mRightItem.mText);
                    vh.mTvRightTitle.setVisibility(View.VISIBLE);
                } else {
                    vh.mTvRightTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(user.mRightItem.mImg)) {
                    ImageLoader.with(context).noPlaceholder().centerCrop().load(user.mRightItem.mImg).into(vh.mIvRightImg);
                    vh.mIvRightImg.setVisibility(View.VISIBLE);
                } else {
                    vh.mIvRightImg.setVisibility(View.GONE);
                }

                // The listener reads user.mRightItem when clicked, so it uses the right item of
                // the cell bound at that moment.
                vh.mLlRightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackClick(user.mRightItem.mEname);
                        Ads ads = new Ads();
                        ads.target = user.mRightItem.mTarget;
                        AdsNavigator.navigate(ads, context);
                    }
                });
                vh.mLlRightItem.setVisibility(View.VISIBLE);
            } else {
                vh.mLlRightItem.setVisibility(View.GONE);
            }
        } else {
            vh.mLoginPanel.setVisibility(View.VISIBLE);
            vh.mProfilePanel.setVisibility(View.GONE);

            // When the cell gives no button colour, the login text falls back to the bg_red
            // resource, so a recycled view does not keep an earlier theme colour.
            if (!TextUtils.isEmpty(user.mThemeButtonColor)){
                try {
                    vh.mBtnLogin.setTextColor(Color.parseColor(user.mThemeButtonColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                vh.mBtnLogin.setTextColor(context.getResources().getColor(R.color.bg_red));
            }

            vh.mBtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons send a fixed event name through trackClick before opening their
                    // route.
                    trackClick("我的_立即登录_点击");
                    HBRouter.open(context, String.format("minebex://bb/user/login"));
                }
            });
            vh.mBtnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClick("我的_新人注册_点击");
                    HBRouter.open(context, "minebex://bb/user/register");
                }
            });
        }

    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, from the ids named in each
     * annotation.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_back)
        ImageView mIvBack;
        @BindView(R.id.profile_panel)
        RelativeLayout mProfilePanel;
        @BindView(R.id.profile_avatar)
        CircleImageView mProfileAvatar;
        @BindView(R.id.profile_nick)
        TextView mProfileNick;
        @BindView(R.id.ll_profile_icons)
        LinearLayout mLlProfileIcons;
        @BindView(R.id.login_panel)
        RelativeLayout mLoginPanel;
        @BindView(R.id.btn_login)
        Button mBtnLogin;
        @BindView(R.id.btn_register)
        Button mBtnRegister;
        @BindView(R.id.tv_right_title)
        TextView mTvRightTitle;
        @BindView(R.id.iv_right_img)
        ImageView mIvRightImg;
        @BindView(R.id.ll_right_item)
        LinearLayout mLlRightItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implements ButterKnife's ViewBinder for this holder by returning a
     * MineUserBinderViewBinding, passing the finder and source object through unchanged.
     */
    public static final class ViewHolder_ViewBinder
      implements ViewBinder<MineUserBinder.ViewHolder>
    {
      @Override
      public Unbinder bind(Finder finder, MineUserBinder.ViewHolder viewHolder, Object object)
      {
        return new MineUserBinderViewBinding<>(viewHolder, finder, object);
      }
    }
}
