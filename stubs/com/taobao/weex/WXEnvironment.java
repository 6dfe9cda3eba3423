// Stand-in for the Weex SDK's environment: the application it was initialised with.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {

    /** Whether a debug server may be connected; set by the devtools. */
    public static boolean sDebugServerConnectable;

    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
