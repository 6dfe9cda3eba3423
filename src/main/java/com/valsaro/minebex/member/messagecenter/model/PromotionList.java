/*
 * Gson model for one page of activity messages, handed to the paging framework through PageModel.
 */
package com.valsaro.minebex.member.messagecenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageModel;

import java.util.List;

public class PromotionList implements PageModel<PromotionItem> {

	@Expose
	@SerializedName("activity_messages")
	public List<PromotionItem> mPromotionList;

	@Override
	public List<PromotionItem> getList() {
		// Null when the response has no activity_messages key, since Gson leaves absent fields
		// unset.
		return mPromotionList;
	}
}
