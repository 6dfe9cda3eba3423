// Stand-in for the app's API server: the member module's account methods.
package standin;

import java.util.List;

/**
 * The member account methods, answered from the users the login methods keep: logging in by
 * password or SMS code, registering by phone or email, partner and app authorization, SMS codes
 * (minebex.user.code.send), the password (minebex.user.passwd.update), changing the phone
 * (minebex.user.tel.change.verify, minebex.user.tel.change), the devices logged in
 * (minebex.user.devices.get, minebex.user.device.expire) and the real-name check
 * (minebex.ctc.user.*: status, ID number, bank card, card phone, small payment and its result).
 */
public class MemberApi {

    static final String KEY_FIND_PASSWORD = "find_password";
    static final String KEY_QUICK_LOGIN = "quick_login";
    static final String KEY_REGISTER = "register";
    static final String KEY_VERIFY_TEL = "change_phone_verify";
    static final String KEY_NEW_TEL = "change_phone";
    /** The parts of an encrypted passport are joined by three spaces. */
    static final String SEPARATOR = "   ";

    private final LoginApi login = new LoginApi();

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.auth", this::auth);
        server.register("minebex.user.register", this::register);
        server.register("minebex.user.quick.access", this::quickAccess);
        server.register("minebex.upstream.sms.get", login::upstreamGet);
        server.register("minebex.upstream.sms.check", login::upstreamCheck);
        server.register("minebex.user.open.app.auth", this::openAppAuth);
        server.register("minebex.user.open.auth", this::openAuth);
        server.register("minebex.oauth.code.get", this::oauthCode);
        server.register("minebex.user.logout", login::logout);
        server.register("minebex.user.code.send", this::sendCode);
        server.register("minebex.user.passwd.update", this::updatePassword);
        server.register("minebex.user.tel.change.verify", this::verifyTel);
        server.register("minebex.user.tel.change", this::changeTel);
        server.register("minebex.user.devices.get", this::devices);
        server.register("minebex.user.device.expire", this::expireDevice);
        server.register("minebex.ctc.user.realname.auth.status", this::realNameStatus);
        server.register("minebex.ctc.user.id.card.auth", this::idCard);
        server.register("minebex.ctc.user.realname.auth", this::bankCard);
        server.register("minebex.ctc.user.realname.tel.confirm", this::cardTel);
        server.register("minebex.ctc.user.realname.auth.pay", this::pay);
        server.register("minebex.ctc.user.robin.auth.get", this::payResult);
    }

    /**
     * The app's quick access (LoginApi), with the risk score registrations carry (the stand-in
     * rates no risk: 0).
     */
    Object quickAccess(ApiCall call) {
        return ((Json.Obj) login.quickAccess(call)).with("risk_score", "0");
    }

    /**
     * The app's WeChat login (LoginApi), with session or token beside success, where the member
     * screens read them.
     */
    Object openAppAuth(ApiCall call) {
        Json.Obj answer = (Json.Obj) login.openAppAuth(call);
        Object data = answer.remove("data");
        if (data instanceof Json.Obj) {
            answer.putAll((Json.Obj) data);
        }
        return answer;
    }

    /**
     * An SMS code for the purpose key; logging in or finding the password needs an account.
     */
    Object sendCode(ApiCall call) {
        String key = call.param("key");
        String tel = call.param("tel");
        if ((KEY_QUICK_LOGIN.equals(key) || KEY_FIND_PASSWORD.equals(key)) && LoginApi.isMobile(tel)
                && call.store.userByTel(tel) == null) {
            return call.fail("该手机号未注册，请先注册");
        }
        if (KEY_REGISTER.equals(key) && call.store.userByTel(tel) != null) {
            return call.fail("该手机号已注册，请直接登录");
        }
        return login.sendCode(call);
    }

    static User userByEmail(Store store, String email) {
        for (User user : store.users()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Logs in by "account   password" (phone or email), or by "tel   code   tel" with the code
     * sent for quick_login; a phone without an account is answered with data "register".
     */
    Object auth(ApiCall call) {
        String[] parts = passport(call);
        Store store = call.store;
        User user;
        if (parts.length == 3 && "tel".equals(parts[2])) {
            user = store.userByTel(parts[0]);
            if (user == null) {
                return call.fail("该手机号未注册").with("data", "register");
            }
            if (!store.logins.useCode(KEY_QUICK_LOGIN, parts[0], parts[1], store.now())) {
                throw new ApiCall.Refusal("验证码错误或已失效");
            }
        } else if (parts.length == 2) {
            user = parts[0].contains("@") ? userByEmail(store, parts[0]) : store.userByTel(parts[0]);
            if (user == null || user.password == null || !user.password.equals(parts[1])) {
                throw new ApiCall.Refusal("账号或密码错误");
            }
        } else {
            throw new ApiCall.Refusal("参数错误: passport");
        }
        return call.ok().with("message", "登录成功").with("data", store.openSession(user));
    }

    /**
     * Registers "email   password", or "tel   password   code" with the code sent to tel (for
     * register or quick_login); logs the new user in.
     */
    Object register(ApiCall call) {
        String[] parts = passport(call);
        Store store = call.store;
        if (parts.length < 2 || !isPassword(parts[1])) {
            throw new ApiCall.Refusal("密码须为6-16位，不能包含空格");
        }
        User user;
        if (parts.length == 2 && parts[0].matches("[_.0-9a-zA-Z+-]+@[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)+")) {
            if (userByEmail(store, parts[0]) != null) {
                throw new ApiCall.Refusal("该邮箱已注册");
            }
            user = store.createUserWithoutTel(parts[0].substring(0, parts[0].indexOf('@')));
            user.email = parts[0];
        } else if (parts.length >= 3 && LoginApi.isMobile(parts[0])) {
            if (store.userByTel(parts[0]) != null) {
                throw new ApiCall.Refusal("该手机号已注册，请直接登录");
            }
            if (!store.logins.useCode(KEY_REGISTER, parts[0], parts[2], store.now())
                    && !store.logins.useCode(KEY_QUICK_LOGIN, parts[0], parts[2], store.now())) {
                throw new ApiCall.Refusal("验证码错误或已失效");
            }
            user = store.createUser(parts[0]);
        } else {
            throw new ApiCall.Refusal("请输入正确的手机号或邮箱");
        }
        user.password = parts[1];
        return call.ok().with("message", "注册成功").with("data", store.openSession(user)).with("risk_score", "0");
    }

    /**
     * Logs in with the token a partner's login page gave for one of its users linked to an
     * account (Accounts.partnerToken).
     */
    Object openAuth(ApiCall call) {
        User user = call.store.accounts.partnerUser(call.store, call.param("token"));
        if (user == null) {
            throw new ApiCall.Refusal("授权已失效，请重新登录");
        }
        return call.ok().with("data", call.store.openSession(user));
    }

    /**
     * A one-time code with which the app named source may act for the logged-in user.
     */
    Object oauthCode(ApiCall call) {
        User user = call.requireUser();
        String source = call.param("source");
        if (source == null || source.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: source");
        }
        return call.ok().with("code", call.store.accounts.grantApp(user, source));
    }

    static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16 && !password.contains(" ");
    }

    private static String[] passport(ApiCall call) {
        String passport = Crypto.decrypt(call.param("passport"));
        if (passport == null) {
            throw new ApiCall.Refusal("参数错误: passport");
        }
        return passport.split(SEPARATOR, -1);
    }

    /**
     * Sets a new password: "old   new" for the logged-in user, or "tel   new   code" with the
     * code sent to tel for find_password (the user may be logged out).
     */
    Object updatePassword(ApiCall call) {
        String[] parts = passport(call);
        Store store = call.store;
        User user;
        String password;
        if (parts.length == 2) {
            user = call.requireUser();
            if (user.password == null || !user.password.equals(parts[0])) {
                throw new ApiCall.Refusal("原密码错误");
            }
            password = parts[1];
        } else if (parts.length == 3) {
            user = store.userByTel(parts[0]);
            if (user == null) {
                throw new ApiCall.Refusal("该手机号尚未注册");
            }
            if (!store.logins.useCode(KEY_FIND_PASSWORD, parts[0], parts[2], store.now())) {
                throw new ApiCall.Refusal("验证码错误或已失效");
            }
            password = parts[1];
        } else {
            throw new ApiCall.Refusal("参数错误: passport");
        }
        if (!isPassword(password)) {
            throw new ApiCall.Refusal("密码须为6-16位，不能包含空格");
        }
        user.password = password;
        return call.ok().with("message", "密码修改成功");
    }

    /**
     * Proves the logged-in user's current phone with the code sent to it.
     */
    Object verifyTel(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        if (user.tel == null || !store.logins.useCode(KEY_VERIFY_TEL, user.tel, call.param("code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        store.accounts.provedTel(user, store.now());
        return call.ok().with("message", "验证成功");
    }

    /**
     * Moves the user, who proved the current phone, to new_tel with the code sent there.
     */
    Object changeTel(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        String tel = call.param("new_tel");
        if (!LoginApi.isMobile(tel)) {
            throw new ApiCall.Refusal("请输入正确的手机号");
        }
        User owner = store.userByTel(tel);
        if (owner != null && owner != user) {
            throw new ApiCall.Refusal("该手机号已绑定其他账号");
        }
        if (!store.logins.useCode(KEY_NEW_TEL, tel, call.param("code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        if (!store.accounts.useTelProof(user, store.now())) {
            throw new ApiCall.Refusal("请先验证原手机号");
        }
        store.bindTel(user, tel);
        return call.ok().with("message", "手机号修改成功");
    }

    /**
     * The devices the user is logged in on: one per session, named by its client's model.
     */
    Object devices(ApiCall call) {
        User user = call.requireUser();
        Accounts accounts = call.store.accounts;
        List<Object> devices = Json.list();
        for (String session : call.store.sessionsOf(user)) {
            devices.add(Json.obj()
                    .with("device_name", accounts.clientField(session, "model"))
                    .with("api_session_id", session)
                    .with("device_id", accounts.clientField(session, "device_id"))
                    .with("os_version", accounts.clientField(session, "os_version")));
        }
        return call.ok().with("devices", devices);
    }

    /**
     * Logs the user out on another device: ends that session of theirs.
     */
    Object expireDevice(ApiCall call) {
        User user = call.requireUser();
        String session = call.param("api_session_id");
        if (session == null || call.store.userBySession(session) != user) {
            throw new ApiCall.Refusal("设备不存在");
        }
        call.store.closeSession(session);
        return call.ok().with("message", "已删除");
    }

    // ---- real-name check ----

    static boolean isVerified(User user) {
        return user.realName != null && user.idNo != null;
    }

    Object realNameStatus(ApiCall call) {
        User user = call.requireUser();
        boolean verified = isVerified(user);
        return call.ok()
                .with("verified", verified)
                .with("full_name", verified ? user.realName : null)
                .with("card_number", verified ? user.idNo : null)
                .with("desc", verified ? "已认证" : "未认证")
                .with("in_black_list", call.store.wallets.of(user).verifyBeforeWithdraw)
                .with("notice", "提现前请先完成实名认证");
    }

    /**
     * The ID number's check digit (GB 11643), or 0 for a number not of 17 digits and a check.
     */
    static char idCheckDigit(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return 0;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    /**
     * The name and (encrypted) ID number to verify; the bank card comes next.
     */
    Object idCard(ApiCall call) {
        User user = call.requireUser();
        if (isVerified(user)) {
            throw new ApiCall.Refusal("您已完成实名认证");
        }
        String name = call.param("name");
        String idNo = Crypto.decrypt(call.param("number"));
        if (name == null || !name.matches("[\\u4e00-\\u9fa5]{2,7}")) {
            throw new ApiCall.Refusal("请输入正确的中文姓名");
        }
        if (idNo == null || Character.toUpperCase(idNo.charAt(idNo.length() - 1)) != idCheckDigit(idNo)) {
            throw new ApiCall.Refusal("身份证号码有误");
        }
        Accounts.RealNameCheck check = call.store.accounts.realNameCheck(user, true);
        check.name = name;
        check.idNo = idNo.toUpperCase();
        check.cardNumber = null;
        check.paid = false;
        return call.ok();
    }

    static String bankOf(String card) {
        if (card.startsWith("622202") || card.startsWith("621226")) {
            return "工商银行 储蓄卡";
        } else if (card.startsWith("622848") || card.startsWith("622845")) {
            return "农业银行 储蓄卡";
        } else if (card.startsWith("621700") || card.startsWith("436742")) {
            return "建设银行 储蓄卡";
        } else if (card.startsWith("621483") || card.startsWith("622588")) {
            return "招商银行 储蓄卡";
        }
        return null;
    }

    /**
     * The holder's bank card (encrypted): answered with the holder's name and ID number and the card's bank.
     */
    Object bankCard(ApiCall call) {
        User user = call.requireUser();
        Accounts.RealNameCheck check = call.store.accounts.realNameCheck(user, false);
        if (check == null || check.idNo == null) {
            throw new ApiCall.Refusal("请先填写身份信息");
        }
        String card = Crypto.decrypt(call.param("card_number"));
        card = card == null ? "" : card.replace(" ", "");
        if (!card.matches("\\d{16,19}")) {
            throw new ApiCall.Refusal("请输入正确的银行卡号");
        }
        String bank = bankOf(card);
        if (bank == null) {
            throw new ApiCall.Refusal("暂不支持该银行卡");
        }
        check.cardNumber = card;
        check.bankName = bank;
        return call.ok()
                .with("full_name", check.name)
                .with("card_number", check.idNo)
                .with("bank_card_type", bank)
                .with("bank_card_num", card);
    }

    /**
     * The phone the card is registered with (encrypted): it gets the SMS code that confirms a
     * small payment from the card.
     */
    Object cardTel(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        Accounts.RealNameCheck check = store.accounts.realNameCheck(user, false);
        if (check == null || check.cardNumber == null) {
            throw new ApiCall.Refusal("请先填写银行卡信息");
        }
        String tel = Crypto.decrypt(call.param("bank_bound_calls"));
        if (!LoginApi.isMobile(tel)) {
            throw new ApiCall.Refusal("请输入正确的手机号");
        }
        if (store.logins.sentRecently(tel, store.now())) {
            throw new ApiCall.Refusal("验证码发送过于频繁，请稍后再试");
        }
        check.cardTel = tel;
        check.token = Long.toHexString(store.newId() * 7919 + store.now());
        check.reference = "RN" + store.newId();
        check.paid = false;
        store.logins.sendCode(check.reference, tel, store.now());
        return call.ok()
                .with("message", "验证码已发送")
                .with("token", check.token)
                .with("external_ref_number", check.reference)
                .with("third_notice", "将从" + check.bankName + "扣款0.01元用于验证，验证后退回")
                .with("notice", "验证码已发送至" + tel.substring(0, 3) + "****" + tel.substring(7));
    }

    /**
     * Confirms the small payment with the code the card's phone got.
     */
    Object pay(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        Accounts.RealNameCheck check = store.accounts.realNameCheck(user, false);
        if (check == null || check.token == null || !check.token.equals(call.param("token"))
                || !check.reference.equals(call.param("external_ref_number"))) {
            throw new ApiCall.Refusal("请先获取验证码");
        }
        if (!check.cardTel.equals(Crypto.decrypt(call.param("card_bound_calls")))) {
            throw new ApiCall.Refusal("手机号与获取验证码时不一致");
        }
        if (!store.logins.useCode(check.reference, check.cardTel, call.param("valid_code"), store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        check.paid = true;
        return call.ok().with("message", "支付已提交");
    }

    /**
     * The small payment's result: success once it is paid, which verifies the user's identity.
     */
    Object payResult(ApiCall call) {
        User user = call.requireUser();
        Accounts.RealNameCheck check = call.store.accounts.realNameCheck(user, false);
        if (check == null || check.reference == null || !check.reference.equals(call.param("outer_tid"))) {
            throw new ApiCall.Refusal("认证记录不存在");
        }
        if (!check.paid) {
            return call.fail("支付处理中");
        }
        user.realName = check.name;
        user.idNo = check.idNo;
        if (!user.bankCards.contains(check.cardNumber)) {
            user.bankCards.add(check.cardNumber);
        }
        call.store.accounts.endRealNameCheck(user);
        return call.ok().with("message", "认证成功");
    }
}
