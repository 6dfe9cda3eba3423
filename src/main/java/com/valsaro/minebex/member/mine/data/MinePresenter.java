package com.valsaro.minebex.member.mine.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.minebex.account.AccountManager;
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

import java.util.List;

/**
 * Loads user info, order badge, extra info and home data for the mine page, reporting through
 * MineCallback.
 */
public class MinePresenter {

    private MineCallback callback;

    private GetMineUserInfoRequest userInfoRequest;
    private GetOrderBadgeRequest orderBadgeRequest;
    private GetUserExtraInfoRequest extraInfoRequest;

    public void setCallback(MineCallback callback) {
        this.callback = callback;
    }

    /**
     * Sent only when logged in and no earlier request is still unfinished; a call made meanwhile
     * is dropped, and errors are not forwarded.
     */
    public void loadUserInfo() {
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

    /**
     * Same rule as loadUserInfo: logged in and no unfinished request, otherwise the call is
     * dropped.
     */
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

    /**
     * Unlike the other loads, an unfinished earlier request is finished first, so a new call
     * replaces it instead of being dropped.
     */
    public void loadExtraInfo() {
        if (extraInfoRequest != null && !extraInfoRequest.isFinish()) {
            extraInfoRequest.finish();
        }

        extraInfoRequest = new GetUserExtraInfoRequest();
        extraInfoRequest.setRequestListener(new RequestListener<JsonObject>() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                // Home data is processed only when "success" is a primitive that reads as true;
                // any other response is ignored without a callback.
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
     * Uses the disk cache, then the bundled asset; nothing happens when both give null.
     */
    public void loadHomeData() {
        JsonObject homeData = MineHomeJsonLoader.getHomeData();
        if (homeData != null) {
            processHomeData(homeData);
        }
    }

    /**
     * Extraction and conversion run on the computation scheduler; results are observed on the main
     * thread.
     */
    private void processHomeData(JsonObject homeData) {
        Single.create(new SingleOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(SingleEmitter<JsonObject> e) throws Exception {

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

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private static class CellListExtractor implements Function<JsonObject, List<JsonObject>> {

        @Override
        public List<JsonObject> apply(JsonObject jsonObject) throws Exception {
            return null;
        }
    }

    private static class CellConverter implements Function<List<JsonObject>, List<Object>> {

        @Override
        public List<Object> apply(List<JsonObject> jsonObjects) throws Exception {
            return null;
        }
    }

    /**
     * Every call is guarded by a null check, so a presenter with no callback is valid.
     */
    public interface MineCallback {
        void onFinished();

        void onUserInfo(MineUserInfo info);

        void onOrderBadge(OrderBadge badge);

        void onError(Throwable error);
    }
}
