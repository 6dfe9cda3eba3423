/*
 * Creates the row view for one registered cell type inside the given parent.
 */
package com.valsaro.minebex.hbhotplugui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {

    View create(Context context, ViewGroup parent);
}
