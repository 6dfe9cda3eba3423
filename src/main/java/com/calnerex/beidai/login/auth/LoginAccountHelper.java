/*
 * Keeps the logged-in email accounts as one semicolon-separated preference string and checks
 * phone-number input. saveEmail reads the list through getSavedEmails, appends the address only if
 * it is not already present, and writes the joined string back under the same key.
 */
package com.calnerex.beidai.login.auth;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.utils.PrefUtils;

import java.util.regex.Pattern;

public class LoginAccountHelper {

    /**
     * 查询已登陆的邮箱账号
     * @param context Context
     * @return 返回保存的账号数组
     */
    public static String[] getSavedEmails(Context context) {
        String accounts = PrefUtils.getString(context, "minebex_pref_user_email");
        if (TextUtils.isEmpty(accounts)) {
            // Returns null rather than an empty array when nothing is saved, so callers must check
            // for null.
            return null;
        }
        return accounts.split(";");
    }

    /**
     * 保存邮箱地址
     * @param context Context
     * @param email Email address
     */
    public static void saveEmail(Context context, String email) {
        String[] emails = getSavedEmails(context);
        if (emails == null || emails.length == 0) {
            PrefUtils.putString(context, "minebex_pref_user_email", email);
            return;
        }
        boolean isRepeated = false;
        StringBuilder builder = new StringBuilder();
        for (String accounts : emails) {
            builder.append(accounts).append(";");
            if (TextUtils.equals(accounts, email)) {
                isRepeated = true;
            }
        }
        String result = builder.toString();
        if (isRepeated) {
            // Example: stored "a;b" and saving "b" builds "a;b;", then drops the trailing
            // separator to give "a;b" again; saving "c" instead gives "a;b;c".
            result = result.substring(0, result.length() - 1);
        } else{
            result += email;
        }
        PrefUtils.putString(context, "minebex_pref_user_email", result);
    }


    public static boolean isPhoneNumber(String inputText) {
        Pattern pattern = Pattern.compile("\\d{11}");
        // matches() needs the whole input to be exactly eleven digits, so a leading "+", spaces or
        // a ten-digit string fail.
        return pattern.matcher(inputText).matches();
    }
}
