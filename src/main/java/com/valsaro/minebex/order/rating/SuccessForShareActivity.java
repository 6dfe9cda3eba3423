/*
 * Shows the result after a rating or order succeeds, and lets the user share it. The intent extras
 * choose one of three modes by event_type. In "c2c" mode, the user shares a captured view image.
 * In "shell" mode, the user shares text and a link taken from the extras. In any other mode, the
 * screen loads invite data from the server and shares that. onCreate fills the title and share
 * grid. The grid's clicks come back through onShareDialogClick, which builds the share arguments
 * for the chosen platform and mode. onDestroy releases the captured bitmap.
 */
package com.valsaro.minebex.order.rating;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.share.dialog.ShareDialog;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.core.ActionCallback;
import com.valsaro.minebex.core.ActionResult;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageConfig;
import com.valsaro.minebex.module.invite.InviteFriendModel;
import com.valsaro.minebex.module.invite.InviteFriendRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 晒单成功界面
 */
@Router(bundleName ="Core", value = {"bb/trade/rate_result"}, isPublic = false, login = true)
@PageTrack
public class SuccessForShareActivity extends BaseActivity {

    private TextView shareTitleView;
    private TextView shareMessageView;
    private String momentId;
    private String eventType;
    private GridView gvDialogShare;
    private LinearLayout messageTitleLayout;
    private String pageTitle;
    private View share_view;
    private LinearLayout shareLayout;
    private String shareMsg;
    private String shareUrl;
    private String shareTitleText;
    private String shareImageUrl;
    private String shareImagePrefix;
    private String shareContent;
    private Bitmap mBitmap;
    private InviteFriendRequest mRequest;
    private InviteFriendModel model;
    private boolean hasWriteSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sucess_share);
        initView();
        // All share content arrives as intent extras, and any missing extra is null. The TextUtils
        // checks below treat null the same as empty.
        momentId = getIntent().getStringExtra("moment_id");
        eventType = getIntent().getStringExtra("event_type");
        pageTitle = getIntent().getStringExtra("title");
        shareMsg = getIntent().getStringExtra("share_msg");
        shareUrl = getIntent().getStringExtra("share_url");
        shareTitleText = getIntent().getStringExtra("share_title");
        shareImageUrl = getIntent().getStringExtra("share_img");
        String barTitle = getIntent().getStringExtra("bar_title");
        shareTitleView.setText(pageTitle);
        try {
            // Action bar problems are caught and logged, so they cannot stop the screen from
            // opening.
            if(!TextUtils.isEmpty(barTitle)) {
                mActionBar.setTitle(barTitle);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // c2c and shell fill the share grid at once with a null platform list. The default mode
        // waits for loadInviteData, whose listener fills it from the server's list.
        if (TextUtils.equals(eventType, "c2c")) {
            shareTitleView.setText("评价成功");
            shareMessageView.setVisibility(View.GONE);
            new ShareDialog().show(gvDialogShare, null, this);
            loadC2cItemDetail();
        } else if (TextUtils.equals(eventType, "shell")) {
            new ShareDialog().show(gvDialogShare, null, this);
        } else {
            loadInviteData();
        }
        // A non-empty share_msg extra overrides the mode's layout. For example, with c2c and
        // share_msg present, the title "评价成功" set above is replaced again by the title extra, the
        // check icon is hidden, and share_msg becomes the message.
        if (!TextUtils.isEmpty(shareMsg)) {
            findViewById(R.id.iv_yes).setVisibility(View.GONE);
            shareTitleView.setText(pageTitle);
            shareMessageView.setText(shareMsg);
        }
    }

    @Override
    public void onShareDialogClick(int platform) {
        if(TextUtils.equals(eventType, "c2c")) {
            // The image is captured again on each click. Sharing goes ahead only when the capture
            // succeeded and hasWriteSuccess is set. Otherwise a retry toast is shown.
            mBitmap = DensityUtils.captureView(this, share_view);
            if(mBitmap != null && hasWriteSuccess) {
                shareToPlatform(platform, shareContent, "http://m.shop.example/wego/moment-detail.html?mid=" + momentId,
                        shareImagePrefix + ImageConfig.SUFFIX,
                        getResources().getString(R.string.app_wego_share_title), "", 0, mBitmap);
            } else {
                ToastUtils.show("生成分享图失败，请重试");
            }
        } else if (TextUtils.equals(eventType, "shell")) {
            MobclickAgent.onEvent(this, "kShareEvents", "下单返贝壳");
            // Platform codes 12 and 9 get the message and the url joined into one text, with no
            // separate link or image. Other platforms get them as separate fields plus the image
            // and title.
            if (platform == 12 || platform == 9) {
                if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl)) {
                    ToastUtils.show("内容为空");
                    return;
                }
                // these platforms get the link inside the text and no separate url
                shareToPlatform(platform, shareMsg + shareUrl, "", null,
                        shareTitleText, null, 0);
            } else {
                if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl)) {
                    ToastUtils.show("内容为空");
                } else {
                    shareToPlatform(platform, shareMsg, shareUrl, shareImageUrl,
                            shareTitleText, shareTitleText, 0);
                }
            }
        } else {
            if (platform == 12 || platform == 9) {
                // The same split applies to invite data. Codes 12 and 9 share mInviteShare as
                // plain text, and with an empty value they return silently. Other platforms need
                // both invite_desc and invite_url.
                if (TextUtils.isEmpty(model.mInviteShare)) {
                    return;
                }
                shareToPlatform(platform, model.mInviteShare, "", null,
                        model.invite_title, null, 0);
            } else {
                if (TextUtils.isEmpty(model.invite_desc) || TextUtils.isEmpty(model.invite_url)) {
                    ToastUtils.show("内容为空");
                } else {
                    shareToPlatform(platform, model.invite_desc, model.invite_url, model.mInviteImage,
                            model.invite_title, model.invite_title, 0);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling the captured share image twice.
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
    }

    private void loadInviteData() {
        // A new request is sent only when none exists or the previous one has finished, so
        // repeated calls don't stack loading dialogs or requests.
        if(mRequest == null || mRequest.isFinished) {
            showLoadingDialog("获取数据...");
            mRequest = new InviteFriendRequest();
            // Page 1 with page size 1 fetches a single invite record.
            mRequest.setPage(1);
            mRequest.setPageSize(1);
            mRequest.setRequestListener(requestListener);
            addRequestToQueue(mRequest);
        }
    }

    private void loadC2cItemDetail() {
        // The result of this action is ignored, so it doesn't change what is shown here.
        ActionRouter.open("beibeiaction://quaner/c2c_item_detail_get?momentId=" +  momentId, new ActionCallback() {
            @Override
            public void onResult(ActionResult result, Throwable error) {
            }
        });
    }

    private void initView() {
        shareLayout = (LinearLayout) findViewById(R.id.share_to_ll);
        shareTitleView = (TextView) findViewById(R.id.tv_share_title);
        shareMessageView = (TextView) findViewById(R.id.tv_share_message);
        messageTitleLayout = (LinearLayout) findViewById(R.id.message_title);
        gvDialogShare = (GridView) findViewById(R.id.gv_dialog_share);
    }

    private RequestListener<InviteFriendModel> requestListener = new RequestListener<InviteFriendModel>() {

        @Override
        public void onComplete() {
            dismissLoadingDialog();

        }

        @Override
        public void onSuccess(InviteFriendModel result) {
            // The check uses the title extra, not the view text, so it is unaffected by the c2c
            // title set in onCreate. A title of "评价成功" shows rate_desc, and any other title shows
            // order_desc.
            if("评价成功".equals(pageTitle)) {
              shareMessageView.setText(result.rate_desc);
            } else {
                shareMessageView.setText(result.order_desc);
            }
            // The share grid is filled only when it has no adapter, so a later success does not
            // rebuild it.
            if (gvDialogShare.getAdapter() == null) {
                new ShareDialog().show(gvDialogShare, result.order_platform, SuccessForShareActivity.this);
            }
            // Stored last, and the non-c2c, non-shell branch of onShareDialogClick reads it.
            model = result;
        }

        @Override
        public void onFailure(Exception exception) {
            handleException(exception);
            dismissLoadingDialog();
        }
    };

}
