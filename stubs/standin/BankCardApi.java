// Stand-in for the app's API server: the receiving bank card methods of the loan.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * minebex.module.finance_beidai.bankcard.support.list (BankCardList),
 * ...bankcard.check (BankCardCheckModel), ...bankcard.add (CommonModel, sends the SMS code),
 * ...bankcard.add.confirm (BaseModel&lt;List&lt;BankCard&gt;&gt;), ...bankcard.list and
 * minebex.finance.beidai.borrow.bankcard.list (BaseModel&lt;BankCardModel&gt;). Card and phone
 * numbers arrive encrypted (SecurityUtils); card_mobile goes back encrypted.
 */
public class BankCardApi {

    static final String CARD_TYPE_CLASS = "借记卡";

    public void registerWith(ApiStandIn server) {
        server.register("minebex.module.finance_beidai.bankcard.support.list", this::supportList);
        server.register("minebex.module.finance_beidai.bankcard.check", this::check);
        server.register("minebex.module.finance_beidai.bankcard.add", this::add);
        server.register("minebex.module.finance_beidai.bankcard.add.confirm", this::confirm);
        server.register("minebex.module.finance_beidai.bankcard.list", this::list);
        server.register("minebex.finance.beidai.borrow.bankcard.list", this::borrowList);
    }

    /**
     * The clear text of an encrypted parameter; a refusal when it is missing or not readable.
     */
    static String secret(ApiCall call, String name) {
        String clear = Crypto.decrypt(call.param(name));
        if (clear == null || clear.trim().isEmpty()) {
            throw new ApiCall.Refusal("参数错误: " + name);
        }
        return clear.trim();
    }

    Object supportList(ApiCall call) {
        call.requireUser();
        List<Object> banks = new ArrayList<>();
        for (Lending.Bank bank : call.store.lending.banks) {
            banks.add(Json.obj().with("bank_name", bank.name).with("card_type_class", CARD_TYPE_CLASS));
        }
        return call.ok(banks);
    }

    /**
     * The card number's bank, or a refusal saying what is wrong with the number.
     */
    static Lending.Bank checkNumber(ApiCall call, User user, String number) {
        if (!number.matches("\\d{16,19}")) {
            throw new ApiCall.Refusal("请输入正确的银行卡号");
        }
        Lending.Bank bank = call.store.lending.bankOf(number);
        if (bank == null) {
            throw new ApiCall.Refusal("暂不支持该银行卡，请更换其他银行卡");
        }
        for (Lending.Card card : call.store.lending.cardsOf(user)) {
            if (card.number.equals(number)) {
                throw new ApiCall.Refusal("该银行卡已绑定，无需重复添加");
            }
        }
        return bank;
    }

    Object check(ApiCall call) {
        User user = call.requireUser();
        checkNumber(call, user, secret(call, "card_no"));
        return call.ok();
    }

    /**
     * The bank, checked against the bank the user picked and the card number.
     */
    private static Lending.Bank checkedCard(ApiCall call, User user, String number) {
        Lending.Bank bank = checkNumber(call, user, number);
        String picked = call.param("bank_name");
        if (picked == null || !picked.equals(bank.name)) {
            throw new ApiCall.Refusal("卡号与所选开户银行不符，请核对");
        }
        return bank;
    }

    private static String checkedMobile(ApiCall call) {
        String mobile = secret(call, "card_mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiCall.Refusal("请输入正确的银行预留手机号");
        }
        return mobile;
    }

    Object add(ApiCall call) {
        User user = call.requireUser();
        String number = secret(call, "card_no");
        checkedCard(call, user, number);
        String mobile = checkedMobile(call);
        call.store.lending.sendCardCode(user, number, mobile, call.store.now());
        return call.ok().with("message", "验证码已发送至尾号" + mobile.substring(7) + "的手机");
    }

    Object confirm(ApiCall call) {
        User user = call.requireUser();
        String number = secret(call, "card_no");
        Lending.Bank bank = checkedCard(call, user, number);
        String mobile = checkedMobile(call);
        Lending lending = call.store.lending;
        Lending.SmsCode sent = lending.cardCode(user, number);
        String typed = call.param("verify_code");
        if (sent == null || !sent.tel.equals(mobile) || call.store.now() - sent.sentAt > Lending.CODE_LIFETIME) {
            throw new ApiCall.Refusal("验证码已失效，请重新获取");
        }
        if (!sent.code.equals(typed == null ? "" : typed.trim())) {
            if (++sent.wrongTries >= Lending.CODE_ATTEMPTS) {
                lending.dropCardCode(user, number);
                throw new ApiCall.Refusal("验证码错误次数过多，请重新获取");
            }
            throw new ApiCall.Refusal("验证码错误，请重新输入");
        }
        lending.dropCardCode(user, number);
        lending.addCard(user, number, bank, mobile);
        // an applicant who gave the identity data has now given everything: the application goes to review
        if (user.authStatus == User.AUTH_APPLYING && user.ocrVerified) {
            user.authStatus = User.AUTH_REVIEWING;
        }
        List<Object> list = new ArrayList<>();
        for (Lending.Card card : lending.cardsOf(user)) {
            list.add(cardJson(card));
        }
        return call.ok(list).with("message", "绑定成功");
    }

    static Json.Obj cardJson(Lending.Card card) {
        return Json.obj()
                .with("card_id", card.id)
                .with("bank_name", card.bank.name)
                .with("bank_type", card.bank.code)
                .with("bank_icon", card.bank.icon)
                .with("pay_icon", card.bank.icon)
                .with("card_no", card.number.substring(0, 4) + " **** **** " + card.tail())
                .with("card_no_desc", "尾号" + card.tail() + " 储蓄卡")
                .with("card_type", "储蓄卡")
                .with("card_type_class", CARD_TYPE_CLASS)
                .with("card_mobile", Crypto.encrypt(card.mobile))
                .with("need_verify", false);
    }

    private static String supportedBanks(Lending lending) {
        StringBuilder text = new StringBuilder("支持");
        for (int i = 0; i < lending.banks.size(); i++) {
            text.append(i == 0 ? "" : "、").append(lending.banks.get(i).name);
        }
        return text.append("的储蓄卡").toString();
    }

    private static Json.Obj cardList(ApiCall call, User user) {
        Lending lending = call.store.lending;
        List<Object> list = new ArrayList<>();
        for (Lending.Card card : lending.cardsOf(user)) {
            list.add(cardJson(card));
        }
        return Json.obj()
                .with("support_banks", supportedBanks(lending))
                .with("default_card", list.isEmpty() ? 0 : 1)
                .with("card_list", list);
    }

    Object list(ApiCall call) {
        User user = call.requireUser();
        return call.ok(cardList(call, user));
    }

    /**
     * The cards the confirm page may pay the loan to, with its add-card entry.
     */
    Object borrowList(ApiCall call) {
        User user = call.requireUser();
        Json.Obj data = cardList(call, user)
                .with("show_add_bank", true)
                .with("add_bank_desc", "添加储蓄卡");
        if (call.store.lending.cardsOf(user).isEmpty()) {
            data.with("tips", "请先添加一张本人的储蓄卡用于收款");
        }
        return call.ok(data);
    }
}
