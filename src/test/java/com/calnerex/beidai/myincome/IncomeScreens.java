package com.calnerex.beidai.myincome;

import android.app.Activity;
import android.content.Intent;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;

import standin.Earnings;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the income and identity tests do as the user: sign an account in, open screens by their
 * router address, follow the screens they open, type, tap, read the SMS the stand-in sent.
 */
class IncomeScreens extends Screens {

    static final String CARD = "6222020200112233445";

    IncomeScreens() throws Exception {
        OcrUserInfoManager.clear();
    }

    /**
     * A new account with a debit card, an identity, and rewards of the given amounts (fen):
     * settled ones, then one frozen invitation reward of frozen fen.
     */
    User earner(long frozen, long... settled) {
        synchronized (server.getStore()) {
            User user = newUser("1360000");
            user.realName = "张三";
            user.bankCards.add(CARD);
            Earnings.Account account = server.getStore().earnings.of(user);
            for (long amount : settled) {
                account.rewards.add(new Earnings.Reward(Earnings.INVITATION, amount, true, "已到账"));
            }
            account.rewards.add(new Earnings.Reward(Earnings.INVITATION, frozen, false, "待好友首次借款"));
            return user;
        }
    }

    /**
     * Signs user in on this device as a login leaves it: the session stored and the user's
     * identity info loaded.
     */
    void signIn(final User user) throws Exception {
        storeSession(user.tel);
        OcrUserInfoManager.refresh();
        StandIn.waitFor(() -> user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
    }

    /**
     * The next screen the app started (from any screen), once it has; null shows nothing.
     */
    Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    <T extends Activity> T follow(Class<T> cls) throws Exception {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /**
     * The code in the SMS the stand-in sent to tel, once one came.
     */
    String smsCode(final String tel) throws Exception {
        StandIn.waitFor(() -> server.getStore().logins.lastSmsCode(tel) != null);
        return server.getStore().logins.lastSmsCode(tel);
    }

    /**
     * Ends the screens the test started and signs out, so the next test starts clean.
     */
    @Override
    public void close() {
        super.close();
        OcrUserInfoManager.clear();
    }
}
