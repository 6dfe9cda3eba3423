/*
 * Gson-mapped response listing region nodes, each with an id, a name and its parent's id, plus a
 * success flag and message. Nodes are Parcelable, so a list of them can be put into a Bundle and
 * rebuilt on the receiving side.
 */
package com.calnerex.beidai.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RegionNodeList extends MineBexBaseModel {

    @Expose
    @SerializedName("message")
    public String mMessage;

    @Expose
    @SerializedName("success")
    public boolean mSuccess;

    @Expose
    @SerializedName("region_lists")
    public List<RegionNode> mRegionLists;

    public static class RegionNode extends MineBexBaseModel implements Parcelable {
        @Expose
        @SerializedName("id")
        public String mId;

        @Expose
        @SerializedName("name")
        public String mName;

        @Expose
        @SerializedName("parent_id")
        public String mParentId;

        /**
         * Reads the three strings in the same order writeToParcel writes them; changing one order
         * without the other would swap fields.
         */
        protected RegionNode(Parcel in) {
            mId = in.readString();
            mName = in.readString();
            mParentId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mId);
            dest.writeString(mName);
            dest.writeString(mParentId);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so there are no content flags.
            return 0;
        }

        /**
         * Rebuilds a node through the protected constructor and makes typed arrays for bulk reads,
         * as Parcelable requires.
         */
        public static final Creator<RegionNode> CREATOR = new Creator<RegionNode>() {
            @Override
            public RegionNode createFromParcel(Parcel in) {
                return new RegionNode(in);
            }

            @Override
            public RegionNode[] newArray(int size) {
                return new RegionNode[size];
            }
        };
    }
}
