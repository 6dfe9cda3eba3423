/*
 * Base activity that fetches a UI description from the network and renders it into a ViewStub with
 * AutumnEngine. onCreate sets the layout and builds the engine, then builds the request from the
 * subclass hooks for request object, API method, type and params. It then shows a loading dialog
 * and runs the request. On success it registers the templates that came with the response, or
 * locally stored templates if none came. It then parses the model for the page key and renders the
 * result into the placeholder. The engine is destroyed in onDestroy.
 */
package com.valsaro.minebex.hbautumn.activity;

import android.os.Bundle;
import android.view.ViewStub;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.storage.AutumnTemplateLoader;
import com.minebex.android.hbautumn.template.TemplateManager;
import com.google.gson.JsonObject;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.hbautumn.model.AutumnModel;
import com.valsaro.minebex.hbautumn.request.GetAutumnRequest;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.Map;

/**
 * Autumn页面提供的一个基类，开发者需要实现getApiMethod，getRequestType，getRequestParams（Android 的 ContextWrapper 已有 getParams），getPageKey，createRequest
 * 5个方法就可以在页面使用Autumn.
 */

public abstract class AutumnActivity<T extends AutumnModel> extends BaseActivity {

    /**
     * ViewStub that the engine renders the parsed page into.
     */
    protected ViewStub placeholderView;

    /**
     * The layout must contain view_placeholder, because onCreate looks it up right after setting
     * the content view.
     */
    private int layoutId = R.layout.activity_autumn;

    protected AutumnEngine autumnEngine;

    private boolean requested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        placeholderView = (ViewStub) findViewById(R.id.view_placeholder);

        // Built before the request runs, because the success callback parses and renders with it.
        autumnEngine = new AutumnEngine.HBAutumnBuilder().build(this);
        if(!requested){
            GetAutumnRequest request = createRequest();
            request.setApiMethod(getApiMethod());
            int requestType = getRequestType();
            Map<String, Object> params = getRequestParams();
            // Type 0 sends the params as URL params and type 1 as entity params; any other value
            // sets neither, leaving the request as createRequest built it.
            if (requestType == 0) {
                request.setRequestType(NetRequest.RequestType.GET);
                request.mUrlParams.putAll(params);
            } else if(requestType == 1) {
                request.setRequestType(NetRequest.RequestType.POST);
                request.mEntityParams.putAll(params);
            }
            request.setRequestListener(new NetCallback<AutumnModel>() {

                @Override
                public void onSuccess(AutumnModel autumnModel) {
                    /**
                     * 如果服务器下发的ui json中不包含模版代码，使用本地存储的模版
                     */
                    if (autumnModel.templates != null && autumnModel.templates.entrySet().size() > 0) {
                        // The response carries its own templates, so those are registered before
                        // the page is parsed.
                        JsonObject js = autumnModel.templates;
                        TemplateManager.getInstance().addTemplates(js);
                    } else {//ui json中模版代码为空
                        /**
                         * 读取本地存储的所有模版并注册
                         */
                        AutumnModel localModel = JsonUtils.fromJson(AutumnTemplateLoader.loadTemplates(AutumnActivity.this, ""), AutumnModel.class);
                        // Fallback: templates read from local storage are parsed into an
                        // AutumnModel, and their templates object is registered.
                        JsonObject js = localModel.templates;
                        TemplateManager.getInstance().addTemplates(js);
                    }
                    String pageKey = getPageKey();
                    // The page key picks out this page's part of the model; the result is rendered
                    // with a null first argument into the placeholder.
                    JsonObject director = autumnEngine.parseModel(autumnModel, pageKey);
                    autumnEngine.render(null, placeholderView, director, pageKey);
                }

                @Override
                public void onComplete() {
                    // Runs after success or error and closes the dialog shown before the request.
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Exception e) {
                    handleException(e);
                }
            });
            showLoadingDialog();
            NetExecutor.execute(request);
        }
    }

    @Override
    public void onDestroy() {
        // Engine released before the activity's own teardown.
        autumnEngine.destroy();
        super.onDestroy();
    }

    /**
     * 请求API
     */
    protected abstract String getApiMethod();

    /**
     * 请求方式, 0: GET, 1: POST
     */
    protected abstract int getRequestType();

    /**
     * 设置请求参数
     */
    protected abstract Map<String, Object> getRequestParams();

    /**
     * 获取页面的PageKey
     */
    protected abstract String getPageKey();

    /**
     * 返回一个特别的Request，来返回特定的AutumnModel
     */
    protected abstract GetAutumnRequest createRequest();

}
