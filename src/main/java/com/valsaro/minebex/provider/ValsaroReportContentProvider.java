/*
 * Accepts crash reports from other components through ContentProvider inserts. onCreate registers
 * the single path event under an authority made from the package name, and insert writes the
 * crashInfo value to the CrashInfo logger. Query, getType, delete and update do nothing and return
 * null or 0, so nothing is ever stored or readable.
 */
package com.valsaro.minebex.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minebex.log.LogManager;
import com.valsaro.minebex.utils.Logger;

public class ValsaroReportContentProvider extends ContentProvider {

    private static final String TAG = ValsaroReportContentProvider.class.getSimpleName();

    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // The platform routes URIs to a provider by its declared authority, so this
        // package-name-plus-suffix string has to agree with that declaration or no insert ever
        // matches code 1.
        uriMatcher.addURI(getContext().getPackageName() + ".report.provider", "event", 1);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        int code = uriMatcher.match(uri);
        // Any URI other than the registered event path returns null without logging.
        if (code != 1) {
            return null;
        }
        Logger.log(TAG, "receiver insert Provider");
        try{

            // values is nullable, so a null argument raises a NullPointerException here; the catch
            // absorbs it and the insert still returns a URI.
            String crashInfo = values.getAsString("crashInfo");
            LogManager.getLogger("CrashInfo").e(crashInfo);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The returned URI always carries id 0 whether or not logging succeeded, since no row is
        // actually created.
        return ContentUris.withAppendedId(uri, 0);

    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
