/*
 * Parses the list of banks a card can come from, as a success flag, a message and a BankData list.
 * Each entry can be shown directly in a StringPickerDialog.
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.borrow.views.StringPickerDialog;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BankCardList extends MineBexBaseModel {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<BankData> data;


    /**
     * BankData implements PickableItem so that the picker shows bank_name. getPickedString returns
     * null when the "bank_name" key is missing.
     */
    public static class BankData extends MineBexBaseModel implements StringPickerDialog.Builder.PickableItem {
        @SerializedName("bank_name")
        public String bank_name;
        @SerializedName("card_type_class")
        public String card_type_class;

        @Override
        public String getPickedString() {
            return bank_name;
        }
    }
}
