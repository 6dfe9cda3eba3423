/*
 * Lets a view strategy supply the single page component that getPageComponents returns.
 */
package com.valsaro.minebex.frame.adapter;

import com.valsaro.minebex.analyse.PageComponent;

public interface PageComponentProvider {

    PageComponent getPageComponent();
}
