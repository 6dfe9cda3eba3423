// Stand-in for the app's API server: each user's wallet (the member module's balance, shells,
// coupons, invitation, system messages and check-ins).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the wallet methods keep per user. Amounts are in fen; the user's total balance is
 * User.balance, of which vipBackCash came from the level cash-back and cannot be withdrawn. The
 * user's shells are User.point; each change of them is a record, newest first.
 */
public class Wallets {

    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private int nextRecord = 1;

    public static class Wallet {
        /** The part of the balance paid as level cash-back. */
        public long vipBackCash;
        /** Whether withdrawing needs a verified real name first. */
        public boolean verifyBeforeWithdraw;
        /** The WeChat red packets received, in fen. */
        public int redPackets;
        public final List<ShellRecord> shells = new ArrayList<>();
        /** The days (since the epoch, local time) the user checked in on. */
        public final List<Long> checkIns = new ArrayList<>();
        /** The shakes the user made on a day (since the epoch, local time). */
        public final Map<Long, Integer> shakes = new HashMap<>();
        /** System messages, newest first. */
        public final List<SysMessage> messages = new ArrayList<>();
        /** The user whose invitation code this user entered; 0 for none. */
        public int inviterUid;
        /** Activity messages, newest first. */
        public final List<Promotion> promotions = new ArrayList<>();
    }

    /** The cash coupon numbers handed out and not activated yet, with what each gives. */
    private final Map<String, PackageItem> cashCodes = new HashMap<>();

    /** An activity message; its type is the message menu it belongs to. */
    public static class Promotion {
        public final int mid;
        public final int type;
        public final String title;
        public final String summary;
        public final String link;
        public final long time;

        Promotion(int mid, int type, String title, String summary, String link, long time) {
            this.mid = mid;
            this.type = type;
            this.title = title;
            this.summary = summary;
            this.link = link;
            this.time = time;
        }
    }

    /** The code a user hands friends to invite them: BD and the user's id. */
    public static String inviteCode(User user) {
        return "BD" + user.uid;
    }

    /** A system message to the user; status 0 until read. */
    public static class SysMessage {
        public final int mid;
        public final String content;
        public final long time;
        public int status;

        SysMessage(int mid, String content, long time) {
            this.mid = mid;
            this.content = content;
            this.time = time;
        }
    }

    /** One change of a user's shells. */
    public static class ShellRecord {
        public final int id;
        public final int num;
        public final String desc;
        public final long time;

        ShellRecord(int id, int num, String desc, long time) {
            this.id = id;
            this.num = num;
            this.desc = desc;
            this.time = time;
        }
    }

    public synchronized Wallet of(User user) {
        Wallet wallet = wallets.get(user.uid);
        if (wallet == null) {
            wallet = new Wallet();
            wallets.put(user.uid, wallet);
        }
        return wallet;
    }

    /** Sends the user a system message. */
    public synchronized SysMessage send(User user, String content, long time) {
        SysMessage message = new SysMessage(nextRecord++, content, time);
        of(user).messages.add(0, message);
        return message;
    }

    /** Gives (or, negative, takes) shells, recording why. */
    public synchronized void addShells(User user, int num, String desc, long time) {
        user.point += num;
        of(user).shells.add(0, new ShellRecord(nextRecord++, num, desc, time));
    }

    /** Sends the user an activity message of the menu type. */
    public synchronized Promotion promote(User user, int type, String title, String summary, String link, long time) {
        Promotion promotion = new Promotion(nextRecord++, type, title, summary, link, time);
        of(user).promotions.add(0, promotion);
        return promotion;
    }

    /** Hands out a cash coupon number (as a campaign prints it) that gives the coupon once. */
    public synchronized String issueCashCode(PackageItem coupon) {
        String code = "XJ" + (100000 + nextRecord++);
        cashCodes.put(code, coupon);
        return code;
    }

    /** The coupon the number gives, taken off the numbers handed out; null for an unknown one. */
    public synchronized PackageItem takeCashCode(String code) {
        return code == null ? null : cashCodes.remove(code.trim().toUpperCase());
    }
}
