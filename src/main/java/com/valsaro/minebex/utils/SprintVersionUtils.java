package com.valsaro.minebex.utils;

import com.valsaro.minebex.MinebexConstants;

/**
 * The version of the shared module code the app is built from (reported with logs and crashes).
 */
public class SprintVersionUtils {

    public static String getSprintVersion() {
        return MinebexConstants.versionName;
    }

    public static int getSprintVersionCode() {
        return MinebexConstants.versionCode;
    }
}
