// Stand-in for the app's API server: each user's shopping cart.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart (minebex.cart.add: a product page puts a number of a product in; minebex.cart.get: the
 * cart's hot-plug cells, a group of the mall's shop with a row per product, its subtotal and the
 * footer with the chosen items' total and the checkout of them; minebex.cart.select,
 * .num.update and .delete: the cells' actions). One line per product, adding again adds to its
 * number. A checkout of cart lines (item_ids without product_nums, see items) takes their products
 * and numbers, and the lines leave the cart when the trade is made. Amounts in fen.
 */
public class CartApi {

    static final String SHOP = "贝贷商城";
    /** The most of one product a line holds (the app's config max_product_number). */
    static final int MAX_NUM = 99;

    /** One line of a cart: a product, its number and whether it is chosen for the checkout. */
    public static final class Line {
        public final long id;
        public final Product product;
        public int count;
        public boolean selected = true;

        Line(long id, Product product, int count) {
            this.id = id;
            this.product = product;
            this.count = count;
        }
    }

    /** Every user's cart, newest line first. */
    public static final class Carts {
        private final Map<Integer, List<Line>> byUser = new HashMap<>();

        public List<Line> of(User user) {
            return byUser.computeIfAbsent(user.uid, uid -> new ArrayList<>());
        }

        /** The lines of the comma-separated ids; refuses an id that is not in the user's cart. */
        List<Line> lines(User user, String ids) {
            List<Line> lines = new ArrayList<>();
            for (String id : (ids == null ? "" : ids).split(",")) {
                Line found = null;
                for (Line line : of(user)) {
                    if (String.valueOf(line.id).equals(id.trim())) {
                        found = line;
                    }
                }
                if (found == null) {
                    throw new ApiCall.Refusal("购物车中没有该商品");
                }
                lines.add(found);
            }
            return lines;
        }
    }

    public void registerWith(ApiStandIn server) {
        server.register("minebex.cart.add", this::add);
        server.register("minebex.cart.get", this::get);
        server.register("minebex.cart.select", this::select);
        server.register("minebex.cart.num.update", this::updateNum);
        server.register("minebex.cart.delete", this::delete);
    }

    /**
     * The orders a checkout of cart lines makes: item_ids names lines of the buyer's cart when no
     * product_nums come with them; null when they are products bought from their page.
     */
    static List<Order> items(ApiCall call, User user) {
        String nums = call.param("product_nums");
        if (nums != null && !nums.trim().isEmpty()) {
            return null;
        }
        List<Order> items = new ArrayList<>();
        for (Line line : call.store.carts.lines(user, call.param("item_ids"))) {
            items.add(new Order(0, user.uid, line.product, line.count, line.product.maxTerms, call.store.now(),
                    Order.WAIT_PAY));
        }
        return items;
    }

    /** A trade made of cart lines takes them out of the cart. */
    static void checkedOut(ApiCall call, User user) {
        if (items(call, user) != null) {
            call.store.carts.of(user).removeAll(call.store.carts.lines(user, call.param("item_ids")));
        }
    }

    Object add(ApiCall call) {
        User user = call.requireUser();
        Product product = null;
        for (Product p : call.store.products) {
            if (String.valueOf(p.id).equals(call.param("iid"))) {
                product = p;
            }
        }
        if (product == null) {
            throw new ApiCall.Refusal("商品已下架");
        }
        int num = call.intParam("num", 1);
        if (num < 1) {
            throw new ApiCall.Refusal("参数错误: num");
        }
        List<Line> cart = call.store.carts.of(user);
        Line line = null;
        for (Line l : cart) {
            if (l.product == product) {
                line = l;
            }
        }
        if (line == null) {
            line = new Line(call.store.newId(), product, 0);
            cart.add(0, line);
        }
        if (line.count + num > MAX_NUM) {
            throw new ApiCall.Refusal("每人最多只能购买" + MAX_NUM + "件");
        }
        line.count += num;
        line.selected = true;
        return call.ok().with("message", "已加入购物车").with("data", String.valueOf(cart.size()));
    }

    Object select(ApiCall call) {
        User user = call.requireUser();
        boolean selected = call.intParam("selected", 1) == 1;
        for (Line line : call.store.carts.lines(user, call.param("cart_ids"))) {
            line.selected = selected;
        }
        return call.ok();
    }

