/*
 * Writes the current time as HH:mm into every placed clock widget and keeps a one-minute alarm
 * chain going. Each received broadcast redraws the views, then schedules a one-shot alarm for the
 * start of the next minute, which delivers the same intent again. The shared static intent with
 * request code 1 identifies the single pending alarm that cancelAlarm and scheduleNextUpdate both
 * act on.
 */
package com.talsaria;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.galaxyparallax.conste.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetClockReceiver extends BroadcastReceiver {

    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final Intent timerIntent  = new Intent("com.quametor.ACTION_TIMER");

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshClockViews(context, Calendar.getInstance());
        scheduleNextUpdate(context);
    }

    public static void refreshClockViews(Context context, Calendar time) {
         AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager != null) {
             ComponentName widgetComponent = new ComponentName(context, WidgetClock.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            // The static formatter is shared, so its zone is reset from the passed Calendar on
            // every call to match that calendar rather than a previous one.
            timeFormat.setTimeZone(time.getTimeZone());
            for (int widgetId : widgetIds) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.digitalclock);
                remoteViews.setTextViewText(R.id.Time, timeFormat.format(time.getTime()));
                widgetManager.updateAppWidget(widgetId, remoteViews);
            }
        }
    }

    public static void cancelAlarm(Context context) {
        // FLAG_NO_CREATE yields null when no matching pending intent exists, so nothing is
        // cancelled if no alarm was ever scheduled.
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, timerIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmService.cancel(pending);
            pending.cancel();
        }
    }

    public static void scheduleNextUpdate(Context context) {
        int updateIntervalMinutes = 1;

        Calendar nextUpdate = Calendar.getInstance();
        // Zeroing seconds and milliseconds before adding a minute aligns the alarm to the minute
        // boundary: 10:15:42.300 becomes 10:16:00.000.
        nextUpdate.set(Calendar.SECOND, 0);
        nextUpdate.set(Calendar.MILLISECOND, 0);
        nextUpdate.add(Calendar.MINUTE, updateIntervalMinutes);

        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        cancelAlarm(context);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, timerIntent, PendingIntent.FLAG_ONE_SHOT);
        // From KitKat on, plain set may be batched and delivered late, so setExact keeps the
        // minute boundary; RTC alarms fire on the next wake if the device is asleep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setExactAlarm(alarmService, AlarmManager.RTC, nextUpdate.getTimeInMillis(), pending);
        } else {
            alarmService.set(AlarmManager.RTC, nextUpdate.getTimeInMillis(), pending);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setExactAlarm(AlarmManager alarmService, int type, long triggerAtTime, PendingIntent operation) {
        alarmService.setExact(type, triggerAtTime, operation);
    }
}
