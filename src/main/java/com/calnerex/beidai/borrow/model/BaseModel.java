/*
 * Generic response envelope that adds a login flag and a typed data payload to CommonModel. Gson
 * can only fill data as T when it is given the full parameterized type.
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

public class BaseModel<T> extends CommonModel {
    @SerializedName("login")
    public boolean login;
    @SerializedName("data")
    public T data;
}