    Object updateNum(ApiCall call) {
        User user = call.requireUser();
        Line line = call.store.carts.lines(user, call.param("cart_id")).get(0);
        int num = call.intParam("num", line.count);
        if (num < 1 || num > MAX_NUM) {
            throw new ApiCall.Refusal("每人最多只能购买" + MAX_NUM + "件");
        }
        line.count = num;
        return call.ok();
    }

    Object delete(ApiCall call) {
        User user = call.requireUser();
        call.store.carts.of(user).removeAll(call.store.carts.lines(user, call.param("cart_ids")));
        return call.ok();
    }

    Object get(ApiCall call) {
        User user = call.requireUser();
        List<Line> lines = call.store.carts.of(user);
        List<Line> chosen = new ArrayList<>();
        long subtotal = 0;
        int pieces = 0;
        for (Line line : lines) {
            if (line.selected) {
                chosen.add(line);
                subtotal += line.product.price * line.count;
                pieces += line.count;
            }
        }
        boolean all = !lines.isEmpty() && chosen.size() == lines.size();
        List<Object> groups = Json.list();
        if (!lines.isEmpty()) {
            List<Object> group = Json.list();
            group.add(cell("shop", "shop", Json.obj().with("title", SHOP)
                    .with("checkbox", checkbox(all, ids(lines), "toggle_selection"))));
            for (Line line : lines) {
                String id = String.valueOf(line.id);
                group.add(cell("product", id, Json.obj().with("list_show_id", id)
                        .with("img", line.product.img).with("title", line.product.title)
                        .with("price", Json.obj().with("value", line.product.price))
                        .with("num", Json.obj().with("text", "x" + line.count))
                        .with("checkbox", checkbox(line.selected, id, "toggle_selection"))
                        .with("num_picker", Json.obj().with("value", line.count).with("max_value", MAX_NUM)
                                .with("minus", numUpdate(id, line.count - 1))
                                .with("plus", numUpdate(id, line.count + 1)))
                        .with("delete", delete(id, "确定删除该商品吗？"))));
            }
            group.add(cell("summary", "summary", Json.obj().with("subtotal", Json.obj().with("value", subtotal))));
            groups.add(group);
        }
        Json.Obj footer = cell("footer", "footer", Json.obj()
                .with("checkbox", checkbox(all, ids(lines), "cart_toggle_selection_all"))
                .with("enabled", String.valueOf(!chosen.isEmpty()))
                .with("title", "合计：¥" + Money.plain(subtotal))
                .with("subtitle", "不含运费")
                .with("pay", Json.obj().with("text", "结算(" + pieces + ")").with("action", Json.obj()
                        .with("type", "open").with("parameters", Json.obj()
                                .with("target", "beidai://bb/trade/pay?cart_ids=" + ids(chosen)))))
                .with("delete", delete(ids(chosen), "确定删除选中的商品吗？")));
        return call.ok().with("header", Json.list()).with("groups", groups).with("footer", footer)
                .with("valid_count", lines.size()).with("invalid_count", 0).with("pre_count", 0)
                .with("total_item_ids", ids(lines));
    }

    private static Json.Obj cell(String type, String id, Json.Obj properties) {
        return Json.obj().with("cell_type", type).with("cell_id", id).with("properties", properties);
    }

    /** A cell action: the operation's name (the cart screen's) and the API call it makes. */
    private static Json.Obj action(String name, Json.Obj parameters) {
        return Json.obj().with("type", "action").with("action", name).with("parameters", parameters);
    }

    /** A check box showing checked; a tap chooses its lines (cart_ids), or leaves them out when checked. */
    private static Json.Obj checkbox(boolean checked, String cartIds, String name) {
        return Json.obj().with("checked", String.valueOf(checked)).with("action", action(name, Json.obj()
                .with("api", "minebex.cart.select").with("cart_ids", cartIds).with("selected", checked ? "0" : "1")));
    }

    private static Json.Obj numUpdate(String cartId, int num) {
        return action("cart_product_num_update", Json.obj().with("api", "minebex.cart.num.update")
                .with("cart_id", cartId).with("num", String.valueOf(num)));
    }

    private static Json.Obj delete(String cartIds, String confirm) {
        return Json.obj().with("text", "删除").with("action", action("cart_delete", Json.obj()
                .with("api", "minebex.cart.delete").with("cart_ids", cartIds)).with("confirm", confirm));
    }

    private static String ids(List<Line> lines) {
        StringBuilder ids = new StringBuilder();
        for (Line line : lines) {
            ids.append(ids.length() == 0 ? "" : ",").append(line.id);
        }
        return ids.toString();
    }
}
