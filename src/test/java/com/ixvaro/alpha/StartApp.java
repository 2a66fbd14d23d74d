/*
 * Runs the live wallpaper under Robolectric as a host would and prints what it built and how it
 * reacted. It seeds the preferences, starts a 480x800 WallpaperHost, draws frames, taps a star
 * that is on the screen, and swipes. It then stops the host and opens the settings screen with its
 * ad helper and the more-apps popup, and finally adds a clock widget. Private state of the
 * renderer's layers is read by reflection through field(), so the printouts can reach values that
 * have no accessors.
 */
package com.ixvaro.alpha;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.galaxyparallax.conste.R;
import com.quametor.AdMobActivity;
import com.quametor.AppSetting;
import com.quametor.LocalApps;
import com.talsaria.WidgetClock;
import com.talsaria.WidgetClockReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The start (README): runs the wallpaper as the host would and prints what it built and did. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // commit() writes at once, so these values are stored before start() builds the renderer.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("settings_ripple_key", true).putString("settings_ripple_sound_select", "1")
                .putBoolean("settings_scroll_key", true).putBoolean("settings_ice_frame_key", true)
                .putBoolean("settings_fg_key", true).commit();
        WallpaperHost host = new WallpaperHost().start(480, 800);
        // A few frames let libGDX run the renderer and its layers before anything is read from
        // them.
        host.frames(3);
        WallpaperRenderer r = host.renderer();
        System.out.println("wallpaper " + host.graphics.getWidth() + "x" + host.graphics.getHeight()
                + ", background " + r.background.textureWidth + "x" + r.background.textureHeight
                + " shown as " + r.background.sourceWidth + "x" + r.background.sourceHeight);
        System.out.println("layers: background=" + name(r.backgroundLayer) + " figures=" + name(r.figureLayer)
                + " stars=" + name(r.starLayer) + " particles=" + name(r.particleLayer)
                + " ice=" + name(r.iceLayer) + " trail=" + name(r.foregroundLayer) + " sound=" + name(r.sound));
        // The figure step is printed "of 13" because the figures run from 0 to 12.
        System.out.println("constellation figure " + field(r.figureLayer, "step") + " of 13, cycling "
                + field(r.figureLayer, "animating") + ", stars " + field(r.figureLayer, "particleGroup.children.size")
                + ", lines " + field(r.figureLayer, "lineGroup.children.size"));
        System.out.println("scroll stops " + Arrays.toString(r.scrollStops));

        // tap on a star that is on the screen
        Image[] stars = (Image[]) field(r.starLayer, "spawner.particles");
        // Stars sit inside actorGroup, so the group's offset is added to each star's own position
        // below.
        Group group = (Group) field(r.starLayer, "actorGroup");
        float tapX = 240, tapY = 400;
        for (Image star : stars) {
            float x = star.getX() + star.getWidth() / 2 + group.getX();
            // Stage y grows upward while touch y grows downward from the top, so y is flipped
            // against the 800 height. For example, a star at stage y 100 with height 20 in a group
            // at y 0 has its centre at 110 and is touched at 800 - 110 = 690.
            float y = 800 - group.getY() - star.getY() - star.getHeight() / 2;
            // The first star whose centre lies strictly inside the screen is chosen; if there is
            // none, the tap stays at the centre, 240,400.
            if (x > 0 && x < 480 && y > 0 && y < 800) {
                tapX = x;
                tapY = y;
                break;
            }
        }
        // touch() also draws a frame, so the ripple and the push have already happened when they
        // are read below.
        host.touch(MotionEvent.ACTION_DOWN, tapX, tapY);
        float deepest = 0;
        // A pushed-down cell has a negative height, so the smallest value is the deepest one;
        // because the search starts at 0, it prints 0 when nothing went below the rest level.
        for (float[] column : (float[][]) field(r.backgroundLayer, "heights")) {
            for (float h : column) {
                deepest = Math.min(deepest, h);
            }
        }
        // This counts MoveToAction instances on all the stars, so one star carrying two moves
        // counts twice.
        int pushed = 0;
        for (Image star : stars) {
            for (Action action : star.getActions()) {
                pushed += action instanceof MoveToAction ? 1 : 0;
            }
        }
        host.touch(MotionEvent.ACTION_UP, tapX, tapY);
        System.out.println("tap at " + (int) tapX + "," + (int) tapY + ": water pushed down to " + deepest
                + ", stars pushed away " + pushed + ", sound " + name(r.sound));

        // The swipe sends DOWN at x 400, MOVE at 250, MOVE at 100 and UP at 100, all at y 400.
        host.swipe(400, 100, 400);
        System.out.println("swipe from 400 to 100: touch particles " + field(r.particleLayer, "particles.size")
                + ", trail points " + ((java.util.Collection<?>) field(r.foregroundLayer, "trail")).size());
        // The frames give the fling's scroll animation time to play out before the position is
        // read.
        host.frames(30);
        System.out.println("scroll position after the fling " + r.scroller.getX());
        host.stop();

        showSettings();
        addClockWidget();
    }

    /**
     * The settings screen asks for the ad helper activity, but Robolectric only records that
     * request, so the helper is built here from the recorded intent. Idling the main looper then
     * runs the work that puts the banner in place.
     */
    private static void showSettings() throws Exception {
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        Intent helper = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(AdMobActivity.class, helper).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen preferences = screen.getPreferenceScreen();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < preferences.getPreferenceCount(); i++) {
            // Titles are joined with ", ", with no separator before the first one.
            titles.append(i == 0 ? "" : ", ").append(preferences.getPreference(i).getTitle());
        }
        System.out.println("settings: " + titles);
        LinearLayout ads = screen.findViewById(R.id.ad_top_settings);
        System.out.println("ad banner: " + name(ads.getChildAt(0)));

        LocalApps.serve();
        LocalApps.cacheJson(LocalApps.app("com.example.aurora", null));
        screen.onPreferenceTreeClick(preferences, screen.findPreference("more_apps"));
        // the main looper shows the popup once its icon is downloaded
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            // sleep() gives the icon download real time to run, and idleFor() runs the main-looper
            // tasks due within the same 100 ms. After 50 rounds, about 5 s, the loop ends even if
            // the progress dialog is still showing.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Analytics events are read back from the log under their tag rather than from a real
        // service.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            System.out.println("analytics: " + item.msg);
        }
        LocalApps.stop();
    }

    /**
     * createWidget runs the widget provider for a new widget, and idling the main looper runs what
     * it posted. The next scheduled alarm is the widget's next refresh, and it is printed in the
     * receiver's own time format.
     */
    private static void addClockWidget() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetClock.class, R.layout.digitalclock);
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = widgets.getViewFor(id).findViewById(R.id.Time);
        long next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs();
        System.out.println("clock widget shows " + time.getText() + ", next update at "
                + WidgetClockReceiver.timeFormat.format(new java.util.Date(next)));
    }

    private static String name(Object layer) {
        // A null layer is one the preferences turned off, so it prints as "off".
        return layer == null ? "off" : layer.getClass().getSimpleName();
    }

    // reads a (dotted) path of fields, public or not
    private static Object field(Object target, String path) throws Exception {
        // Each dotted segment is read from the value the previous one returned; for
        // "lineGroup.children.size" that means lineGroup, then its children, then their size.
        for (String name : path.split("\\.")) {
            Class<?> type = target.getClass();
            Field f = null;
            // The search climbs superclasses until one declares the name. If no class declares it,
            // getSuperclass() eventually returns null and the next lookup throws a
            // NullPointerException.
            while (f == null) {
                try {
                    f = type.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
            // setAccessible lets private and protected fields be read, as well as inherited ones.
            f.setAccessible(true);
            target = f.get(target);
        }
        return target;
    }
}
