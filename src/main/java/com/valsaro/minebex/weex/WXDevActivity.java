/*
 * Shows one weex page as a screen. onCreate makes sure the shared weex engine is set up, puts a
 * RenderContainer in as the content view, reads the bundle address from the "url" extra and starts
 * rendering through the static render helper, with this screen as render listener. A cancellable
 * loading dialog goes up before rendering and is dismissed by onRenderSuccess or by onException,
 * which also reports the failure with the stored address. Resume, pause, stop and destroy are
 * passed on to the weex instance.
 */
package com.valsaro.minebex.weex;

import android.app.Application;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.valsaro.minebex.activity.BaseSwipeBackActivity;
import com.valsaro.minebex.keyboard.BeidaiInputComponent;
import com.valsaro.minebex.weex.component.MinebexRefreshComponent;
import com.valsaro.minebex.weex.utils.ImageAdapter;
import com.valsaro.minebex.weex.utils.WeexAnalyser;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.InitConfig;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

/**
 * A weex page: renders the bundle at the "url" extra into the screen, showing the loading dialog
 * until it is shown; a bundle that fails is reported to WeexAnalyser.
 */
public class WXDevActivity extends BaseSwipeBackActivity implements IWXRenderListener {

    protected WXSDKInstance mInstance;
    protected String mUrl;

    /**
     * Hands the weex engine the app's image adapter and registers the app's components, once.
     */
    public static synchronized void initEngine(Application app) {
        // Together with the synchronized method, this check means repeated or concurrent callers
        // (this activity and WXDevFragment both call it) set up the engine and register the
        // components at most once.
        if (WXSDKEngine.isInitialized()) {
            return;
        }
        WXSDKEngine.initialize(app, new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build());
        WXSDKEngine.registerComponent("refresh", MinebexRefreshComponent.class);
        WXSDKEngine.registerComponent("input", BeidaiInputComponent.class);
    }

    /**
     * Renders the bundle at url into container, for listener.
     */
    static WXSDKInstance render(android.content.Context context, RenderContainer container, String url,
                                IWXRenderListener listener) {
        WXSDKInstance instance = new WXSDKInstance(context);
        instance.registerRenderListener(listener);
        instance.setRenderContainer(container);
        HashMap<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        instance.renderByUrl(TextUtils.isEmpty(url) ? "weex" : Uri.parse(url).getLastPathSegment(), url, options,
                null, WXRenderStrategy.APPEND_ASYNC);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine must be ready before render creates its WXSDKInstance.
        initEngine(getApplication());
        RenderContainer container = new RenderContainer(this);
        setContentView(container);
        mUrl = getIntent().getStringExtra("url");
        // Shown before rendering starts so that the render callbacks, which dismiss it, come after
        // it.
        showLoading(null, true);
        mInstance = render(this, container, mUrl, this);
    }

    public void showLoading(String text, boolean canCancel) {
        showLoadingDialog(text, canCancel);
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void showLoadingDialog(int messageResId) {
        // Not cancellable, unlike the dialog that onCreate shows.
        showLoading(getString(messageResId), false);
    }

    public void showLoadingMessage(String message, boolean finishable) {
        showLoading(message, finishable);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        dismissLoading();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // A failed bundle also takes the loading dialog down, or the dialog would stay over the
        // page; the report gets the message before the error code.
        dismissLoading();
        WeexAnalyser.collectException(mUrl, msg, errCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the weex page hears of it; mInstance is set only once onCreate
        // has called render.
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }
}
