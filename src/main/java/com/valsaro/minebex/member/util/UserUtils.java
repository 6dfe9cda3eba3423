package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.AnalyseParams;
import com.valsaro.minebex.baby.BabyProfileCache;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.module.member.AuthStatusManager;
import com.valsaro.minebex.net.RequestParams;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.CollectionHelper;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.alarmmannager.unpay.UnpayAlarmManager;
import com.valsaro.minebex.vipinfo.VipInfoManager;
import com.valsaro.im.xmppsdk.db.DBHelper;
import com.valsaro.im.xmppsdk.util.IMPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UserUtils extends DensityUtils {
    public static int getScreenWidth(Context cxt) {
        return cxt == null ? 0 : cxt.getResources().getDisplayMetrics().widthPixels;
    }

    // 检查用户名合法性，长度在2-16之间
    public static boolean isValidUsername(String username) {
        boolean ok = false;
        // Full match of 2 to 16 letters, digits, underscores or CJK ideographs.
        Pattern pat = Pattern.compile("^[_0-9a-zA-Z\\u4e00-\\u9fa5]{2,16}$");
        ok = pat.matcher(username).find();
        return ok;
    }

    /**
     * 检查银行账户合法性，长度为16-19位
     */
    public static boolean isBankCardNumber(String number) {
        boolean ok = false;
        // Only the trimmed length is checked, 16 to 19 inclusive. number must not be null.
        String account = number.trim();
        if (account.length() >= 16 && account.length() <= 19) {
            ok = true;
        }
        return ok;
    }

    // 检查中文名
    public static boolean isChineseName(String name) {
        boolean ok = false;
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]{2,7}$");
        ok = p.matcher(name).find();
        return ok;
    }

    // 检查email合法性
    public static boolean isValidEmail(String email) {
        boolean isEmail = false;
        // The top-level domain must be 2 to 4 letters.
        Pattern p = Pattern.compile("^[_\\.0-9a-zA-Z+-]+@([0-9a-zA-Z]+[0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4}$");
        isEmail = p.matcher(email).find();
        return isEmail;
    }

    public static int dpToPx(Context cxt, float dp) {
        return dip2px(cxt, dp);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidPhone(String nphone) {
        // matches() requires the whole string to be exactly 11 digits.
        return Pattern.compile("\\d{11}").matcher(nphone).matches();
    }

    /**
     * phone must be non-empty, otherwise replace(1, ...) is out of range. Examples: "13812345678"
     * -> "138****5678", "abcde" -> "a***e", "a" -> "a***".
     */
    public static String maskPhone(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        if (sb.length() >= 11) {
            sb.replace(3, 7, "****");
        } else if (sb.length() > 2) {
            sb.replace(1, sb.length() - 1, "***");
        } else {
            sb.replace(1, sb.length(), "***");
        }
        return sb.toString();
    }

    public static String maskEmail(String email) {
        String ne = email;
        StringBuilder sb = new StringBuilder(email);
        int index = sb.indexOf("@");
        if (index > 2) {
            sb.replace(1, index - 1, "***");
            ne = sb.toString();
        } else if (index > 0) {
            sb.replace(1, index, "***");
            ne = sb.toString();
        }
        return ne;
    }

    /**
     * On any exception the bare login URL is returned without parameters.
     */
    public static String buildTrustLoginUrl(String targetUrl) {
        String url = "http://api.shop.example/login/trust.html";
        try {

            RequestParams params = new RequestParams();
            long timeStamp = System.currentTimeMillis() / 1000;
            // The target also carries ts: "page?x=1" becomes "page?x=1&ts=<seconds>".
            if (targetUrl.contains("?")) {
                targetUrl += "&ts=" + timeStamp;
            } else {
                targetUrl += "?ts=" + timeStamp;
            }

            String session = PrefUtils.getString(MinebexApp.getApplication(), "minebex_pref_session");

            String udid = DeviceUtils.getDeviceId(MinebexApp.getApplication());
            params.put("ts", String.valueOf(timeStamp));
            params.put("t", targetUrl);
            params.put("udid", udid);
            params.put("session", session);
            params.put("os", "Android");
            params.put("version", DeviceUtils.getVersionName(MinebexApp.getApplication()));
            // The signature is computed before "sign" is added, so it covers every other
            // parameter.
            params.put("sign", SecurityUtils.digest(params.buildQuery(true), true));
            url += "?" + params.buildQuery(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Emails are stored as one ';'-separated string. Returns null when nothing is stored.
     */
    public static String[] getSavedEmails(Context cxt) {
        String emails = PrefUtils.getString(cxt, "minebex_pref_user_email");

        if (TextUtils.isEmpty(emails)) {
            return null;
        }
        return emails.split(";");

    }

    /**
     * The first address is stored alone; later new ones are appended after a ';'.
     */
    public static void saveEmail(Context cxt, String email) {
        String[] emails = getSavedEmails(cxt);
        if (emails == null || emails.length == 0) {
            PrefUtils.putString(cxt, "minebex_pref_user_email", email);
        } else {

            StringBuilder sb = new StringBuilder();
            boolean ok = false;
            for (String savedEmail : emails) {
                sb.append(savedEmail).append(";");
                if (TextUtils.equals(savedEmail, email)) {
                    ok = true;
                }
            }

            String newEmails = sb.toString();

            if (ok) {
                newEmails = newEmails.substring(0, newEmails.length() - 1);
            } else {
                // 尚未保存该邮箱地址
                newEmails += email;
            }

            PrefUtils.putString(cxt, "minebex_pref_user_email", newEmails);
        }
    }

    /**
     * Remembers the account the user logged in with: shown again on the login page and offered
     * among the saved accounts.
     */
    public static void saveUserName(Context cxt, String name) {
        PrefUtils.putString(cxt, "user_name", name);
        saveEmail(cxt, name);
    }

    public static void saveLoginPhone(Context cxt, String phone) {
        saveUserName(cxt, phone);
    }

    public static void logout() {
        Application cxt = MinebexApp.getApplication();

        AccountManager.onLogout();

        PushController.deprecatedNoOp(cxt, "注册未购买");
        PushController.bindUserAlias(cxt, false);
        // 清除消息中心角标
        ActionRouter.execute("beibeiaction://minebex/clear_notice");
    }

    /**
     * The logout event must be sent before the session and user prefs are removed below, or it
     * would read them empty.
     */
    public static void clearUserData() {
        Context cxt = MinebexApp.getApplication();

        MinebexUserInfo userInfo = AccountManager.getUserInfo();
        if (userInfo != null) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("sesson", PrefUtils.getString(cxt, "minebex_pref_session"));
            eventValues.put("user", PrefUtils.getString(cxt, "user_name"));
            AnalyseParams.userId = userInfo.mUId;
            AnalyseAgent.getInstance().onEvent("logout", eventValues);
        }
        DBHelper.delectAllIMData(cxt);

        stopImService(cxt);

        // 清除角标
        BadgeCache.clear();

        // 清除支付提醒
        UnpayAlarmManager.cancelAlarm(1);

        PrefUtils.remove(cxt, "minebex_pref_user");
        PrefUtils.remove(cxt, "minebex_pref_session");
        // 清楚收藏相关
        CollectionHelper.clearCache(cxt);
        CollectionHelper.clearData(cxt);

        AccountManager.clearAccountInfo();
        BabyProfileCache.clear();
        IMPreferencesUtil.clear(cxt);
        VipInfoManager.getInstance().clear();

        NotificationManager manager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(10092);
        CookieSyncManager.createInstance(MinebexApp.getApplication());
        CookieManager.getInstance().removeAllCookie();
        //清除认证状态变量
        AuthStatusManager.clearAuthPrefs();

        // logout runs last, after local data is cleared.
        logout();
    }

    private static void stopImService(Context context) {
        Intent stopIntent = new Intent();
        stopIntent.setAction("com.valsaro.minebex.imservice");
        // Setting the package makes the intent explicit; newer Android versions reject implicit
        // service intents.
        stopIntent.setPackage(context.getPackageName());
        context.stopService(stopIntent);
    }

    public static void executeTask(AsyncTask<Object, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void hideKeyboard(Activity cxt) {
        if (cxt != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) cxt
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentView = cxt.getCurrentFocus();
            // With nothing focused, a new unattached view supplies the token.
            if (currentView == null) {
                currentView = new View(cxt);
            }
            inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    public static boolean isYuerbaoInstalled() {
        Context context = MinebexApp.getApplication();
        // True unless the package manager reports the package as not found.
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo("com.beibo.yuerbao", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 数字的小数点及之后部分字体变小
     */
    public static SpannableString styleDecimalPart(String number) {
        SpannableString spannableString;

        // Only numeric input is styled: "12.50" shows ".50" at 15dp. A leading dot, as in ".5", is
        // left unstyled.
        if (!TextUtils.isEmpty(number) && isNumeric(number)) {
            int dotPosition = number.lastIndexOf(".");
            spannableString = new SpannableString(number);
            if (dotPosition > 0 && number.length() > dotPosition) {
                spannableString.setSpan(new AbsoluteSizeSpan(15, true), dotPosition, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannableString = new SpannableString(number);
        }

        return spannableString;
    }

    /**
     * 判断非空输入是否完整匹配正则
     */
    private static boolean matchesRegex(String regex, String input) {
        // Null or blank input never matches. matches() requires the whole string.
        return input != null && !input.trim().equals("") &&
                java.util.regex.Pattern.compile(regex).matcher(input).matches();
    }

    //正整数、负整数、正小数、负小数的判断
    public static boolean isPositiveInteger(String input) {
        return matchesRegex("^\\+{0,1}[1-9]\\d*", input);
    }

    public static boolean isNegativeInteger(String input) {
        return matchesRegex("^-[1-9]\\d*", input);
    }

    public static boolean isIntegerOrZero(String input) {
        // Zero may be written as "0", "+0" or "-0". Leading zeros such as "007" are rejected.
        return matchesRegex("[+-]{0,1}0", input) ||
                isPositiveInteger(input) || isNegativeInteger(input);
    }

    public static boolean isDecimal(String input) {
        // Accepts "1.", ".5" and "-1.5", but not a lone ".".
        return matchesRegex("[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}\\d*\\.\\d+", input);
    }

    public static boolean isNumeric(String s) {
        return isIntegerOrZero(s) || isDecimal(s);
    }

}
