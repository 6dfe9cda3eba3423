// Stand-in for the app's API server: one tab of the instalment mall.
package standin;

public class Category {

    public final String id;
    public final String title;

    public Category(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
