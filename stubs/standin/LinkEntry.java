// Stand-in for the app's API server: a banner, popup, menu or help entry with a picture and a target.
package standin;

/**
 * A configured entry: id, title, picture, target and who sees it.
 */
public class LinkEntry {

    /**
     * Who sees an entry: everyone, only users without the newbie package claimed (logged-out
     * users included), or only logged-in users.
     */
    public enum Audience {
        ALL, NEWBIE, LOGGED_IN
    }

    public final int id;
    public final String title;
    public final String img;
    public final String target;
    public final Audience audience;

    public LinkEntry(int id, String title, String img, String target, Audience audience) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.target = target;
        this.audience = audience;
    }

    public boolean isFor(User user) {
        switch (audience) {
            case NEWBIE:
                return user == null || user.newbiePackage != User.PACKAGE_RECEIVED;
            case LOGGED_IN:
                return user != null;
            default:
                return true;
        }
    }
}
