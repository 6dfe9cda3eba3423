package com.calnerex.beidai.repay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.utils.PrefUtils;

import java.util.Calendar;

import standin.Lending;
import standin.Store;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the repay tests do: give a borrower a loan as the loan flow leaves it, sign in, open and
 * follow screens, find and tap rows.
 */
class RepayScreens extends Screens {

    static final String CARD = "6222020200112233445";

    RepayScreens() throws Exception {
    }

    /**
     * A signed-in borrower with a card and a loan of 3,000.00 yuan in 6 terms, taken through a
     * confirmed loan order so long ago that its first term falls due in daysToDue days.
     */
    User borrowerWithLoan(int daysToDue) {
        Store store = server.getStore();
        synchronized (store) {
            User user = newUser("1330000");
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = 10000_00;
            user.bankCards.add(CARD);
            Calendar taken = Calendar.getInstance();
            taken.add(Calendar.DAY_OF_MONTH, daysToDue);
            taken.add(Calendar.MONTH, -1);
            Lending.Order order = store.lending.createOrder(user, 3000_00, 6,
                    store.lending.cardsOf(user).get(0).id, 0, "1", null, taken.getTimeInMillis());
            order.status = Lending.Order.CONFIRMED;
            order.confirmedAt = taken.getTimeInMillis();
            store.lending.linkLoan(order, store.addLoan(user, 3000_00, 6, taken.getTimeInMillis()));
            PrefUtils.putString(app, "minebex_pref_session", store.openSession(user));
            return user;
        }
    }

    String orderId(User user) {
        return server.getStore().lending.orderIdOf(user.loans.get(0));
    }

    /** Waits for from (or any screen) to start a screen of class cls and shows it. */
    @Override
    public <T extends Activity> T follow(final Activity from, Class<T> cls) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return show(cls, next[0]);
    }

    /** The next screen from asked for, once it was. */
    Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the screen shows text. */
    static void waitForText(Activity screen, String text) throws Exception {
        StandIn.waitFor(() -> texts(screen).contains(text));
    }

    /** The view with the id that the user sees (other tabs may hold one with the same id). */
    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list that shows text. */
    static void tapRow(Activity screen, int listId, String text) throws Exception {
        ViewGroup list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StandIn.visibleTexts(row).contains(text)) {
                View target = row.findViewById(com.calnerex.beidai.R.id.rl);
                (target != null ? target : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + StandIn.visibleTexts(list));
    }
}
