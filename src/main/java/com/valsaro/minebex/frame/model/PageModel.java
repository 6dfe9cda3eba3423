package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * An answer that holds one page of a list.
 */
public interface PageModel<T> extends BasePageModel<T> {

    /**
     * The items of the page; null or empty when there are no more.
     */
    List<T> getList();
}
