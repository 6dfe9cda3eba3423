/*
 * Renders the shop header row of the cart: a selection checkbox, the shop name labels, an optional
 * right-hand action text, a divider and an edit toggle. All binding happens in applyBackground,
 * which stores the CartShopCell and sets each control from it; other cell types leave the row
 * untouched. Clicks go either to EventCenter or, for coupon actions and edit toggles, are posted
 * on the default EventBus. The edit toggle writes the new mode into the shop cell and into each
 * CartProductCell among its parent's children, then posts a CartSelectionHolder.Placeholder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsaro.android.labels.LabelsView;
import com.valsaro.minebex.cart.event.CouponGetEvent;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartShopCell;
import com.valsaro.minebex.cart.utils.CartSelectionHolder;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.view.SwitchTextView;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.ClickEvent;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.clickevent.TypedClickEvent;
import com.valsaro.minebex.hbhotplugui.model.ActionData;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.trade.ItemCellBackgroundView;
import com.valsaro.minebex.utils.LabelViewFactory;
import com.valsaro.minebex.utils.TextViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 购物车店铺
 */
public class ShopHolder extends ItemCellBackgroundView {

    private CheckBox checkBox;
    private LabelsView shopNameView;
    private TextView timeLeftView;
    /**
     * Text colors read from the layout. They are restored on each bind before a coupon action may
     * recolor the text, so a later bind without a coupon action does not keep the coupon color.
     */
    private ColorStateList timeLeftDefaultColors;
    private View dividerView;
    private SwitchTextView editView;
    private View checkBoxContainer;

    private CartShopCell cell;

    public ShopHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_shop, parent, false);
        checkBoxContainer = view.findViewById(R.id.cart_shop_check_box_container);
        checkBox = (CheckBox) view.findViewById(R.id.cart_shop_check_box);
        shopNameView = (LabelsView) view.findViewById(R.id.cart_shop_tv_shop_name);
        timeLeftView = (TextView) view.findViewById(R.id.cart_shop_tv_time_left);
        // Read right after inflation, before any setTextColor call has changed the view.
        timeLeftDefaultColors = timeLeftView.getTextColors();
        dividerView = view.findViewById(R.id.cart_shop_divider_middle);
        editView = (SwitchTextView) view.findViewById(R.id.cart_shop_tv_edit);
        editView.setTexts("完成", "编辑");
        return view;
    }

    @Override
    protected boolean applyBackground(ItemCell itemCell) {
        if (itemCell instanceof CartShopCell) {
            this.cell = (CartShopCell) itemCell;
            checkBox.setChecked(this.cell.mIsSelected);
            // The checkbox only mirrors mIsSelected. Taps are taken by its container, which
            // dispatches the cell's checkbox control event.
            checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkbox 的点击由 checkBoxContainer 处理
                    EventCenter.dispatch(context, cell.mCheckboxCtrlData.getClickEvent());
                }
            });
            // Shop name labels are rebuilt from the cell's label tags with a new LabelViewFactory
            // on every bind.
            shopNameView.label(new LabelViewFactory(), this.cell.labelTags);
            // 店铺可点击，才显示下拉箭头
            if (this.cell.getClickEvent() != null) {
                shopNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cart_more, 0);
                shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCenter.dispatch(context, cell.getClickEvent());
                    }
                });
            } else {
                // Clears both the arrow drawable and the listener, so a row that was clickable in
                // an earlier bind does not keep them.
                shopNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                shopNameView.setOnClickListener(null);
            }

            // With no right-title action, the time-left text and the divider are hidden and the
            // listener is cleared.
            final ActionData action = this.cell.mRightTitleCtrlData;
            if (action != null) {
                TextViewUtils.setTextOrGone(timeLeftView, action.text);
                timeLeftView.setTextColor(timeLeftDefaultColors);
                if (action.getClickEvent() != null) {
                    // A coupon action is a TypedClickEvent whose type equals "cart_get_coupon";
                    // only those get the fixed highlight color.
                    if (action.getClickEvent() instanceof TypedClickEvent && TextUtils.equals(((TypedClickEvent) action.getClickEvent()).type, "cart_get_coupon")) {
                        timeLeftView.setTextColor(0xFFFF4965);
                    }
                    timeLeftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickEvent clickEvent = action.getClickEvent();
                            // The type is checked again at click time. Coupon events are wrapped
                            // in a CouponGetEvent and posted to the EventBus instead of
                            // EventCenter; every other event goes through EventCenter.
                            if (clickEvent instanceof TypedClickEvent && TextUtils.equals(((TypedClickEvent) clickEvent).type, "cart_get_coupon")) {
                                EventBus.getDefault().post(new CouponGetEvent((TypedClickEvent) clickEvent));
                            } else {
                                EventCenter.dispatch(context, clickEvent);
                            }

                        }
                    });
                } else {
                    timeLeftView.setOnClickListener(null);
                }

                // 编辑模式下, 无需显示分割线
                if (this.cell.mEditMode != EditMode.EDIT_ALL && !TextUtils.isEmpty(action.text)) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
            } else {
                timeLeftView.setVisibility(View.GONE);
                timeLeftView.setOnClickListener(null);
                dividerView.setVisibility(View.GONE);
            }

            // In EDIT_ALL the shop toggle is hidden and gets no new listener. NORMAL unchecks it
            // and EDIT checks it. Any other mode leaves its checked state unchanged.
            if (this.cell.mEditMode == EditMode.EDIT_ALL) {
                editView.setVisibility(View.GONE);
            } else {
                editView.setVisibility(View.VISIBLE);
                if (this.cell.mEditMode == EditMode.NORMAL) {
                    editView.setChecked(false);
                } else if (this.cell.mEditMode == EditMode.EDIT) {
                    editView.setChecked(true);
                }
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editView.toggle();
                        // The toggle happens first and isChecked is read afterwards, so checked
                        // maps to EDIT and unchecked to NORMAL. Example: a shop in NORMAL that is
                        // tapped once becomes checked, so the shop and its product cells switch to
                        // EDIT.
                        cell.mEditMode = editView.isChecked() ? EditMode.EDIT : EditMode.NORMAL;

                        // Only CartProductCell children of the shop cell's parent get the new
                        // mode; children of other types are skipped.
                        for (ItemCell child : cell.getParent().getChildren()) {
                            if (child instanceof CartProductCell) {
                                ((CartProductCell) child).setEditMode(editView.isChecked() ? EditMode.EDIT : EditMode.NORMAL);
                            }
                        }

                        // Posted only after every mode has been updated, so subscribers see the
                        // new modes.
                        EventBus.getDefault().post(new CartSelectionHolder.Placeholder());
                    }
                });
            }
        }
        // Returns true for every cell type.
        return true;
    }

    public static class ShopFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            ShopHolder holder = new ShopHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
