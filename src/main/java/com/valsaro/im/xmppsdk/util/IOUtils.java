/*
 * Closes a Closeable; it does nothing for null and swallows any IOException the close throws.
 */
package com.valsaro.im.xmppsdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
