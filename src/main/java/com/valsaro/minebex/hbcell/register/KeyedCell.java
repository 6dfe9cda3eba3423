package com.valsaro.minebex.hbcell.register;

/**
 * An item that names the cell type it is shown with.
 */
public interface KeyedCell {
    String getKey();
}
