package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * An answer that holds one page of a list; an empty or null page means there is no more.
 */
public interface PageModel<T> {

    /**
     * The items of the page; null or empty when there are no more.
     */
    List<T> getList();
}
