/*
 * setAlarmWithFlags builds a broadcast to AlarmReceiver and schedules it with AlarmManager. The
 * broadcast is keyed by id, both as the request code and as an extra. cancelAlarm and hasAlarm
 * rebuild the same intent with FLAG_NO_CREATE, so they look the alarm up without creating one.
 * When the alarm fires, the receiver cancels the spent PendingIntent, then posts a notification
 * whose tap intent carries the model back to the app.
 */
package com.valsaro.minebex.utils.alarmmannager.unpay;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.model.NotificationModel;

/**
 * Shows push notifications (and the unpaid order reminder) later: each alarm, numbered by id,
 * fires AlarmReceiver, which posts the notification; tapping it opens the app with the message
 * as the extra "uranus_push_model".
 */
public class UnpayAlarmManager {

    public static final String EXTRA_MODEL = "uranus_push_model";
    static final String EXTRA_ID = "alarm_id";
    static final String ACTION_ALARM = "com.valsaro.minebex.action.NOTIFICATION_ALARM";
    private static final String CHANNEL_ID = "push";

    private static Context context() {
        return MinebexApp.getApplication();
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, and newer releases require PendingIntents to state their
     * mutability; before 23 no flag is added.
     */
    private static int immutable() {
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * PendingIntent lookup matches intents by action and component, not extras. The request code
     * id is what keeps alarms apart, while the id extra tells the receiver which alarm fired.
     */
    private static Intent alarmIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    public static void setAlarm(int id, NotificationModel data, long delayMillis) {
        setAlarmWithFlags(id, data, delayMillis, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows data as notification id after delayMillis; flags are those of the PendingIntent.
     */
    public static void setAlarmWithFlags(int id, NotificationModel data, long delayMillis, int flags) {
        Context context = context();
        Intent intent = alarmIntent(context, id);
        intent.putExtra(EXTRA_MODEL, (Parcelable) data);
        // With the default FLAG_UPDATE_CURRENT, setting an id again puts the new model on the
        // existing PendingIntent. AlarmManager.set then replaces the earlier alarm for that same
        // PendingIntent.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, flags | immutable());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pending);
    }

    public static void cancelAlarm(int id) {
        Context context = context();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, alarmIntent(context, id),
                PendingIntent.FLAG_NO_CREATE | immutable());
        // FLAG_NO_CREATE gives null when no alarm for the id is pending, so cancelling an unknown
        // id does nothing.
        if (pending != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pending);
            pending.cancel();
        }
    }

    public static boolean hasAlarm(int id) {
        Context context = context();
        return PendingIntent.getBroadcast(context, id, alarmIntent(context, id),
                PendingIntent.FLAG_NO_CREATE | immutable()) != null;
    }

    /**
     * Posts the notification of a fired alarm.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationModel model = intent.getParcelableExtra(EXTRA_MODEL);
            if (model == null) {
                return;
            }
            int id = intent.getIntExtra(EXTRA_ID, 0);
            // The fired PendingIntent still exists until cancelled here; without this, hasAlarm
            // would keep answering true for the id. A missing id extra reads as 0.
            PendingIntent pending = PendingIntent.getBroadcast(context, id, alarmIntent(context, id),
                    PendingIntent.FLAG_NO_CREATE | immutable());
            if (pending != null) {
                pending.cancel();
            }
            show(context, id, model);
        }

        private static void show(Context context, int id, NotificationModel model) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // Channels exist from API 26; the channel is created once and then kept by the system.
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Without a launch activity, an implicit intent limited to this package is used.
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null) {
                open = new Intent();
                open.setPackage(context.getPackageName());
            }
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open.putExtra(EXTRA_MODEL, (Parcelable) model);
            // The request code id keeps each notification's tap intent separate, and
            // FLAG_UPDATE_CURRENT puts this model's extra on it.
            PendingIntent content = PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | immutable());
            CharSequence title = TextUtils.isEmpty(model.title)
                    ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : model.title;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(model.desc)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(model.desc))
                    .setContentIntent(content)
                    .setAutoCancel(true);
            manager.notify(id, builder.build());
        }
    }
}
