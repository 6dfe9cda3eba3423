// Stand-in for the app's API server: the profile, bank card and account cancellation methods of
// the settings screens.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * minebex.user.profile.get (Profile, with the baby fields), minebex.user.profile.update
 * (CommonData; also the avatar and the baby fields),
 * minebex.module.finance_beidai.bankcard.remove (CommonModel) and
 * minebex.finance.beidai.fund.bankcard.info.get (BaseModel&lt;BankCardInfo&gt;),
 * minebex.finance.beidai.fund.card.mobile.modify (a card's phone, checked by the SMS code sent to
 * the new phone with key bankcard_mobile_modify; BaseModel&lt;String&gt;), and the account
 * cancellation: minebex.finance.beidai.logoff.apply (BaseModel&lt;CancellationInfo&gt;),
 * ...logoff.confirm (the SMS code sent with key beidai_logoff; BaseModel&lt;VerifyInfo&gt;) and
 * ...logoff.submit (CommonData); the other version's settings list
 * (minebex.finance.beidai.setting.config: BaseModel&lt;SettingModel&gt;) and account list
 * (finance.beidai.account.and.security.list: BaseModel&lt;List&lt;AccountModel&gt;&gt;).
 */
public class SettingApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.profile.get", this::profile);
        server.register("minebex.user.profile.update", this::updateProfile);
        server.register("minebex.module.finance_beidai.bankcard.remove", this::removeCard);
        server.register("minebex.finance.beidai.fund.bankcard.info.get", this::cardInfo);
        server.register("minebex.finance.beidai.fund.card.mobile.modify", this::modifyCardMobile);
        server.register("minebex.finance.beidai.setting.config", this::settingConfig);
        server.register("finance.beidai.account.and.security.list", this::accountList);
        server.register("minebex.finance.beidai.logoff.apply", this::logoffApply);
        server.register("minebex.finance.beidai.logoff.confirm", this::logoffConfirm);
        server.register("minebex.finance.beidai.logoff.submit", this::logoffSubmit);
    }

    /** The purpose of the SMS code that confirms a cancellation (user.code.send's key). */
    static final String KEY_LOGOFF = "beidai_logoff";

    /** Users whose cancellation passed its SMS check. */
    private final Set<Integer> logoffChecked = new HashSet<>();

    Object profile(ApiCall call) {
        User user = call.requireUser();
        return call.ok()
                .with("nick", user.nick)
                .with("gender", user.gender)
                .with("birthday", user.birthday)
                .with("introduce", user.introduce)
                .with("baby_name", user.babyName)
                .with("baby_gender", user.babyGender)
                .with("baby_birthday", user.babyBirthday);
    }

    /**
     * Changes the fields the call sends; a nick must have 2 to 14 characters.
     */
    Object updateProfile(ApiCall call) {
        User user = call.requireUser();
        String nick = call.param("nick");
        if (nick != null) {
            nick = nick.trim();
            if (nick.length() < 2 || nick.length() > 14) {
                throw new ApiCall.Refusal("昵称为2-14个字");
            }
        }
        int gender = call.intParam("gender", user.gender);
        if (gender < 0 || gender > 2) {
            throw new ApiCall.Refusal("参数错误: gender");
        }
        int babyGender = call.intParam("baby_gender", user.babyGender);
        if (babyGender < 0 || babyGender > 4) {
            throw new ApiCall.Refusal("参数错误: baby_gender");
        }
        String introduce = call.param("introduce");
        if (introduce != null && introduce.length() > 64) {
            throw new ApiCall.Refusal("最多输入64个字");
        }
        if (nick != null) {
            user.nick = nick;
        }
        user.gender = gender;
        user.babyGender = babyGender;
        if (call.param("baby_name") != null) {
            user.babyName = call.param("baby_name");
        }
        if (call.param("baby_birthday") != null) {
            user.babyBirthday = Long.parseLong(call.param("baby_birthday"));
        }
        if (introduce != null) {
            user.introduce = introduce;
        }
        String birthday = call.param("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            user.birthday = Long.parseLong(birthday);
        }
        String avatar = call.param("avatar");
        if (avatar != null && !avatar.isEmpty()) {
            user.avatar = avatar;
        }
        return call.ok().with("message", "保存成功");
    }

    private static Lending.Card card(ApiCall call, User user, String id) {
        Lending.Card card = id == null ? null : call.store.lending.card(user, id);
        if (card == null) {
            throw new ApiCall.Refusal("银行卡不存在");
        }
        return card;
    }

    Object removeCard(ApiCall call) {
        User user = call.requireUser();
        Lending.Card card = card(call, user, call.param("card_id"));
        for (Iterator<Lending.Card> it = call.store.lending.cardsOf(user).iterator(); it.hasNext(); ) {
            if (it.next() == card) {
                it.remove();
            }
        }
        user.bankCards.remove(card.number);
        return call.ok().with("message", "解绑成功");
    }

    Object modifyCardMobile(ApiCall call) {
        User user = call.requireUser();
        Lending.Card card = card(call, user, call.param("bank_card_id"));
        String tel = call.param("tel_num");
        if (!LoginApi.isMobile(tel)) {
            throw new ApiCall.Refusal("请输入正确的手机号");
        }
        if (!call.store.logins.useCode("bankcard_mobile_modify", tel, call.param("verify_code"), call.store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        card.mobile = tel;
        return call.ok().with("message", "修改成功");
    }

    Object cardInfo(ApiCall call) {
        User user = call.requireUser();
        Lending.Card card = card(call, user, call.param("bank_card_id"));
        return call.ok(Json.obj()
                .with("id", card.id)
                .with("bank_name", card.bank.name)
                .with("bank_icon", card.bank.icon)
                .with("card_no", "**** **** **** " + card.tail())
                .with("mobile", card.mobile.substring(0, 3) + "****" + card.mobile.substring(7)));
    }

    /**
     * What cancelling the account asks for: no loan left to repay.
     */
    Object logoffApply(ApiCall call) {
        User user = call.requireUser();
        boolean repaid = user.outstandingPrincipal() == 0;
        Json.Obj loans = Json.obj()
                .with("title", "借款已结清")
                .with("desc", repaid ? "没有待还的借款" : "还有待还的借款")
                .with("status", repaid)
                .with("btn_text", repaid ? "已结清" : "去还款")
                .with("btn_target", "beidai://bbd/repay/home")
                .with("event_click", "注销页_去还款");
        return call.ok(Json.obj()
                .with("title", "注销贝贷账户")
                .with("desc", "注销后账户的信息将被清除且无法恢复")
                .with("can_logoff", repaid)
                .with("content", Collections.singletonList(loans))
                .with("protocol", Json.obj()
                        .with("full_text", "我已阅读并同意《贝贷账户注销协议》")
                        .with("link_texts", Collections.singletonList(Json.obj()
                                .with("text", "《贝贷账户注销协议》")
                                .with("link", "http://finance.example/protocol/logoff.html"))))
                .with("dialog", Json.obj().with("title", "确定注销账户吗？").with("content", "注销后将无法使用贝贷的借款服务"))
                .with("tel", user.tel));
    }

    /**
     * Checks the SMS code sent for the cancellation.
     */
    Object logoffConfirm(ApiCall call) {
        User user = call.requireUser();
        if (!call.store.logins.useCode(KEY_LOGOFF, user.tel, call.param("code"), call.store.now())) {
            throw new ApiCall.Refusal("验证码错误或已失效");
        }
        synchronized (logoffChecked) {
            logoffChecked.add(user.uid);
        }
        return call.ok(Json.obj().with("dialog", Json.obj()
                .with("title", "最后确认")
                .with("content", "注销后账户无法恢复，确定注销吗？")));
    }

    Object logoffSubmit(ApiCall call) {
        User user = call.requireUser();
        synchronized (logoffChecked) {
            if (!logoffChecked.remove(user.uid)) {
                throw new ApiCall.Refusal("请先完成短信验证");
            }
        }
        if (user.outstandingPrincipal() > 0) {
            throw new ApiCall.Refusal("请先结清借款");
        }
        user.cancelled = true;
        return call.ok().with("message", "账户已注销");
    }

    private static Json.Obj row(String key, String title, String desc, String target) {
        return Json.obj().with("key", key).with("title", title).with("desc", desc).with("target", target);
    }

    /**
     * The settings rows; those about the account only for a logged-in user.
     */
    Object settingConfig(ApiCall call) {
        List<Object> rows = new ArrayList<>();
        if (call.user != null) {
            rows.add(row("profile", "个人资料", call.user.nick, "beidai://bbd/mine/profile"));
            rows.add(row("bank", "我的银行卡", call.user.bankCards.size() + "张", "beidai://bbd/mine/bind_card"));
            rows.add(row("gesture", "手势密码", null, null));
            rows.add(row("divider", null, null, null));
        }
        rows.add(row("push_set", "推送通知", null, null));
        rows.add(row("about", "关于贝贷", null, "beidai://bbd/mine/about"));
        return call.ok(Json.obj().with("setting_datas", rows));
    }

    Object accountList(ApiCall call) {
        User user = call.requireUser();
        List<Object> rows = new ArrayList<>();
        rows.add(row("phone", "手机号", user.tel.substring(0, 3) + "****" + user.tel.substring(7), null));
        rows.add(row("bank", "我的银行卡", user.bankCards.size() + "张", "beidai://bbd/mine/bind_card"));
        rows.add(row("divider", null, null, null));
        rows.add(row("gesture", "手势密码", null, null));
        return call.ok(rows);
    }
}
