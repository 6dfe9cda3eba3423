package com.valsaro.minebex.interfaces;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.ShareInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public interface IPaySuccessCouponShare {

    class Model extends MineBexBaseModel {
        public String share_url;
        public String share_title;
        public String share_sub_title;
        public String share_img_url;
        public String share_platform;
        public String img_url;
        public String title;
        public String sub_title;
        public String miniprogram_path;
        public String miniprogram_id;

        public String toQueryAction() {
            // The platform defaults to weixin_timeline. share_platform itself is appended
            // unencoded.
            String action = "beibeiaction://bb/pay/get_ipaycouponshare?share_platform=" + (TextUtils.isEmpty(this.share_platform) ? "weixin_timeline" : this.share_platform);
            // Empty fields are left out of the action entirely.
            if (!TextUtils.isEmpty(share_title))
                action += "&share_title=" + tryURLEncoding(share_title);
            if (!TextUtils.isEmpty(share_sub_title))
                action += "&share_sub_title=" + tryURLEncoding(share_sub_title);
            if (!TextUtils.isEmpty(share_url))
                action += "&share_url=" + tryURLEncoding(share_url);
            if (!TextUtils.isEmpty(share_img_url))
                action += "&share_img_url=" + tryURLEncoding(share_img_url);
            if (!TextUtils.isEmpty(img_url))
                action += "&img_url=" + tryURLEncoding(img_url);
            if (!TextUtils.isEmpty(title))
                action += "&title=" + tryURLEncoding(title);
            if (!TextUtils.isEmpty(sub_title))
                action += "&sub_title=" + tryURLEncoding(sub_title);
            if (!TextUtils.isEmpty(miniprogram_path))
                action += "&miniprogram_path=" + tryURLEncoding(miniprogram_path);
            if (!TextUtils.isEmpty(miniprogram_id))
                action += "&miniprogram_id=" + tryURLEncoding(miniprogram_id);
            return action;
        }

        /**
         * Values are URL-encoded (UTF-8), so a '?', '&', '#', '%' or space in them stays inside
         * their own parameter of the action's query.
         */
        private String tryURLEncoding(String uri) {
            try {
                return URLEncoder.encode(uri, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return uri;
            }
        }
    }

    class ContentViewHelper {
        public static void addToContent(Activity cxt, View view) {
            // The cast assumes android.R.id.content is a FrameLayout. The view is added on top of
            // the existing content.
            FrameLayout contentView = (FrameLayout) cxt.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.addView(view);
            }
        }
    }

    class VipNoticeInfo extends MineBexBaseModel {
        /**
         * Field names map to these JSON keys through Gson.
         */
        @SerializedName("notice_type")
        public int mNoticeType;
        @SerializedName("btn_title")
        public String mBtnTitle;// 按钮文案
        @SerializedName("btn_jump_url")
        public String mBtnJumpUrl;//按钮跳转链接

        //share相关
        @SerializedName("share_code")
        public String mShareCode;
        @SerializedName("iid")
        public String mIid;
        @SerializedName("share_info")
        public ShareInfo mShareInfo;
        @SerializedName("template_data")
        public JsonObject mTemplateData;
        @SerializedName("invite_desc")
        public String mInviteDesc;//文案1
        @SerializedName("rebate_desc")
        public String mRebateDesc;//文案2
        @SerializedName("recorded_desc")
        public String mRecordedDesc;//文案3

        private String tryURLEncoding(String uri) {
            try {
                return URLEncoder.encode(uri, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return uri;
            }
        }
    }
}
