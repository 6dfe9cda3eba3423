/*
 * Startup for processes without a dedicated task: shared SDK setup, then the ads manager only.
 */
package com.valsaro.minebex.compat.process;

import android.app.Application;

public class OtherProcess implements ProcessTask {

    @Override
    public void init(Application app) {
        AppInitializer.initSdks(app);
        // 初始化和业务相关操作
        AppInitializer.initOtherProcess(app);
    }
}
