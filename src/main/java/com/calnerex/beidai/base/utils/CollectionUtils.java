package com.calnerex.beidai.base.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
