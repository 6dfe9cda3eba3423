package com.valsaro.minebex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.utils.ShareHelper;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: an optional toolbar above the content, a loading dialog, the
 * requests the screen started (dropped when it is destroyed) and event tracking.
 */
public class BaseActivity extends AppCompatActivity implements ErrorHandlingActivity {

    protected Context mContext;
    protected ActionBar mActionBar;
    protected Handler mNLHandler;
    /** The image shown in the toolbar's middle in place of the title, if any. */
    protected ImageView mLogoView;
    /** False on screens that handle the user's swipes themselves (no swipe-back). */
    protected boolean useMyOwnGesture = true;

    private boolean mUseToolBar = true;
    private TextView mCenterTitle;
    private LoadingDialog mLoadingDialog;
    private final List<BaseApiRequest> mRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mNLHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
    }

    /**
     * Messages sent to mNLHandler arrive here.
     */
    public void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        return mNLHandler;
    }

    /**
     * Whether setContentView puts a toolbar above the layout; call it before setContentView.
     */
    public void useToolBarHelper(boolean use) {
        mUseToolBar = use;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!mUseToolBar) {
            super.setContentView(layoutResID);
            // a layout that draws its own toolbar (with this id) has it as the action bar
            Toolbar own = (Toolbar) findViewById(R.id.base_toolbar);
            if (own != null) {
                initToolbar(own, null);
            }
            return;
        }
        initToolbar(layoutResID, null);
    }

    /**
     * Shows the view, or the layout when view is null, under the toolbar as the screen's content.
     */
    protected void initToolbar(int layoutResID, View view) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_toolbar_activity, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        if (view != null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            LayoutInflater.from(this).inflate(layoutResID, content, true);
        }
        super.setContentView(root);
        initToolbar((Toolbar) root.findViewById(R.id.base_toolbar), (TextView) root.findViewById(R.id.base_center_title));
    }

    private void initToolbar(Toolbar toolbar, TextView centerTitle) {
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mCenterTitle = centerTitle;
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        if (getTitle() != null) {
            setCenterTitle(getTitle().toString());
        }
    }

    /**
     * The title shown in the middle of the toolbar.
     */
    public void setCenterTitle(String title) {
        if (mCenterTitle != null) {
            mCenterTitle.setText(title);
        }
    }

    public void setCenterTitle(int titleRes) {
        setCenterTitle(getString(titleRes));
    }

    /**
     * Whether the user may swipe the screen away; off makes it handle its swipes itself.
     */
    public void setSwipeBackEnable(boolean enable) {
        useMyOwnGesture = enable;
    }

    public String getCenterTitle() {
        return mCenterTitle == null ? null : mCenterTitle.getText().toString();
    }

    /**
     * Shows the image at url in the toolbar's middle instead of the title.
     */
    public void addCenterLogoByUrl(String url) {
        if (mCenterTitle == null) {
            return;
        }
        removeCenterLogo();
        mLogoView = new ImageView(this);
        ((ViewGroup) mCenterTitle.getParent()).addView(mLogoView, mCenterTitle.getLayoutParams());
        mCenterTitle.setVisibility(View.GONE);
        ImageLoader.with(this).load(url).into(mLogoView);
    }

    public void removeCenterLogo() {
        if (mLogoView != null) {
            ((ViewGroup) mLogoView.getParent()).removeView(mLogoView);
            mLogoView = null;
            mCenterTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share platforms by their codes (ShareChannels') and the names a page lists them under
     * ("qq_weixin_timeline_copy").
     */
    public static final String[] SHARE_PLATFORMS = {"", "qzone", "weixin", "timeline", "weibo", "qq", "copy"};
    public static final String[] SHARE_PLATFORM_LABELS = {"", "QQ空间", "微信好友", "朋友圈", "微博", "QQ", "复制链接"};

    /**
     * Lets the user pick one of the platforms named (all when null); the pick reaches
     * onShareDialogClick. Returns the platform at once, without asking, when only one is named,
     * else 0.
     */
    public int showShareDialog(Activity activity, String platforms) {
        return showShareDialog(activity, platforms, this::onShareDialogClick);
    }

    /** Told the platform the user picked in the share dialog. */
    public interface SharePlatformPicker {
        void onShareDialogClick(int platform);
    }

    /**
     * As showShareDialog(activity, platforms), the pick going to picker.
     */
    public static int showShareDialog(Activity activity, String platforms, final SharePlatformPicker picker) {
        final List<Integer> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 1; i < SHARE_PLATFORMS.length; i++) {
            if (platforms == null || ("_" + platforms + "_").contains("_" + SHARE_PLATFORMS[i] + "_")) {
                ids.add(i);
                labels.add(SHARE_PLATFORM_LABELS[i]);
            }
        }
        if (ids.size() == 1) {
            return ids.get(0);
        }
        new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), (dialog, which) ->
                picker.onShareDialogClick(ids.get(which))).show();
        return 0;
    }

    /**
     * The exposure statistics of the screen's lists; none by default.
     */
    public List<PageExposureListener> getPageListener() {
        return new ArrayList<>();
    }

    /**
     * The platform the user picked in the share dialog.
     */
    public void onShareDialogClick(int platform) {
    }

    /**
     * Shares the link to the platform (ShareHelper); the outcome is posted as a ShareResultEvent.
     */
    public void shareToPlatform(int platform, String content, String url, String imageUrl, String title,
            String subTitle, int type) {
        shareToPlatform(platform, content, url, imageUrl, title, subTitle, type, null);
    }

    /**
     * As above, with the picture shown beside the link.
     */
    public void shareToPlatform(int platform, String content, String url, String imageUrl, String title,
            String subTitle, int type, Bitmap thumb) {
        shareLink(this, platform, content, url, title, thumb);
    }

    /**
     * As shareToPlatform, from any activity.
     */
    public static void shareLink(Activity activity, int platform, String content, String url, String title,
            Bitmap thumb) {
        new ShareHelper.ShareBuilder().setDesc(content).setUrl(url).setTitle(title).build()
                .shareToTarget(activity, platform, 0, thumb);
    }

    /**
     * Called when the user goes back from this screen; true when the screen dealt with it itself
     * (it stays).
     */
    protected boolean onPreFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onPreFinish()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the request; it is dropped when this screen is destroyed.
     */
    public void addRequestToQueue(BaseApiRequest request) {
        mRequests.add(request);
        RequestBlocker.sendRequest(request);
    }

    /**
     * Stops a request this screen sent.
     */
    public void finishRequest(BaseApiRequest request) {
        mRequests.remove(request);
        request.finish();
    }

    public List<PageComponent> getPageComponents() {
        return null;
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(int messageRes, boolean cancelable) {
        showLoadingDialog(getString(messageRes), cancelable);
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, false);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        mLoadingDialog = new LoadingDialog(this, message);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }

    /**
     * Tells the user that a request failed.
     */
    public void handleException(Exception e) {
        dismissLoadingDialog();
        ToastUtils.showToast(R.string.net_error);
    }

    public void analyse(String eventName) {
        analyse(eventName, null);
    }

    public void analyse(String eventName, Map targetArgs) {
        AnalyseAgent.getInstance().onEvent(eventName, targetArgs);
    }

    @Override
    protected void onDestroy() {
        for (BaseApiRequest request : mRequests) {
            request.finish();
        }
        mRequests.clear();
        dismissLoadingDialog();
        if (mNLHandler != null) {
            mNLHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
