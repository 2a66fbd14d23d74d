/*
 * Shows a home-screen clock widget. It hands all drawing to WidgetClockReceiver: each update
 * request sends the same intent the minute alarm fires. When the last instance is removed, it
 * cancels that alarm so the refresh chain stops.
 */
package com.talsaria;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

public class WidgetClock extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.sendBroadcast(WidgetClockReceiver.timerIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        if (widgetManager != null) {
            ComponentName widgetComponent = new ComponentName(context, getClass());
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

            // The alarm is cancelled only when no instances remain, so widgets still on screen
            // keep their refresh chain.
            if (widgetIds == null || widgetIds.length <= 0) {
                WidgetClockReceiver.cancelAlarm(context);
            }
        }
    }
}
