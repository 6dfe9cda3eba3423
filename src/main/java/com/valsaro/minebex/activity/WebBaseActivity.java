/*
 * Base for web page activities: it turns launch data into one Bundle and renders templates with
 * AutumnEngine. onCreate can switch off swipe-back from the disablePanBack extra, and getData()
 * copies app_-prefixed query parameters of the url extra into the extras without their prefix. Two
 * render paths share one lazily built engine. createShareView draws an image through
 * ShareImageManager, which getShareBitmap reads back. createAtmnView renders into a ViewGroup
 * through ViewGenerator. Both set the template as global data under the same key they then render.
 */
package com.valsaro.minebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.manager.RenderListener;
import com.minebex.android.hbautumn.manager.ShareImageManager;
import com.minebex.android.hbautumn.util.JsonMapUtils;
import com.minebex.android.hbautumn.viewholder.ViewGenerator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.DeviceUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @ModuleName 可分享Activity
 */
public abstract class WebBaseActivity extends BaseSwipeBackActivity {

    /**
     * Values and keys read by subclasses; each hide flag accepts "true" or "1".
     */
    protected static final String VALUE_HIDDEN_STATUS_BAR = "true";
    protected static final String VALUE_HIDDEN_STATUS_BAR_2 = "1";
    protected static final String VALUE_HIDDEN_NAV_BAR = "true";
    protected static final String VALUE_HIDDEN_NAV_BAR_2 = "1";
    protected static final String VALUE_STATUS_BAR_BLACK_ICON = "0";
    protected static final String KEY_HIDDEN_STATUS_BAR = "statusBarHidden";
    protected static final String KEY_STATUS_BAR_BLACK_ICON = "statusBarStyle";
    protected static final String KEY_HIDDEN_NAV_BAR = "navigationBarHidden";
    protected static final String KEY_OF_URL = "url";
    @Deprecated
    protected static final String KEY_HIDDEN_STATUS_BAR_OLD = "hide_status_view";
    @Deprecated
    protected static final String KEY_STATUS_BAR_BLACK_ICON_OLD = "status_bar_style";
    @Deprecated
    protected static final String KEY_HIDDEN_NAV_BAR_OLD = "hide_nav_bar";
    /**
     * app_开头的URL参数，它的key取截取app_后面的那个key，
     * 如取参数app_hidden_nav_bar的值时，就按照key=hidden_nav_bar去取值。
     */
    protected static final String PREFIX_JS_URL_PARAMS = "app_";
    protected AutumnEngine mAutumnEngine;
    protected ShareImageManager mShareAutumnImageManager;

