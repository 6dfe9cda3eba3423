/*
 * Loads the mine page's data and hands it to a MineCallback. User info and the order badge go
 * through RequestBlocker, and only while logged in with no unfinished request of the same kind.
 * Extra info goes through NetExecutor, after any pending extra-info request is finished. Home JSON
 * comes either from loadHomeData or from a successful extra-info response and goes through
 * processHomeData. There, on a computation thread, CellListExtractor flattens it into cell objects
 * and CellConverter turns those into models, which are delivered on the main thread. Each delivery
 * checks the callback for null, so results that arrive with no callback are dropped.
 */
package com.valsaro.minebex.member.mine.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumn;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumnAd;
import com.valsaro.minebex.member.mine.model.MineHomeCellDefault;
import com.valsaro.minebex.member.mine.model.MineHomeCellOrderMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellTopBanner;
import com.valsaro.minebex.member.mine.model.MineHomeCellUser;
import com.valsaro.minebex.member.mine.model.MineHomeCellUserMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellWalletMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellWeal;
import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.member.mine.request.GetMineUserInfoRequest;
import com.valsaro.minebex.member.mine.request.GetUserExtraInfoRequest;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.model.net.request.GetOrderBadgeRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetExecutor;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter {

    /**
     * May be null or replaced at any time; each result looks it up only when it arrives.
     */
    private MineCallback callback;

    /**
     * These are kept so each loader can tell whether its previous request is still running.
     */
    private GetMineUserInfoRequest userInfoRequest;
    private GetOrderBadgeRequest orderBadgeRequest;
    private GetUserExtraInfoRequest extraInfoRequest;

    public void setCallback(MineCallback callback) {
        this.callback = callback;
    }

    public void loadUserInfo() {
        // A new request is made only while logged in, and only when none exists or the last one
        // has finished; a call made while one is in flight does nothing. onComplete and onError
        // are empty, so a failure here reaches no callback.
        if (AccountManager.isLogin() && (userInfoRequest == null || userInfoRequest.isFinished)) {
            userInfoRequest = new GetMineUserInfoRequest();
            userInfoRequest.setRequestListener(new RequestListener<MineUserInfo>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(MineUserInfo result) {
                    if (callback != null) {
                        callback.onUserInfo(result);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
            RequestBlocker.sendRequest(userInfoRequest);
        }
    }

    public void loadOrderBadge() {
        if (AccountManager.isLogin() && (orderBadgeRequest == null || orderBadgeRequest.isFinished)) {
            orderBadgeRequest = new GetOrderBadgeRequest();
            orderBadgeRequest.setRequestListener(new RequestListener<OrderBadge>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(OrderBadge result) {
                    if (callback != null) {
                        callback.onOrderBadge(result);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
            RequestBlocker.sendRequest(orderBadgeRequest);
        }
    }

    public void loadExtraInfo() {
        // Unlike the other two loaders, this one finishes and replaces an unfinished extra-info
        // request, and it makes no login check.
        if (extraInfoRequest != null && !extraInfoRequest.isFinish()) {
            extraInfoRequest.finish();
        }

        extraInfoRequest = new GetUserExtraInfoRequest();
        extraInfoRequest.setRequestListener(new RequestListener<JsonObject>() {
            @Override
            public void onComplete() {
                // onFinished is raised from onComplete, apart from the onSuccess or onError that
                // carries the result.
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                // The response counts as home data only when "success" is a primitive that reads
                // as true. For example, {"success": true, "cells": [...]} goes on to
                // processHomeData, while a missing or false "success" drops the response with no
                // callback.
                if (result != null && result.has("success")) {
                    JsonElement jsonElement = result.get("success");
                    if (jsonElement.isJsonPrimitive() && jsonElement.getAsBoolean()) {
                        processHomeData(result);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
        NetExecutor.execute(extraInfoRequest);
    }

    /**
     * Reads the cache or asset on the calling thread; when both give null, nothing is reported.
     */
    public void loadHomeData() {
        JsonObject homeData = MineHomeJsonLoader.getHomeData();
        if (homeData != null) {
            processHomeData(homeData);
        }
    }

    /**
     * The Single emits the given object, then both maps run on a computation thread and the list
     * is delivered on the main thread. An exception thrown in either map arrives in onError. The
     * Disposable is ignored.
     */
    private void processHomeData(final JsonObject homeData) {
        Single.create(new SingleOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(SingleEmitter<JsonObject> e) throws Exception {
                e.onSuccess(homeData);
            }
        }).map(new CellListExtractor()).map(new CellConverter())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Object> value) {
                        if (callback != null) {
                            callback.onHomeData(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * "cells" lists the sections, each the names of its cells; a name is the cell's key in the
     * same object. Each cell gets its section's index as "_section_id"; a name with no object is
     * skipped.
     */
    private static class CellListExtractor implements Function<JsonObject, List<JsonObject>> {

        @Override
        public List<JsonObject> apply(JsonObject jsonObject) throws Exception {
            List<JsonObject> cells = new ArrayList<>();
            // A missing or non-array "cells" gives an empty list rather than an error.
            JsonArray sections = jsonObject.has("cells") && jsonObject.get("cells").isJsonArray()
                    ? jsonObject.getAsJsonArray("cells") : new JsonArray();
            // Example: cells [["a","b"],["c"]] with objects a, b and c yields a and b with
            // _section_id 0 and c with 1. A section that is not an array is skipped but still uses
            // up its index.
            for (int section = 0; section < sections.size(); section++) {
                if (!sections.get(section).isJsonArray()) {
                    continue;
                }
                for (JsonElement name : sections.get(section).getAsJsonArray()) {
                    // A name that getAsString cannot read throws, and the whole chain ends in
                    // onError.
                    JsonElement cell = jsonObject.get(name.getAsString());
                    if (cell != null && cell.isJsonObject()) {
                        // The cell is tagged on a deep copy, so the given JSON, which may be the
                        // network response, is left unchanged. A name listed twice yields two
                        // separate cells.
                        JsonObject copy = cell.getAsJsonObject().deepCopy();
                        copy.addProperty("_section_id", section);
                        cells.add(copy);
                    }
                }
            }
            return cells;
        }
    }

    /**
     * Each cell becomes the model of its "cell_type"; a cell of an unknown type is dropped.
     */
    private static class CellConverter implements Function<List<JsonObject>, List<Object>> {

        /**
         * Filled once in the static block and only read afterwards. Each listed class extends
         * MineHomeCellBase, so every converted cell keeps the _section_id that CellListExtractor
         * added.
         */
        private static final Map<String, Class<?>> TYPES = new HashMap<>();

        static {
            TYPES.put("top_banner", MineHomeCellTopBanner.class);
            TYPES.put("user", MineHomeCellUser.class);
            TYPES.put("user_menu", MineHomeCellUserMenu.class);
            TYPES.put("autumn", MineHomeCellAutumn.class);
            TYPES.put("autumn_ad", MineHomeCellAutumnAd.class);
            TYPES.put("weal", MineHomeCellWeal.class);
            TYPES.put("default", MineHomeCellDefault.class);
            TYPES.put("order_menu", MineHomeCellOrderMenu.class);
            TYPES.put("wallet_menu", MineHomeCellWalletMenu.class);
        }

        @Override
        public List<Object> apply(List<JsonObject> jsonObjects) throws Exception {
            List<Object> cells = new ArrayList<>();
            for (JsonObject cell : jsonObjects) {
                // The lookup matches the exact string, so any difference in case or spacing drops
                // the cell.
                Class<?> type = cell.has("cell_type") ? TYPES.get(cell.get("cell_type").getAsString()) : null;
                if (type != null) {
                    // Gson fills fields by their SerializedName, inherited ones such as cell_type
                    // and _section_id included; a new Gson is made for each cell.
                    cells.add(new Gson().fromJson(cell, type));
                }
            }
            return cells;
        }
    }

    /**
     * onHomeData, and errors from processHomeData, arrive on the main thread. The thread for the
     * other calls is whatever the request listeners are called on. onError receives both network
     * exceptions and failures of the conversion chain.
     */
    public interface MineCallback {
        void onFinished();

        void onUserInfo(MineUserInfo info);

        void onOrderBadge(OrderBadge badge);

        /** The page's cells, in order: the models MineHomeAdapter's binders are registered for. */
        void onHomeData(List<Object> cells);

        void onError(Throwable error);
    }
}
