/*
 * Shows a SelectPickerDialog built from the page's JSON and returns the user's choice
 * asynchronously. The object is mapped to SelectData through JsonUtils. If mapping fails, the
 * context is not a live Activity, or building the dialog throws, the callback gets the failed
 * error at once. Once the dialog is shown, the method returns and the reply is left to the
 * dialog's listener.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.picker.SelectPickerDialog;
import com.calnerex.beidai.picker.model.SelectData;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择器选择数据.
 */
public class HybridActionBdSelect implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, final HybridCallback callback) {
        if (obj == null) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }
        final SelectData selectData = JsonUtils.fromJson(obj.toString(), SelectData.class);
        if (selectData == null) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                // Gives the dialog an empty column list instead of null when the page sent no
                // cols.
                if (selectData.cols == null) {
                    selectData.cols = new ArrayList<>();
                }
                SelectPickerDialog dialog = new SelectPickerDialog(context, selectData);
                // Assigned before show, so the dialog has its listener from the moment it is
                // visible.
                dialog.selectListener = new SelectPickerDialog.SelectListener() {
                    @Override
                    public void onSelected(boolean success, List<Object> checkedValList) {
                        if (success) {
                            // A successful pick returns the chosen values as an array; any other
                            // outcome returns false, still with no error.
                            callback.actionDidFinish(null, checkedValList.toArray());
                        } else {
                            callback.actionDidFinish(null, false);
                        }
                    }
                };
                dialog.show();
                // Returning here keeps the failure callback at the end from firing after a
                // successful show.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.actionDidFinish(HybridActionError.getFailedError(), null);
    }
}
