package com.taobao.weex.devtools.debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import static org.junit.Assert.assertTrue;

/**
 * The USB debug bridge: adb's forwarded port reaches the proxy's server socket on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdbSocketClientProxyTest {

    @Test
    public void afterItsClientGoesTheProxyListensAgainWhenUsbIsBack() throws Exception {
        AdbSocketClientProxy.initInstance();
        // a client comes and goes, so the proxy closes its sockets
        assertTrue(waitFor(true));
        assertTrue(waitFor(false));
        AdbSocketClientProxy.initInstance();
        assertTrue(waitFor(true));
    }

    /** Whether the port came to take connections (or to refuse them) within ten seconds. */
    private static boolean waitFor(boolean listening) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            try (Socket socket = new Socket(InetAddress.getByName(null), 2235)) {
                if (listening) {
                    return true;
                }
            } catch (IOException refused) {
                if (!listening) {
                    return true;
                }
            }
        }
        return false;
    }
}
