// Stand-in for the app's API server: each user's baby profiles (the member settings' pregnancy
// status and babies).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * minebex.user.baby.get (BabyProfileList: the babies, and the status the first one gives) and
 * minebex.user.baby.update (CommonData; baby_list is a JSON array of babies, each to "add",
 * "update" or "delete"). A baby's gender is its status: 1 boy, 2 girl, 3 expected (birthday is
 * the due date), 4 preparing; dates are in seconds.
 */
public class BabyApi {

    private final Map<Integer, List<Map<String, Object>>> babies = new HashMap<>();
    private int nextBabyId = 1;

    public void registerWith(ApiStandIn server) {
        server.register("minebex.user.baby.get", this::get);
        server.register("minebex.user.baby.update", this::update);
    }

    private synchronized List<Map<String, Object>> babiesOf(User user) {
        return babies.computeIfAbsent(user.uid, uid -> new ArrayList<>());
    }

    synchronized Object get(ApiCall call) {
        List<Map<String, Object>> list = babiesOf(call.requireUser());
        int status = 0;
        String text = "未设置";
        for (Map<String, Object> baby : list) {
            if (Integer.valueOf(1).equals(baby.get("is_first_baby"))) {
                int gender = (Integer) baby.get("gender");
                status = gender == 4 ? 1 : gender == 3 ? 2 : 3;
                text = gender == 4 ? "备孕中" : gender == 3 ? "孕育中" : "已有宝宝";
            }
        }
        List<Object> out = Json.list();
        out.addAll(list);
        return call.ok().with("birth_status", status).with("birth_status_text", text).with("baby_list", out);
    }

    synchronized Object update(ApiCall call) {
        List<Map<String, Object>> list = babiesOf(call.requireUser());
        List<Map<String, String>> changes = readObjects(call.param("baby_list"));
        for (Map<String, String> change : changes) {
            int id = number(change.get("baby_id")).intValue();
            String action = change.get("action");
            Map<String, Object> baby = null;
            for (Map<String, Object> b : list) {
                if ((Integer) b.get("baby_id") == id) {
                    baby = b;
                }
            }
            if ("delete".equals(action) || "update".equals(action)) {
                if (baby == null) {
                    throw new ApiCall.Refusal("宝宝不存在");
                }
                if ("delete".equals(action)) {
                    list.remove(baby);
                    continue;
                }
            } else if ("add".equals(action)) {
                baby = new LinkedHashMap<>();
                baby.put("baby_id", nextBabyId++);
                list.add(baby);
            } else {
                throw new ApiCall.Refusal("参数错误: action");
            }
            int gender = number(change.get("gender")).intValue();
            long birthday = number(change.get("birthday")).longValue();
            if (gender < 1 || gender > 4 || (gender != 4 && birthday <= 0)) {
                list.remove(baby);
                throw new ApiCall.Refusal(gender == 3 ? "请选择宝宝预产期" : gender == 4 || gender == 0 ? "请选择一种孕育状态" : "请选择宝宝生日");
            }
            baby.put("nick", change.get("nick"));
            baby.put("gender", gender);
            baby.put("birthday", gender == 4 ? 0L : birthday);
            baby.put("is_first_baby", number(change.get("is_first_baby")).intValue());
        }
        return call.ok().with("message", "保存成功");
    }

    private static Number number(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new ApiCall.Refusal("参数错误: " + text);
        }
    }

    /**
     * The objects of a JSON array of flat objects, each value as its text (null for null).
     */
    static List<Map<String, String>> readObjects(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        if (json == null) {
            throw new ApiCall.Refusal("参数错误: baby_list");
        }
        int[] at = {0};
        expect(json, at, '[');
        while (skip(json, at) != ']') {
            expect(json, at, '{');
            Map<String, String> obj = new LinkedHashMap<>();
            while (skip(json, at) != '}') {
                String name = string(json, at);
                expect(json, at, ':');
                obj.put(name, skip(json, at) == '"' ? string(json, at) : literal(json, at));
                if (skip(json, at) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            out.add(obj);
            if (skip(json, at) == ',') {
                at[0]++;
            }
        }
        return out;
    }

    private static char skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
        if (at[0] >= s.length()) {
            throw new ApiCall.Refusal("参数错误: baby_list");
        }
        return s.charAt(at[0]);
    }

    private static void expect(String s, int[] at, char c) {
        if (skip(s, at) != c) {
            throw new ApiCall.Refusal("参数错误: baby_list");
        }
        at[0]++;
    }

    private static String literal(String s, int[] at) {
        int start = at[0];
        while (at[0] < s.length() && ",}]".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String text = s.substring(start, at[0]).trim();
        return "null".equals(text) ? null : text;
    }

    private static String string(String s, int[] at) {
        expect(s, at, '"');
        StringBuilder out = new StringBuilder();
        while (s.charAt(at[0]) != '"') {
            char c = s.charAt(at[0]++);
            if (c == '\\') {
                c = s.charAt(at[0]++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                    at[0] += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            out.append(c);
        }
        at[0]++;
        return out.toString();
    }
}
