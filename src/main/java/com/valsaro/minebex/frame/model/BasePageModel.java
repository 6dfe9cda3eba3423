package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * An answer that holds one page of a list; an empty or null page means there is no more.
 */
public interface BasePageModel<T> {

    List<T> getList();
}
