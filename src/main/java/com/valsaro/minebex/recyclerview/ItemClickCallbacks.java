package com.valsaro.minebex.recyclerview;

/**
 * Callbacks for presses on the rows of a list.
 */
public class ItemClickCallbacks {

    public interface ItemLongClickCallback {

        /**
         * @return true when the long press was handled
         */
        boolean onItemLongClick();
    }
}
