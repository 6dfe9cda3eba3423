/*
 * Runs a loopback TCP server for a devtools peer and exchanges newline-delimited messages with it.
 * A server thread accepts one client and hands it to a reader thread. The reader completes a
 * content_ack/content_syn handshake, enables debugging on the main thread and announces the
 * device, then forwards later JSON payloads to a single listener. Outgoing messages pass through a
 * synchronized sendMessage that tags JSON with device fields. Any accept, read or write failure
 * closes everything and posts an error event, and initInstance replaces a closed proxy.
 */
package com.taobao.weex.devtools.debug;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.weex.dev.WeexDevServerTool;
import com.taobao.weex.devtools.common.DeviceUtil;
import com.taobao.weex.devtools.event.AdbSocketErrorEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;

public class AdbSocketClientProxy {

    private static final int MONITOR_PORT = 2235;
    /**
     * Stays true until close. It keeps the reader loop running and tells initInstance whether this
     * proxy is still usable.
     */
    private boolean mFlag = true;
    private ServerSocket mWebSocket;
    private Socket mSocket;
    /**
     * Set once the handshake completes; connect() reports it.
     */
    private boolean mConnect;
    /**
     * Cleared by close, so later sendMessage calls return without writing.
     */
    private boolean mCanSendMessage = true;

    private ClientThread mClientThread;
    private DataOutputStream mOutputStream;
    private OnReceiveListener mListener;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built proxy to
     * other threads.
     */
    private static volatile AdbSocketClientProxy mProxy;

    private AdbSocketClientProxy() {
        init();
    }

    public static void initInstance() {
        // A closed proxy stays closed, so a new one opens the server socket again.
        if (mProxy != null && !mProxy.mFlag) {
            mProxy = null;
        }
        getInstance();
    }

    /**
     * Creating the proxy starts the server thread at once, so the first call opens the listening
     * socket.
     */
    public static AdbSocketClientProxy getInstance() {
        if (mProxy == null) {
            synchronized (AdbSocketClientProxy.class) {
                if (mProxy == null) {
                    mProxy = new AdbSocketClientProxy();
                }
            }
        }
        return mProxy;
    }

    private void init() {
        ServerThread serverThread = new ServerThread();
        serverThread.start();
    }


    class ServerThread extends Thread {

        @Override
        public void run() {
            try {
                // adb port forwarding reaches the device through the loopback interface
                mWebSocket = new ServerSocket(MONITOR_PORT, 50, InetAddress.getByName(null));
                // Blocks until one client connects. Only that single connection is served, and a
                // bind or accept failure goes to onError.
                mSocket = mWebSocket.accept();
                mClientThread = new ClientThread();
                mClientThread.start();
            } catch (Exception e) {
                onError();
            }
        }
    }

    class ClientThread extends Thread {

        @Override
        public void run() {
            try {
                if (mSocket != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                    // Reads until close clears mFlag or the peer ends the stream. readLine returns
                    // null at end of stream, which is reported as an error and so also closes the
                    // proxy.
                    while (mFlag) {
                        String message = bufferedReader.readLine();
                        if (message == null) {
                            onError();
                            break;
                        }
                        if (!TextUtils.isEmpty(message)) {
                            // The first line containing content_ack before the handshake gets the
                            // plain reply content_syn. That reply is not JSON, so it is sent
                            // without device fields. Every other nonempty line, including lines
                            // that arrive before the handshake, goes to the listener if one is
                            // set.
                            if (!mConnect && message.contains("content_ack")) {
                                sendMessage("content_syn");
                                mConnect = true;
                                contentDevTools();
                            } else if (mListener != null) {
                                // Text before the first brace is dropped: for abc{"k":1} the
                                // listener receives {"k":1}. Lines with no brace are ignored.
                                if (message.contains("{")) {
                                    message = message.substring(message.indexOf("{"));
                                    mListener.onReceive(message);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                onError();
            }
        }
    }


    /**
     * Only one listener is kept. Setting another replaces it, and null stops delivery.
     */
    public void setSocketListener(OnReceiveListener listener) {
        this.mListener = listener;
    }

    public interface OnReceiveListener {
        void onReceive(String msg);
    }


    /**
     * Synchronized because the reader thread and the announcement thread in contentDevTools both
     * write through the same stream. A message that parses as a JSON object gains udid and source
     * fields, and anything else is sent unchanged. Each message ends with a newline, matching the
     * line-based reading on this side. Nothing is written until a client socket exists.
     */
    public synchronized void sendMessage(String message) {
        if (TextUtils.isEmpty(message) || !mCanSendMessage) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            jsonObject.put("udid", DeviceUtil.getDeviceId(AppContextHolder.context));
            jsonObject.put("source", "socket");
            message = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mSocket != null) {
                if (mOutputStream == null) {
                    // Created lazily on the first send and reused afterwards.
                    mOutputStream = new DataOutputStream(mSocket.getOutputStream());
                }
                message += "\n";
                // getBytes uses the platform default charset.
                mOutputStream.write(message.getBytes());
                mOutputStream.flush();
            }
        } catch (Exception e) {
            onError();
        }

    }

    /**
     * Returns whether the handshake has finished. Asking before it has closes the proxy, so an
     * early check ends the pending connection for good, and only initInstance can open a new one.
     */
    public boolean connect() {
        if (!mConnect) {
            close();
        }
        return mConnect;
    }

    /**
     * Sends the plain content_close line, then closes one second later through a Handler on the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    public void closeConnect() {
        sendMessage("content_close");
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 1_000);

    }

    /**
     * Clearing the flags first stops the reader loop and further sends. Closing the sockets also
     * wakes a reader blocked in readLine or a server thread blocked in accept, and each then fails
     * into onError.
     */
    private void close() {
        try {
            mFlag = false;
            mCanSendMessage = false;
            if (mClientThread != null) {
                mClientThread.interrupt();
            }
            if (mSocket != null) {
                mSocket.close();
            }
            if (mWebSocket != null) {
                mWebSocket.close();
            }
            if (mOutputStream != null) {
                mOutputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure path ends here: the proxy is closed, and an AdbSocketErrorEvent is posted on
     * the default EventBus.
     */
    private void onError() {
        close();
        EventBus.getDefault().post(new AdbSocketErrorEvent());
    }

    /**
     * Enables the debug state on the main thread, then sends the connect announcement from a fresh
     * thread so that the socket write runs off the main thread.
     */
    private void contentDevTools(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //设置可以连接调试工具
                WeexDevServerTool.updateDebugState(true);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The announcement names the device and asks the peer for POST
                            // /catalyst/connect; sendMessage adds udid and source on top.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("deviceName", AppUtils.getDeviceName());
                            jsonObject.put("deviceID", DeviceUtil.getDeviceId(AppContextHolder.context));
                            jsonObject.put("path", "/catalyst/connect");
                            jsonObject.put("method", "POST");
                            jsonObject.put("deviceModel", Build.MODEL);
                            sendMessage(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }
}
