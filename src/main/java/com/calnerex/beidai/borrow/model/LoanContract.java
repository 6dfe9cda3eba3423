/*
 * Loan agreement text as Gson parses it. It holds the full plain text, the parts to highlight and
 * the H5 route that a webview loads.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 贷款协议信息
 *
 */

public class LoanContract extends MineBexBaseModel {
    @Expose
    @SerializedName("full_text")
    public String mFullText;//		协议内容这部分也会在H5 或者webview里面使用字符串本身没有任何标签样式和超链接信息
    @Expose
    @SerializedName("link_text")
    public String mLinkText;//		需要高亮的部分使用|或者逗号分割
    @Expose
    @SerializedName("target_link")
    public String mTargetLink;//	string	客户端使用webview需要加载的H5路由地址
}
