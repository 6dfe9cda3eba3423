/*
 * Holds share override values: title, description, link, image link, a force-link-share flag,
 * three untyped maps and a data link. The four text fields are final and set only by a
 * constructor. The no-argument constructor leaves all fields null or false, and the non-final
 * fields stay writable.
 */
package com.valsaro.minebex.model;

import java.util.Map;

public class ShareOverridesModel {
    public final String mTitle;
    public final String mDesc;
    public final String mUrl;
    public final String mImageUrl;
    public boolean mForceLinkShare;
    public Map<String, Object> mKvs;
    public Map<String, Object> mSaveMaps;
    public Map<String, Object> mSaveCloseMaps;
    public String mDataUrl;

    public ShareOverridesModel() {
        this.mTitle = null;
        this.mDesc = null;
        this.mUrl = null;
        this.mImageUrl = null;
        this.mForceLinkShare = false;
        this.mKvs = null;
        this.mSaveMaps = null;
        this.mSaveCloseMaps = null;
        this.mDataUrl = null;
    }

    /**
     * The raw maps are stored as the same references that were passed in, not copied.
     */
    public ShareOverridesModel(String title, String desc, String url, String imageUrl, boolean forceLinkShare,
                               Map kvs, Map saveMaps, Map saveCloseMaps, String dataUrl) {
        this.mTitle = title;
        this.mDesc = desc;
        this.mUrl = url;
        this.mImageUrl = imageUrl;
        this.mForceLinkShare = forceLinkShare;
        this.mKvs = kvs;
        this.mSaveMaps = saveMaps;
        this.mSaveCloseMaps = saveCloseMaps;
        this.mDataUrl = dataUrl;
    }
}
