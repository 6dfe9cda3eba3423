package com.valsaro.minebex.analyse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A model that carries the server's "nezha" tracking data, bound to its view for click events.
 */
public interface IdAnalyse {

    /**
     * The model's nezha tracking object, or null when it has none.
     */
    JsonObject getNeZha();

    /**
     * The id reported for the model when its row is shown; null when it has none.
     */
    String analyseId();

    /**
     * The id of the recommendation that brought the model; null when it has none.
     */
    String analyseRecomId();

    /**
     * Adds the model's id to the list of its tracking data in pagedList; pagedKV holds the
     * page-wide values.
     */
    default void fillPagedMap(Map pagedKV, Map<Object, PagedToStringList> pagedList) {
        String id = analyseId();
        if (id == null) {
            return;
        }
        Object key = getNeZha() != null ? getNeZha().toString() : "";
        PagedToStringList list = pagedList.get(key);
        if (list == null) {
            list = new PagedToStringList();
            pagedList.put(key, list);
        }
        list.add(id);
    }

    /**
     * Ids shown as one comma-separated text.
     */
    class PagedToStringList extends ArrayList<String> {
        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (String id : this) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(id);
            }
            return text.toString();
        }
    }
}
