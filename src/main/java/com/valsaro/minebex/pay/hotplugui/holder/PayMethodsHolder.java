/*
 * Supplies one PayThridMethodView, built in code, to whichever pay page is current in the hosting
 * PayNewActivity. On bind, the holder looks up the current fragment by tag. If that page does not
 * already hold this view, it stores the view in the page's field and asks the page to set it up.
 * Binding is refused outside a PayNewActivity and for any cell other than a PayMethodsCell.
 */
package com.valsaro.minebex.pay.hotplugui.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.pay.PayAgainNewFragment;
import com.valsaro.minebex.pay.PayErrorNewFragment;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.PayNewFragment;
import com.valsaro.minebex.trade.pay.payviews.PayThridMethodView;

/**
 * The pay methods row (cell pay_methods): the pay screen's PayThridMethodView, handed to the page
 * showing it, which fills it from the pay methods of the answer.
 */
public class PayMethodsHolder extends BaseViewHolder<ItemCell> {
    private PayThridMethodView methodView;

    /** The cell of the pay methods row. */
    public static class PayMethodsCell extends ItemCell<Object> {
        public PayMethodsCell(JsonObject json) {
            super(json);
        }
    }

    public PayMethodsHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        methodView = new PayThridMethodView(context);
        methodView.setOrientation(LinearLayout.VERTICAL);
        // Full width with height set by the content, since no layout XML supplies these params.
        methodView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return methodView;
    }

    @Override
    protected boolean onAccept(ItemCell data) {
        // The cast below needs the holder's context to be the activity itself, not a wrapper
        // around it.
        if (!(data instanceof PayMethodsCell) || !(context instanceof PayNewActivity)) {
            return false;
        }
        PayNewActivity activity = (PayNewActivity) context;
        Fragment page = activity.pageManager.getFragment(activity.pageManager.getCurrentTag());
        // The identity check stops a rebind of the same view from setting up the page again. A new
        // holder's view replaces the page's old view and triggers the page's setup.
        if (page instanceof PayNewFragment && ((PayNewFragment) page).thirdMethodView != methodView) {
            ((PayNewFragment) page).thirdMethodView = methodView;
            ((PayNewFragment) page).refreshThirdPay();
        } else if (page instanceof PayErrorNewFragment && ((PayErrorNewFragment) page).payThridMethodView != methodView) {
            ((PayErrorNewFragment) page).payThridMethodView = methodView;
            ((PayErrorNewFragment) page).setupPayViews();
        } else if (page instanceof PayAgainNewFragment && ((PayAgainNewFragment) page).payThridMethodView != methodView) {
            ((PayAgainNewFragment) page).payThridMethodView = methodView;
            ((PayAgainNewFragment) page).setupPayViews();
        }
        // Returns true for any current page, including a page of none of the three types, which
        // receives nothing.
        return true;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            return new PayMethodsHolder(context).inflate(parent);
        }
    }
}
