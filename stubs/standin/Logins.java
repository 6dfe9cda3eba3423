// Stand-in for the app's API server: the state behind logging in (SMS codes, upstream SMS, WeChat).
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * What the login methods keep: the SMS code last sent to each phone (with its purpose and time),
 * the upstream SMS each phone is asked to send and whether the operator delivered it, and the
 * WeChat side - the authorization codes WeChat gave the app, which account each WeChat user
 * is linked to, and the WeChat users waiting to give a phone number.
 */
public class Logins {

    public static final long CODE_LIFETIME = 5 * 60 * 1000L;
    public static final long RESEND_INTERVAL = 60 * 1000L;
    /** The number users send their upstream SMS to. */
    public static final String UPSTREAM_NUMBER = "1069055512345";

    private static final String ALPHANUMERIC = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    private final Map<String, Upstream> upstream = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, Integer> wechatLinks = new HashMap<>();
    private final Map<String, String> bindTokens = new HashMap<>();

    static final class SmsCode {
        final String key;
        final String code;
        final long sentAt;
        /** When the last SMS went to the phone, which the resend interval counts from. */
        final long smsAt;

        SmsCode(String key, String code, long sentAt, long smsAt) {
            this.key = key;
            this.code = code;
            this.sentAt = sentAt;
            this.smsAt = smsAt;
        }
    }

    static final class Upstream {
        final String key;
        final String content;
        boolean delivered;

        Upstream(String key, String content) {
            this.key = key;
            this.content = content;
        }
    }

    private String digits(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append((char) ('0' + random.nextInt(10)));
        }
        return out.toString();
    }

    private String letters(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return out.toString();
    }

    // ---- SMS codes ----

    /**
     * Whether a code went to tel less than RESEND_INTERVAL ago.
     */
    public synchronized boolean sentRecently(String tel, long now) {
        SmsCode last = codes.get(tel);
        return last != null && now - last.smsAt < RESEND_INTERVAL;
    }

    /**
     * Sends tel a new six-digit code for the purpose key (it replaces the one sent before).
     */
    public synchronized String sendCode(String key, String tel, long now) {
        String code = digits(6);
        codes.put(tel, new SmsCode(key, code, now, now));
        inbox.put(tel, "【贝贷】您的验证码是" + code + "，5分钟内有效，请勿告诉他人。");
        return code;
    }

    /**
     * A new six-digit code for the purpose key that tel is given in the answer to its upstream SMS,
     * not by SMS: it replaces the one sent before and leaves the resend interval as it was.
     */
    public synchronized String giveCode(String key, String tel, long now) {
        SmsCode last = codes.get(tel);
        String code = digits(6);
        codes.put(tel, new SmsCode(key, code, now, last == null ? 0 : last.smsAt));
        return code;
    }

    /**
     * Whether code is the one sent to tel for key and still valid; a right code is used up.
     */
    public synchronized boolean useCode(String key, String tel, String code, long now) {
        SmsCode sent = codes.get(tel);
        if (sent == null || code == null || !sent.key.equals(key) || !sent.code.equals(code)
                || now - sent.sentAt > CODE_LIFETIME) {
            return false;
        }
        codes.remove(tel);
        return true;
    }

    /**
     * The text of the last SMS sent to tel, as it reached the phone; null when none was sent.
     */
    public synchronized String lastSms(String tel) {
        return inbox.get(tel);
    }

    /**
     * The code in the last SMS sent to tel, as the user reads it there; null when none was sent.
     */
    public synchronized String lastSmsCode(String tel) {
        String sms = inbox.get(tel);
        if (sms == null) {
            return null;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d{6}").matcher(sms);
        return matcher.find() ? matcher.group() : null;
    }

    // ---- upstream SMS ----

    /**
     * What tel must send to UPSTREAM_NUMBER to prove it, for the purpose key.
     */
    public synchronized String expectUpstream(String key, String tel) {
        Upstream expected = new Upstream(key, "BD" + letters(6));
        upstream.put(tel, expected);
        return expected.content;
    }

    /**
     * The operator's delivery of an SMS that fromTel sent to toNumber; true when it was the
     * expected upstream SMS.
     */
    public synchronized boolean deliverUpstreamSms(String fromTel, String toNumber, String text) {
        Upstream expected = upstream.get(fromTel);
        if (expected == null || !UPSTREAM_NUMBER.equals(toNumber) || text == null
                || !expected.content.equalsIgnoreCase(text.trim())) {
            return false;
        }
        expected.delivered = true;
        return true;
    }

    /**
     * -1: nothing asked of tel; -4: its SMS has not arrived; 0: it has (and the wait ends).
     */
    public synchronized int upstreamStatus(String key, String tel) {
        Upstream expected = upstream.get(tel);
        if (expected == null || !expected.key.equals(key)) {
            return -1;
        }
        if (!expected.delivered) {
            return -4;
        }
        upstream.remove(tel);
        return 0;
    }

    // ---- WeChat ----

    /**
     * What WeChat does when its user openId approves the app: a one-time authorization code.
     */
    public synchronized String authorizeWechat(String openId) {
        String code = "wx" + letters(10) + digits(6);
        wechatCodes.put(code, openId);
        return code;
    }

    /**
     * The WeChat user a code was given for, once; null for an unknown or used code.
     */
    public synchronized String wechatUserOf(String code) {
        return code == null ? null : wechatCodes.remove(code);
    }

    public synchronized void linkWechat(String openId, User user) {
        wechatLinks.put(openId, user.uid);
    }

    /**
     * The uid of the account openId is linked to, or null.
     */
    public synchronized Integer linkedUid(String openId) {
        return wechatLinks.get(openId);
    }

    /**
     * A token that lets the WeChat user openId log in once a phone number is given.
     */
    public synchronized String bindToken(String openId) {
        String token = letters(24);
        bindTokens.put(token, openId);
        return token;
    }

    /**
     * The WeChat user waiting with token, once; null for an unknown or used token.
     */
    public synchronized String takeBindToken(String token) {
        return token == null ? null : bindTokens.remove(token);
    }
}
