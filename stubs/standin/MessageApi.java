// Stand-in for the app's API server: the message centre's methods.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * minebex.ctc.notice.get (one page of the user's notices of a kind, newest first; fetching marks
 * them old), minebex.ctc.user.follow (type 1 follows, 0 stops following), the message centre's
 * menus (one per notice kind, with its newest notice), and the IM's: minebex.im.token.get (a new
 * login token and the IM server's address), minebex.im.contacts.get (the profiles of the users
 * "contacts" names, joined by "_"), minebex.im.history.message.get (one page of the messages kept
 * between the user and "contacts", older than begin_time in milliseconds, oldest first),
 * minebex.im.user.shield.operate (type 1 shields shield_uid, 2 lifts it),
 * minebex.im.user.correlate.info.get (the users the user shielded), and the chat's statistics:
 * minebex.im.user.statistics.score (a rating of seller_id, 2 to 4) and
 * minebex.im.user.statistics.log (a consultation counted); minebex.im.order.list.get (one page of the
 * orders the user placed with user_id, or with is_seller 1 those user_id placed with the user).
 */
public class MessageApi {

    private static final String[][] MENUS = {{"comment", "评论"}, {"follow", "关注"}, {"like", "喜欢"}};

    private final ImServer imServer;

    public MessageApi(ImServer imServer) {
        this.imServer = imServer;
    }

    public void registerWith(ApiStandIn server) {
        server.register("minebex.ctc.notice.get", this::notices);
        server.register("minebex.ctc.user.follow", this::follow);
        server.register("minebex.module.member.message.menus.get", this::menus);
        server.register("minebex.im.token.get", this::imToken);
        server.register("minebex.im.contacts.get", this::contacts);
        server.register("minebex.im.history.message.get", this::history);
        server.register("minebex.im.user.shield.operate", this::shield);
        server.register("minebex.im.user.correlate.info.get", this::shielded);
        server.register("minebex.im.user.statistics.score", this::score);
        server.register("minebex.im.user.statistics.log", this::consulted);
        server.register("minebex.im.order.list.get", this::trades);
    }

    Object menus(ApiCall call) {
        User user = call.requireUser();
        List<Object> menus = Json.list();
        for (int i = 0; i < MENUS.length; i++) {
            String last = null;
            for (Messages.Notice notice : call.store.messages.noticesOf(user.uid)) {
                if (notice.kind().equals(MENUS[i][0])) {
                    User from = call.store.userById(notice.fromUid);
                    last = (from == null ? "" : from.nick) + (notice.content == null ? "" : ": " + notice.content);
                    break;
                }
            }
            menus.add(Json.obj().with("menu_type", i).with("menu_name", MENUS[i][1]).with("last_message", last)
                    .with("target_url", "beidai://bb/c2c/messages_" + MENUS[i][0]));
        }
        return call.ok().with("menus", menus);
    }

    Object imToken(ApiCall call) {
        User user = call.requireUser();
        Json.Obj token = Json.obj().with("token", call.store.messages.newImToken(call.store, user.uid))
                .with("expiryTimeSeconds", "86400").with("leftSeconds", "86400");
        List<Object> ips = Json.list();
        ips.add("127.0.0.1:" + imServer.getPort());
        return call.ok().with("token", token).with("im_ips", ips);
    }

    Object contacts(ApiCall call) {
        call.requireUser();
        List<Object> users = Json.list();
        String contacts = call.param("contacts");
        for (String id : contacts == null ? new String[0] : contacts.split("_")) {
            User other = id.matches("\\d+") ? call.store.userById(Integer.parseInt(id)) : null;
            if (other != null) {
                users.add(Json.obj().with("uid", String.valueOf(other.uid)).with("nick", other.nick)
                        .with("avatar", other.avatar).with("introduce", other.introduce).with("is_official", 0));
            }
        }
        return call.ok().with("users", users);
    }

