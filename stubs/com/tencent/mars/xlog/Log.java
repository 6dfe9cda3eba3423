// Stand-in for Tencent Mars xlog (a native library, not served by any Maven registry): the log
// front the app writes through, handing lines to the Xlog set with setLogImp.
package com.tencent.mars.xlog;

public class Log {

    private static Xlog sImp;

    public static void setLogImp(Xlog imp) {
        sImp = imp;
    }

    public static void i(String tag, String msg) {
        Xlog imp = sImp;
        if (imp != null) {
            imp.write("I", tag, msg);
        }
    }

    public static void appenderClose() {
        sImp = null;
        Xlog.close();
    }
}
