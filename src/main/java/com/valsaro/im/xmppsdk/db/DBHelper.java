package com.valsaro.im.xmppsdk.db;

import android.content.Context;

/**
 * The IM client's local database of conversations and messages.
 */
public class DBHelper {

    public static final String DB_NAME = "minebex_im.db";

    /**
     * Deletes the IM database with all the user's conversations and messages.
     */
    public static void delectAllIMData(Context context) {
        context.deleteDatabase(DB_NAME);
    }
}
