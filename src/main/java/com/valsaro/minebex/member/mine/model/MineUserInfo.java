/*
 * Extends the account's user info with three more parts of a user-info response: a guide banner, a
 * club card and a grade text. GuideInfo and ClubCard each hold a show_status plus display text,
 * images and links. Each has a pair of constants that name 0 as gone and 1 as visible. Every field
 * carries @Expose, so the fields are still read by a Gson set to use only exposed fields.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MineUserInfo extends MinebexUserInfo {

    @SerializedName("guide_info")
    @Expose
    public GuideInfo mGuideInfo;

    @SerializedName("club_card")
    @Expose
    public ClubCard mClubCard;

    @SerializedName("grade_text")
    @Expose
    public String mGradeText;


    public static class GuideInfo extends MineBexBaseModel {
        /**
         * A missing show_status parses as 0, the same as GUIDEINFO_GONE, so a guide without that
         * key reads as gone.
         */
        public static final int GUIDEINFO_GONE = 0;
        public static final int GUIDEINFO_VISIABLE = 1;
        @Expose
        @SerializedName("show_status")
        public int mShowStatus;

        @Expose
        @SerializedName("text")
        public String mText;

        @Expose
        @SerializedName("left_icon")
        public String mLeftIcon;

        @Expose
        @SerializedName("event_click")
        public String mEventClick;

        @Expose
        @SerializedName("background")
        public String mBackground;

        @Expose
        @SerializedName("link")
        public String mLink;

        @Expose
        @SerializedName("ad_show")
        public String mAdShow;
    }

    public static class ClubCard extends MineBexBaseModel {
        /**
         * In the same way, an absent show_status equals CARD_GONE.
         */
        public static final int CARD_GONE = 0;
        public static final int CARD_VISIABLE = 1;

        @Expose
        @SerializedName("show_status")
        public int mShowStatus;

        @Expose
        @SerializedName("card_title")
        public String mCardTitle;

        @Expose
        @SerializedName("card_desc")
        public String mCardDesc;

        @Expose
        @SerializedName("card_icon")
        public String mCardIcon;

        @Expose
        @SerializedName("target_url")
        public String mTargetUrl;

        @Expose
        @SerializedName("card_picture")
        public String mCardPicture;

        @Expose
        @SerializedName("card_link")
        public String mCardLink;
    }


}
