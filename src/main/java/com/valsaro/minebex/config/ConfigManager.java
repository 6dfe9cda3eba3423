package com.valsaro.minebex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's switches and settings: one JSON object of key/value pairs, kept in
 * SharedPreferences and refreshed from the API method MinebexConstants.appConfigApi. Each getter
 * gives its default while a key is missing.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String PREFS = "minebex_config";

    static final String KEY_HYBRID_CACHE_ENABLE = "hybrid_cache_enable";
    static final String KEY_OPEN_H5_REQUEST_INTERCEPTOR = "open_h5_request_interceptor";
    static final String KEY_UPYUN_UPLOAD_HTTP_ENABLE = "upyun_upload_http_enable";
    static final String KEY_UPSTREAM_SMS_TIME = "upstream_sms_time";
    static final String KEY_SERVICE_TEL = "minebex_service_tel";
    static final String KEY_CUSTOM_SERVER = "custom_server";
    static final String KEY_LIVE800_CACHED_REG = "live800_cached_reg";
    /** The customer service page when the config names none. */
    static final String DEFAULT_CUSTOM_SERVER = "http://m.shop.example/help/myService.html";
    /** The server check's address when the config names none. */
    static final String DEFAULT_CHECK_SERVER_URL = "http://api.example/server/status";

    /**
     * Seconds into the 60 s resend countdown after which the "send the code by SMS yourself" entry
     * is offered.
     */
    private static final int DEFAULT_UPSTREAM_SMS_TIME = 30;

    private static final ConfigManager sInstance = new ConfigManager();

    private final Gson mGson = new Gson();
    private JsonObject mConfig = new JsonObject();
    private final Map<Class<?>, Object> mSections = new HashMap<>();
    private ConfigRequest mRequest;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return MinebexApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored config, then asks the API for the current one (stored when it arrives).
     */
    public void load() {
        String stored = prefs().getString(MinebexConstants.systemConfigName, null);
        if (stored != null) {
            try {
                JsonElement element = new JsonParser().parse(stored);
                if (element.isJsonObject()) {
                    setConfig(element.getAsJsonObject());
                }
            } catch (RuntimeException e) {
                Logger.log(TAG, "stored config unreadable: " + e.getMessage());
            }
        }
        refresh();
    }

    private void refresh() {
        if (mRequest != null && !mRequest.isFinish()) {
            return;
        }
        mRequest = new ConfigRequest();
        mRequest.setRequestListener(new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                JsonObject config = configOf(answer);
                if (config != null) {
                    setConfig(config);
                    prefs().edit().putString(MinebexConstants.systemConfigName, config.toString()).apply();
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.log(TAG, "config not refreshed: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
        mRequest.send();
    }

    /**
     * The config in an answer: its "data" object when it has one, else the answer itself; null
     * for an answer that reports a failure.
     */
    private static JsonObject configOf(JsonObject answer) {
        if (answer == null) {
            return null;
        }
        JsonElement success = answer.get("success");
        if (success != null && success.isJsonPrimitive() && !success.getAsBoolean()) {
            return null;
        }
        JsonElement data = answer.get("data");
        if (data != null && data.isJsonObject()) {
            return data.getAsJsonObject();
        }
        return answer;
    }

    private synchronized void setConfig(JsonObject config) {
        mConfig = config;
        mSections.clear();
    }

    /**
     * The config read into cls (its fields named by @SerializedName); null when it does not fit.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getConfig(Class<T> cls) {
        if (mSections.containsKey(cls)) {
            return (T) mSections.get(cls);
        }
        T section = null;
        try {
            section = mGson.fromJson(mConfig, cls);
        } catch (RuntimeException e) {
            Logger.log(TAG, "config does not fit " + cls.getName() + ": " + e.getMessage());
        }
        mSections.put(cls, section);
        return section;
    }

    /**
     * The value of key read as type, or null when the key is missing or does not fit.
     */
    public synchronized Object getValueForKey(String key, Type type) {
        JsonElement value = mConfig.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        try {
            return mGson.fromJson(value, type);
        } catch (RuntimeException e) {
            Logger.log(TAG, "config " + key + " is not a " + type + ": " + e.getMessage());
            return null;
        }
    }

    private synchronized boolean getBoolean(String key, boolean defaultValue) {
        JsonElement value = mConfig.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return defaultValue;
        }
        String text = value.getAsString();
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }

    private synchronized int getInt(String key, int defaultValue) {
        JsonElement value = mConfig.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.getAsString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private synchronized String getString(String key) {
        JsonElement value = mConfig.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /**
     * Whether the web pages' resources are fetched into the cache in the background; off unless
     * configured.
     */
    public boolean isHybridCacheEnable() {
        return getBoolean(KEY_HYBRID_CACHE_ENABLE, false);
    }

    /**
     * Whether the web pages' requests go through the app's network client (HBWebViewClient); on
     * unless configured otherwise.
     */
    public boolean isOpenH5RequestInterceptor() {
        return getInt(KEY_OPEN_H5_REQUEST_INTERCEPTOR, 1) == 1;
    }

    /**
     * Whether images go to the upload service over plain http; off unless configured.
     */
    public boolean isUpyunUploadHttpEnable() {
        return getBoolean(KEY_UPYUN_UPLOAD_HTTP_ENABLE, false);
    }

    /** Whether the monitoring logs (LogManager) are passed to their appenders; off unless configured. */
    public boolean isUseMonitor() {
        return getBoolean("use_monitor", false);
    }

    /** Whether the Mars xlog file log is opened (test builds only); off unless configured. */
    public boolean isOpenMarsXlog() {
        return getBoolean("open_mars_xlog", false);
    }

    /** Whether warnings and errors of the logs are reported to the log server; off unless configured. */
    public boolean isOpenXlogServerReport() {
        return getBoolean("open_xlog_server_report", false);
    }

    /** Whether info and track logs are reported too; off unless configured. */
    public boolean isOpenXlogTrackReport() {
        return getBoolean("open_xlog_track_report", false);
    }

    public int getmUpstreamSmsTime() {
        return getInt(KEY_UPSTREAM_SMS_TIME, DEFAULT_UPSTREAM_SMS_TIME);
    }

    /**
     * The customer service phone number; null when not configured (callers keep their own).
     */
    public String getMineBexServiceTel() {
        return getString(KEY_SERVICE_TEL);
    }

    /**
     * Whether the real-name check is done on the web page (getRealNameAuthUrl) instead of the
     * app's own steps; off unless configured.
     */
    public boolean isAntRealNameAuthSwitchOpen() {
        return getBoolean("ant_realname_auth_switch", false);
    }

    public String getRealNameAuthUrl() {
        return getString("realname_auth_url");
    }

    /**
     * The customer service page's address.
     */
    public String getCustomServer() {
        String server = getString(KEY_CUSTOM_SERVER);
        return server == null ? DEFAULT_CUSTOM_SERVER : server;
    }

    /**
     * The pattern of the chat pages' addresses, which stay in the customer service screen; matches
     * none unless configured.
     */
    public String getLive800CachedReg() {
        String reg = getString(KEY_LIVE800_CACHED_REG);
        return reg == null ? "(?!)" : reg;
    }

    /** The feedback page's address; null unless configured (the settings keep their own). */
    public String getFeedBackLink() {
        return getString("feedback_link");
    }

    /** The member grade page's address; null unless configured. */
    public String getGradePageUrl() {
        return getString("grade_page_url");
    }

    /** Whether adding to the cart plays a sound (and the settings offer to turn it off); off unless configured. */
    public boolean isAddCartSoundOn() {
        return getBoolean("add_cart_sound", false);
    }

    /** Whether the coupon page shows its float entry (getCouponPageFloat*); off unless configured. */
    public boolean isCouponPageFloatSwitch() {
        return getBoolean("coupon_page_float_switch", false);
    }

    public String getCouponPageFloatDesc() {
        return getString("coupon_page_float_desc");
    }

    public String getCouponPageFloatIcon() {
        return getString("coupon_page_float_icon");
    }

    public String getCouponPageFloatUrl() {
        return getString("coupon_page_float_url");
    }

    /** The image of the shake page's circle; null unless configured (the page keeps its own). */
    public String getShakeBgCircle() {
        return getString("shake_bg_circle");
    }

    /**
     * The address that answers whether the server is being serviced (status 0, with the notice
     * page's url) or works (status 1); on the API's host unless configured.
     */
    public String getCheckServerUrl() {
        String url = getString("check_server_url");
        return url == null ? DEFAULT_CHECK_SERVER_URL : url;
    }

    /**
     * The key of the pages' DES encryption (encryptDecrypt), in SecurityUtils' cipher form; null
     * unless configured.
     */
    public String getH5EncryptKey() {
        return getString("h5_encrypt_key");
    }

    static class ConfigRequest extends BaseApiRequest<JsonObject> {
        ConfigRequest() {
            setApiMethod(MinebexConstants.appConfigApi);
        }
    }

    /** Whether a chat with a customer service account asks for a service to be assigned; off unless configured. */
    public boolean isImCustomServiceEnable() {
        return getBoolean("im_custom_service_enable", false);
    }

    /** The pattern of the links a chat message opens inside the app; none match unless configured. */
    public String getImJumpRegex() {
        String regex = getString("im_jump_regex");
        return regex == null ? "(?!)" : regex;
    }

    // The checkout's pay methods, their default and their promotion texts, as the last confirm
    // answer gave them (config keys of the same names until then).
    private List<String> mPayMethods;
    private String mDefaultPayMethod;
    private HashMap<String, String> mPayPromotions;

    public synchronized void updatePayMethods(List<String> payMethods) {
        mPayMethods = payMethods;
    }

    public synchronized void updateDefaultPayMethod(String payMethod) {
        mDefaultPayMethod = payMethod;
    }

    public synchronized void updatePayPromotions(Map<String, String> promotions) {
        mPayPromotions = new HashMap<>(promotions);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<String> getPayMethods() {
        return mPayMethods != null ? mPayMethods
                : (List<String>) getValueForKey("pay_methods", new TypeToken<List<String>>() {}.getType());
    }

    public synchronized String getDefaultPayMethod() {
        return mDefaultPayMethod != null ? mDefaultPayMethod : getString("default_pay_method");
    }

    @SuppressWarnings("unchecked")
    public synchronized HashMap<String, String> getPayPromotion() {
        return mPayPromotions != null ? mPayPromotions
                : (HashMap<String, String>) getValueForKey("pay_promotions", new TypeToken<HashMap<String, String>>() {}.getType());
    }

    /** The most of one product a checkout may take. */
    public int getMaxProductNumber() {
        return getInt("max_product_number", 99);
    }

    /** 0: the app's own update check tells of a new version; else the mine_updateinfo action's event. */
    public int getUpdateType() {
        return getInt("update_type", 0);
    }

    /** How long (seconds) a created trade waits to be paid. */
    public int getPayDuration() {
        return getInt("pay_duration", 20 * 60);
    }

    public String getShippingDescLink() {
        return getString("shipping_desc_link");
    }

    // The addresses the WAP pay pages return to when paid or not.
    public String getAlipayWapSuccessUrl() {
        return getString("alipay_wap_success_url");
    }

    public String getAlipayWapFailedUrl() {
        return getString("alipay_wap_failed_url");
    }

    public String getTenpayWapSuccessUrl() {
        return getString("tenpay_wap_success_url");
    }

    public String getTenpayWapFailedUrl() {
        return getString("tenpay_wap_failed_url");
    }
}
