// Stand-in for the app's API server: the state behind the member account methods.
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the member account methods keep: the device each session was last used from (its
 * Client-Info), the users who proved their current phone on the way to changing it, each
 * user's real-name check in progress, the tokens partners' login pages give for their users
 * and the codes the user let other apps have.
 */
public class Accounts {

    /** How long a proof of the current phone lets the user give a new one. */
    public static final long TEL_PROOF_LIFETIME = 10 * 60 * 1000L;

    private final Map<String, String> clients = new HashMap<>();
    private final Map<Integer, Long> telProofs = new HashMap<>();
    private final Map<Integer, RealNameCheck> realNameChecks = new HashMap<>();
    private final Map<String, Integer> partnerTokens = new HashMap<>();
    private final Map<String, String> appGrants = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * A real-name check in progress: the name and ID number given, the bank card, and the small
     * payment that proves the card.
     */
    public static final class RealNameCheck {
        public String name;
        public String idNo;
        public String cardNumber;
        public String bankName;
        public String cardTel;
        public String token;
        public String reference;
        public boolean paid;
    }

    /**
     * Notes the client (Client-Info) a session was used from.
     */
    public synchronized void sawClient(String session, String clientInfo) {
        if (session != null && clientInfo != null) {
            clients.put(session, clientInfo);
        }
    }

    /**
     * A field of the Client-Info the session was last used with; null when unknown.
     */
    public synchronized String clientField(String session, String field) {
        String info = clients.get(session);
        if (info == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(field) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(info);
        return matcher.find() ? matcher.group(1) : null;
    }

    public synchronized void provedTel(User user, long now) {
        telProofs.put(user.uid, now);
    }

    /**
     * Whether the user proved the current phone within TEL_PROOF_LIFETIME; the proof is used up.
     */
    public synchronized boolean useTelProof(User user, long now) {
        Long at = telProofs.remove(user.uid);
        return at != null && now - at <= TEL_PROOF_LIFETIME;
    }

    /**
     * The user's check in progress, made when asked for with create.
     */
    public synchronized RealNameCheck realNameCheck(User user, boolean create) {
        RealNameCheck check = realNameChecks.get(user.uid);
        if (check == null && create) {
            check = new RealNameCheck();
            realNameChecks.put(user.uid, check);
        }
        return check;
    }

    public synchronized void endRealNameCheck(User user) {
        realNameChecks.remove(user.uid);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /**
     * What a partner's login page hands the app for its user linked to user: a one-time token.
     */
    public synchronized String partnerToken(User user) {
        String token = token();
        partnerTokens.put(token, user.uid);
        return token;
    }

    /**
     * The user a partner token stands for, once; null for an unknown or used token.
     */
    public synchronized User partnerUser(Store store, String token) {
        Integer uid = token == null ? null : partnerTokens.remove(token);
        return uid == null ? null : store.userById(uid);
    }

    /**
     * A code the app source may exchange for acting as user.
     */
    public synchronized String grantApp(User user, String source) {
        String code = token();
        appGrants.put(code, source + ":" + user.uid);
        return code;
    }

    /**
     * "source:uid" of the grant a code stands for; null for an unknown code.
     */
    public synchronized String appGrant(String code) {
        return appGrants.get(code);
    }
}
