/*
 * Gson model for contract text with links: full_text holds the whole text, and each
 * ContractHighlight pairs a text with a link and a type. Every field is marked @Expose, so all are
 * kept even by a Gson set to handle only exposed fields.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BorrowContract extends MineBexBaseModel {

    @Expose
    @SerializedName("full_text")
    public String full_text;

    @Expose
    @SerializedName("link_texts")
    public List<ContractHighlight> link_texts;

    public static class ContractHighlight extends MineBexBaseModel {

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("link")
        public String link;

        @Expose
        @SerializedName("type")
        public String type;
    }
}
