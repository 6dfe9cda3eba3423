// Stand-in for the app's API server: the account, identity and push-token methods.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * minebex.user.get (MinebexUserInfo), minebex.module.finance_beidai.user.info.get (OcrUserInfo)
 * and minebex.module.finance_beidai.push.token.update (PushTokenData; also minebex.push.token.update).
 */
public class UserApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.get", this::user);
        server.register("minebex.module.finance_beidai.user.info.get", this::ocrUserInfo);
        server.register("minebex.module.finance_beidai.push.token.update", this::pushToken);
        server.register("minebex.push.token.update", this::pushToken);
    }

    Object user(ApiCall call) {
        User user = call.requireUser();
        return call.ok()
                .with("uid", user.uid)
                .with("nick", user.nick)
                .with("avatar", user.avatar)
                .with("email", user.email)
                .with("tel", user.tel)
                .with("gender", user.gender)
                .with("birthday", user.birthday)
                .with("introduce", user.introduce)
                .with("alipay", user.alipay)
                .with("multi_sign", Json.obj().with("tel_verified", user.tel != null).with("email_verified", false))
                .with("point", user.point)
                .with("grade_name", user.hasCreditLine() ? "授信会员" : "普通会员")
                .with("balance", (int) user.balance)
                .with("wechat_money", call.store.wallets.of(user).redPackets);
    }

    Object ocrUserInfo(ApiCall call) {
        User user = call.requireUser();
        String channel = call.param("channel");
        if (channel != null && !channel.isEmpty()) {
            user.channel = channel;
        }
        return call.ok()
                .with("name", user.realName)
                .with("tel", user.tel)
                .with("ocr_status", user.ocrVerified ? 1 : 0)
                .with("ocr_url", BorrowApi.OCR_TARGET)
                .with("alipay", user.alipay)
                .with("bankcard_num", user.bankCards.size())
                .with("auth_status", user.authStatus);
    }

    /**
     * Keeps the device's push token: on the user when logged in, else on the device (Client-Info).
     */
    Object pushToken(ApiCall call) {
        String source = call.param("push_src");
        String token = call.param("token");
        if (source == null || source.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: push_src");
        }
        if (token == null || token.isEmpty()) {
            throw new ApiCall.Refusal("参数错误: token");
        }
        String enable = call.param("enable");
        User.PushToken pushToken = new User.PushToken(source, token, !"0".equals(enable), call.store.now());
        if (call.user != null) {
            call.user.pushTokens.put(source, pushToken);
        } else {
            String device = call.clientInfo == null ? "" : call.clientInfo;
            Map<String, User.PushToken> tokens = call.store.devicePushTokens.get(device);
            if (tokens == null) {
                tokens = new LinkedHashMap<>();
                call.store.devicePushTokens.put(device, tokens);
            }
            tokens.put(source, pushToken);
        }
        return call.ok();
    }
}
