// Stand-in for the app's API server: one incoming call, as the handlers see it.
package standin;

import java.util.Collections;
import java.util.Map;

/**
 * One call: the API method, its URL and form parameters, the user of its Session header (null
 * when logged out) and the store. Also builds the common answer shapes: CommonModel
 * {success,message} and BaseModel {success,message,login,data}.
 */
public final class ApiCall {

    public static final String NOT_LOGGED_IN = "请先登录";

    public final String method;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final String session;
    public final String clientInfo;
    public final User user;
    public final Store store;

    public ApiCall(String method, Map<String, String> query, Map<String, String> form, String session,
            String clientInfo, Store store) {
        this.method = method;
        this.query = Collections.unmodifiableMap(query);
        this.form = Collections.unmodifiableMap(form);
        this.session = session;
        this.clientInfo = clientInfo;
        this.store = store;
        this.user = store.userBySession(session);
    }

    /**
     * A parameter from the form body, else from the URL; null when neither has it.
     */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    /**
     * An integer parameter; def when absent or empty, a refusal when it is not a number.
     */
    public int intParam(String name, int def) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误: " + name);
        }
    }

    /**
     * The logged-in user; refuses the call with "请先登录" when there is none.
     */
    public User requireUser() {
        if (user == null) {
            throw new Refusal(NOT_LOGGED_IN);
        }
        return user;
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * {"success":true,"message":"","login":...}; login is read by BaseModel and ignored elsewhere.
     */
    public Json.Obj ok() {
        return Json.obj().with("success", true).with("message", "").with("login", isLogin());
    }

    public Json.Obj ok(Object data) {
        return ok().with("data", data);
    }

    public Json.Obj fail(String message) {
        return Json.obj().with("success", false).with("message", message).with("login", isLogin());
    }

    /**
     * Thrown by a handler to refuse a call; answered as fail(message).
     */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }
}
