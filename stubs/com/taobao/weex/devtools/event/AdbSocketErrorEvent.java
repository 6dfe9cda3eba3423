// Stand-in for the weex devtools' event that the adb debug connection failed.
package com.taobao.weex.devtools.event;

public class AdbSocketErrorEvent {
}
