/*
 * Started service that, on each start command, logs and calls FusingManager.start. It refuses
 * binding and returns START_NOT_STICKY, so the system does not recreate it after killing it.
 */
package com.valsaro.minebex.fusing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valsaro.minebex.utils.Logger;

public class FusingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("FusingManager", " FusingService onStartCommand ---------------    ");
        FusingManager.start();
        return android.app.Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
