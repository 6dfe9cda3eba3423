/*
 * Gson model for one activity message and an element of PromotionList; each field takes its JSON
 * key from its SerializedName.
 */
package com.valsaro.minebex.member.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class PromotionItem extends MineBexBaseModel {

	@Expose
	@SerializedName("mid")
	public String mMid;
	@Expose
	@SerializedName("title")
	public String mTitle;
	@Expose
	@SerializedName("abstract")
	public String mAbstract;
	@Expose
	@SerializedName("img")
	public String mImg;
	@Expose
	@SerializedName("status")
	public int mStatus;
	/**
	 * Unlike Message.gmtCreate, the creation time is kept here as a String rather than a long.
	 */
	@Expose
	@SerializedName("gmt_create")
	public String mGmtCreat;
	@Expose
	@SerializedName("link")
	public String mLink;
}
