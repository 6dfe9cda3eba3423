/*
 * Polls the server-status endpoint once a minute until it reports recovery. Each check is a
 * CheckTask: checkStatus fetches and parses the status in the background, then handleStatus on the
 * main thread either reschedules the check through the handler or, on status 1, posts a
 * RecoverEvent and stops the service. The handler's single delayed message is the only state
 * shared between checks, and onDestroy clears it.
 */
package com.valsaro.minebex.monitor.checkserver;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.event.RecoverEvent;
import com.valsaro.minebex.net.StringRequest;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.Logger;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CheckServerService extends Service {

    private static final String TAG = "CheckServerService";

    private static final int MESSAGE_CHECK_STATE = 1;

    /**
     * Built while the service is constructed on the main thread, so messages are handled there.
     * That matters because AsyncTask.execute must be called from the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_STATE:
                    new CheckTask().execute();
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. Every start
        // command runs its own check, and the hasMessages guard below keeps repeated starts from
        // queuing more than one delayed check.
        new CheckTask().execute();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class CheckTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return checkStatus(params);
        }

        @Override
        protected void onPostExecute(Integer state) {
            handleStatus(state);
        }

        protected Integer checkStatus(Void... params) {

            Logger.log(TAG, "start ------------");
            // -1 means no usable status. It stays -1 on a network or JSON failure, a null map, a
            // non-numeric value, or an empty value whose parseInt throws.
            int status = -1;
            try {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                String statusUrl = ConfigManager.getInstance().getCheckServerUrl();
                HashMap<String, String> hashMap = (HashMap<String, String>) JsonUtils.fromJson(
                        (String) new StringRequest(statusUrl).execute(), type);
                if (TextUtils.isDigitsOnly(hashMap.get("status"))) {
                    status = Integer.parseInt(hashMap.get("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return status;
        }

        protected void handleStatus(Integer status) {
            // 0 and -1 keep polling. Any value other than 0, -1 and 1 ends polling without
            // stopping the service, because nothing is rescheduled.
            if (status == 0 || status == -1) {// 继续监控
                if (!handler.hasMessages(MESSAGE_CHECK_STATE)) {
                    // For example, if two checks finish in turn, the first queues the 60000 ms
                    // message, and the second finds it pending and adds none.
                    handler.sendEmptyMessageDelayed(MESSAGE_CHECK_STATE, 60000L);// 1min
                }
            } else if (status == 1) {// 恢复正常，发送事件
                Logger.log(TAG, "recover ------------");
                EventBus.getDefault().post(new RecoverEvent());
                stopSelf();
            }
        }

    }
}
