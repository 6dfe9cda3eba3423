package com.valsaro.minebex.model;

/**
 * What a one-button dialog shows.
 */
public class SingleButtonModel {
    public String mDialogTitle;
    public String mStrBottomButton;
}
