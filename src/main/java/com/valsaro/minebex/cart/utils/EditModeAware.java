package com.valsaro.minebex.cart.utils;

/**
 * A cart cell or view that shows itself by the cart's edit mode.
 */
public interface EditModeAware {

    EditMode getEditMode();

    void setEditMode(EditMode editMode);
}
