/*
 * Rebuilds the flat cart cell list with divider cells inserted according to each cell's type and,
 * for the remaining types, the type of the next cell. It also splits header cells into tip cells
 * and member-card cells for the presenter. arrange returns a new list and leaves the input list
 * unchanged, but each divider placed between tips is also added to the preceding tip's parent
 * container.
 */
package com.valsaro.minebex.cart.hotplugui.assemble;

import com.valsaro.minebex.cart.hotplugui.cell.CartActionCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartCouponCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartOverseaWarningCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductBaseCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductInvalidCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductPreCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartShopCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartSummaryCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipDividerLineCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipMemberCardCell;
import com.valsaro.minebex.hbhotplugui.assemble.CellArranger;
import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemDividerLineWithBlankCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车分隔行为安排器
 *
 */

public class CartCellArranger implements CellArranger {

    @Override
    public List<ItemCell> arrange(List<ItemCell> cells) {
        return arrangeDividers(cells);
    }

    /**
     * 购物车分隔行为安排
     *
     * @param cells
     * @return
     */
    private List<ItemCell> arrangeDividers(List<ItemCell> cells) {
        // A null input gives null, and an empty input gives an empty list.
        if (cells == null) {
            return null;
        }
        List<ItemCell> res = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            // A shop cell gets a bundle divider before it, unless it is first, and a blank divider
            // after it; [Shop, Product, Shop] becomes Shop, blank, Product, blank, bundle, Shop,
            // blank.
            if (cells.get(i) instanceof CartShopCell) {//店铺名称
                if (i != 0) {
                    res.add(new BundleDividerLineCell());
                }
                res.add(cells.get(i));
                res.add(new ItemDividerLineWithBlankCell());
            } else if (cells.get(i) instanceof CartProductCell) {//产品名称
                res.add(cells.get(i));
                res.add(new ItemDividerLineWithBlankCell()); // 白色分割线
            } else if (cells.get(i) instanceof CartCouponCell) {//优惠卷
                res.add(cells.get(i));
                res.add(new ItemDividerLineWithBlankCell());
            } else if (cells.get(i) instanceof CartActionCell) {//购买限制条
                // An action cell gets its divider above it rather than below.
                res.add(new ItemDividerLineWithBlankCell());
                res.add(cells.get(i));
            } else {
                // The remaining types choose a divider by looking at the next cell; the last cell
                // in the list is added without any divider.
                if (i < cells.size() - 1) {
                    if (cells.get(i) instanceof CartTipCell && cells.get(i + 1) instanceof CartTipCell) {
                        res.add(cells.get(i));
                        // 构造提示框之间的分割线
                        CartTipDividerLineCell cartDivider = new CartTipDividerLineCell();
                        // The tip divider joins the tip's parent container as well as the result
                        // list; getParent() is dereferenced, so the tip must have a parent.
                        cells.get(i).getParent().addCell(cartDivider);
                        res.add(cartDivider);
                    } else if ((cells.get(i) instanceof CartSummaryCell
                            || cells.get(i) instanceof CartOverseaWarningCell)
                            && cells.get(i + 1) instanceof CartProductBaseCell) {
                        res.add(cells.get(i));
                        res.add(new BundleDividerLineCell());
                    } else if (cells.get(i) instanceof CartProductPreCell
                            && cells.get(i + 1) instanceof CartProductInvalidCell) {
                        res.add(cells.get(i));
                        res.add(new BundleDividerLineCell());
                    } else if (cells.get(i) instanceof CartProductPreCell
                            && cells.get(i + 1) instanceof CartProductPreCell) {
                        res.add(cells.get(i));
                        res.add(new ItemDividerLineWithBlankCell());
                    } else if (cells.get(i) instanceof CartProductInvalidCell
                            && cells.get(i + 1) instanceof CartProductInvalidCell) {
                        res.add(cells.get(i));
                        res.add(new ItemDividerLineWithBlankCell());
                    } else {
                        res.add(cells.get(i));
                    }
                } else {
                    res.add(cells.get(i));
                }
            }
        }
        return res;
    }

    public List<ItemCell> filterTips(List<ItemCell> itemCells) {
        if (itemCells == null) {
            return null;
        }
        // Keeps tip cells in their original order and drops every other type.
        List<ItemCell> itemList = new ArrayList<>(itemCells.size());
        for (int i = 0; i < itemCells.size(); i++) {
            if (itemCells.get(i) instanceof CartTipCell) {
                itemList.add(itemCells.get(i));
            }
        }

        return itemList;
    }

    public List<ItemCell> filterMemberCards(List<ItemCell> itemCells) {
        if (itemCells == null) {
            return null;
        }

        // Keeps only member-card cells, in order; a null input gives null.
        List<ItemCell> itemList = new ArrayList<>();
        for (int i = 0; i < itemCells.size(); i++) {
            if (itemCells.get(i) instanceof CartTipMemberCardCell) {
                itemList.add(itemCells.get(i));
            }
        }

        return itemList;
    }
}
