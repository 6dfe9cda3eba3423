/*
 * Passes all query arguments unchanged to the support CursorLoader and overrides only the stop
 * callback, giving it an empty body.
 */
package com.valsaro.minebex.selectpic;

import android.content.Context;
import android.net.Uri;

import android.support.v4.content.CursorLoader;

public class HotfixCursorLoader extends CursorLoader {

    public HotfixCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * 空实现：停止时不取消当前加载
     */
    @Override
    public void onStopLoading() {
    }
}
