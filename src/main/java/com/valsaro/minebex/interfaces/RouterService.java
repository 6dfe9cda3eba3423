package com.valsaro.minebex.interfaces;

/**
 * A screen opened by an action address that reports back to its opener (e.g. the SKU picker,
 * which the cart opens to choose a product's SKU again).
 */
public interface RouterService {

    /** Hears the opened screen's result. */
    interface Callback {
    }

    void setCallback(Callback callback);

    class SkuUrlBuilder {

        /**
         * The address of the SKU picker for the item iid (in the moment momentId, of the event
         * eventId) with skuId and num chosen; fromCart, buyNow and pintuan tell where it is used.
         */
        public static String buildSkuUrl(int iid, int momentId, int eventId, int skuId, int num,
                                         boolean fromCart, boolean buyNow, boolean pintuan) {
            return "beibeiaction://minebex/sku_select?iid=" + iid + "&moment_id=" + momentId
                    + "&event_id=" + eventId + "&sku_id=" + skuId + "&num=" + num
                    + "&from_cart=" + fromCart + "&buy_now=" + buyNow + "&pintuan=" + pintuan;
        }
    }
}
