/*
 * Connects an OverseaConfirmController to its views. The constructor uses the Finder to look up
 * six text views and stores each in a field of the target. It looks up two more views that serve
 * both as fields and as click sources, and routes their clicks to onModify and onConfirm. unbind
 * undoes all of this, and then clears the target so that a second unbind fails.
 */
package com.valsaro.minebex.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.valsaro.minebex.corebusiness.R;

public class OverseaConfirmControllerBinding<T extends OverseaConfirmController> implements Unbinder {
  protected T target;

  /**
   * Retained only so that unbind can remove the click listener set on this view.
   */
  private View viewModifyTitle;

  private View viewConfirmTitle;

  public OverseaConfirmControllerBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.name_title = finder.findRequiredViewAsType(source, R.id.name_title, "field 'name_title'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.card_title = finder.findRequiredViewAsType(source, R.id.card_title, "field 'card_title'", TextView.class);
    target.card_number = finder.findRequiredViewAsType(source, R.id.card_number, "field 'card_number'", TextView.class);
    target.warning_message = finder.findRequiredViewAsType(source, R.id.warning_message, "field 'warning_message'", TextView.class);
    View view;
    // The view is found once and then cast, so the same instance fills the target's field and is
    // kept as the click source for unbind.
    view = finder.findRequiredView(source, R.id.modify_title, "field 'modify_title' and method 'onModify'");
    target.modify_title = finder.castView(view, R.id.modify_title, "field 'modify_title'", TextView.class);
    viewModifyTitle = view;
    // The debouncing listener filters rapid repeated taps and forwards only the accepted click to
    // onModify.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onModify();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_title, "field 'confirm_title' and method 'onConfirm'");
    target.confirm_title = finder.castView(view, R.id.confirm_title, "field 'confirm_title'", TextView.class);
    viewConfirmTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that has already been cleared, so a repeated unbind throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.name_title = null;
    target.name = null;
    target.card_title = null;
    target.card_number = null;
    target.warning_message = null;
    target.modify_title = null;
    target.confirm_title = null;

    // Both listeners are detached before the references are dropped, so the views no longer hold
    // callbacks into the target after unbinding.
    viewModifyTitle.setOnClickListener(null);
    viewModifyTitle = null;
    viewConfirmTitle.setOnClickListener(null);
    viewConfirmTitle = null;

    this.target = null;
  }
}
