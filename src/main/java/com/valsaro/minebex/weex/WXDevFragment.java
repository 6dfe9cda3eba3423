/*
 * Shows a weex page inside a fragment, reusing WXDevActivity's engine setup and render helper with
 * the "url" argument. Unlike the activity it shows no loading dialog, and on failure it only
 * reports.
 */
package com.valsaro.minebex.weex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.weex.utils.WeexAnalyser;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;

/**
 * A weex page in a tab: renders the bundle at the "url" argument.
 */
public class WXDevFragment extends BaseFragment implements IWXRenderListener {

    protected WXSDKInstance mInstance;
    protected String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WXDevActivity.initEngine(getActivity().getApplication());
        RenderContainer renderContainer = new RenderContainer(getActivity());
        // Without arguments the address is null, which render turns into the page name "weex".
        mUrl = getArguments() == null ? null : getArguments().getString("url");
        mInstance = WXDevActivity.render(getActivity(), renderContainer, mUrl, this);
        return renderContainer;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Reports the stored address; the fragment has no dialog to dismiss.
        WeexAnalyser.collectException(mUrl, msg, errCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInstance != null) {
            // The instance is destroyed with the view rather than the fragment, and cleared so a
            // second call does nothing.
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }
}
