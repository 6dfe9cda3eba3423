/*
 * Drives the cross-border real-name confirmation dialog in payment. createView stores the
 * activity, inflates the layout, binds the views with ButterKnife and fills them from the trade
 * model. Empty fields are hidden, and the warning and button labels are rendered as HTML. The
 * modify button opens the model's modify target, if any, and then runs the modify callback. The
 * confirm button runs the confirm callback and then the modify callback. Each callback is nulled
 * after use, so it runs at most once.
 */
package com.valsaro.minebex.pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.pay.model.TradeCreateExtModel;
import com.valsaro.minebex.utils.ads.AdsNavigator;

class OverseaConfirmController {
    private PayNewActivity payActivity;
    private View dialogView;
    private Runnable modifyCallback;
    private Runnable confirmCallback;

    /**
     * Taken from the model when the view is built, and read when modify is clicked.
     */
    private String modifyTarget;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.name_title) TextView name_title;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.card_title) TextView card_title;
    @BindView(R.id.card_number) TextView card_number;

    @BindView(R.id.warning_message) TextView warning_message;
    @BindView(R.id.modify_title) TextView modify_title;
    @BindView(R.id.confirm_title) TextView confirm_title;

    static OverseaConfirmController create(TradeCreateExtModel ext, Runnable modifyCallback, Runnable confirmCallback) {
        return new OverseaConfirmController(ext, modifyCallback, confirmCallback);
    }

    public OverseaConfirmController(final TradeCreateExtModel model, Runnable modifyCallback, Runnable confirmCallback) {
        this.modifyCallback = modifyCallback;
        this.confirmCallback = confirmCallback;
        // Deferred in a Runnable so that inflation uses the activity passed to createView.
        this.dialogBuilder = new Runnable() {
            @Override
            public void run() {
                View dialogLayout = LayoutInflater.from(payActivity).inflate(R.layout.trade_realname_confirm_dialog, null, false);
                ButterKnife.bind(OverseaConfirmController.this,dialogLayout);
                title.setText(model.title);
                bindText(name_title, model.name_title, false);
                bindText(name, model.name, false);
                bindText(card_title, model.card_title, false);
                bindText(card_number, model.card_number, false);
                // Only the warning and the two button labels are parsed as HTML. Name and card
                // values are set as plain text.
                bindText(warning_message, model.warning_message, true);
                bindText(modify_title, model.modify_title, true);
                bindText(confirm_title, model.confirm_title, true);
                modifyTarget = model.modify_target;
                dialogView = dialogLayout;
            }
        };
    }

    private final Runnable dialogBuilder;

    /**
     * Must be called before any click, because the handlers rely on payActivity and the bound
     * views.
     */
    public View createView(PayNewActivity activity) {
        this.payActivity = activity;
        this.dialogBuilder.run();
        return dialogView;
    }

    private void bindText(TextView tv, String text, boolean isHtml) {
        // Empty or null text hides the view, and non-empty text shows it again. This way a rebuilt
        // view never keeps a stale visibility.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(isHtml ? Html.fromHtml(text) : text);
        }
    }

    @OnClick(R.id.modify_title)
    public void onModify() {
        // Navigation happens only with a target. The modify callback still runs either way.
        if (!TextUtils.isEmpty(modifyTarget)) {
            Ads ads = new Ads();
            ads.target = modifyTarget;
            AdsNavigator.navigate(ads, payActivity);
        }
        if (modifyCallback != null) {
            modifyCallback.run();
            modifyCallback = null;
        }
    }

    @OnClick(R.id.confirm_title)
    public void onConfirm() {
        // Confirm also runs the modify callback, after the confirm callback. Because each field is
        // nulled, a later modify click runs neither callback again.
        if (confirmCallback != null) {
            confirmCallback.run();
            confirmCallback = null;
        }
        if (modifyCallback != null) {
            modifyCallback.run();
            modifyCallback = null;
        }
    }
}