    Object notices(ApiCall call) {
        User user = call.requireUser();
        Store store = call.store;
        String kind = call.param("notice_type");
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 20));
        List<Object> items = Json.list();
        int count = 0;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (Messages.Notice notice : store.messages.noticesOf(user.uid)) {
            if (kind != null && !kind.equals(notice.kind())) {
                continue;
            }
            count++;
            if (count <= (page - 1) * size || count > page * size) {
                continue;
            }
            User from = store.userById(notice.fromUid);
            items.add(Json.obj()
                    .with("id", String.valueOf(notice.id))
                    .with("action", notice.action)
                    .with("content", notice.content)
                    .with("status", notice.status)
                    .with("gmt_create", format.format(new Date(notice.createdAt)))
                    .with("uid", String.valueOf(user.uid))
                    .with("from_uid", String.valueOf(notice.fromUid))
                    .with("from_nick", from == null ? null : from.nick)
                    .with("from_avatar", from == null ? null : from.avatar)
                    .with("followed", store.messages.relation(user.uid, notice.fromUid)));
            notice.status = 2;
        }
        return call.ok().with("notices", items).with("count", count);
    }

    Object follow(ApiCall call) {
        User user = call.requireUser();
        String target = call.param("following_uid");
        User other = target == null || !target.matches("\\d+") ? null : call.store.userById(Integer.parseInt(target));
        if (other == null || other == user) {
            return call.fail("用户不存在");
        }
        int relation = call.store.messages.follow(call.store, user.uid, other.uid, call.intParam("type", 0) == 1);
        return call.ok(relation).with("following_uid", target);
    }

    Object history(ApiCall call) {
        User user = call.requireUser();
        String other = call.param("contacts");
        if (other == null || !other.matches("\\d+")) {
            return call.fail("用户不存在");
        }
        String begin = call.param("begin_time");
        long before = begin == null || !begin.matches("\\d+") ? Long.MAX_VALUE : Long.parseLong(begin);
        int size = Math.max(1, call.intParam("page_size", 20));
        List<Messages.ImMessage> older = new java.util.ArrayList<>();
        for (Messages.ImMessage message : call.store.messages.history(user.uid, Integer.parseInt(other))) {
            if (message.time < before) {
                older.add(message);
            }
        }
        List<Object> messages = Json.list();
        for (Messages.ImMessage message : older.subList(Math.max(0, older.size() - size), older.size())) {
            messages.add(Json.obj().with("xml", message.xml));
        }
        return call.ok().with("messages", messages);
    }

    Object shield(ApiCall call) {
        User user = call.requireUser();
        String target = call.param("shield_uid");
        User other = target == null || !target.matches("\\d+") ? null : call.store.userById(Integer.parseInt(target));
        int type = call.intParam("type", 0);
        if (other == null || (type != 1 && type != 2)) {
            return call.fail("参数错误");
        }
        call.store.messages.shield(user.uid, other.uid, type == 1);
        return call.ok();
    }

    Object shielded(ApiCall call) {
        User user = call.requireUser();
        List<Object> users = Json.list();
        for (int uid : call.store.messages.shieldedBy(user.uid)) {
            User other = call.store.userById(uid);
            users.add(Json.obj().with("uid", String.valueOf(uid)).with("nick", other == null ? null : other.nick)
                    .with("avatar", other == null ? null : other.avatar));
        }
        return call.ok().with("page", 1).with("page_size", users.size()).with("count", users.size())
                .with("shield_users", users);
    }

    Object score(ApiCall call) {
        User user = call.requireUser();
        String seller = call.param("seller_id");
        int score = call.intParam("score", 0);
        if (seller == null || !seller.matches("\\d+") || score < 2 || score > 4) {
            return call.fail("参数错误");
        }
        call.store.messages.rate(user.uid, Integer.parseInt(seller), score);
        return call.ok();
    }

    Object consulted(ApiCall call) {
        User user = call.requireUser();
        call.store.messages.consulted(user.uid, call.intParam("log_type", 0));
        return call.ok();
    }

    Object trades(ApiCall call) {
        User user = call.requireUser();
        String target = call.param("user_id");
        if (target == null || !target.matches("\\d+")) {
            return call.fail("用户不存在");
        }
        int other = Integer.parseInt(target);
        boolean seller = call.intParam("is_seller", 0) == 1;
        List<Messages.Trade> all = seller ? call.store.messages.trades(other, user.uid) : call.store.messages.trades(user.uid, other);
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("page_size", 20));
        List<Object> orders = Json.list();
        for (Messages.Trade trade : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            orders.add(Json.obj().with("oid", String.valueOf(trade.id)).with("gmt_create", String.valueOf(trade.createdAt / 1000))
                    .with("status", trade.status).with("total_fee", trade.totalFen).with("img", trade.img)
                    .with("num", String.valueOf(trade.num)));
        }
        return call.ok().with("orders", orders).with("count", all.size());
    }
}
