/*
 * Response model of a region lookup: a success flag, a message and a list of region nodes, each an
 * id, name and parent id. RegionNode is Parcelable so a list of nodes can be put into a Bundle, as
 * AddressSelectDialog does when it pushes the next level. Its writeToParcel and its Parcel
 * constructor must keep the same field order.
 */
package com.valsaro.minebex.member.address.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RegionNodeList extends MineBexBaseModel {

    @SerializedName("success")
    @Expose
    public boolean mSuccess;

    @SerializedName("message")
    @Expose
    public String mMessage;

    @SerializedName("region_lists")
    @Expose
    public List<RegionNode> mRegionLists;

    public static class RegionNode extends MineBexBaseModel implements Parcelable {

        @SerializedName("id")
        @Expose
        public String mId;

        @SerializedName("name")
        @Expose
        public String mName;

        @SerializedName("parent_id")
        @Expose
        public String mParentId;

        /**
         * Reads the three strings back in the order writeToParcel wrote them: id, name, parent id.
         * Changing one order without the other silently swaps the fields.
         */
        protected RegionNode(Parcel in) {
            mId = in.readString();
            mName = in.readString();
            mParentId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mId);
            parcel.writeString(mName);
            parcel.writeString(mParentId);
        }

        /**
         * The platform calls createFromParcel and newArray on this Creator to rebuild nodes; they
         * pass straight through to createNode and newNodeArray.
         */
        public static final Parcelable.Creator<RegionNode> CREATOR = new Parcelable.Creator() {
            public RegionNode createNode(Parcel in) {
                return new RegionNode(in);
            }

            public RegionNode[] newNodeArray(int size) {
                return new RegionNode[size];
            }

            @Override
            public Object[] newArray(int size) {
                return newNodeArray(size);
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return createNode(source);
            }
        };
    }
}
