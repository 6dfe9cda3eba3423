package com.valsaro.minebex.frame.model;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * An API request for one page of a list; pages are counted from 1 and sent as the page
 * parameter.
 */
public class PageRequest<T> extends BaseApiRequest<T> {

    public void setPage(int page) {
        mUrlParams.put("page", page);
    }
}