    protected ViewGenerator mAtmnViewGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean disable = false;
        if (intent != null) {
            // The flag may arrive as a boolean extra or as the string "1" or "true"; any other
            // string, including "false", keeps swipe-back on.
            disable = intent.getBooleanExtra("disablePanBack", false)
                    || TextUtils.equals(intent.getStringExtra("disablePanBack"), "1")
                    || TextUtils.equals(intent.getStringExtra("disablePanBack"), "true");
        }
        if (disable) {
            setSwipeBackEnable(false);
        }
    }

    /**
     * Builds the engine once and reuses it for both createShareView and createAtmnView.
     */
    protected void initAutumnEngine() {
        if (mAutumnEngine == null) {
            mAutumnEngine = new AutumnEngine.HBAutumnBuilder().build(this);
        }
    }

    /**
     * Extract data including query parameters of URL.
     */
    protected Bundle getData() {
        Intent intent = getIntent();
        // An empty Bundle is used when the intent has no extras, so callers never receive null.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        if (extras.containsKey(KEY_OF_URL)) {
            String urlStr = extras.getString(KEY_OF_URL);
            try {
                Uri uri = Uri.parse(urlStr);
                Set<String> urlSet = uri.getQueryParameterNames();
                if (urlSet != null && urlSet.size() > 0) {
                    for (String key : urlSet) {
                        // For ?app_navigationBarHidden=1&title=x, the key navigationBarHidden gets
                        // "1", while title is skipped because it lacks the prefix.
                        if (key.startsWith(PREFIX_JS_URL_PARAMS)) {
                            key = key.replaceFirst(PREFIX_JS_URL_PARAMS, "");
                            // A non-empty extra wins over the URL: an extra
                            // navigationBarHidden="0" is kept even when the URL carries
                            // app_navigationBarHidden=1.
                            if (TextUtils.isEmpty(extras.getString(key))) {
                                String value = uri.getQueryParameter(PREFIX_JS_URL_PARAMS + key);
                                extras.putString(key, value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading the url, such as a null value, finishes the activity,
                // with a toast in debug builds. The extras gathered so far are still returned, so
                // callers carry on with their setup.
                e.printStackTrace();
                finish();
                if (DeviceUtils.isDebug())
                    Toast
                            .makeText(AppContextHolder.context, "url格式错误:" + urlStr, Toast.LENGTH_SHORT)
                            .show();
            }
        }

        return extras;
    }

    public void createShareView(JSONObject templateJson, JSONObject dataJson,
                                List<String> imageUrls, int renderType, RenderListener listener) {

        // Engine and image manager are created on first use; later calls reuse the same manager
        // and overwrite its listener, image list and render type.
        initAutumnEngine();
        if (mShareAutumnImageManager == null) {
            mShareAutumnImageManager = new ShareImageManager(this, mAutumnEngine);
        }

        mShareAutumnImageManager.renderListener = listener;
        mShareAutumnImageManager.imageUrls = imageUrls;
        mShareAutumnImageManager.renderType = renderType;
        String shareCode = "";
        // Only the first image URL feeds the QR code; with a null or empty list, no qrcode_image
        // entry is added to the data.
        if (mShareAutumnImageManager.imageUrls != null && !mShareAutumnImageManager.imageUrls.isEmpty()) {
            shareCode = ShareImageManager.generateQrCode(mShareAutumnImageManager.context, mShareAutumnImageManager.imageUrls.get(0), renderType, mShareAutumnImageManager.context.getPackageName());
        }

        Map map = JsonMapUtils.toMap(dataJson);
        if (!TextUtils.isEmpty(shareCode))
            map.put("qrcode_image", shareCode);

        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips a null value, so a null templateJson leaves the object empty and the
            // size check below skips setGlobalData.
            jsonObject.putOpt("template_image_key", templateJson);
            JsonParser jsonParser = new JsonParser();
            JsonObject globalJson = jsonParser.parse(jsonObject.toString()).getAsJsonObject();
            if(globalJson != null && globalJson.entrySet() != null && globalJson.entrySet().size() > 0)
                AutumnEngine.setGlobalData(globalJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The render key must match the key the template was wrapped under above.
        mShareAutumnImageManager.render("template_image_key", map);

    }

    /**
     * Same as the full form, with no render listener.
     */
    public void createShareView(JSONObject templateJson, JSONObject dataJson,
                                List<String> imageUrls, int renderType) {

        createShareView(templateJson, dataJson, imageUrls, renderType, null);

    }

    /**
     * Returns null until createShareView has created the manager.
     */
    public Bitmap getShareBitmap() {

        if (mShareAutumnImageManager != null) {
            return mShareAutumnImageManager.getBitmap();
        }

        return null;
    }

    public Bitmap getShareBitmap(int width) {
        if (mShareAutumnImageManager != null) {
            return mShareAutumnImageManager.getBitmap(width);
        }

        return null;
    }

    public void removeAllSpecifyListener(Class reportClass) {
    }

    public void createAtmnView(ViewGroup container,JSONObject templateJson, JSONObject dataJson) {
        // Any null argument makes this a no-op, so no engine or generator is built.
        if (container != null && templateJson != null && dataJson != null) {
            initAutumnEngine();

            if (mAtmnViewGenerator == null) {
                ViewGenerator.Builder builder = new ViewGenerator.Builder(this);
                builder.engine = mAutumnEngine;
                mAtmnViewGenerator = builder.build();
            }

            try {
                JSONObject jsonObject = new JSONObject();
                // Unlike createShareView, the global data is set without an empty check, under
                // template_web_base, the key that render uses below.
                jsonObject.putOpt("template_web_base", templateJson);
                JsonParser jsonParser = new JsonParser();
                JsonObject globalJson = jsonParser.parse(jsonObject.toString()).getAsJsonObject();
                AutumnEngine.setGlobalData(globalJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAtmnViewGenerator.render(container, dataJson, "template_web_base");
        }
    }

    /**
     * Has no effect before createShareView has built the manager, and the next createShareView
     * call replaces this listener with its own argument.
     */
    public void setAtmnRenderListener(RenderListener listener) {
        if (mShareAutumnImageManager != null) {
            mShareAutumnImageManager.renderListener = listener;
        }
    }

}
