/*
 * Carries only the jump target sent back after registration; Gson fills mJumpTarget from the
 * "jump_target" key and leaves it null when that key is absent.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class AuthRegisterData extends MineBexBaseModel {
    @SerializedName("jump_target")
    public String mJumpTarget;
}
