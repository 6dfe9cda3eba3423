/*
 * Collapsible tips panel that shows member-card tips followed by ordinary tip rows. All rows are
 * inflated afresh into one container on every update. setCells resets to the collapsed state and
 * rebuilds. Tapping the "more" row calls toggleCollapse, which flips the state, writes it into
 * every tip cell after the first, and rebuilds without a reset. The listener is notified after
 * that. The caller's lists are kept by reference for later rebuilds, and their cells are mutated
 * here.
 */
package com.valsaro.minebex.cart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsaro.minebex.cart.hotplugui.cell.CartTipCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipMemberCardCell;
import com.valsaro.minebex.cart.hotplugui.holder.TipHolder;
import com.valsaro.minebex.cart.hotplugui.holder.TipMemberCardViewHolder;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

import java.util.List;

public class CartTipsView extends LinearLayout {

    private Context context;
    private LinearLayout tipsContainer;
    private ImageView arrowView;
    private RelativeLayout moreLayout;
    /**
     * These hold the caller's lists, not copies. toggleCollapse writes mIsCollapsed into their
     * elements.
     */
    private List<ItemCell> tipCells;
    private List<ItemCell> memberCards;
    /**
     * Starts collapsed. An arrow rotation of 0 means collapsed and 180 means expanded.
     */
    private boolean collapsed = true;
    private CollapseListener collapseListener;

    public CartTipsView(Context context) {
        super(context);
        init(context);
    }

    public CartTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.cart_ui_tip_container, this);

        tipsContainer = (LinearLayout) findViewById(R.id.ll_tips);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);

        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuild finishes before the listener runs, so the container already shows
                // the new state when onCollapse is called.
                toggleCollapse();
                if(collapseListener != null){
                    collapseListener.onCollapse();
                }
            }
        });
    }

    /**
     * 设置Cell
     * @param memberCards
     * @param collapseCells
     */
    public void setCells(List<ItemCell> memberCards, List<ItemCell> collapseCells) {
        updateCells(memberCards, collapseCells, true);
    }

    /**
     * With defaultCollapsed false the current state is kept. toggleCollapse relies on this so its
     * flip is not undone.
     */
    public void updateCells(List<ItemCell> memberCards, List<ItemCell> collapseCells, boolean defaultCollapsed) {

        // This resets only the flag and the arrow. It does not write mIsCollapsed into the cells;
        // only toggleCollapse does that.
        if(defaultCollapsed){
            collapsed = true;
            arrowView.animate().rotation(0).setDuration(100).start();
        }

        // Every call discards all child rows and builds new holders, so no views are reused.
        tipsContainer.removeAllViews();

        // A null list keeps the previously stored list but adds none of its rows. For example,
        // updateCells(null, tips, true) shows only the tips, yet a later toggle rebuilds with the
        // old member cards.
        if(memberCards != null) {
            this.memberCards = memberCards;
            int count = memberCards.size();
            for (int i = 0; i < count; i++) {
                // Elements of other types are skipped without any view.
                if(memberCards.get(i) instanceof CartTipMemberCardCell){
                    CartTipMemberCardCell memberCardCell = (CartTipMemberCardCell)memberCards.get(i);
                    TipMemberCardViewHolder memberCardView = new TipMemberCardViewHolder(context);
                    View view = memberCardView.inflate(tipsContainer);
                    memberCardView.accepts(memberCardCell);
                    tipsContainer.addView(view);
                }
            }
        }

        // If this list is null, the "more" row keeps whatever visibility it had.
        if(collapseCells != null) {
            this.tipCells = collapseCells;
            int count = collapseCells.size();
            int cellCount = 0;
            for (int i = 0; i < count; i++) {
                if(collapseCells.get(i) instanceof CartTipCell){
                    CartTipCell tipCell = (CartTipCell)collapseCells.get(i);
                    TipHolder tipHolder = new TipHolder(context);
                    View view = tipHolder.inflate(tipsContainer);
                    tipHolder.accepts(tipCell);
                    tipsContainer.addView(view);
                    cellCount++;
                }
            }

            // Only counted CartTipCell rows matter. Three tips show the "more" row, while a single
            // tip hides it because there is nothing to collapse.
            if(cellCount > 1){
                moreLayout.setVisibility(VISIBLE);
            }else {
                moreLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * If no tip list was ever set, only the flag and the arrow change.
     */
    public void toggleCollapse(){
        collapsed = !collapsed;

        if(collapsed){
            arrowView.animate().rotation(0).setDuration(100).start();
        }else {
            arrowView.animate().rotation(180).setDuration(100).start();
        }

        if(tipCells != null) {
            int count = tipCells.size();
            // the first tip always stays visible, only the rest are collapsed
            for (int i = 1; i < count; i++) {
                if (tipCells.get(i) instanceof CartTipCell) {
                    ((CartTipCell) tipCells.get(i)).mIsCollapsed = collapsed;
                }
            }
            // Passes false so the rebuild keeps the state that was just toggled.
            updateCells(memberCards, tipCells, false);
        }
    }

    public void setCollapseListener(CollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public interface CollapseListener{
        void onCollapse();
    }
}
