/*
 * Starts a share from a web page, either by handing a template to the hosting WebViewActivity or
 * by sharing a link through ShareHelper. With exactly one platform listed, the share goes straight
 * to it. With none or several, a bottom dialog of share targets is shown and the chosen channel is
 * shared. The chosen platform and image settings live in fields shared by doAction, the dialog's
 * click handler and shareSuccess, which answers the page with the platform name once the host
 * reports a share result. Each share also logs an "event_click" analytics event with the current
 * page's params.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.share.util.ShareChannels;
import com.minebex.common.share.view.ShareDialogView;
import com.minebex.common.share.view.ShareViewBuilder;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ShareHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起分享，支持分享微信小程序
 */
public class HybridActionShare implements HybridAction, HybridActivityListeners.ShareResultListener {

    /**
     * Screenshot used for a bitmap share; it is reset before each share and taken only for the
     * weixin and timeline targets.
     */
    Bitmap mBitmap = null;
    /**
     * Kept from the last call whose context was a WebViewActivity; it is not cleared when a later
     * context is not one.
     */
    WebViewActivity mActivity = null;
    /**
     * True when a detail image or a screenshot was picked for the weixin or timeline target; it is
     * handed to the share builder.
     */
    boolean isShareBitmap = false;
    /**
     * Image for the share; it starts as the "image" param and is swapped for "detail_image" on the
     * weixin and timeline targets.
     */
    String mImage;
    private HybridActionCallback mCallback;
    private String mPlatForm;// 响应H5参数

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        if (cxt instanceof WebViewActivity) {
            mActivity = (WebViewActivity) cxt;
        }
        // Template mode only forwards the template, its data, the url and the QR size (0 when
        // missing) to the activity. The callback is neither stored nor answered, and nothing
        // happens when the context is not a WebViewActivity.
        if (params.optBoolean("template_prepare")) {
            JSONObject templateJSONObj = params.optJSONObject("template");
            JSONObject dataJSONObj = params.optJSONObject("template_data");
            int size = params.optInt("qr_image_size");
            String url = params.optString("url");
            if (TextUtils.isEmpty(url)) {
                url = webview.getUrl();
            }
            if (mActivity != null) {
                mActivity.invokeShareCallback(templateJSONObj, dataJSONObj, url, size);
            }
        } else {
            // The listener is added once, on the first non-template call of this instance; later
            // calls only replace the stored callback.
            if (mCallback == null && cxt instanceof HybridListenerHost) {
                ((HybridListenerHost) cxt).addListener(this);
            }
            mCallback = callback;
            // Missing dialog texts fall back to this default title and an empty subtitle. A
            // missing title or desc falls back to the page title or the summary string.
            final String dialogTitle = params.optString("dialog_title", "邀请好友");
            String dialogSubTitle = params.optString("dialog_sub_title", "");
            String title = params.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = webview.getTitle();
            }
            String desc;
            desc = params.optString("desc");
            if (TextUtils.isEmpty(desc)) {
                desc = cxt.getString(R.string.summary);
            }
            mImage = params.optString("image");
            if (TextUtils.isEmpty(mImage)) {
                // An empty image ends the call with an invalid-param error before anything is
                // shared.
                mCallback.actionDidFinish(HybridActionError.getInvalidParamError("image"), null);
            } else {
                String url = params.optString("url");
                final String miniProgramId = params.optString("mini_program_id");
                final String miniProgramPath = params.optString("mini_program_path");
                if (TextUtils.isEmpty(url)) {
                    url = webview.getUrl();
                }
                String tmp = params.optString("showToast");
                // Toasts stay on unless showToast is given as something other than "true"; for
                // example, "false" or "1" turns them off.
                final boolean showToast = TextUtils.isEmpty(tmp) || tmp.equals("true");
                JSONArray jsonArray = params.optJSONArray("platforms");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                String platform = "";
                // Joins the platform names with underscores, e.g. ["weixin","qq"] gives
                // "weixin_qq". An entry that fails to read is skipped along with its underscore.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        platform += jsonArray.getString(i);
                        if (i < jsonArray.length() - 1) {
                            platform += "_";
                        }
                    } catch (JSONException e) {
                    }
                }
                final String detailImage = params.optString("detail_image");
                // Cleared before every share so that a screenshot from an earlier call is not
                // reused.
                isShareBitmap = false;
                mBitmap = null;
                // Only a single platform skips the dialog. An empty or missing list also goes to
                // the dialog, which is then built with an empty platform string.
                if (jsonArray.length() == 1) {
                    mPlatForm = platform;
                    // For weixin and timeline, a detail_image wins over a screenshot; with
                    // neither, isShareBitmap stays false.
                    if (TextUtils.equals(mPlatForm, "timeline") || TextUtils.equals(mPlatForm, "weixin")) {
                        if (!TextUtils.isEmpty(detailImage)) {
                            isShareBitmap = true;
                            mBitmap = null;
                            mImage = detailImage;
                        } else if (mActivity != null) {
                            mBitmap = mActivity.getScreenshot();
                            if (mBitmap != null) {
                                isShareBitmap = true;
                            }
                        }
                    }
                    ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder().setDesc(desc).setUrl(url).setImage(mImage).setTitle(title).setShowToast(showToast).setShareBitmap(isShareBitmap).setBitmap(mBitmap);
                    shareBuilder.setMiniProgramId(miniProgramId);
                    shareBuilder.setMiniProgramPath(miniProgramPath);
                    // This path needs the context to be an Activity, since it is cast here without
                    // a check.
                    shareBuilder.build().shareToPlatform((Activity) cxt, mPlatForm, 0, null);
                    HashMap<String, Object> eventParams = new HashMap<>();
                    PageInfo page = CurrentPageTracker.getInstance().getCurrentPageInfo();
                    if (page != null) {
                        eventParams.putAll(page.getParams());
                    }
                    eventParams.put("e_name", "分享按钮");
                    // The event title is the display name for the platform, or empty for a name
                    // that platFormToTitle does not know.
                    eventParams.put("title", platFormToTitle(mPlatForm));
                    AnalyseAgent.getDefault().onEvent("event_click", eventParams);
                } else {
                    // Final copies let the click handler, which runs later, see the values of this
                    // call.
                    final String finShareTitle = title;
                    final String finShareDesc = desc;
                    final String finShareUrl = url;
                    final String finShareImage = mImage;
                    View v = new ShareViewBuilder().createShareView(cxt, platform, new ShareDialogView.OnShareDialogListener() {

                        @Override
                        public void onShareDialogClick(int channel) {
                            // Each click starts again from the call's own image and no bitmap, so
                            // a choice made earlier in the same dialog does not carry over.
                            isShareBitmap = false;
                            mBitmap = null;
                            mImage = finShareImage;
                            // A channel not listed here keeps whatever mPlatForm held before, and
                            // that value then goes into the event and into the answer to the page.
                            switch (channel) {
                                case ShareChannels.WEIXIN:
                                    // 微信
                                    mPlatForm = "weixin";
                                    if (!TextUtils.isEmpty(detailImage)) {
                                        isShareBitmap = true;
                                        mBitmap = null;
                                        mImage = detailImage;
                                    } else if (mActivity != null) {
                                        mBitmap = mActivity.getScreenshot();
                                        if (mBitmap != null) {
                                            isShareBitmap = true;
                                        }
                                    }
                                    break;
                                case ShareChannels.TIMELINE:
                                // Both timeline channels share as "timeline", with the same image
                                // rules as weixin.
                                case ShareChannels.TIMELINE_IMAGE:
                                    // 微信朋友圈
                                    mPlatForm = "timeline";
                                    if (!TextUtils.isEmpty(detailImage)) {
                                        isShareBitmap = true;
                                        mBitmap = null;
                                        mImage = detailImage;
                                    } else if (mActivity != null) {
                                        mBitmap = mActivity.getScreenshot();
                                        if (mBitmap != null) {
                                            isShareBitmap = true;
                                        }
                                    }
                                    break;
                                case ShareChannels.QQ:
                                    // qq
                                    mPlatForm = "qq";
                                    break;
                                case ShareChannels.QZONE:
                                    // qq空间
                                    mPlatForm = "qzone";
                                    break;
                                case ShareChannels.WEIBO:
                                    //微博
                                    mPlatForm = "weibo";
                                    break;
                                case ShareChannels.COPY:
                                    //复制链接
                                    mPlatForm = "copy";
                                    break;
                            }
                            ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder().setDesc(finShareDesc).setUrl(finShareUrl).setImage(mImage).setTitle(finShareTitle).setShowToast(showToast).setShareBitmap(isShareBitmap).setBitmap(mBitmap);
                            shareBuilder.setMiniProgramId(miniProgramId);
                            shareBuilder.setMiniProgramPath(miniProgramPath);
                            // shareToTarget takes the channel number, while the single-platform
                            // path uses shareToPlatform with the name.
                            shareBuilder.build().shareToTarget((Activity) cxt, channel, 0, null);
                            HashMap<String, Object> params = new HashMap<>();

                            PageInfo page = CurrentPageTracker.getInstance().getCurrentPageInfo();
                            if (page != null) {
                                params.putAll(page.getParams());
                            }
                            params.put("e_name", "分享按钮");
                            params.put("title", platFormToTitle(mPlatForm));
                            AnalyseAgent.getDefault().onEvent("event_click", params);
                        }

                        @Override
                        public void onShareDialogDismiss() {

                        }
                    });
                    // The dialog spans the full screen width and sits at the bottom. It closes
                    // through cancel or a normal dismiss; picking a target does not close it here.
                    final Dialog shareDialog = new Dialog(cxt, R.style.dialog_dim);
                    View dialogView = LayoutInflater.from(cxt).inflate(R.layout.compat_beidai_share_style_dialog, null);
                    ViewGroup container = (ViewGroup) DensityUtils.findView(dialogView, R.id.share_container);
                    container.addView(v);
                    final TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView title_tv = (TextView) DensityUtils.findView(dialogView, R.id.title);
                    title_tv.setText(dialogTitle);
                    TextView sub_title_tv = (TextView) DensityUtils.findView(dialogView, R.id.sub_title);
                    sub_title_tv.setText(dialogSubTitle);
                    shareDialog.setContentView(dialogView, new RelativeLayout.LayoutParams(cxt.getResources().getDisplayMetrics().widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    Window window = shareDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.WindowDialogAnimation);
                    tvCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    shareDialog.show();
                }
            }
        }
    }

    @Override
    public void shareSuccess(boolean success) {
        // The page hears back only once a platform has been chosen, and it gets that platform's
        // name, e.g. "qq". The success flag is not read, so a failed share is answered the same
        // way.
        if (mCallback != null && mPlatForm != null) {
            mCallback.actionDidFinish(null, mPlatForm);
        }
    }

    /**
     * Maps the platform names set above to display titles; an unknown name gives an empty string.
     */
    private String platFormToTitle(String platForm) {
        String title = "";
        switch (platForm) {
            case "weixin":
                title = "微信好友";
                break;
            case "timeline":
                title = "微信朋友圈";
                break;
            case "qq":
                title = "QQ";
                break;
            case "qzone":
                title = "QQ空间";
                break;
            case "weibo":
                title = "微博";
                break;
            case "copy":
                title = "复制信息";
                break;
        }
        return title;
    }

}
