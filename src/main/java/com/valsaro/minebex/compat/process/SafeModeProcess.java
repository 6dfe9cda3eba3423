/*
 * Task for the safemode process; its init performs no setup.
 */
package com.valsaro.minebex.compat.process;

import android.app.Application;

public class SafeModeProcess implements ProcessTask {
    @Override
    public void init(Application app) {

    }
}
