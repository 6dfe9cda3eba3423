/*
 * A ShareBuilder collects the content and build() wraps it in a helper, which then dispatches on
 * the target code. Only the WeChat path is asynchronous. It stores itself in ShareHolder.current
 * before sending, so the WeChat callback can route onShareResult back to this instance. Its result
 * then goes through outcome, which adds the optional toast. The QQ, Weibo, copy and unknown-target
 * paths post their ShareResultEvent directly, so showToast does not affect them. Their own fixed
 * toasts still show.
 */
package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.minebex.common.share.callback.ShareHolder;
import com.minebex.common.share.callback.ShareResultHandler;
import com.minebex.common.share.config.ShareConfig;
import com.minebex.common.share.event.ShareResultEvent;
import com.minebex.common.share.util.ShareChannels;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Shares a link (title, description, address), a picture or a WeChat mini program to a target
 * (ShareChannels' codes): WeChat friends or moments through the WeChat SDK, QQ, QQ zone and Weibo
 * by handing the text to their app, or the address onto the clipboard. The outcome is posted as a
 * ShareResultEvent: 0 shared, 1 failed, 2 cancelled; WeChat's comes when WeChat answers, the others'
 * once the share is handed over.
 */
public class ShareHelper implements ShareResultHandler {

    /**
     * handOver restricts ACTION_SEND to this package, so only that app can receive the text.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    /**
     * The thumbnail's width in pixels; its height keeps the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private final ShareBuilder share;

    private ShareHelper(ShareBuilder builder) {
        share = builder;
    }

    /**
     * Same as shareToTarget; platform is already a ShareChannels code.
     */
    public void share(Activity activity, int platform, int type, Bitmap thumb) {
        shareToTarget(activity, platform, type, thumb);
    }

    /**
     * Shares to the target named (ShareChannels' names).
     */
    public void shareToPlatform(Activity activity, String platform, int type, Bitmap thumb) {
        shareToTarget(activity, ShareChannels.getChannelCode(platform), type, thumb);
    }

    /**
     * Shares to the target with the code; thumb is the picture beside a link, when given.
     */
    public void shareToTarget(Activity activity, int target, int type, Bitmap thumb) {
        // A code matching no case posts failure (1), with no toast.
        switch (target) {
            case ShareChannels.WEIXIN:
            case ShareChannels.TIMELINE:
            case ShareChannels.TIMELINE_IMAGE:
                // TIMELINE and TIMELINE_IMAGE both send to moments (timeline is true for anything
                // but WEIXIN). Whether a picture or a link goes out depends on the builder's
                // shareBitmap, not on the code. With no thumb passed, the builder's bitmap serves
                // as the thumbnail.
                shareToWeixin(activity, target != ShareChannels.WEIXIN, thumb != null ? thumb : share.bitmap);
                break;
            case ShareChannels.QQ:
            case ShareChannels.QZONE:
                // QQ and QZONE hand the same text to the QQ app; nothing here tells them apart.
                handOver(activity, QQ_PACKAGE, "未安装QQ");
                break;
            case ShareChannels.WEIBO:
                handOver(activity, WEIBO_PACKAGE, "未安装微博");
                break;
            case ShareChannels.COPY:
                // The clip's label is the title and its text the address; success is posted at
                // once, and the fixed toast shows regardless of showToast.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(share.title, share.url));
                ToastUtils.showToast("链接已复制");
                EventBus.getDefault().post(new ShareResultEvent(0));
                break;
            default:
                EventBus.getDefault().post(new ShareResultEvent(1));
        }
    }

    private void shareToWeixin(Activity activity, boolean timeline, Bitmap thumb) {
        String appId = ShareConfig.getInstance().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        // Missing WeChat is reported directly, not through outcome, and ShareHolder is left
        // untouched.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信");
            EventBus.getDefault().post(new ShareResultEvent(1));
            return;
        }
        api.registerApp(appId);
        WXMediaMessage message;
        // Chosen in order: the picture when shareBitmap is set and a bitmap exists; else a mini
        // program, only for friends and only with an id; else a web page. Example: a moments share
        // with a miniProgramId still goes out as a web page.
        if (share.shareBitmap && share.bitmap != null) {
            message = new WXMediaMessage(new WXImageObject(share.bitmap));
        } else if (!timeline && !TextUtils.isEmpty(share.miniProgramId)) {
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.webpageUrl = share.url;
            program.userName = share.miniProgramId;
            program.path = share.miniProgramPath;
            message = new WXMediaMessage(program);
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = share.url;
            message = new WXMediaMessage(page);
        }
        message.title = share.title;
        message.description = share.desc;
        if (thumb != null) {
            // Example: a 600×300 thumb becomes 120×60. The Math.max calls keep a zero width from
            // dividing by zero. They also keep a very flat image from reaching height 0: 1000×5
            // gives 120·5/1000 = 0, raised to 1.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
                    Math.max(1, THUMB_SIZE * thumb.getHeight() / Math.max(1, thumb.getWidth())), true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Time-based, so each request carries its own transaction text.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Set before sendReq so the answer can find this helper. If sending fails, it is cleared
        // and failure is reported through outcome, since no answer will come.
        ShareHolder.current = new ShareHolder(this);
        if (!api.sendReq(req)) {
            ShareHolder.current = null;
            outcome(1);
        }
    }

    /**
     * Hands the title and address to the app of the package, to share from there.
     */
    private void handOver(Activity activity, String pkg, String notInstalled) {
        // Example: title "T" and address "U" give "T U"; with an empty title the address alone is
        // sent.
        String text = TextUtils.isEmpty(share.title) ? share.url : share.title + " " + share.url;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, share.title).putExtra(Intent.EXTRA_TEXT, text);
        // No activity in that package answers the intent when the app is missing, so the toast and
        // failure (1) follow.
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showToast(notInstalled);
            EventBus.getDefault().post(new ShareResultEvent(1));
            return;
        }
        activity.startActivity(send);
        // Success is posted as soon as the app is started, not when the user completes the share
        // there.
        EventBus.getDefault().post(new ShareResultEvent(0));
    }

    /**
     * WeChat's answer to the share, from the app's WeChat callback activity.
     */
    @Override
    public void onShareResult(Activity activity, BaseResp resp) {
        // Cleared only if it still points at this helper, so a newer share's holder survives a
        // late answer.
        if (ShareHolder.current != null && ShareHolder.current.handler == this) {
            ShareHolder.current = null;
        }
        // Only send-message answers are handled: ERR_OK maps to 0, user cancel to 2, any other
        // code to 1. Other response types post nothing.
        if (resp instanceof SendMessageToWX.Resp) {
            outcome(resp.errCode == BaseResp.ErrCode.ERR_OK ? 0
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 1);
        }
    }

    /**
     * The toast depends on showToast; the event is posted either way.
     */
    private void outcome(int result) {
        if (share.showToast) {
            ToastUtils.showToast(result == 0 ? "分享成功" : result == 2 ? "分享取消" : "分享失败");
        }
        EventBus.getDefault().post(new ShareResultEvent(result));
    }

    /**
     * What is shared.
     */
    public static class ShareBuilder {
        private String title;
        private String desc;
        private String url;
        private String image;
        private boolean showToast;
        private boolean shareBitmap;
        private Bitmap bitmap;
        private String miniProgramId;
        private String miniProgramPath;

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** The address of the share's picture (shown by the target, not fetched here). */
        public ShareBuilder setImage(String image) {
            this.image = image;
            return this;
        }

        /** Whether the outcome is told in a toast. */
        public ShareBuilder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        /** Whether the picture itself is shared rather than the link. */
        public ShareBuilder setShareBitmap(boolean shareBitmap) {
            this.shareBitmap = shareBitmap;
            return this;
        }

        public ShareBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ShareBuilder setMiniProgramId(String miniProgramId) {
            this.miniProgramId = miniProgramId;
            return this;
        }

        public ShareBuilder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        /**
         * The helper keeps this builder itself, so setters called afterwards change what that
         * helper shares.
         */
        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }

    /**
     * A picture by its address, shared as a link to it.
     */
    public static class Builder extends ShareBuilder {
        private boolean saveEnabled;

        /**
         * Sets both the image and the address, so a link share or a copy points at the picture's
         * own address.
         */
        public Builder setImageUrl(String imageUrl) {
            setImage(imageUrl);
            setUrl(imageUrl);
            return this;
        }

        /**
         * Takes effect only on WeChat, and only when a bitmap is also set.
         */
        public Builder setImageShare(boolean imageShare) {
            setShareBitmap(imageShare);
            return this;
        }

        public Builder setSaveEnabled(boolean saveEnabled) {
            this.saveEnabled = saveEnabled;
            return this;
        }
    }
}
