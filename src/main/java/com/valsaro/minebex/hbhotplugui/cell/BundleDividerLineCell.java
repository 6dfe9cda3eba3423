package com.valsaro.minebex.hbhotplugui.cell;

/**
 * The gap between two bundles of cells (e.g. two orders).
 */
public class BundleDividerLineCell extends ItemCell<Object> {

    public BundleDividerLineCell() {
        super(null);
    }
}
