/*
 * Gson model for borrowing channels listed under a title and a description. Each channel carries
 * its key, display name, description, a prompt and a can_use flag.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BorrowChannels extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("channels")
    public List<Channel> channels;

    public static class Channel extends MineBexBaseModel {

        @SerializedName("channel")
        public String channel;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("prompt")
        public String prompt;

        /**
         * Read from the JSON can_use field; it stays false when the field is absent.
         */
        @SerializedName("can_use")
        public boolean canUse;

    }
}
