// Stand-in for the app's API server: the profile and bank card methods of the settings screens.
package standin;

import java.util.Iterator;

/**
 * minebex.user.profile.get (Profile), minebex.user.profile.update (CommonData; also the avatar),
 * minebex.module.finance_beidai.bankcard.remove (CommonModel) and
 * minebex.finance.beidai.fund.bankcard.info.get (BaseModel&lt;BankCardInfo&gt;).
 */
public class SettingApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.profile.get", this::profile);
        server.register("minebex.user.profile.update", this::updateProfile);
        server.register("minebex.module.finance_beidai.bankcard.remove", this::removeCard);
        server.register("minebex.finance.beidai.fund.bankcard.info.get", this::cardInfo);
    }

    Object profile(ApiCall call) {
        User user = call.requireUser();
        return call.ok()
                .with("nick", user.nick)
                .with("gender", user.gender)
                .with("birthday", user.birthday)
                .with("introduce", user.introduce);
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
        String introduce = call.param("introduce");
        if (introduce != null && introduce.length() > 64) {
            throw new ApiCall.Refusal("最多输入64个字");
        }
        if (nick != null) {
            user.nick = nick;
        }
        user.gender = gender;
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
}
