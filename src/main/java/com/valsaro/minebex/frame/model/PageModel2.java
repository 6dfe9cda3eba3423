package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * An answer that holds one page of a list; an empty or null page means there is no more.
 */
public interface PageModel2<T> {

    List<T> getList();
}
