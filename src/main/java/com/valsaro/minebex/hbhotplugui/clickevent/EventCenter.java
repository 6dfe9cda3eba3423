/*
 * Runs a cell's ClickEvent in one of two ways. dispatch first asks the user to confirm when an
 * action event carries a confirm question, then calls handleEvent. handleEvent sends action events
 * to the server through request. Any other event with a "target" parameter opens that target
 * through the router. Each server answer, or failure, is posted on the default EventBus as a
 * CartOperationEvent that carries the original event.
 */
package com.valsaro.minebex.hbhotplugui.clickevent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.hbhotplugui.action.CartOperations;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Carries out a cell's click event: opens its target, or calls the server for an action and
 * posts the outcome as a CartOperations.CartOperationEvent.
 */
public class EventCenter {

    public static void dispatch(final Context context, final ClickEvent event) {
        if (event == null || context == null) {
            return;
        }
        // With a confirm question, only the positive button runs the event; the return below stops
        // it from also running at once.
        if (event instanceof ActionClickEvent && !TextUtils.isEmpty(((ActionClickEvent) event).confirm)) {
            new AlertDialog.Builder(context)
                    .setMessage(((ActionClickEvent) event).confirm)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleEvent(context, event);
                        }
                    })
                    .show();
            return;
        }
        handleEvent(context, event);
    }

    /**
     * Skips the confirm step, so a caller that has already asked the user can call this directly.
     * A non-action event without a target, such as a TypedClickEvent, does nothing here.
     */
    public static void handleEvent(Context context, ClickEvent event) {
        if (event == null || context == null) {
            return;
        }
        if (event instanceof ActionClickEvent) {
            request((ActionClickEvent) event);
        } else if (!TextUtils.isEmpty(event.getString("target"))) {
            HBRouter.open(context, event.getString("target"));
        }
    }

    private static void request(final ActionClickEvent event) {
        BaseApiRequest<CommonData> request = new BaseApiRequest<CommonData>() {
        };
        // The "api" parameter picks the API method and every other primitive parameter is sent as
        // a string URL parameter; object or array values are dropped. For example
        // {"api":"m","id":12} calls m with id="12".
        for (Map.Entry<String, JsonElement> param : event.getParameters().entrySet()) {
            if ("api".equals(param.getKey())) {
                request.setApiMethod(param.getValue().getAsString());
            } else if (param.getValue().isJsonPrimitive()) {
                request.mUrlParams.put(param.getKey(), param.getValue().getAsString());
            }
        }
        request.setRequestListener(new RequestListener<CommonData>() {
            @Override
            public void onSuccess(CommonData result) {
                post(event, result);
            }

            @Override
            public void onError(Exception e) {
                // A failed request posts a null result, which makes handled false.
                post(event, null);
            }

            @Override
            public void onComplete() {
            }
        });
        RequestBlocker.sendRequest(request);
    }

    private static void post(ActionClickEvent event, CommonData result) {
        CartOperations.CartOperationEvent operation = new CartOperations.CartOperationEvent();
        // handled follows the result alone, so a success that delivers a null result also reads as
        // unhandled.
        operation.handled = result != null;
        operation.result = result;
        operation.data = event;
        // Receivers can tell which operation answered through data, for example by its action
        // name.
        EventBus.getDefault().post(operation);
    }
}
