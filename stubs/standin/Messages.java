// Stand-in for the app's API server: the state behind the message centre (notices, follows).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notices each user gets (a follow, a like, a comment on what they posted) and who follows
 * whom. A notice is new (status 1) until its list has been fetched once, then old (status 2).
 */
public class Messages {

    public static final int ACTION_LIKE = 1;
    public static final int ACTION_COMMENT = 2;
    public static final int ACTION_FOLLOW = 4;

    public static final class Notice {
        public final long id;
        public final int uid;
        public final int fromUid;
        public final int action;
        public final String content;
        public final long createdAt;
        public int status = 1;

        Notice(long id, int uid, int fromUid, int action, String content, long createdAt) {
            this.id = id;
            this.uid = uid;
            this.fromUid = fromUid;
            this.action = action;
            this.content = content;
            this.createdAt = createdAt;
        }

        /** The notice_type the app asks for: comment, follow or like. */
        public String kind() {
            return action == ACTION_FOLLOW ? "follow" : action == ACTION_LIKE ? "like" : "comment";
        }
    }

    private final Map<Integer, List<Notice>> notices = new HashMap<>();
    private final Map<Integer, Set<Integer>> following = new HashMap<>();

    /** Adds a notice for uid from fromUid, newest first. */
    public synchronized Notice notify(Store store, int uid, int fromUid, int action, String content) {
        Notice notice = new Notice(store.newId(), uid, fromUid, action, content, store.now());
        noticesOf(uid).add(0, notice);
        return notice;
    }

    public synchronized List<Notice> noticesOf(int uid) {
        List<Notice> list = notices.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            notices.put(uid, list);
        }
        return list;
    }

    public synchronized boolean follows(int uid, int other) {
        Set<Integer> set = following.get(uid);
        return set != null && set.contains(other);
    }

    /**
     * uid follows (or stops following) other; a new follow tells other. Returns the relation
     * from uid to other afterwards: 0 none, 1 following, 2 both ways.
     */
    public synchronized int follow(Store store, int uid, int other, boolean follow) {
        Set<Integer> set = following.get(uid);
        if (set == null) {
            set = new HashSet<>();
            following.put(uid, set);
        }
        if (follow && set.add(other)) {
            notify(store, other, uid, ACTION_FOLLOW, null);
        } else if (!follow) {
            set.remove(other);
        }
        return relation(uid, other);
    }

    public synchronized int relation(int uid, int other) {
        return !follows(uid, other) ? 0 : follows(other, uid) ? 2 : 1;
    }
}
