/*
 * Loads one order's detail through the merge request manager and turns the JSON reply into cells
 * for a hot-plug UI view. loadDetail builds the request and submits it. The shared mergeListener
 * then picks this presenter's reply out of the result map using the current detailRequest, parses
 * it into a CommonModel, and either reports an error to the view or hands the model to render.
 * render reads item ids and footer data from the model's extObj, then runs the engine's parser and
 * optional cell processor before passing the cells to the view. The engine must hold an
 * OrderDetailParser and may hold an OrderDetailCellProcessor, because render casts the components
 * it fetches to those types.
 */
package com.valsaro.minebex.order.activity;

import com.minebex.common.analyse.AnalyseAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.component.CellProcessor;
import com.valsaro.minebex.hbhotplugui.component.DataParser;
import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.net.mergerequest.MergeBaseApiRequest;
import com.valsaro.minebex.net.mergerequest.MergeListener;
import com.valsaro.minebex.net.mergerequest.MergeRequest;
import com.valsaro.minebex.net.mergerequest.MergeRequestManager;
import com.valsaro.minebex.order.hotpotui.component.OrderDetailCellProcessor;
import com.valsaro.minebex.order.hotpotui.component.OrderDetailParser;
import com.valsaro.minebex.order.model.TipData;
import com.valsaro.minebex.order.request.GetOrderDetailNewRequest;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailPresenter {
    /**
     * Checked for null in the listener and in render, so the presenter can run with no view
     * attached.
     */
    private OrderDetailView view;
    private HotPlugEngine cellManager;
    /**
     * Last list of cells handed to the view; it stays unchanged when a parse yields null or no
     * view is attached.
     */
    public List<ItemCell> itemCells;
    /**
     * The request in flight or last sent; the listener uses this object as the key into both the
     * error map and the result map.
     */
    private GetOrderDetailNewRequest detailRequest;
    private int retryCount = 0;
    /**
     * Set by render after a successful parse and never cleared afterwards.
     */
    private boolean loaded = false;
    /**
     * Raw item_ids text from the last reply's extObj; an earlier value is kept when a new reply
     * lacks the key.
     */
    private String itemIds;

    public OrderDetailPresenter(OrderDetailView view, HotPlugEngine cellManager) {
        this.view = view;
        this.cellManager = cellManager;
    }

    /**
     * A request that is still running is finished before a new one replaces it, so the listener's
     * lookups always use the newest request object. String.valueOf turns a null id into the text
     * "null" rather than failing.
     */
    public void loadDetail(String orderId) {
        if (detailRequest != null && !detailRequest.isFinished) {
            detailRequest.finish();
        }
        detailRequest = new GetOrderDetailNewRequest();
        detailRequest.setOrderId(String.valueOf(orderId));
        MergeRequest mergeRequest = new MergeRequest(detailRequest);
        mergeRequest.setListener(mergeListener);
        MergeRequestManager.submit(mergeRequest);
    }

    private MergeListener mergeListener = new MergeListener() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onResults(Map<MergeBaseApiRequest, Exception> errors, Map<MergeBaseApiRequest, String> results) {
            // An absent error map or entry leaves detailError null, so the view's onError can
            // receive a null exception, for example when the reply parses to null.
            Exception detailError = errors != null ? errors.get(detailRequest) : null;
            // There are three failure cases: no result map, no entry for this request, or JSON
            // that parses to null. Each one ends in onError with state 1.
            if (results != null) {
                TipData wikiData = null;
                if (wikiData != null) wikiData = JsonUtils.fromJson(null, TipData.class);
                String detailResult = results.get(detailRequest);
                if (detailResult != null) {
                    CommonModel result = JsonUtils.fromJson(detailResult, CommonModel.class);
                    if (result != null) {
                        if (wikiData != null && wikiData.success && wikiData.wikis != null && !wikiData.wikis.isEmpty()) {
                            JsonObject line = buildLineCell();
                            JsonObject wikiCell = buildWikiCell(wikiData);
                            // The divider and the wiki cell are appended after the groups the
                            // server sent.
                            result.mGroups.add(line);
                            result.mGroups.add(wikiCell);
                        }
                        render(result);
                    } else {
                        if (view != null) view.onError(detailError, 1);
                    }
                } else {
                    if (view != null) view.onError(detailError, 1);
                }
            } else {
                if (view != null) view.onError(detailError, 1);
            }
            // Runs after every outcome above, success or error.
            if (view != null) view.onFinished(1);
        }
    };

    /**
     * Builds a JSON cell with a cell_type and a properties object whose values are all strings,
     * appended to the model's groups just before the wiki cell.
     */
    private JsonObject buildLineCell() {
        JsonObject root = new JsonObject();
        root.addProperty("cell_type", "card_line_view");
        JsonObject properties = new JsonObject();
        properties.addProperty("color", "");
        properties.addProperty("high", "9");
        properties.addProperty("margin_left", "");
        properties.addProperty("margin_right", "");
        root.add("properties", properties);
        return root;
    }

    /**
     * Only the first wiki entry is used. root is created before anything that can throw, so if
     * reading the entry fails, the method returns the partly filled object rather than null and
     * only prints the exception. Building the cell also sends an exposure event straight away, so
     * each reply that carries wikis reports one.
     */
    private JsonObject buildWikiCell(TipData wikiData) {
        JsonObject root = null;
        try {
            root = new JsonObject();
            root.addProperty("cell_type", "trade_order_detail_wiki_view");
            JsonObject properties = new JsonObject();
            TipData.TipParam param = wikiData.wikis.get(0);
            properties.addProperty("img_url", param.imgUrl);
            properties.addProperty("tag", param.tag);
            properties.addProperty("title", param.title);
            properties.addProperty("view_cnt", param.viewCnt);
            root.add("properties", properties);
            //附加打开页面属性
            JsonObject action = new JsonObject();
            action.add("type", new JsonParser().parse("open"));
            JsonObject parameters = new JsonObject();
            parameters.addProperty("target", param.targetUrl);
            action.add("parameters", parameters);

            // The click event travels inside the action JSON, while the exposure event below is
            // sent at once through AnalyseAgent.
            JsonObject event = new JsonObject();
            event.addProperty("e_name", "订单详情页_育儿知识点击");
            event.addProperty("wiki_id", param.wikiId);
            action.add("event_click", event);
            root.add("action", action);

            Map<String, Object> map = new HashMap<>();
            map.put("e_name", "订单详情页_育儿知识曝光");
            map.put("wiki_id", wikiData.wikis.get(0).wikiId);
            map.put("router", "bb/trade/order_detail");
            AnalyseAgent.getInstance().onEvent("float_start", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Footer and item ids come from extObj before the groups are parsed. Cells reach the view only
     * when the parser returns a list and a view is attached, yet setState(1) and loaded are
     * applied either way.
     */
    private void render(CommonModel result) {
        saveItemIds(result.extObj);
        applyFooter(result.extObj);
        OrderDetailParser itemConverter = (OrderDetailParser) cellManager.getComponent(DataParser.class);
        List<ItemCell> loadedCells = itemConverter.parse(result).getCells();
        if (loadedCells != null && view != null) {
            OrderDetailCellProcessor decorator = (OrderDetailCellProcessor) cellManager.getComponent(CellProcessor.class);
            if (decorator != null) {
                loadedCells = decorator.process(loadedCells);
            }
            view.showItems(loadedCells);
            itemCells = loadedCells;
        }

        if (view != null) view.setState(1);
        loaded = true;
    }

    /**
     * An order's detail is one page.
     */
    public boolean hasMore() {
        return false;
    }

    public void loadMore() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void release() {
    }

    /**
     * Only a JSON primitive under item_ids is taken; getAsString stores a number as its text form.
     */
    private void saveItemIds(JsonObject jsonObject) {
        if (jsonObject.has("item_ids") && jsonObject.get("item_ids").isJsonPrimitive()) {
            itemIds = jsonObject.get("item_ids").getAsString();
        }
    }

    /**
     * There are three cases. With no footer key, the footer is cleared with null. A visible footer
     * with a non-empty properties object is shown. A hidden or empty footer makes no call, so
     * whatever footer the view already shows stays.
     */
    private void applyFooter(JsonObject jsonObject) {
        if (jsonObject.has("footer")) {
            JsonObject footer = jsonObject.getAsJsonObject("footer");
            if (footer.get("visible").getAsBoolean()) {
                JsonObject propertiesData = footer.getAsJsonObject("properties");
                if (propertiesData != null && propertiesData.size() > 0) {
                    view.showFooter(propertiesData);
                }
            }
        } else {
            view.showFooter(null);
        }
    }

    /**
     * Callbacks the presenter drives; every state argument it passes is 1.
     */
    public interface OrderDetailView {
        void setState(int state);

        void showFooter(JsonObject body);

        void onError(Exception e, int state);

        void showItems(List<ItemCell> items);

        void onFinished(int state);
    }
}
