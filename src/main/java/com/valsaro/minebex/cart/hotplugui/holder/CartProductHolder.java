/*
 * Binds a full cart product row whose layout changes with the cell's edit mode. NORMAL shows the
 * SKU text, the labels and the price block. The other modes swap in a SKU button and a quantity
 * picker, and every mode except NORMAL and EDIT_ALL also shows a delete action. applyBackground
 * stores the CartProductCell, resets the SKU click guard and runs a fixed series of bind helpers
 * that read productCell and set both the shown and hidden state of their views, so a recycled row
 * is reset for the new mode. Tips, price-reduction text and a placeholder are settled last,
 * because the placeholder depends on the other two. Factory tags the inflated view with its
 * holder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valsaro.android.labels.LabelsView;
import com.valsaro.minebex.analyse.AnalyseManager;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductCell;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.clickevent.IntParamEvent;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.interfaces.RouterService;
import com.valsaro.minebex.model.NumPickerCtrlData;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.ClickUtils;
import com.valsaro.minebex.utils.LabelConfig;
import com.valsaro.minebex.utils.PriceUtils;
import com.valsaro.minebex.utils.TextViewUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.CustomImageView;

import java.util.HashMap;
import java.util.Map;

public class CartProductHolder extends ItemCellBackgroundView {

    private boolean skuClickEnabled = true;//重选sku点击后禁用，重新绑定时恢复

    private CartProductCell productCell;

    private LinearLayout containerLayout;

    private TextView deleteView;

    private CustomImageView productImage;
    private TextView imageTagView;
    private LabelsView titleLabels;
    private TextView skuView;
    private TextView skuButton;
    private LinearLayout numPickerContainer;
    private ImageView plusButton;
    private ImageView minusButton;
    private TextView numEditView;
    private LinearLayout priceContainer;
    private TextView priceView;
    private TextView origPriceView;
    private TextView numView;
    private TextView tipsView;
    private TextView priceReduceView;
    private CheckBox checkbox;
    private View checkboxContainer;
    private View paddingView;
    private View placeholderView;

    public CartProductHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_product, parent, false);

        ButterKnife.bind(this, view);

        containerLayout = view.findViewById(R.id.cart_ui_product_container);

        checkboxContainer = view.findViewById(R.id.cart_product_checkbox_container);
        checkbox = view.findViewById(R.id.cart_product_checkbox);

        productImage =  view.findViewById(R.id.cart_product_iv_product);
        imageTagView =  view.findViewById(R.id.cart_product_tv_img_tag);

        titleLabels =  view.findViewById(R.id.cart_ui_product_tv_product_title);
        skuView =  view.findViewById(R.id.cart_ui_product_tv_sku);
        skuButton =  view.findViewById(R.id.cart_ui_product_btn_sku);

            numPickerContainer = view.findViewById(R.id.cart_ui_product_ll_number_picker_container);
            minusButton = view.findViewById(R.id.cart_ui_product_tv_num_minus);
            plusButton = view.findViewById(R.id.cart_ui_product_tv_num_plus);
            numEditView = view.findViewById(R.id.cart_ui_product_tv_edit_num);

        priceContainer = view.findViewById(R.id.cart_ui_product_ll_price_container);
        priceView =  view.findViewById(R.id.cart_ui_product_tv_price);
        origPriceView =  view.findViewById(R.id.cart_ui_product_tv_ori_price);
        // setFlags replaces the whole flag set with strike-through plus anti-aliasing. Because
        // this runs once here, it holds for every bind of the original price.
        origPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        numView =  view.findViewById(R.id.cart_ui_product_tv_num);

        deleteView =  view.findViewById(R.id.cart_product_tv_delete);

        paddingView = view.findViewById(R.id.cart_product_view_padding);

        tipsView =  view.findViewById(R.id.cart_product_tv_tips);

        priceReduceView = view.findViewById(R.id.price_reduce_text);
        placeholderView = view.findViewById(R.id.placeholder);

        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell cell) {
        if (cell instanceof CartProductCell) {
            skuClickEnabled = true;
            this.productCell = (CartProductCell) cell;

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads productCell at tap time, so it dispatches the event of
                    // the last bound cell.
                    EventCenter.dispatch(context, productCell.getClickEvent());
                }
            });

            bindCheckbox();
            bindImage();
            bindLabels();
            bindNumPicker();
            bindSku();
            bindPrice();
            bindDelete();
            bindPadding();

            // tipsView and priceReduceView are set before the placeholder check below, which reads
            // their resulting visibility.
            TextViewUtils.setText(tipsView, productCell.mBottomTip);

            TextViewUtils.setText(priceReduceView, productCell.mPriceReduceText);
            // In every mode other than NORMAL the reduction text is made INVISIBLE after setText,
            // so it still takes up its space.
            if (productCell.getEditMode() != EditMode.NORMAL) {
                priceReduceView.setVisibility(View.INVISIBLE);
            }

            // Only GONE counts as absent. INVISIBLE from the step above is not GONE, so in any
            // non-NORMAL mode the placeholder stays visible; in NORMAL it is hidden only if both
            // text views ended up GONE.
            if (tipsView.getVisibility() == View.GONE && priceReduceView.getVisibility() == View.GONE) {
                placeholderView.setVisibility(View.GONE);
            } else {
                placeholderView.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    // sku按钮和文本在编辑状态和非编辑状态间互换显示
    private void bindSku() {
        TextViewUtils.setText(skuView, productCell.mSku);

        // The button shows the same SKU text as skuView. Its callback does nothing while the guard
        // is off or when the cell has no mSkuActionData.
        TextViewUtils.setClickableText(skuButton, productCell.mSku, new TextViewUtils.ClickCallback() {
            @Override
            public void onClick() {
                if (!skuClickEnabled || productCell.mSkuActionData==null) {
                    return;
                }

                // Only an IntParamEvent is handled; it supplies the integer values read by key
                // below. Any other event type makes the tap a no-op.
                if (productCell.mSkuActionData.getClickEvent() instanceof IntParamEvent) {
                    int iid = productCell.mSkuActionData.getClickEvent().getInt("iid");
                    int skuId = productCell.mSkuActionData.getClickEvent().getInt("sku_id");
                    int cartId = productCell.mSkuActionData.getClickEvent().getInt("cart_id");
                    int num = productCell.mSkuActionData.getClickEvent().getInt("num");
                    int momentId = productCell.mSkuActionData.getClickEvent().getInt("moment_id");
                    int isPintuanCart = productCell.mSkuActionData.getClickEvent().getInt("is_pintuan_cart");

                    //埋点
                    Map<String, String> eventmap = new HashMap<>();
                    eventmap.put("e_name", "重选sku_点击");
                    // sku_id goes through String.valueOf because the analytics map holds only
                    // strings.
                    eventmap.put("sku_id", String.valueOf(skuId));
                    AnalyseManager.getInstance().onClick(null, null, eventmap);

                    // is_pintuan_cart becomes a boolean by comparing it with 1, so any other
                    // value, 0 included, passes false.
                    String url = RouterService.SkuUrlBuilder.buildSkuUrl(iid, momentId, 0, skuId, num, true, false, isPintuanCart == 1);
                    // Turning the guard off before resolving means that even a null route leaves
                    // further taps ignored until the next bind.
                    skuClickEnabled = false;
                    RouterService route = (RouterService) ActionRouter.resolve(url);
                    // resolve can return null, in which case no callback is attached.
                    if (route != null) {
                        route.setCallback(new RouterService.Callback() {
                        });
                    }
                }
            }
        });

        if (productCell.getEditMode() == EditMode.NORMAL) {
            skuView.setVisibility(View.VISIBLE);
            skuButton.setVisibility(View.GONE);
        } else {
            skuView.setVisibility(View.GONE);
            skuButton.setVisibility(View.VISIBLE);
        }
    }

    // 编辑状态不显示价格数量
    private void bindPrice() {
        if (productCell.getEditMode() == EditMode.NORMAL) {
            priceContainer.setVisibility(View.VISIBLE);
            priceView.setText(PriceUtils.format("￥", productCell.mPrice, 14.0f));
            TextViewUtils.setTextOrHide(origPriceView, productCell.mOrigPrice);
            TextViewUtils.setTextOrHide(numView, productCell.mProductNum);
        } else {
            priceContainer.setVisibility(View.GONE);
        }
    }

    // 编辑状态显示数量选择器
    private void bindNumPicker() {
        if (productCell.getEditMode() == EditMode.NORMAL) {
            numPickerContainer.setVisibility(View.GONE);
        } else {
            final NumPickerCtrlData numPickerActionData = productCell.mNumPickerActionData;
            // In the non-NORMAL modes a missing mNumPickerActionData hides the picker instead of
            // showing stale numbers.
            if (numPickerActionData == null) {
                numPickerContainer.setVisibility(View.GONE);
            } else {
                numPickerContainer.setVisibility(View.VISIBLE);

                // value is captured at bind time and every listener below works from it, so
                // several taps before the next bind all compute from the same number. For example,
                // with value 3 each minus tap shows 2 and dispatches another minus action.
                final int value = numPickerActionData.mValue;

                numEditView.setText(String.valueOf(value));

                // At value 1 the minus icon switches to its disabled drawable, matching the click
                // branch below that refuses to go under one and shows a toast instead.
                minusButton.setImageResource(value == 1 ? R.drawable.ic_funline_minus_disable : R.drawable.ic_funline_minus);
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickUtils.isFastClick filters rapid repeat taps; a filtered tap neither
                        // changes the text nor dispatches an action.
                        if (!ClickUtils.isFastClick()) {
                            if (value == 1) {
                                ToastUtils.showToast("亲，至少留下一件吧！");
                            } else {
                                // The text is updated locally before the minus action is
                                // dispatched, so the new count is on screen before any rebind.
                                numEditView.setText(String.valueOf(value-1));
                                EventCenter.dispatch(context, numPickerActionData.getMinusClickAction());
                            }
                        }
                    }
                });

                // The plus icon is reset on every bind, since only minus has a disabled drawable.
                plusButton.setImageResource(R.drawable.ic_funline_plus);
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastClick()) {

                            // Plus stops when value reaches or exceeds either the cell's mMaxValue or the
                            // ConfigManager maximum, and the toast names the current value. For
                            // example, with mMaxValue 5 and value 5 the toast says 5.
                            if (value >= numPickerActionData.mMaxValue || value >= ConfigManager.getInstance().getMaxProductNumber()) {
                                ToastUtils.showToast("每人最多只能购买" + value + "件");

                            } else {
                                numEditView.setText(String.valueOf(value+1));
                                EventCenter.dispatch(context, numPickerActionData.getPlusClickAction());
                            }
                        }
                    }
                });
            }
        }
    }

    private void bindImage() {
        // An empty or null URL clears the image rather than leaving the previous product's picture
        // in a reused row.
        if (!TextUtils.isEmpty(productCell.mProductImgUrl)) {
            ImageLoader.with(context)
                    .load(productCell.mProductImgUrl)
                    .centerCrop()
                    .crossFade()
                    .into(productImage);
        } else {
            productImage.setImageDrawable(null);
        }
        TextViewUtils.setText(imageTagView, productCell.mProductImgTag);
    }

    private void bindDelete() {
        // Delete is handled only in modes other than NORMAL and EDIT_ALL. In those modes, a null
        // mDeleteActionData hides the view and clears its listener.
        if (productCell.getEditMode() != EditMode.NORMAL && productCell.getEditMode() != EditMode.EDIT_ALL) {
            final ActionData deleteAction = productCell.mDeleteActionData;
            if (deleteAction != null) {
                deleteView.setVisibility(View.VISIBLE);
                TextViewUtils.setText(deleteView, deleteAction.text);

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, deleteAction.getClickEvent());
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
                deleteView.setOnClickListener(null);
            }
        } else {
            // In NORMAL and EDIT_ALL the view is set to GONE, which also keeps it from receiving
            // taps.
            deleteView.setVisibility(View.GONE);
        }
    }

    private void bindPadding() {
        // The padding view appears only in EDIT_ALL, the mode where the delete view is hidden
        // while the other edit controls show.
        paddingView.setVisibility(productCell.getEditMode() == EditMode.EDIT_ALL ? View.VISIBLE : View.GONE);
    }

    private void bindCheckbox() {
        // Without mCheckboxActionData, the checked state is still set and the click listener is
        // cleared.
        checkbox.setChecked(productCell.mIsSelected);
        if (productCell.mCheckboxActionData != null) {
            checkboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCheckboxActionData is read again at tap time from the current productCell,
                    // not from the bind-time null check.
                    EventCenter.dispatch(context, productCell.mCheckboxActionData.getClickEvent());
                }
            });
        } else {
            checkboxContainer.setOnClickListener(null);
        }
    }

    // 编辑状态不显示
    private void bindLabels() {
        if (productCell.getEditMode() == EditMode.EDIT || productCell.getEditMode() == EditMode.EDIT_ALL) {
            titleLabels.setVisibility(View.GONE);
        } else {
            // Every mode besides EDIT and EDIT_ALL, NORMAL among them, rebuilds the labels from
            // mLabelTags with a new LabelConfig on each bind.
            titleLabels.setVisibility(View.VISIBLE);
            titleLabels.label(new LabelConfig(), productCell.mLabelTags);
        }
    }

    public static class Factory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            CartProductHolder holder = new CartProductHolder(context);
            View view = holder.inflate(parent);
            // The holder is stored in the view tag so it can be fetched back from the view.
            view.setTag(holder);

            return view;
        }
    }
}
