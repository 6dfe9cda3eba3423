/*
 * Shows a loading dialog for a request. On hide it closes the dialog only when at most one
 * dialog-type request in the shared request map is still unfinished. Hide then drops both
 * references, so any later show or hide on this instance does nothing.
 */
package com.valsaro.minebex.frame.loading;

import android.app.Dialog;

import com.valsaro.minebex.frame.RequestTask;

import java.util.Map;

/**
 * 对话框加载策略
 */
public class DialogLoadingStrategy extends LoadingStrategy{
    private Dialog dialog;
    private Map<String, RequestTask> requests;

    /**
     * The map is shared with the caller and read only when hiding, so it reflects whatever
     * requests are registered at that moment.
     */
    public DialogLoadingStrategy(Dialog dialog, Map<String, RequestTask> requests){
        this.dialog = dialog;
        this.requests = requests;
    }

    @Override
    public void onResult(Object object) {

    }

    @Override
    public void show() {
        // Guarding on isShowing keeps repeated show calls from reopening an already visible
        // dialog.
        if (null != dialog && !dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void hide() {
        dismissIfIdle();
    }

    @Override
    public void reset() {

    }

    /**
     * 未完成的对话框类型请求不超过一个时关闭对话框
     */
    private void dismissIfIdle(){
        int count = 0;
        if (requests != null){
            for (Map.Entry<String, RequestTask> entry : requests.entrySet()){
                RequestTask requestTask = entry.getValue();
                // Only loading type 1 (dialog) requests are counted; requests of other types never
                // keep the dialog open.
                if (requestTask.getLoadingType() == 1 && !requestTask.isFinish()){
                    count++;
                }
            }
        }
        // A count of 1 still dismisses, so two or more unfinished dialog requests are needed to
        // keep it open.
        if (count <= 1 && dialog != null){
            dialog.dismiss();
        }
        // Released on every call, even when the dialog stays open, which makes each instance
        // single-use.
        dialog = null;
        requests = null;
    }
}
