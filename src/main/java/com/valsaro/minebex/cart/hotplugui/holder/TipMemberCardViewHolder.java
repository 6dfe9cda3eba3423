/*
 * Shows a CartTipMemberCardCell using two layouts that are inflated together. On each accept,
 * ConfigUtils.useOldVipUi() decides whether the old or the new vip layout is visible, and only
 * that set of views gets the tag, title and right title. onCreateView must run before onAccept,
 * because onAccept and both bind helpers use the views it looks up. A click on the root sends the
 * cell's click event to EventCenter, and the nested factory stores each holder as the tag of its
 * view.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartTipMemberCardCell;
import com.valsaro.minebex.cart.model.ActivityIconData;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.ConfigUtils;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.utils.ViewBindUtils;

public class TipMemberCardViewHolder extends ItemCellBackgroundView {

    /**
     * Holds the most recently accepted cell. The click listeners and both bind helpers read it, so
     * it must be set before bindOldTag or bindNewTag runs.
     */
    private CartTipMemberCardCell cell;
    private View rootView;
    private View tipsContainer;
    private ImageView tipsIcon;
    private TextView tipsText;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightArrow;
    
    /**
     * These new-prefixed views copy the old ones inside new_vip_ui_layout, but there is no arrow
     * view among them.
     */
    private View newTipsContainer;
    private ImageView newTipsIcon;
    private TextView newTipsText;
    private TextView newLeftText;
    private TextView newRightText;
    /**
     * Each accept toggles these two containers so that exactly one of them is visible.
     */
    private View newVipLayout;
    private View oldVipLayout;

    public TipMemberCardViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflated with attachToRoot set to false, so the parent only supplies layout params and
        // the caller adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.cart_ui_tip_member_card, parent, false);
        tipsContainer = rootView.findViewById(R.id.cart_ui_tip_card_ll_tips_container);
        tipsIcon = (ImageView) rootView.findViewById(R.id.cart_ui_tip_card_iv_tips_icon);
        tipsText = (TextView) rootView.findViewById(R.id.cart_ui_tip_card_tv_tips_icon);
        leftText = (TextView) rootView.findViewById(R.id.cart_ui_tip_card_tv_left);
        rightText = (TextView) rootView.findViewById(R.id.cart_ui_tip_card_tv_right);
        rightArrow = (ImageView) rootView.findViewById(R.id.cart_ui_tip_card_iv_right);
        
        
        newTipsContainer = rootView.findViewById(R.id.new_cart_ui_tip_card_ll_tips_container);
        newTipsIcon = (ImageView) rootView.findViewById(R.id.new_cart_ui_tip_card_iv_tips_icon);
        newTipsText = (TextView) rootView.findViewById(R.id.new_cart_ui_tip_card_tv_tips_icon);
        newLeftText = (TextView) rootView.findViewById(R.id.new_cart_ui_tip_card_tv_left);
        newRightText = (TextView) rootView.findViewById(R.id.new_cart_ui_tip_card_tv_right);

        newVipLayout = rootView.findViewById(R.id.new_vip_ui_layout);
        oldVipLayout = rootView.findViewById(R.id.old_vip_ui_layout);
        
        return rootView;
    }

    @Override
    protected boolean onAccept(ItemCell cell_) {
        if (cell_ instanceof CartTipMemberCardCell) {
            cell = (CartTipMemberCardCell) cell_;
            // The flag is read again on every accept, so a rebind can switch between the two
            // layouts.
            if (ConfigUtils.useOldVipUi()) {
                //oldvip
                rootView.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.GONE);
                oldVipLayout.setVisibility(View.VISIBLE);
                bindOldTag();
                ViewBindUtils.bindTitle(leftText, cell.mTitle);
                ViewBindUtils.bindTitle(rightText, cell.mRightTitle);
                // setTextSize(float) uses sp units, so the default of 12 shows as 12sp.
                rightText.setTextSize(cell.mRightTitleSize);
                // Only the old layout loads the right-arrow image.
                TextViewUtils.loadImage(rightArrow, cell.mRightArrow, context);

                //设置点击事件
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, cell.getClickEvent());
                    }
                });
            } else {
                rootView.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.VISIBLE);
                oldVipLayout.setVisibility(View.GONE);
                bindNewTag();
                ViewBindUtils.bindTitle(newLeftText, cell.mTitle);
                ViewBindUtils.bindTitle(newRightText, cell.mRightTitle);
                // Unlike the old branch, no arrow image is loaded here.
                newRightText.setTextSize(cell.mRightTitleSize);
                //设置点击事件
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, cell.getClickEvent());
                    }
                });
            }
        }
        
        // Returns true even for a cell that is not a CartTipMemberCardCell, in which case no view
        // is touched.
        return true;
    }

    /**
     * Hides the tag container when the cell has no tag. A show type of "image" shows the icon, and
     * any other value shows a colored text badge. mShowType must be non-null whenever a tag
     * exists.
     */
    private void bindOldTag(){
        ActivityIconData data = cell.mTitleTagData;
        if (data == null) {
            tipsContainer.setVisibility(View.GONE);
        } else {
            tipsContainer.setVisibility(View.VISIBLE);
            if (data.mShowType.equals("image")){
                // 如果是图片的优先展现图片，并且宽高必须都存在
                tipsIcon.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.GONE);
                // The icon size is halved before the dp conversion, so a width of 96 and a height
                // of 32 become 48dp by 16dp with a 6dp right margin. If either value is 0, the
                // icon keeps its current layout params.
                if (data.mIconHeight != 0 && data.mIconWidth != 0) {
                    LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(context, data.mIconWidth / 2f),
                            DensityUtils.dp2px(context, data.mIconHeight / 2f));
                    rl.setMargins(0, 0, DensityUtils.dp2px(context, 6f), 0);
                    tipsIcon.setLayoutParams(rl);
                }
                // The image loads whether or not the size was applied.
                ImageLoader.with(context).load(data.mIcon).into(tipsIcon);
            }else{
                tipsIcon.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrGone(tipsText, data.mText);
                String fontColorStr = data.mFontColor;
                String bgColorStr = data.mBackgroundColor;
                // A color without a leading "#" gets one, so "ff5000" becomes "#ff5000" before
                // Color.parseColor. Both color strings must be non-null here.
                if (!data.mFontColor.startsWith("#")) fontColorStr = "#" + data.mFontColor;
                if (!data.mBackgroundColor.startsWith("#")) bgColorStr = "#" + data.mBackgroundColor;
                // Color.parseColor throws IllegalArgumentException for a string it cannot read. If
                // either color fails, both text and background fall back to the fixed colors in
                // the catch block, even when the font color had already been applied.
                try {
                    tipsText.setTextColor(Color.parseColor(fontColorStr));
                    tipsText.setBackgroundColor(Color.parseColor(bgColorStr));
                } catch (IllegalArgumentException e) {
                    tipsText.setTextColor(Color.parseColor("#ffffff"));
                    tipsText.setBackgroundColor(Color.parseColor("#f2174c"));
                }
            }

        }
    }
    
    /**
     * Follows the same steps as bindOldTag, but on the new-layout views, including the halved icon
     * size, the "#" prefixing and the fallback colors.
     */
    private void bindNewTag() {
        ActivityIconData data = cell.mTitleTagData;
        if (data == null) {
            newTipsContainer.setVisibility(View.GONE);
        } else {
            newTipsContainer.setVisibility(View.VISIBLE);
            if (data.mShowType.equals("image")){
                // 如果是图片的优先展现图片，并且宽高必须都存在
                newTipsIcon.setVisibility(View.VISIBLE);
                newTipsText.setVisibility(View.GONE);
                if (data.mIconHeight != 0 && data.mIconWidth != 0) {
                    LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(context, data.mIconWidth / 2f),
                            DensityUtils.dp2px(context, data.mIconHeight / 2f));
                    rl.setMargins(0, 0, DensityUtils.dp2px(context, 6f), 0);
                    newTipsIcon.setLayoutParams(rl);
                }
                ImageLoader.with(context).load(data.mIcon).into(newTipsIcon);
            }else{
                newTipsIcon.setVisibility(View.GONE);
                newTipsText.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrGone(newTipsText, data.mText);
                String fontColorStr = data.mFontColor;
                String bgColorStr = data.mBackgroundColor;
                if (!data.mFontColor.startsWith("#")) fontColorStr = "#" + data.mFontColor;
                if (!data.mBackgroundColor.startsWith("#")) bgColorStr = "#" + data.mBackgroundColor;
                try {
                    newTipsText.setTextColor(Color.parseColor(fontColorStr));
                    newTipsText.setBackgroundColor(Color.parseColor(bgColorStr));
                } catch (IllegalArgumentException e) {
                    newTipsText.setTextColor(Color.parseColor("#ffffff"));
                    newTipsText.setBackgroundColor(Color.parseColor("#f2174c"));
                }
            }

        }
    }

    /**
     * Builds a holder, lets it inflate its view, and stores the holder as the view's tag so code
     * that holds the view can get the holder back through getTag().
     */
    public static class TipMemberCardFactory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            TipMemberCardViewHolder viewHolder = new TipMemberCardViewHolder(context);
            View view = viewHolder.inflate(parent);
            view.setTag(viewHolder);
            return view;
        }
    }

}
