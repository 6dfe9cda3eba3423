// Stand-in for the app's API server: the message centre's methods.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * minebex.ctc.notice.get (one page of the user's notices of a kind, newest first; fetching marks
 * them old) and minebex.ctc.user.follow (type 1 follows, 0 stops following).
 */
public class MessageApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.ctc.notice.get", this::notices);
        server.register("minebex.ctc.user.follow", this::follow);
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
}
