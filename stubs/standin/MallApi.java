// Stand-in for the app's API server: the instalment mall (分期购) methods.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * minebex.finance.beidai.home.get (MallHomeResult: top card and category tabs) and
 * minebex.finance.beidai.item.get (MallPdtListResult: one page of a tab's products).
 */
public class MallApi {

    /** TopCard.card_type: not yet authorised / credit line granted. */
    static final int CARD_UNAUTHORISED = 1;
    static final int CARD_AUTHORISED = 2;

    static final int DEFAULT_PAGE_SIZE = 10;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.home.get", this::home);
        server.register("minebex.finance.beidai.item.get", this::items);
    }

    Object home(ApiCall call) {
        Store store = call.store;
        List<Object> tabs = new ArrayList<>();
        for (Category category : store.categories) {
            tabs.add(Json.obj().with("key", category.title).with("value", category.id));
        }
        return call.ok(Json.obj()
                .with("top_card", topCard(call.user, store))
                .with("category_list", tabs));
    }

    private Json.Obj topCard(User user, Store store) {
        if (user != null && user.hasCreditLine()) {
            long monthDue = monthDue(user, store.now());
            return Json.obj()
                    .with("card_type", CARD_AUTHORISED)
                    .with("title", "分期购额度")
                    .with("total_amt", Money.grouped(user.creditLimit))
                    .with("target", "beidai://bbd/borrow/home")
                    .with("left_amt_format", Money.grouped(user.creditLeft()))
                    .with("left_amt_title", "剩余额度(元)")
                    .with("left_amt_target", "beidai://bbd/borrow/home")
                    .with("month_repay_money_format", Money.grouped(monthDue))
                    .with("month_repay_title", "本月应还(元)")
                    .with("month_repay_target", "beidai://bbd/repay/home");
        }
        Json.Obj card = Json.obj()
                .with("card_type", CARD_UNAUTHORISED)
                .with("title", "分期购物额度")
                .with("total_amt", Money.groupedYuan(store.loanMaxAmount));
        if (user == null) {
            return card.with("sub_title", "最高可用额度(元)，登录后开通")
                    .with("button_desc", "立即开通")
                    .with("target", "beidai://bbd/user/login");
        }
        return card.with("sub_title", BorrowApi.statusText(user, store))
                .with("button_desc", buttonText(user.authStatus))
                .with("target", BorrowApi.nextStepTarget(user));
    }

    private static String buttonText(int authStatus) {
        switch (authStatus) {
            case User.AUTH_APPLYING:
                return "继续开通";
            case User.AUTH_REVIEWING:
                return "审核中";
            case User.AUTH_REFUSED:
                return "查看详情";
            case User.AUTH_REFUSED_RETRY:
                return "重新申请";
            default:
                return "立即开通";
        }
    }

    /**
     * What falls due this calendar month (or is already overdue) on the user's loans.
     */
    static long monthDue(User user, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long monthEnd = calendar.getTimeInMillis();
        long due = 0;
        for (Loan loan : user.loans) {
            for (int term = loan.paidTerms + 1; term <= loan.terms; term++) {
                if (loan.dueDate(term) < monthEnd) {
                    due += loan.amountOfTerm(term);
                }
            }
        }
        return due;
    }

    Object items(ApiCall call) {
        Store store = call.store;
        String cids = call.param("cids");
        int page = call.intParam("page", 1);
        int pageSize = call.intParam("page_size", DEFAULT_PAGE_SIZE);
        if (page < 1 || pageSize < 1) {
            throw new ApiCall.Refusal("参数错误: page");
        }
        List<String> wanted = new ArrayList<>();
        if (cids != null && !cids.trim().isEmpty()) {
            for (String cid : Arrays.asList(cids.split(","))) {
                cid = cid.trim();
                if (store.category(cid) == null) {
                    throw new ApiCall.Refusal("分类不存在: " + cid);
                }
                wanted.add(cid);
            }
        }
        List<Product> matching = new ArrayList<>();
        for (Product product : store.products) {
            if (wanted.isEmpty() || intersects(product.categoryIds, wanted)) {
                matching.add(product);
            }
        }
        List<Object> items = new ArrayList<>();
        long from = (long) (page - 1) * pageSize;
        for (long i = from; i < Math.min(matching.size(), from + pageSize); i++) {
            Product product = matching.get((int) i);
            items.add(Json.obj()
                    .with("img", product.img)
                    .with("title", product.title)
                    .with("term_num", String.valueOf(product.maxTerms))
                    .with("term_price", Money.plain(product.termPrice(product.maxTerms, store.mallMonthlyFeeBp)))
                    .with("target", "http://mall.example/product.html?iid=" + product.id));
        }
        return call.ok(Json.obj().with("item_list", items));
    }

    private static boolean intersects(List<String> a, List<String> b) {
        for (String x : a) {
            if (b.contains(x)) {
                return true;
            }
        }
        return false;
    }
}
