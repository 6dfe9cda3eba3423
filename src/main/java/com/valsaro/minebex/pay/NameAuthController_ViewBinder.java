/*
 * Assigns the seven view fields of a NameAuthController from a source. It then wires the cancel
 * and confirm views to the target's two handlers.
 */
package com.valsaro.minebex.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valsaro.minebex.corebusiness.R;

/**
 * ButterKnife uses this to bind the name-auth dialog's views: cancel runs onCancel and confirm
 * runs onConfirm. Nothing unbinds the controller, which lives as long as its dialog.
 */
public final class NameAuthController_ViewBinder implements ViewBinder<NameAuthController> {
    @Override
    public Unbinder bind(Finder finder, final NameAuthController target, Object source) {
        // findRequiredViewAsType throws, naming the quoted field in its message, if the view is
        // missing, so the layout must contain all seven ids.
        target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.id = finder.findRequiredViewAsType(source, R.id.id, "field 'id'", EditText.class);
        target.detail = finder.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.cancel = finder.findRequiredViewAsType(source, R.id.cancel, "field 'cancel' and method 'onCancel'", TextView.class);
        target.confirm = finder.findRequiredViewAsType(source, R.id.confirm, "field 'confirm' and method 'onConfirm'", TextView.class);
        // Listeners are attached only after every field is assigned. DebouncingOnClickListener
        // drops a rapid repeat tap, so a double tap runs the handler once.
        target.cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
        target.confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm();
            }
        });
        // Unbinder.EMPTY makes unbind do nothing, so the fields stay assigned.
        return Unbinder.EMPTY;
    }
}
