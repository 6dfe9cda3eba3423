/*
 * Main-process startup: shared SDK setup via initSdks, then the business modules, in that order.
 */
package com.valsaro.minebex.compat.process;

import android.app.Application;

public class MainProcess implements ProcessTask {
    protected final String processName = "MainProcess";

    @Override
    public void init(Application app) {
        AppInitializer.initSdks(app);
        AppInitializer.initBusinessModules(app);
    }
}
