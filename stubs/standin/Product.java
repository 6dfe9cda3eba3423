// Stand-in for the app's API server: a product of the instalment mall's catalogue.
package standin;

import java.util.Arrays;
import java.util.List;

/**
 * A mall product: price in fen, the most monthly terms it can be split into, and the mall tabs
 * (category ids) it is listed under.
 */
public class Product {

    public final int id;
    public final String title;
    public final String img;
    public final long price;
    public final int maxTerms;
    public final List<String> categoryIds;
    /** Shipped from abroad: customs needs the buyer's real name (minebex.user.card.auth) first. */
    public boolean overseas;

    public Product(int id, String title, String img, long price, int maxTerms, String... categoryIds) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.price = price;
        this.maxTerms = maxTerms;
        this.categoryIds = Arrays.asList(categoryIds);
    }

    /**
     * The monthly payment over terms months: an equal share of the price plus the mall's monthly
     * fee (feeBp in 1/10000 of the price), rounded up to the fen.
     */
    public long termPrice(int terms, int feeBp) {
        long total = price + price * feeBp * terms / 10000;
        return (total + terms - 1) / terms;
    }
}
