// Stand-in for the Weex SDK's measure modes.
package com.taobao.weex.layout;

public class MeasureMode {
    public static final int UNSPECIFIED = 0;
    public static final int EXACTLY = 1;
}
