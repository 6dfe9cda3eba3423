/*
 * Loads and updates data for the mine screen and pushes each result into a MineView. Each request
 * kind lives in its own field. A new request is sent through RequestBlocker only when that field
 * is null or the old request has finished, so a call made while the same kind is in flight is
 * dropped, not queued. Success callbacks hand results to the view and most errors are logged.
 * release finishes unfinished requests and frees the avatar uploader, so later calls start fresh.
 */
package com.valsaro.minebex.member.mine.mvp;

import android.content.Context;
import android.content.Intent;

import com.minebex.android.hbautumn.template.TemplateManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.member.mine.model.Profile;
import com.valsaro.minebex.member.mine.model.YuerbaoEntry;
import com.valsaro.minebex.member.mine.request.GetMineUserInfoRequest;
import com.valsaro.minebex.member.mine.request.GetUserExtraInfoRequest;
import com.valsaro.minebex.member.mine.request.GetYuerbaoEntryRequest;
import com.valsaro.minebex.member.mine.request.UpdUserProfileRequest;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.model.net.request.GetOrderBadgeRequest;
import com.valsaro.minebex.model.net.request.PostAvatarParamRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.Map;

public class MineUserPresenter {

    private MineView view;

    private GetMineUserInfoRequest userInfoRequest;
    private PostAvatarParamRequest avatarParamRequest;
    private GetOrderBadgeRequest orderBadgeRequest;
    private UpdUserProfileRequest profileRequest;
    private GetYuerbaoEntryRequest yuerbaoRequest;
    private GetUserExtraInfoRequest extraInfoRequest;

    private ImageUploader avatarUploader;

    public MineUserPresenter(MineView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        // 处于游客模式，不需要请求
        if (!AccountManager.isLogin()) {
            view.finishLoading();
            return;
        }
        // A second call while the request is running is ignored; the view hears only from the
        // request already running.
        if (userInfoRequest == null || userInfoRequest.isFinished) {
            userInfoRequest = new GetMineUserInfoRequest();
            userInfoRequest.setRequestListener(userInfoListener);
            RequestBlocker.sendRequest(userInfoRequest);
        }
    }

    public void onAvatarPicked(Context context, int requestCode, Intent data) {
        // The picked file path comes from the "avatar_path" extra, so the data intent must not be
        // null.
        String path = data.getStringExtra("avatar_path");
        // 上传头像
        if (avatarUploader == null) {
            avatarUploader = new ImageUploader(context);
            avatarUploader.setListener(new ImageUploader.UploadListener() {
                @Override
                public void onSuccess(String localPath, String resUrl) {
                    view.showAvatar(resUrl);
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(error);
                }
            });
        }
        avatarUploader.uploadAvatar(path, false);
    }

    public void uploadAvatar(String url) {
        // Sends the avatar URL to the server; success reaches the view through showCommonData, and
        // failure shows a toast.
        if (avatarParamRequest == null || avatarParamRequest.isFinished) {
            avatarParamRequest = new PostAvatarParamRequest();
            avatarParamRequest.setAvatar(url);
            avatarParamRequest.setRequestListener(avatarListener);
            RequestBlocker.sendRequest(avatarParamRequest);
        }
    }

    public void loadOrderBadge() {
        // Guests get no badge request, and errors from this request are ignored.
        if (AccountManager.isLogin()
                && (orderBadgeRequest == null || orderBadgeRequest.isFinished)) {
            orderBadgeRequest = new GetOrderBadgeRequest();
            orderBadgeRequest.setRequestListener(orderBadgeListener);
            RequestBlocker.sendRequest(orderBadgeRequest);
        }
    }

    public void updateProfile(Profile profile) {
        // While one profile update is pending, another call is dropped along with its profile, so
        // only the first of two quick updates is sent.
        if (profileRequest == null || profileRequest.isFinish()) {
            profileRequest = new UpdUserProfileRequest();
            profileRequest.setRequestListener(profileListener);
            profileRequest.setProfile(profile);
            RequestBlocker.sendRequest(profileRequest);
        }
    }

