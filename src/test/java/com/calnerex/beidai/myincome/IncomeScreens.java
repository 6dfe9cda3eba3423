package com.calnerex.beidai.myincome;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IInterface;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.alipay.android.app.IAlixPay;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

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
     * A new account with a debit card and an identity, and friends who entered its invitation
     * code: lent of them have borrowed since, waiting of them not yet.
     */
    User earner(int lent, int waiting) {
        synchronized (server.getStore()) {
            User user = newUser("1360000");
            user.realName = "张三";
            user.bankCards.add(CARD);
            for (int i = 0; i < lent + waiting; i++) {
                User friend = newUser("1360001");
                server.getStore().wallets.of(friend).inviterUid = user.uid;
                if (i < lent) {
                    server.getStore().addLoan(friend, 1000_00, 3, System.currentTimeMillis());
                }
            }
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
     * Makes the Alipay app present as its SDK looks for it: the package, of the version the SDK
     * asks for, signed by a certificate carrying the RSA modulus the SDK expects (both read from
     * the SDK's class), whose pay service (answering the SDK's bind) has its user (account, with
     * Alipay user id openId) approve each authorisation at the stand-in's Alipay side; a null
     * account cancels it.
     */
    void installAlipay(final String account, final String openId) throws Exception {
        Object expected = Class.forName("com.alipay.sdk.m.l.a").getField("b").get(null);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = (String) expected.getClass().getField("a").get(expected);
        alipay.versionCode = expected.getClass().getField("b").getInt(expected);
        BigInteger modulus = new BigInteger((String) expected.getClass().getField("c").get(expected), 16);
        byte[] algorithm = der(0x30, new byte[] {6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, new byte[] {6, 3, 85, 4, 3, 19, 1, 65})));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes()), der(0x17, "491231000000Z".getBytes()));
        byte[] key = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))).getEncoded();
        alipay.signatures = new Signature[] {new Signature(der(0x30,
                der(0x30, new byte[] {2, 1, 1}, algorithm, name, validity, name, key), algorithm, new byte[] {3, 1, 0}))};
        shadowOf(app.getPackageManager()).installPackage(alipay);

        final Binder service = new Binder();
        service.attachInterface((IInterface) Proxy.newProxyInstance(IAlixPay.class.getClassLoader(),
                new Class<?>[] {IAlixPay.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return service;
                        case "getVersion": return 3;
                        case "pay02": case "Pay":
                            String code = account == null ? null
                                    : server.getStore().earnings.approveAuth((String) args[0], account, openId);
                            return code == null ? "resultStatus={6001};memo={用户取消};result={}"
                                    : "resultStatus={9000};memo={};result={success=true&result_code=200&alipay_open_id="
                                    + openId + "&auth_code=" + code + "}";
                        default: return null;
                    }
                }), "com.alipay.android.app.IAlixPay");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(alipay.packageName + ".IAlixPay").setPackage(alipay.packageName),
                new ComponentName(alipay.packageName, "com.alipay.android.app.MspService"), service);
    }

    /** A DER element: the tag, the length of the parts, the parts. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        int n = out.size();
        byte[] head = n < 128 ? new byte[] {(byte) tag, (byte) n} : n < 256 ? new byte[] {(byte) tag, (byte) 0x81, (byte) n}
                : new byte[] {(byte) tag, (byte) 0x82, (byte) (n >> 8), (byte) n};
        byte[] body = out.toByteArray();
        out.reset();
        out.write(head, 0, head.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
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
