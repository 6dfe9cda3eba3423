// Stand-in for the app's web page server: the H5 pages the app opens, made for each address.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web pages: any address ending in ".html" gets a page titled after its path (the pages the
 * app names have their own titles), numbered by its "page" parameter, with a link to the next
 * page and one to the app's login screen, and the script through which it calls the app
 * (WebViewJavascriptBridge.sendMessage). A mall product's page (product.html?iid=) also has its
 * number, the 加入购物车 button, which puts it in the user's cart, and the buy button, which hands it to
 * the app's checkout (the bridge's tradeConfirm). The repay cashier (/cashier?repay_id=&total_fee=,
 * the address RepayApi names for WeChat and Alipay, whose cashiers are not had) shows the repayment
 * and its amount, and nothing that pays it.
 */
final class Pages {

    private static final String CASHIER = "/cashier";
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("/protocol/user_agreement.html", "贝贷用户使用协议");
        TITLES.put("/help.html", "帮助中心");
        TITLES.put("/earn.html", "赚钱");
        TITLES.put("/help/myService.html", "客服与帮助");
        TITLES.put("/product.html", "商品详情");
    }

    private Pages() {
    }

    static boolean isPage(String path) {
        return path != null && (path.endsWith(".html") || CASHIER.equals(path));
    }

    static String page(String path, Map<String, String> query) {
        if (CASHIER.equals(path)) {
            return cashier(query);
        }
        String title = TITLES.get(path);
        if (title == null) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length());
            title = name.isEmpty() ? "贝贷" : name;
        }
        int number = 1;
        try {
            number = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException ignored) {
            // the first page
        }
        if (number > 1) {
            title += " (" + number + ")";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>"
                + "<script>var pending={},seq=0;function callApp(target,data,done){var id=++seq;pending[id]=done;"
                + "WebViewJavascriptBridge.sendMessage(JSON.stringify({id:id,target:target,data:data||{}}));}"
                + "WebViewJavascriptBridge.actionDidFinish=function(id,err,result){var f=pending[id];"
                + "delete pending[id];if(f){f(err,result);}};</script></head><body>"
                + "<h1>" + escape(title) + "</h1>"
                + "<a href=\"" + path + "?page=" + (number + 1) + "\">下一页</a> "
                + "<a href=\"beidai://bbd/user/login\">登录贝贷</a>"
                + (query.containsKey("iid") ? productButtons(escape(query.get("iid"))) : "")
                + "</body></html>";
    }

    private static String cashier(Map<String, String> query) {
        String amount;
        try {
            amount = "¥" + Money.plain(Long.parseLong(query.getOrDefault("total_fee", "")));
        } catch (NumberFormatException e) {
            amount = "金额有误";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<h1>收银台</h1><p>还款单号 " + escape(query.getOrDefault("repay_id", "")) + "</p>"
                + "<p>还款金额 " + amount + "</p></body></html>";
    }

    /**
     * A product's number (the user's choice) and its buttons: 加入购物车 asks the page's server to
     * put that many in the user's cart (minebex.cart.add, through the app's ajax, which sends the
     * user's session) and shows its answer; 立即购买 hands the product and number to the checkout.
     */
    private static String productButtons(String iid) {
        return "<script>function num(){return document.getElementById('num').value;}"
                + "function addToCart(){callApp('ajax',{url:'<default-api-url>',method:'POST',"
                + "query:{method:'minebex.cart.add'},form:{iid:'" + iid + "',num:num()}},"
                + "function(err,result){callApp('showToast',{title:err?'网络异常':result.message});});}</script>"
                + " 数量 <input id=\"num\" type=\"number\" min=\"1\" value=\"1\">"
                + " <button onclick=\"addToCart()\">加入购物车</button>"
                + " <button onclick=\"callApp('tradeConfirm',{cart_id:'" + iid + "',nums:num()})\">立即购买</button>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