    public void loadYuerbaoEntry(boolean hasDownloadYuerbao) {
        if (yuerbaoRequest == null || yuerbaoRequest.isFinish()) {
            yuerbaoRequest = new GetYuerbaoEntryRequest();
            // The flag is set on the request before it is sent; a result reaches the view only
            // when its success field is true.
            yuerbaoRequest.hasDownloadYuerbao(hasDownloadYuerbao);
            yuerbaoRequest.setRequestListener(yuerbaoListener);
            RequestBlocker.sendRequest(yuerbaoRequest);
        }
    }

    public void loadExtraInfo() {
        if (extraInfoRequest == null || extraInfoRequest.isFinish()) {
            extraInfoRequest = new GetUserExtraInfoRequest();
            extraInfoRequest.setRequestListener(extraInfoListener);
            RequestBlocker.sendRequest(extraInfoRequest);
        }
    }

    /**
     * Each unfinished request is finished and every field is set to null, so the next load call
     * builds a new request instead of seeing an old one.
     */
    public void release() {
        if (userInfoRequest != null) {
            if (!userInfoRequest.isFinished) {
                userInfoRequest.finish();
            }
            userInfoRequest = null;
        }
        if (avatarParamRequest != null) {
            if (!avatarParamRequest.isFinished) {
                avatarParamRequest.finish();
            }
            avatarParamRequest = null;
        }
        if (orderBadgeRequest != null) {
            if (!orderBadgeRequest.isFinished) {
                orderBadgeRequest.finish();
            }
            orderBadgeRequest = null;
        }

        if (profileRequest != null) {
            if (!profileRequest.isFinished) {
                profileRequest.finish();
            }
            profileRequest = null;
        }

        if (yuerbaoRequest != null) {
            if (!yuerbaoRequest.isFinish()) {
                yuerbaoRequest.finish();
            }
            yuerbaoRequest = null;
        }

        // The uploader is released too; the next avatar pick creates a new one with that call's
        // context.
        if (avatarUploader != null) {
            avatarUploader.release();
            avatarUploader = null;
        }

        if (extraInfoRequest != null) {
            if (!extraInfoRequest.isFinish()) {
                extraInfoRequest.finish();
            }
            extraInfoRequest = null;
        }
    }

    /**
     * Loading is ended from onComplete, not from onSuccess, and errors are only logged.
     */
    private RequestListener<MineUserInfo> userInfoListener = new RequestListener<MineUserInfo>() {
        @Override
        public void onComplete() {
            view.finishLoading();
        }

        @Override
        public void onSuccess(MineUserInfo userInfo) {
            view.showUserInfo(userInfo);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    /**
     * A failure shows a fixed toast instead of being logged.
     */
    private RequestListener<CommonData> avatarListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData data) {
            view.showCommonData(data);
        }

        @Override
        public void onError(Exception e) {
            ToastUtils.show("上传头像失败");
        }
    };

    private RequestListener orderBadgeListener = new RequestListener<OrderBadge>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(OrderBadge data) {
            view.showOrderBadge(data);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    private RequestListener<CommonData> profileListener = new RequestListener<CommonData>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(CommonData data) {
            view.showProfileUpdate(data);
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    private RequestListener<YuerbaoEntry> yuerbaoListener = new RequestListener<YuerbaoEntry>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(YuerbaoEntry entry) {
            if (entry.success) {
                view.showYuerbaoEntry(entry);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };

    private RequestListener<JsonObject> extraInfoListener = new RequestListener<JsonObject>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(JsonObject data) {
            // Templates are applied only when the "templates" member is a JSON object; any other
            // type is skipped.
            if (data != null && data.has("templates") && data.get("templates") instanceof JsonObject) {
                TemplateManager.getInstance().updateTemplates((JsonObject) data.get("templates"));
            }

            if (data != null) {
                // The whole response, templates included, is turned into a Map by a JSON round
                // trip and given to the view; a null response reaches neither step.
                Map ret = (Map) JsonUtils.fromJson(data.toString(), new TypeToken<Map>() {
                }.getType());
                view.showTemplates(ret);
            }
        }

        @Override
        public void onError(Exception e) {
            ErrorLogger.log(e);
        }
    };
}
