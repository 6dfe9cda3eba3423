package com.calnerex.beidai.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;

import java.util.List;

import standin.User;

/**
 * What the checkout tests do as the user: sign a shopper in, open and follow screens, type and
 * tap.
 */
class PayScreens extends Screens {

    PayScreens() throws Exception {
    }

    /**
     * A new signed-in account with a mall credit line of limit fen.
     */
    User shopper(long limit) {
        return shopper("1350012", limit);
    }

    /** As shopper(limit), with a phone number of the prefix. */
    User shopper(String prefix, long limit) {
        User user;
        synchronized (server.getStore()) {
            user = newUser(prefix);
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = limit;
        }
        storeSession(user.tel);
        return user;
    }

    static List<String> texts(View view) {
        return StandIn.visibleTexts(view);
    }

    /**
     * Taps the row showing text under root (or the view in it that takes taps), once it has loaded.
     */
    static void tapText(View root, String text) throws Exception {
        StandIn.waitFor(() -> {
            layout(root);
            return find(root, text) != null;
        });
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
