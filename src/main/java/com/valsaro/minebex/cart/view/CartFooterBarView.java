/*
 * Cart footer bar that draws a bound CartFooterCell and turns taps into that cell's control
 * events. bindCell stores the cell and calls refresh. refresh copies the checked and enabled
 * state, then shows either totals with a pay button or a favorite link with a delete button,
 * depending on the edit mode. onClick picks a CtrlData from the cell by the tapped view and the
 * mode, then hands its click event to EventCenter.
 */
package com.valsaro.minebex.cart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartFooterCell;
import com.valsaro.minebex.cart.utils.EditMode;
import com.valsaro.minebex.cart.utils.EditModeAware;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.model.CtrlData;
import com.valsaro.minebex.utils.TextViewUtils;

public class CartFooterBarView extends RelativeLayout implements View.OnClickListener, EditModeAware {

    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private TextView totalMoneyView;
    private TextView totalOffView;
    private TextView addCollectView;
    private Button gotoExchangeButton;

    /**
     * Starts as NORMAL. Only NORMAL and EDIT_ALL are handled, so any other mode leaves the text
     * unchanged and makes the main button do nothing.
     */
    private EditMode editMode;
    private CartFooterCell footerCell;

    public CartFooterBarView(Context context) {
        this(context, null);
    }

    public CartFooterBarView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartFooterBarView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        editMode = EditMode.NORMAL;

        // Must run before the findViewById lookups, or they return null and the listener setup
        // below throws.
        inflate(getContext(), R.layout.cart_ui_footer_bar, this);

        selectAllLayout = (LinearLayout) findViewById(R.id.cart_footer_ll_select_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cart_footer_cb_select_all);
        addCollectView = (TextView) findViewById(R.id.cart_footer_tv_add_collect);
        totalMoneyView = (TextView) findViewById(R.id.cart_footer_tv_total_money);
        totalOffView = (TextView) findViewById(R.id.cart_footer_tv_total_off);
        gotoExchangeButton = (Button) findViewById(R.id.cart_footer_btn_goto_exchange);

        selectAllLayout.setOnClickListener(this);
        addCollectView.setOnClickListener(this);
        gotoExchangeButton.setOnClickListener(this);
    }

    /**
     * Cells of any other type are ignored, so the previous cell and views stay as they were.
     */
    public void bindCell(ItemCell cell) {
        if (cell instanceof CartFooterCell) {
            footerCell = (CartFooterCell) cell;
            refresh();
        }
    }

    @Override
    public EditMode getEditMode() {
        return editMode;
    }

    /**
     * Only records the mode. Call refresh() afterwards so labels and visibility match it.
     */
    @Override
    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before any footer cell is bound are dropped.
        if (footerCell == null) {
            return;
        }
        // The checkbox is not toggled here. Its state comes back from mChecked on the next
        // refresh.
        if (v == selectAllLayout) {
            dispatchCtrl(footerCell.mCheckboxCtrlData);
        } else if (v == gotoExchangeButton) {
            // The same button pays in NORMAL mode and deletes in EDIT_ALL mode.
            if (editMode == EditMode.NORMAL) {
                dispatchCtrl(footerCell.mPayCtrlData);
            } else if (editMode == EditMode.EDIT_ALL) {
                dispatchCtrl(footerCell.mDeleteCtrlData);
            }
        } else if (v == addCollectView) {
            dispatchCtrl(footerCell.mFavoriteCtrlData);
        }
    }

    private void dispatchCtrl(CtrlData ctrlData) {
        // Null control data, such as a cell with no delete action, skips the dispatch silently.
        if (ctrlData != null) {
            EventCenter.dispatch(getContext(), ctrlData.getClickEvent());
        }
    }

    public void refresh() {

        if(footerCell != null){
            selectAllCheckBox.setChecked(footerCell.mChecked);
            gotoExchangeButton.setEnabled(footerCell.mEnabled);
            // Picks one of two fixed ARGB colour ints depending on mEnabled.
            addCollectView.setTextColor(footerCell.mEnabled ? -46762 : -3223858);
            addCollectView.setEnabled(footerCell.mEnabled);
            if (editMode == EditMode.NORMAL) {

                TextViewUtils.setTextOrGone(totalMoneyView, footerCell.mTitle);
                TextViewUtils.setTextOrGone(totalOffView, footerCell.mSubTitle);
                // The favorite link is always hidden in normal mode.
                addCollectView.setVisibility(View.GONE);
                CtrlData payModel = footerCell.mPayCtrlData;
                // With no pay model, the button keeps its old text, for example the delete label
                // left over from edit mode.
                if (payModel != null) {
                    gotoExchangeButton.setText(payModel.text);
                }
            } else if (editMode == EditMode.EDIT_ALL) {

                totalMoneyView.setVisibility(View.GONE);
                totalOffView.setVisibility(View.GONE);

                CtrlData favoriteModel = footerCell.mFavoriteCtrlData;
                // With no favorite model, the link keeps its previous visibility. Switching from
                // NORMAL, which set it GONE, therefore leaves it hidden.
                if (favoriteModel != null) {
                    TextViewUtils.setTextOrGone(addCollectView, favoriteModel.text);
                }

                CtrlData deleteModel = footerCell.mDeleteCtrlData;
                if (deleteModel != null) {
                    gotoExchangeButton.setText(deleteModel.text);
                }
            }
        }


    }
}
