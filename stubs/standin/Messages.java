// Stand-in for the app's API server: the state behind the message centre (notices, follows).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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

    /** A chat message the IM server passed on: who sent it to whom, when, and its XML. */
    public static final class ImMessage {
        public final long serial;
        public final int from;
        public final int to;
        public final String id;
        public final long time;
        public final String xml;

        ImMessage(long serial, int from, int to, String id, long time, String xml) {
            this.serial = serial;
            this.from = from;
            this.to = to;
            this.id = id;
            this.time = time;
            this.xml = xml;
        }
    }

    /** An order one user placed with another (a C2C trade), as the chat's order list shows it. */
    public static final class Trade {
        public final long id;
        public final int buyer;
        public final int seller;
        public final String img;
        public final int totalFen;
        public final int num;
        public final long createdAt;
        public String status;

        Trade(long id, int buyer, int seller, String img, int totalFen, int num, long createdAt, String status) {
            this.id = id;
            this.buyer = buyer;
            this.seller = seller;
            this.img = img;
            this.totalFen = totalFen;
            this.num = num;
            this.createdAt = createdAt;
            this.status = status;
        }
    }

    private final List<Trade> trades = new ArrayList<>();
    private final Map<Integer, List<Notice>> notices = new HashMap<>();
    private final Map<String, Integer> imTokens = new HashMap<>();
    private final List<ImMessage> imMessages = new ArrayList<>();
    /** Per user, the users they chatted with, the latest last, with the newest message. */
    private final Map<Integer, LinkedHashMap<Integer, ImMessage>> recent = new HashMap<>();
    private final Map<Integer, Set<Integer>> following = new HashMap<>();
    private final Map<Integer, Set<Integer>> shielded = new HashMap<>();
    /** Per seller, the ratings users gave (user id to score). */
    public final Map<Integer, Map<Integer, Integer>> ratings = new HashMap<>();
    /** Per user, the consultations counted, by log type. */
    public final Map<Integer, List<Integer>> consultations = new HashMap<>();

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

    /** A new IM login token for uid. */
    public synchronized String newImToken(Store store, int uid) {
        String token = Long.toHexString(store.newId()) + Long.toHexString(Double.doubleToLongBits(Math.random()));
        imTokens.put(token, uid);
        return token;
    }

    public synchronized Integer imTokenOwner(String token) {
        return imTokens.get(token);
    }

    /** Keeps a message sent from one user to another; both see the other as a recent contact. */
    public synchronized ImMessage keep(Store store, int from, int to, String id, String xml) {
        ImMessage message = new ImMessage(store.newId(), from, to, id, store.now(), xml);
        imMessages.add(message);
        touch(from, to, message);
        touch(to, from, message);
        return message;
    }

    private void touch(int uid, int other, ImMessage message) {
        LinkedHashMap<Integer, ImMessage> list = recent.get(uid);
        if (list == null) {
            list = new LinkedHashMap<>();
            recent.put(uid, list);
        }
        list.remove(other);
        list.put(other, message);
    }

    /** uid's recent contacts, the newest first, each with the newest message between them. */
    public synchronized LinkedHashMap<Integer, ImMessage> recentContacts(int uid) {
        LinkedHashMap<Integer, ImMessage> newestFirst = new LinkedHashMap<>();
        LinkedHashMap<Integer, ImMessage> list = recent.get(uid);
        if (list != null) {
            List<Integer> keys = new ArrayList<>(list.keySet());
            for (int i = keys.size() - 1; i >= 0; i--) {
                newestFirst.put(keys.get(i), list.get(keys.get(i)));
            }
        }
        return newestFirst;
    }

    public synchronized void removeRecent(int uid, int other) {
        LinkedHashMap<Integer, ImMessage> list = recent.get(uid);
        if (list != null) {
            list.remove(other);
        }
    }

    /** The messages between two users, oldest first. */
    public synchronized List<ImMessage> history(int a, int b) {
        List<ImMessage> list = new ArrayList<>();
        for (ImMessage m : imMessages) {
            if ((m.from == a && m.to == b) || (m.from == b && m.to == a)) {
                list.add(m);
            }
        }
        return list;
    }

    /** uid shields (or stops shielding) other. */
    public synchronized void shield(int uid, int other, boolean shield) {
        Set<Integer> set = shielded.computeIfAbsent(uid, k -> new HashSet<>());
        if (shield) {
            set.add(other);
        } else {
            set.remove(other);
        }
    }

    public synchronized Set<Integer> shieldedBy(int uid) {
        return new HashSet<>(shielded.getOrDefault(uid, new HashSet<>()));
    }

    /** uid rates seller; a later rating replaces the earlier. */
    public synchronized void rate(int uid, int seller, int score) {
        ratings.computeIfAbsent(seller, k -> new HashMap<>()).put(uid, score);
    }

    public synchronized void consulted(int uid, int logType) {
        consultations.computeIfAbsent(uid, k -> new ArrayList<>()).add(logType);
    }

    /** buyer places an order with seller. */
    public synchronized Trade trade(Store store, int buyer, int seller, String img, int totalFen, int num, String status) {
        Trade trade = new Trade(store.newId(), buyer, seller, img, totalFen, num, store.now(), status);
        trades.add(0, trade);
        return trade;
    }

    /** The orders buyer placed with seller, newest first. */
    public synchronized List<Trade> trades(int buyer, int seller) {
        List<Trade> list = new ArrayList<>();
        for (Trade trade : trades) {
            if (trade.buyer == buyer && trade.seller == seller) {
                list.add(trade);
            }
        }
        return list;
    }
}
