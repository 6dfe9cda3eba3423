/*
 * Opens DisplayImageActivity to browse images listed by the page. doAction reads images,
 * currentIndex and showSaveBtn, and copies the array into a string list with generateImageList.
 * startDisplayImageActivity then packs these values into Intent extras and launches the activity
 * through PageNavigator.startActivitySafely.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.activity.DisplayImageActivity;
import com.valsaro.minebex.utils.PageNavigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HybridActionBrowseImages implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        JSONArray images = obj.optJSONArray("images");
        // A missing index defaults to 0 and a missing showSaveBtn to false; the index is not
        // checked against the list size.
        int index = obj.optInt("currentIndex");
        boolean showSaveBtn = obj.optBoolean("showSaveBtn");
        if (images != null && images.length() > 0) {
            ArrayList<String> imgList = generateImageList(images);
            startDisplayImageActivity(context, imgList, index, showSaveBtn);
            callback.actionDidFinish(null, null);
        } else {
            // An absent or empty images array is answered with an invalid-param error, and no
            // activity is started.
            callback.actionDidFinish(HybridActionError.getInvalidParamError("images/null or length = 0"), null);
        }
    }

    public void startDisplayImageActivity(Context context, ArrayList<String> images, int index, boolean showSaveBtn) {
        Intent i = new Intent(context, DisplayImageActivity.class);
        i.putExtra("index", index);
        i.putExtra("showSaveBtn", showSaveBtn);
        i.putStringArrayListExtra("images", images);
        PageNavigator.startActivitySafely(context, i);
    }

    private ArrayList<String> generateImageList(JSONArray images) {
        ArrayList<String> imgList = new ArrayList<String>();
        for (int i = 0; i < images.length(); i++) {
            // Non-string entries are converted to their string form, so the list keeps one entry
            // per array element, in the same order.
            imgList.add(images.optString(i));
        }
        return imgList;
    }
}
