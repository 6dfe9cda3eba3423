// Stand-in for Tencent Mars xlog (a native library, not served by any Maven registry): a plain
// file log. appenderOpen opens <logDir>/<prefix>.log; each line is appended as written.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog {

    private static Writer sWriter;
    private static boolean sConsole;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, String pubKey) {
        try {
            new File(logDir).mkdirs();
            sWriter = new FileWriter(new File(logDir, prefix + ".log"), true);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the log in " + logDir, e);
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsole = open;
    }

    synchronized void write(String level, String tag, String msg) {
        if (sConsole) {
            android.util.Log.i(tag, msg);
        }
        if (sWriter == null) {
            return;
        }
        try {
            sWriter.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
            sWriter.flush();
        } catch (IOException e) {
            // the log is best effort
        }
    }

    static synchronized void close() {
        try {
            if (sWriter != null) {
                sWriter.close();
            }
        } catch (IOException e) {
            // closed already
        }
        sWriter = null;
    }
}
