// Stand-in for the app's API server: logging in, registering, phone binding and logging out.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The Beidai login methods: user.code.send (CommonData), user.quick.access (QuickAccessModel:
 * login, or registration when the phone is new), upstream.sms.get and upstream.sms.check
 * (UpstreamSMS), auth.open.app (BaseModel&lt;AuthCodeData&gt;: WeChat login), my.tel.bind
 * (CommonModel) and user.logout (CommonModel). Codes and WeChat accounts are kept in
 * Store.logins.
 */
public class LoginApi {

    static final String KEY_QUICK_ACCESS = "quick_access";
    static final String KEY_BIND_PHONE = "bind_phone";
    /** The passport is "tel", three spaces, "code". */
    static final String PASSPORT_SEPARATOR = "   ";
    static final int OP_LOGIN = 1;
    static final int OP_REGISTER = 2;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.user.code.send", this::sendCode);
        server.register("minebex.module.finance_beidai.user.quick.access", this::quickAccess);
        server.register("minebex.module.finance_beidai.upstream.sms.get", this::upstreamGet);
        server.register("minebex.module.finance_beidai.upstream.sms.check", this::upstreamCheck);
        server.register("minebex.module.finance_beidai.auth.open.app", this::openAppAuth);
        server.register("minebex.finance.beidai.my.tel.bind", this::bindTel);
        server.register("minebex.module.finance_beidai.user.logout", this::logout);
    }

    static boolean isMobile(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    private static String mobileParam(ApiCall call, String tel) {
        if (!isMobile(tel)) {
            throw new ApiCall.Refusal("请输入正确的手机号");
        }
        return tel;
    }

    /**
     * Sends a code for the purpose key to tel (or, without tel, to the logged-in user's phone).
     * Binding refuses a phone that has an account already, with data "auth".
     */
    Object sendCode(ApiCall call) {
        String key = call.param("key");
        if (key == null || key.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: key");
        }
        String tel = call.param("tel");
        if ((tel == null || tel.isEmpty()) && call.user != null) {
            tel = call.user.tel;
        }
        tel = mobileParam(call, tel);
        if (KEY_BIND_PHONE.equals(key)) {
            User me = call.requireUser();
            User owner = call.store.userByTel(tel);
            if (owner != null && owner != me) {
                return call.fail("该手机号已注册").with("data", "auth");
            }
        }
        Logins logins = call.store.logins;
        long now = call.store.now();
        if (logins.sentRecently(tel, now)) {
            throw new ApiCall.Refusal("验证码发送过于频繁，请稍后再试");
        }
        logins.sendCode(key, tel, now);
        return call.ok().with("message", "验证码已发送");
    }

    /**
     * Logs in the owner of the phone in the passport, or registers the phone, when the code sent
     * to it is right. With a token from auth.open.app the WeChat user it stands for is linked to
     * that account.
     */
    Object quickAccess(ApiCall call) {
        String passport = Crypto.decrypt(call.param("passport"));
        if (passport == null || !passport.contains(PASSPORT_SEPARATOR)) {
            throw new ApiCall.Refusal("参数错误: passport");
        }
        int split = passport.indexOf(PASSPORT_SEPARATOR);
        String tel = mobileParam(call, passport.substring(0, split));
        String code = passport.substring(split + PASSPORT_SEPARATOR.length());
        Store store = call.store;
        if (!store.logins.useCode(KEY_QUICK_ACCESS, tel, code, store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        String token = call.param("token");
        String openId = null;
        if (token != null && !token.isEmpty()) {
            openId = store.logins.takeBindToken(token);
            if (openId == null) {
                throw new ApiCall.Refusal("微信授权已失效，请重新登录");
            }
        }
        User user = store.userByTel(tel);
        int op = OP_LOGIN;
        if (user == null) {
            user = store.createUser(tel);
            op = OP_REGISTER;
        }
        if (openId != null) {
            store.logins.linkWechat(openId, user);
        }
        return Json.obj()
                .with("success", true)
                .with("message", op == OP_REGISTER ? "注册成功" : "登录成功")
                .with("data", store.openSession(user))
                .with("op_type", op);
    }

    /**
     * The number and text the user sends by SMS to prove the phone.
     */
    Object upstreamGet(ApiCall call) {
        String key = call.param("key");
        if (key == null || key.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: key");
        }
        String tel = mobileParam(call, call.param("tel"));
        String content = call.store.logins.expectUpstream(key, tel);
        return call.ok(Json.obj()
                .with("number", Logins.UPSTREAM_NUMBER)
                .with("content", content)
                .with("status", -4));
    }

    /**
     * Whether the user's upstream SMS arrived: status -4 while it has not; status 0 with a code
     * for the purpose key once it has.
     */
    Object upstreamCheck(ApiCall call) {
        String key = call.param("key");
        String tel = mobileParam(call, call.param("tel"));
        Logins logins = call.store.logins;
        int status = logins.upstreamStatus(key, tel);
        if (status == -1) {
            throw new ApiCall.Refusal("请先获取短信内容");
        }
        Json.Obj sms = Json.obj().with("number", Logins.UPSTREAM_NUMBER).with("status", status);
        if (status == 0) {
            sms.with("code", logins.giveCode(key, tel, call.store.now()));
        }
        return call.ok(sms);
    }

    /**
     * Login with another app's authorization; only WeChat (source weixin) here. The code is
     * URL-encoded and encrypted. A WeChat user linked to an account gets its session; one who is
     * not gets a token to log in with once a phone is given.
     */
    Object openAppAuth(ApiCall call) {
        String source = call.param("source");
        if (!"weixin".equals(source)) {
            throw new ApiCall.Refusal("暂不支持该登录方式");
        }
        String code = Crypto.decrypt(call.param("code"));
        if (code == null) {
            throw new ApiCall.Refusal("参数错误: code");
        }
        try {
            code = URLDecoder.decode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Store store = call.store;
        String openId = store.logins.wechatUserOf(code);
        if (openId == null) {
            throw new ApiCall.Refusal("微信授权已失效，请重新授权");
        }
        Integer uid = store.logins.linkedUid(openId);
        User user = uid == null ? null : store.userById(uid);
        Json.Obj data = Json.obj();
        if (user != null) {
            data.with("session", store.openSession(user));
        } else {
            data.with("token", store.logins.bindToken(openId));
        }
        return call.ok(data);
    }

    /**
     * Gives the logged-in user the phone (encrypted) that the bind code was sent to.
     */
    Object bindTel(ApiCall call) {
        User user = call.requireUser();
        String tel = mobileParam(call, Crypto.decrypt(call.param("tel")));
        Store store = call.store;
        User owner = store.userByTel(tel);
        if (owner != null && owner != user) {
            throw new ApiCall.Refusal("该手机号已绑定其他账号");
        }
        if (!store.logins.useCode(KEY_BIND_PHONE, tel, call.param("code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        store.bindTel(user, tel);
        return call.ok().with("message", "绑定成功");
    }

    /**
     * Ends the caller's session.
     */
    Object logout(ApiCall call) {
        call.requireUser();
        call.store.closeSession(call.session);
        return Json.obj().with("success", true).with("message", "已退出登录");
    }
}
