/*
 * Model for a picker: cols holds one list of Items per column, with a title, confirm and cancel
 * button text, and selected values.
 */
package com.calnerex.beidai.picker.model;

import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class SelectData extends MineBexBaseModel {
    public List<List<Item>> cols;
    public String title;
    public String confirmText;
    public String cancelText;
    public List<Object> selectedValue;

    public static class Item extends MineBexBaseModel{
        public Object value;
        public String title;
    }

}
