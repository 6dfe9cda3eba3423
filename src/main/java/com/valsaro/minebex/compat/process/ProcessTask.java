/*
 * Startup step that ProcessFactory picks by process name and runs with the Application.
 */
package com.valsaro.minebex.compat.process;

import android.app.Application;

public interface ProcessTask {
    void init(Application app);
}
