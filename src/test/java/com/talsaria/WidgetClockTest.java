/*
 * Checks the clock widget provider and its receiver under Robolectric: adding a widget must render
 * the current HH:mm and leave one RTC alarm on the next whole minute, a timer broadcast must
 * redraw in the current time zone, and the alarm must be replaced on each update and cancelled
 * only with the last widget. Widgets are created and read through ShadowAppWidgetManager, alarms
 * through ShadowAlarmManager.
 */
package com.talsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.galaxyparallax.conste.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetClockTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private int addWidget() {
        int id = widgets.createWidget(WidgetClock.class, R.layout.digitalclock);
        // Runs the main-looper tasks the widget creation queued, so the update has drawn the view
        // and set the alarm before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void aWidgetShowsTheTimeAndAnAlarmIsSetForTheNextMinute() {
        // The time is taken before and after the widget draws, so a minute that rolls over in
        // between still passes.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int id = addWidget();
        String shown = ((TextView) widgets.getViewFor(id).findViewById(R.id.Time)).getText().toString();
        assertTrue(shown.equals(now) || shown.equals(new SimpleDateFormat("HH:mm").format(new Date())));

        // The next whole minute, e.g. 10:15:42.300 gives 10:16:00.000.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.MINUTE, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // Allows up to 60 s either way, yet the trigger must be a whole minute in epoch
        // milliseconds.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - next.getTimeInMillis()) <= 60000L);
        assertEquals(0L, alarm.getTriggerAtMs() % 60000L);
    }

    // the clock follows a change of time zone
    @Test
    public void theClockShowsTheTimeOfTheCurrentZone() {
        int id = addWidget();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Picks a zone whose current offset differs from the default's: GMT+05:00 when the
            // default is at offset 0, GMT otherwise, so a clock still on the old zone would show
            // another time.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getOffset(System.currentTimeMillis()) == 0 ? "GMT+05:00" : "GMT"));
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            context.sendBroadcast(WidgetClockReceiver.timerIntent);
            shadowOf(Looper.getMainLooper()).idle();
            String shown = ((TextView) widgets.getViewFor(id).findViewById(R.id.Time)).getText().toString();
            assertTrue(shown.equals(now) || shown.equals(new SimpleDateFormat("HH:mm").format(new Date())));
        } finally {
            // Restores the default zone even when an assert fails, since it is JVM-wide and would
            // skew later tests.
            TimeZone.setDefault(zone);
        }
    }

    // each update replaces the alarm; deleting a widget cancels it only when none is left
    @Test
    public void alarmIsReplacedAndCancelledOnlyWithTheLastWidget() {
        // Two updates with no widget in place must still leave one alarm, so each replaces the
        // last.
        context.sendBroadcast(WidgetClockReceiver.timerIntent);
        context.sendBroadcast(WidgetClockReceiver.timerIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // No widget exists at this point, so deleting id 1 leaves none and the alarm must go.
        new WidgetClock().onDeleted(context, new int[]{1});
        assertEquals(0, alarms.getScheduledAlarms().size());

        int first = addWidget();
        addWidget();
        // One of two widgets remains, so the alarm must stay.
        new WidgetClock().onDeleted(context, new int[]{first});
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
