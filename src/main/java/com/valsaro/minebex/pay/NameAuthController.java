/*
 * Drives the real-name check dialog shown during payment. The constructor only records the trade
 * model and a cancel callback. createView then binds the activity, inflates the layout, binds the
 * annotated views through ButterKnife and fills the text from the model. createView must run
 * before any click, because the handlers use payActivity and the bound views. On confirm the
 * controller validates both fields and posts them as a card-auth request. When the server reports
 * success, it runs the cancel callback once and resubmits the trade.
 */
package com.valsaro.minebex.pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.TradeCreateExtModel;
import com.valsaro.minebex.utils.ToastUtils;

class NameAuthController {
    private PayNewActivity payActivity;
    private View dialogView;
    /**
     * Runs at most once. onCancel clears the field after calling it, and both the cancel button
     * and a successful confirm go through onCancel.
     */
    private Runnable cancelCallback;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.content) TextView content;

    @BindView(R.id.name) EditText name;
    @BindView(R.id.id) EditText id;
    @BindView(R.id.detail) TextView detail;

    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.confirm) TextView confirm;

    static NameAuthController create(TradeCreateExtModel ext, Runnable cancelCallback) {
        return new NameAuthController(ext, cancelCallback);
    }

    public NameAuthController(final TradeCreateExtModel model, Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
        // Deferred in a Runnable because inflating needs payActivity, which exists only after
        // createView supplies it.
        this.showDialogTask = new Runnable() {
            @Override
            public void run() {
                View dialogLayout = LayoutInflater.from(payActivity).inflate(R.layout.trade_name_authentication_dialog, null, false);
                ButterKnife.bind(NameAuthController.this,dialogLayout);
                title.setText(model.title);
                if (!TextUtils.isEmpty(model.content)) {
                    content.setText(Html.fromHtml(model.content));
                }
                // The inputs list gives the hints by position: entry 0 for the name and entry 1
                // for the id number. For example, a list with one entry sets the name hint and
                // leaves the id hint blank.
                name.setHint(model.inputs != null && model.inputs.size() >= 1 ? model.inputs.get(0) : "");
                id.setHint(model.inputs != null && model.inputs.size() >= 2 ? model.inputs.get(1) : "");
                detail.setText(model.detail);
                cancel.setText(model.cancel_title);
                confirm.setText(model.confirm_title);
                dialogView = dialogLayout;
            }
        };
    }

    private final Runnable showDialogTask;

    /**
     * Inflates a new view and rebinds the fields on every call, and returns the latest one.
     */
    public View createView(PayNewActivity activity) {
        this.payActivity = activity;
        this.showDialogTask.run();
        return dialogView;
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        if (this.cancelCallback != null) {
            this.cancelCallback.run();
            this.cancelCallback = null;
        }
    }

    @OnClick(R.id.confirm)
    public void onConfirm() {
        String name = this.name.getText().toString();
        String id = this.id.getText().toString();
        // The name is checked before the id number, so only the first missing field is reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入真实姓名");
        } else if (TextUtils.isEmpty(id)) {
            ToastUtils.show("请输入身份证号");
        } else {
            Request req = new Request();
            req.addEntityParam("name", name);
            req.addEntityParam("number", id);
            req.setRequestListener(new RequestListener<RespModel>() {
                @Override
                public void onComplete() {
                    // Any exception from dismissing the loading dialog is swallowed, for example
                    // when the activity is already gone.
                    try {
                        payActivity.dismissLoadingDialog();
                    }catch (Exception e) {}
                }


                @Override
                public void onSuccess(RespModel resp) {
                    // The server message is shown whether or not the check passed. Only success
                    // closes the dialog through onCancel and resubmits the trade.
                    if (!TextUtils.isEmpty(resp.message)) ToastUtils.show(resp.message);
                    if (resp.success) {
                        onCancel();
                        payActivity.resubmitTrade();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    payActivity.handleException(e);
                }
            });
            payActivity.addRequestToQueue(req);
            // The loading dialog is shown after the request is queued, and onComplete hides it.
            payActivity.showLoadingDialog();
        }
    }

    /**
     * Posts the name and number as body parameters, not as URL parameters.
     */
    public static class Request extends BaseApiRequest<RespModel> {
        public Request() {
            setApiMethod("minebex.user.card.auth");
            setRequestType(NetRequest.RequestType.POST);
        }

        public void addEntityParam(String key, String value) {
            mEntityParams.put(key, value);
        }
    }

    public static class RespModel extends MineBexBaseModel {
        public boolean success;
        public String message;
    }
}
