/*
 * Stores click-analytics data on Android views as view tags and reports click events from it. The
 * binding methods attach a Gson JsonObject under TAG_ANALYSE, and appendData adds extra entries
 * under APPEND_DATA. click walks from the clicked view up through its parents to the nearest view
 * that carries TAG_ANALYSE. It picks the event parameters depending on whether that view is the
 * clicked one, merges any appended data and sends an "event_click" event through AnalyseAgent.
 * bindListShowData parses a JSON string into a list of item ids plus a "-2" config object and
 * keeps them under LIST_SHOW_TAG.
 */
package com.valsaro.minebex.automation;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.minebex.common.analyse.AnalyseAgent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.minebex.analyse.IdAnalyse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ViewBindHelper {

    /**
     * These resource ids serve only as tag keys. View.setTag(int, Object) requires resource ids as
     * keys so that tags from different code do not collide.
     */
    public static final int TAG_ANALYSE = R.color.button_material_dark;
    private static final int APPEND_DATA = R.color.button_material_light;
    /**
     * click compares this marker against TAG_ITEM_BIND_MANUAL to decide whether the whole bound
     * object is the event payload.
     */
    private static final String ITEM_BIND_MANUAL_VALUE = "item_bind_manual";
    private static final int TAG_ITEM_BIND_MANUAL = com.valsaro.minebex.message.R.color.c2c_bg_white_f7;
    public static final int AUTO_DATA_TAG = com.valsaro.minebex.message.R.color.c2c_bg_invalid_product;
    public static final int LIST_SHOW_TAG = com.valsaro.minebex.beibeiapp.R.color.c2c_link_im;

    public static final String NEZHA_STR = "nezha";
    public static final String NEZHA_LISTSHOW_NODE_STR = "nz_list_nodes";
    public static final String NEZHA_LISTSHOW_ID_STR = "nz_list_id";

    public static final String NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR = "item_track_data";
    public static final String NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR = "page_track_data";

    /**
     * Null arguments are ignored, and a later call replaces the earlier map. click merges this map
     * last with putAll, so its keys override those taken from the JSON.
     */
    public static void appendData(View view, Map<String, Object> data) {
        if (view != null && data != null)
            view.setTag(APPEND_DATA, data);
    }

    /**
     * In click, this string selects an entry by key from the analytics object of an ancestor view.
     */
    public static void setViewTag(View view, String tag) {
        view.setTag(AUTO_DATA_TAG, tag);
    }


    /**
     * Every exception is swallowed, so malformed tag data leads to no event and no error.
     */
    static void click(View v) {
        try {
            JsonObject jsonObject;
            View tempView = v;
            // The search checks the view itself first, then each parent. It stops at the first
            // view carrying TAG_ANALYSE or when the parent is not a View, which happens at the
            // root.
            do {
                jsonObject = (JsonObject) tempView.getTag(TAG_ANALYSE);
                if (jsonObject != null) {
                    break;
                } else {
                    if (tempView.getParent() instanceof View) {
                        tempView = (View) tempView.getParent();
                    } else {
                        tempView = null;
                    }
                }
            } while (tempView != null);
            // With no tagged view in the chain, nothing is reported, not even the debug toast.
            if (jsonObject == null)
                return;
            Map<String, Object> map = null;
            // Appended data is read from the clicked view only, never from the tagged ancestor.
            Map<String, Object> appendData = (Map<String, Object>) v.getTag(APPEND_DATA);
            if (v == tempView) {
                if (TextUtils.equals((String) v.getTag(TAG_ITEM_BIND_MANUAL), ITEM_BIND_MANUAL_VALUE)) {
                    map = transfer(jsonObject);
                    if (appendData != null && appendData.size() > 0) {
                        map.putAll(appendData);
                    }
                    AnalyseAgent.getInstance().onEvent("event_click", map);
                } else {
                    // Without the manual marker, the object must wrap exactly one entry whose
                    // value becomes the payload. For example, {"a":{"k":"v"}} sends {k:"v"}, while
                    // an object with zero or two entries sends nothing.
                    Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                    if (entrySet.size() == 1) {
                        for (Map.Entry<String, JsonElement> eleEntry : entrySet) {
                            map = transfer(eleEntry.getValue().getAsJsonObject());
                            if (appendData != null && appendData.size() > 0) {
                                map.putAll(appendData);
                            }
                            AnalyseAgent.getInstance().onEvent("event_click", map);
                            break;
                        }
                    }
                }
            } else {
                // A click on a descendant reports only when its AUTO_DATA_TAG string equals one of
                // the ancestor's keys. A missing tag or a key that does not match sends no event.
                String attribute = (String) v.getTag(AUTO_DATA_TAG);
                if (!TextUtils.isEmpty(attribute)) {
                    Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        if (TextUtils.equals(entry.getKey(), attribute)) {
                            map = transfer(entry.getValue().getAsJsonObject());
                            if (appendData != null && appendData.size() > 0) {
                                map.putAll(appendData);
                            }
                            AnalyseAgent.getInstance().onEvent("event_click", map);
                            break;
                        }
                    }
                }
            }
            // map stays null whenever no event was sent, and the short "no data" toast is shown in
            // that case too.
            if(AutoDataManager.INSTANCE.debug){
                if(map!=null && !map.isEmpty()){
                    StringBuilder sb = new StringBuilder();
                    for(Map.Entry<String,Object> entry:map.entrySet()){
                        sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
                    }
                    Toast.makeText(v.getContext(),sb.toString(),Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(v.getContext(),"无track_id数据",Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
        }
    }



    /**
     * 为Activity的decorView赋予数据
     */
    public static void processOuterUt(Activity activity, JsonObject jsonObject) {
        // Keys already on the decor view win. For example, a held {a:1} merged with {a:2,b:3}
        // becomes {a:1,b:3}, and the held object is changed in place. Because the decor view is
        // the root, any click with no closer tagged view reaches this data.
        if (activity == null || jsonObject == null) {
            return;
        }
        Window window = activity.getWindow();
        View view = window.getDecorView();
        if (view != null) {
            JsonObject holdJsonObject = (JsonObject) view.getTag(TAG_ANALYSE);
            if (holdJsonObject != null) {
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    if (!holdJsonObject.has(entry.getKey())) {
                        holdJsonObject.add(entry.getKey(), entry.getValue());
                    }
                }
                view.setTag(TAG_ANALYSE, holdJsonObject);
            } else {
                view.setTag(TAG_ANALYSE, jsonObject);
            }
        }
    }


    public static void bindListShowData(View view, String listShowData) {
        if (view != null && !TextUtils.isEmpty(listShowData)) {
            try {
                // processListShow yields at most one entry, so only the first entry is used. Map
                // keys are id lists, so a list equal by content replaces the earlier config.
                Map<List<String>, JsonObject> data = processListShow(listShowData);
                Map<List<String>, JsonObject> preData = (Map<List<String>, JsonObject>) view.getTag(LIST_SHOW_TAG);

                if(preData!=null && data!=null && data.size()>0){
                    preData.put(data.keySet().iterator().next(),data.values().iterator().next());
                }else{
                    if(data!=null && data.size()>0)
                        view.setTag(LIST_SHOW_TAG, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理nezha下的埋点数据
     */
    private static Map<List<String>, JsonObject> processListShow(String data) {
        // Any parse error is caught, and the map returned is then empty, since the return sits in
        // finally.
        Map<List<String>, JsonObject> result = new LinkedHashMap<>();

        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject rJsonObj = jsonParser.parse(data).getAsJsonObject();
            JsonObject neZha = null;
            // The input is expected to be a top-level object with a "nezha" object and an optional
            // "page_track_data" string, which defaults to "default". The first nezha entry whose
            // key ends in "-2" is chosen, and the page track data is written into that parsed
            // object.
            if (rJsonObj.has("nezha")) {
                JsonObject nezha = rJsonObj.getAsJsonObject("nezha");
                JsonElement pageTrackObj = rJsonObj.get(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR);
                String pageTrackData = "default";
                if (pageTrackObj != null && !pageTrackObj.isJsonNull()) {
                    pageTrackData = pageTrackObj.getAsString();
                }
                Set<Map.Entry<String, JsonElement>> entrySet = nezha.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    if (entry.getKey().endsWith("-2")) {
                        neZha = entry.getValue().getAsJsonObject();
                        neZha.addProperty(NEZHA_LISTSHOW_PAGE_TRACK_DATA_STR, pageTrackData);
                        break;
                    }
                }

            }

            if (neZha != null) {
                // nz_list_nodes is a comma-separated path of keys, and nz_list_id names the id
                // field. If either is missing, the null access throws and the result is empty.
                String listNodeStr = neZha.get(NEZHA_LISTSHOW_NODE_STR).getAsString();
                String listIdStr = neZha.get(NEZHA_LISTSHOW_ID_STR).getAsString();
                if (!TextUtils.isEmpty(listNodeStr) && !TextUtils.isEmpty(listIdStr)) {
                    List<String> nezhaIds = new ArrayList<>();
                    String[] nodes = listNodeStr.split(",");
                    int nodeSize = nodes.length;

                    if (nodeSize > 0) {
                        // The first node names an array at the top level, and each later node goes
                        // one level deeper across all current elements. Example: nodes
                        // "list,items" with id "iid" and
                        // list=[{items:[{iid:"7",item_track_data:"t"}]}] yields ["7|t"]. With a
                        // single node the loop never runs and an empty id list is stored.
                        JsonArray firstJsonArray = rJsonObj.getAsJsonArray(nodes[0]);
                        List<JsonElement> childElements = new ArrayList<>();
                        childElements.add(firstJsonArray);
                        for (int i = 1; i < nodeSize; i++) {
                            List<JsonElement> nextElements = new ArrayList<>();
                            for (JsonElement childElement : childElements) {
                                nextElements.addAll(parseJsonNode(childElement, nodes[i]));
                            }
                            if (i == nodeSize - 1) {
                                for (JsonElement childElement : nextElements) {
                                    // An object at the last level gives the bare id with no "|"
                                    // part. Array items always get "|" followed by their track
                                    // data, giving for example "7|" when the track data is
                                    // missing.
                                    if (childElement instanceof JsonObject) {
                                        nezhaIds.add(((JsonObject) childElement).get(listIdStr).getAsString());
                                    } else if (childElement instanceof JsonArray) {
                                        int length = ((JsonArray) childElement).size();
                                        for (int j = 0; j < length; j++) {
                                            JsonObject itemObject = ((JsonArray) childElement).get(j).getAsJsonObject();
                                            JsonElement itemTrackObj = itemObject.get(NEZHA_LISTSHOW_ITEM_TRACK_DATA_STR);
                                            String itemTrackData = "";
                                            if (itemTrackObj != null && !itemTrackObj.isJsonNull()) {
                                                itemTrackData = itemTrackObj.getAsString();
                                            }
                                            nezhaIds.add(itemObject.get(listIdStr).getAsString() + "|" + itemTrackData);
                                        }
                                    }
                                }
                            }
                            childElements = nextElements;
                        }
                    }
                    // The list is stored even when it is empty.
                    result.put(nezhaIds, neZha);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }

    }




    /**
     * 解析父节点，获取key对应的子节点集合
     */
    private static List<JsonElement> parseJsonNode(JsonElement parent, String key) {
        // An object parent yields one child, which is null when the key is missing, and later
        // levels ignore such nulls. Array elements must be objects, or getAsJsonObject throws and
        // the whole parse is abandoned. Any other parent yields an empty list.
        List<JsonElement> childs = new ArrayList<>();
        if (parent instanceof JsonObject) {
            childs.add(((JsonObject) parent).get(key));
        } else if (parent instanceof JsonArray) {
            for (int i = 0; i < ((JsonArray) parent).size(); i++) {
                childs.add(((JsonArray) parent).get(i).getAsJsonObject().get(key));
            }
        }
        return childs;
    }

    @Deprecated
    public static void bindClick(View view, IdAnalyse idAnalyse) {
        if (view != null && idAnalyse != null) {
            try {
                JsonObject neZhaJsonObj = idAnalyse.getNeZha();
                if (neZhaJsonObj != null) {
                    bindClick(view, neZhaJsonObj);
                } else {
                    clearTag(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定商品数据，提供外部动态商品数据绑定
     *
     * @param analyse IdAnalyse对象
     */
    public static void bindItemClick(View view, Object analyse) {
        // The instanceof check also rejects null. getNeZha is tried first, and the reflective
        // search is the fallback, with its time logged. When both yield nothing, the existing tag
        // is left as it was.
        try {
            if (view != null && analyse != null && analyse instanceof IdAnalyse) {
                if (((IdAnalyse) analyse).getNeZha() != null) {
                    bindClick(view, ((IdAnalyse) analyse).getNeZha());
                } else {
                    long beginTime = System.currentTimeMillis();
                    JsonObject neZhaJsonObj = reflectNeZhaData(analyse, null);
                    Log.d("ViewBindHelper", "get nezha data cost:" + (System.currentTimeMillis() - beginTime));
                    if (neZhaJsonObj != null) {
                        bindClick(view, neZhaJsonObj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bindItemData
     * 绑定商品数据，提供外部手动商品数据绑定
     *
     * @param data JsonObject原始数据
     */
    public static void bindItemData(View view, JsonObject data) {
        // Both tags are set, so click will send the whole object as the payload instead of
        // unwrapping a single entry.
        if (view != null && data != null) {
            view.setTag(TAG_ITEM_BIND_MANUAL, ITEM_BIND_MANUAL_VALUE);
            bindClick(view, data);
        }
    }

    /**
     * 暴力模式反射获取数据
     */
    private static JsonObject reflectNeZhaData(Object idAnalyse, Object owner) {
        // The method reads mNeZha from the MineBexBaseModel ancestor. If that is null, it recurses
        // into the object's own IdAnalyse-valued fields and returns the first non-null result.
        // owner is compared by identity, so the search never steps straight back into the object
        // that referenced this one.
        if (idAnalyse == null) {
            return null;
        }
        JsonObject nezhaObj = null;
        try {
            Class<?> cls = idAnalyse.getClass();
            // The search starts at the superclass, so an object whose own class is MineBexBaseModel
            // is never matched and null is returned.
            do {
                cls = cls.getSuperclass();
            } while (!cls.getName().equals("com.valsaro.minebex.model.MineBexBaseModel") && !cls.getName().equals("java.lang.Object"));
            if (!cls.getName().equals("com.valsaro.minebex.model.MineBexBaseModel")) {
                //已查询到顶层类Object仍没有找到com.valsaro.minebex.model.MineBexBaseModel
                return null;
            }
            // The field is private to MineBexBaseModel, so access is forced.
            Field nezhaField = cls.getDeclaredField("mNeZha");
            if (!nezhaField.isAccessible()) {
                nezhaField.setAccessible(true);
            }
            nezhaObj = (JsonObject) nezhaField.get(idAnalyse);
            if (nezhaObj == null) {
                // getDeclaredFields covers only the runtime class, not fields it inherits.
                Field[] fields = idAnalyse.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object object = field.get(idAnalyse);
                    if (object instanceof IdAnalyse && object != owner) {
                        nezhaObj = reflectNeZhaData(object, idAnalyse);
                        if (nezhaObj != null) {
                            return nezhaObj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nezhaObj;
    }

    /**
     * Values stay JsonElement instances (for example JsonPrimitive "1", not the String "1"), and a
     * null input gives an empty map.
     */
    private static Map<String, Object> transfer(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * A later binding overwrites the earlier one, and a null object leaves the existing tag as it
     * was.
     */
    private static void bindClick(View view, JsonObject analyse) {
        if (view != null && analyse != null) {
            view.setTag(TAG_ANALYSE, analyse);
        }
    }

    private static void clearTag(View view) {
        view.setTag(TAG_ANALYSE, null);
    }

    /**
     * Example: {"a-2":x,"b-1":y} gives {"a-2":x}, sharing the same element instance, and the input
     * is not modified.
     */
    private static JsonObject getListshowJsonObj(JsonObject jsonObj) {
        JsonObject jsonObject = new JsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObj.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            if (entry.getKey().endsWith("-2")) {//取key以-2结尾的数据
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }
        return jsonObject;
    }
}
