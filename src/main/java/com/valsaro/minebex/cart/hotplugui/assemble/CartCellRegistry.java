/*
 * Registers the cart's cell classes with the hot-plug engine, mapping each cell class to the
 * factory that builds its view holder, after the base registry's own mappings. The three divider
 * classes that CartCellArranger inserts (bundle divider, blank item divider and tip divider) are
 * registered here along with the content cells.
 */
package com.valsaro.minebex.cart.hotplugui.assemble;

import com.minebex.android.hbautumn.AutumnEngine;
import com.valsaro.minebex.cart.hotplugui.cell.CartActionCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartCouponCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartOverseaWarningCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartPackSellCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductInvalidCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartProductPreCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartShopCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartSummaryCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipDividerLineCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTipMemberCardCell;
import com.valsaro.minebex.cart.hotplugui.cell.CartTopCell;
import com.valsaro.minebex.cart.hotplugui.holder.CartActionHolder;
import com.valsaro.minebex.cart.hotplugui.holder.CartCouponHolder;
import com.valsaro.minebex.cart.hotplugui.holder.CartDividerHolder;
import com.valsaro.minebex.cart.hotplugui.holder.CartOverseaWarningHolder;
import com.valsaro.minebex.cart.hotplugui.holder.CartPackSellHolder;
import com.valsaro.minebex.cart.hotplugui.holder.CartProductHolder;
import com.valsaro.minebex.cart.hotplugui.holder.ProductInvalidHolder;
import com.valsaro.minebex.cart.hotplugui.holder.ProductPreHolder;
import com.valsaro.minebex.cart.hotplugui.holder.ShopHolder;
import com.valsaro.minebex.cart.hotplugui.holder.SummaryHolder;
import com.valsaro.minebex.cart.hotplugui.holder.TipDividerLineHolder;
import com.valsaro.minebex.cart.hotplugui.holder.TipHolder;
import com.valsaro.minebex.cart.hotplugui.holder.TipMemberCardViewHolder;
import com.valsaro.minebex.cart.hotplugui.holder.TopViewHolder;
import com.valsaro.minebex.hbhotplugui.assemble.CellRegistry;
import com.valsaro.minebex.hbhotplugui.cell.BundleDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemDividerLineCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemDividerLineWithBlankCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BundleDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ItemDividerViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeRegister;

/**
 * 购物车 Hot-Plug cell 注册表
 *
 */

public class CartCellRegistry extends CellRegistry {
    /**
     * The no-argument constructor leaves the engine to the superclass; the other one passes an
     * AutumnEngine through.
     */
    public CartCellRegistry() {
    }

    public CartCellRegistry(AutumnEngine context) {
        super(context);
    }

    @Override
    public void registerViewTypes(ViewTypeRegister register) {
        // The base mappings are registered first, and the cart-specific ones follow.
        super.registerViewTypes(register);
        register.register(CartTopCell.class, new TopViewHolder.TopViewFactory());
        register.register(CartTipCell.class, new TipHolder.TipFactory());
        register.register(CartShopCell.class, new ShopHolder.ShopFactory());//店铺名
        register.register(CartActionCell.class, new CartActionHolder.Factory());
        register.register(CartProductCell.class, new CartProductHolder.Factory());//产品信息
        register.register(CartProductInvalidCell.class, new ProductInvalidHolder.ProductInvalidFactory());//无效商品信息
        register.register(CartProductPreCell.class, new ProductPreHolder.ProductPreFactory());//未生效商品信息
        register.register(CartCouponCell.class, new CartCouponHolder.Factory());//优惠券
        register.register(CartSummaryCell.class, new SummaryHolder.SummaryFactory());
        register.register(CartOverseaWarningCell.class, new CartOverseaWarningHolder.Factory());
        // Needed for the divider cells that CartCellArranger places between consecutive tip cells.
        register.register(CartTipDividerLineCell.class, new TipDividerLineHolder.TipDividerLineFactory());
        register.register(ItemDividerLineCell.class, new ItemDividerViewHolder.ItemDividerFactory());//分割线
        // This shared divider class gets the cart's own CartDividerHolder factory, while
        // ItemDividerLineCell and BundleDividerLineCell use the shared holders.
        register.register(ItemDividerLineWithBlankCell.class, new CartDividerHolder.Factory());
        register.register(BundleDividerLineCell.class, new BundleDividerViewHolder.BundleDividerFactory());
        // Member-card cells come from the header list, which the presenter filters with
        // CartCellArranger.filterMemberCards.
        register.register(CartTipMemberCardCell.class, new TipMemberCardViewHolder.TipMemberCardFactory());
        // Pack-sell cells have no case of their own in CartCellArranger, so they fall into its
        // generic branch and are added without a divider.
        register.register(CartPackSellCell.class, new CartPackSellHolder.Factory());
    }

}
