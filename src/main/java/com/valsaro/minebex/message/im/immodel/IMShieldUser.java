/*
 * Gson model of a shielded user, identified only by uid. Equality and hash code both depend on
 * mUid alone, so list or set operations such as contains and remove match users by uid.
 */
package com.valsaro.minebex.message.im.immodel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class IMShieldUser extends MineBexBaseModel {
    @Expose
    @SerializedName("uid")
    public String mUid;

    public IMShieldUser(String uid) {
        mUid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            IMShieldUser shieldUser = (IMShieldUser) obj;
            // A null uid equals only another null uid; a non-null uid is compared by string
            // content.
            if (this.mUid == null) {
                return shieldUser.mUid == null;
            } else {
                return TextUtils.equals(this.mUid, shieldUser.mUid);
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on mUid; a null uid gives 31 * 1 + 0 = 31.
        result = prime * result + ((mUid == null) ? 0 : mUid.hashCode());
        return result;
    }
}
