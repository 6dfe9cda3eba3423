package com.valsaro.minebex.analyse;

import java.util.Map;

/**
 * A list part of a page (an adapter) that can describe the rows shown between two positions for
 * exposure statistics.
 */
public interface PageComponent {

    /**
     * @param first   first visible position, inclusive
     * @param last    last visible position, inclusive
     * @param pagedKV page-wide values the component may add to
     * @return the statistics of the shown rows, or null when the component reports none
     */
    default Object analysePages(int first, int last, Map<Object, Object> pagedKV) {
        return null;
    }
}
