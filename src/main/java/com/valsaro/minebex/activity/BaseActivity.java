package com.valsaro.minebex.activity;

import android.content.Context;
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
import android.widget.TextView;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: an optional toolbar above the content, a loading dialog, the
 * requests the screen started (dropped when it is destroyed) and event tracking.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected ActionBar mActionBar;
    protected Handler mNLHandler;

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
            return;
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_toolbar_activity, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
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

    /**
     * Asked before the back key or the up arrow leaves the screen; true keeps it open.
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
