// Stand-in for the Weex SDK's start-up settings: the adapters the app hands the renderer.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {

    private IWXImgLoaderAdapter imgAdapter;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
