/*
 * Renders a cart tip row: an optional tag shown as an image or as colored text, the tip text, a
 * right-hand subtitle, and an arrow when the row is clickable. applyBackground stores the
 * CartTipCell. A collapsed cell hides the whole row and returns false; otherwise the row is shown
 * and bindTitleTag then bindTip run. Both helpers read the stored cell field, so it must be
 * assigned before they are called. Tapping a clickable row dispatches the cell's click event
 * through EventCenter.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartTipCell;
import com.valsaro.minebex.cart.model.ActivityIconData;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.TextViewUtils;

/**
 * 购物车提示
 */
public class TipHolder extends ItemCellBackgroundView {

    private ImageView tipIcon;
    private TextView tipIconText;
    private TextView tipContentView;
    private TextView tipRightView;
    private ImageView arrowView;
    private LinearLayout tipsContainer;
    /**
     * The inflated root. It is hidden when the cell is collapsed and carries the row's click
     * listener.
     */
    private View rootView;

    private CartTipCell cell;

    public TipHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_tip, parent, false);
        rootView = view;
        tipsContainer = (LinearLayout) view.findViewById(R.id.cart_ui_tip_ll_tips_container);
        tipIcon = (ImageView) view.findViewById(R.id.cart_ui_tip_iv_tips_icon);
        tipIconText = (TextView) view.findViewById(R.id.cart_ui_tip_tv_tips_icon);
        tipContentView = (TextView) view.findViewById(R.id.cart_ui_tip_tv_tip_content);
        tipRightView = (TextView) view.findViewById(R.id.tv_tip_right);
        arrowView = (ImageView) view.findViewById(R.id.cart_ui_tip_content_arrow);
        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell itemCell) {
        if (itemCell instanceof CartTipCell) {
            this.cell = (CartTipCell) itemCell;

            // 此项被折叠了
            if (cell.mIsCollapsed) {
                tipsContainer.setVisibility(View.GONE);
                tipContentView.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                return false;
            }
            // 此项正常显示
            else {
                rootView.setVisibility(View.VISIBLE);
                bindTitleTag();
                bindTip();
                return true;
            }
        }
        // Cells that are not tips are left untouched and still return true.
        return true;
    }

    private void bindTip() {
        TextViewUtils.setTextOrHide(tipContentView, cell.mTitle);
        TextViewUtils.setTextOrHide(tipRightView, cell.mSubTitle);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse; the
        // exception is caught and printed, and the subtitle keeps its current color. An empty
        // color string skips parsing and also keeps the current color.
        try {
            if (!TextUtils.isEmpty(cell.mSubTitleColor)) {
                tipRightView.setTextColor(Color.parseColor(cell.mSubTitleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 可点击
        if (cell.isClickable()) {
            arrowView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCenter.dispatch(context, cell.getClickEvent());
                }
            });
        }
        // 不可点击
        else {
            arrowView.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        }
    }

    private void bindTitleTag() {
        ActivityIconData titleTagData = cell.mTitleTagData;
        if (titleTagData == null) {
            tipsContainer.setVisibility(View.GONE);
        } else {
            tipsContainer.setVisibility(View.VISIBLE);
            // Only "image" selects the image icon; any other show type falls through to the text
            // badge.
            if (titleTagData.mShowType.equals("image")) {
                tipIcon.setVisibility(View.VISIBLE);
                tipIconText.setVisibility(View.GONE);
                // The icon is resized only when both dimensions are non-zero; each is halved and
                // then converted from dp. Example: width 60 and height 32 give 30dp by 15dp with a
                // 6dp right margin. Otherwise the icon keeps its earlier layout params.
                if (titleTagData.mIconHeight != 0 && titleTagData.mIconWidth != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtils.dpToPx(titleTagData.mIconWidth / 2.f), DensityUtils.dpToPx(titleTagData.mIconHeight / 2.f));
                    params.setMargins(0, 0, DensityUtils.dpToPx(6.0F), 0);
                    tipIcon.setLayoutParams(params);
                }
                ImageLoader.with(context).load(titleTagData.mIcon).into(tipIcon);
            } else {
                tipIcon.setVisibility(View.GONE);
                TextViewUtils.setTextOrGone(tipIconText, titleTagData.mText);
                String fontColor = titleTagData.mFontColor;
                String backgroundColor = titleTagData.mBackgroundColor;
                // A color without a leading '#' gets one added, so "f2174c" becomes "#f2174c"
                // before it reaches Color.parseColor.
                if (!titleTagData.mFontColor.startsWith("#")) {
                    fontColor = "#" + titleTagData.mFontColor;
                }
                if (!titleTagData.mBackgroundColor.startsWith("#")) {
                    backgroundColor = "#" + titleTagData.mBackgroundColor;
                }
                // If either color fails to parse, both text and background fall back to the fixed
                // defaults. A text color that parsed is overwritten as well when only the
                // background fails.
                try {
                    tipIconText.setTextColor(Color.parseColor(fontColor));
                    tipIconText.setBackgroundColor(Color.parseColor(backgroundColor));
                } catch (IllegalArgumentException e) {
                    // 忽略错误色值，使用默认颜色
                    tipIconText.setTextColor(Color.parseColor("#ffffff"));
                    tipIconText.setBackgroundColor(Color.parseColor("#f2174c"));
                }
            }
        }
    }

    public static class TipFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            TipHolder holder = new TipHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
