/*
 * Checks WallpaperRenderer against preferences and input. The tests cover which layers each
 * setting builds, how a swipe or fling comes to rest on a scroll stop, how tilt shifts the view,
 * how a changed preference is picked up at the next resize, how the background texture is scaled
 * to the screen, and that nothing is built under another package name. Each test writes its
 * preferences before start(), and the @After method stops whatever host the test started.
 */
package com.ixvaro.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.ixvaro.effect.ParticleOverlay;
import com.ixvaro.effect.ParticleScene;
import com.ixvaro.effect.RippleEffect;
import com.ixvaro.effect.StageEffect;
import com.ixvaro.effect.TouchTrailEffect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private WallpaperHost host;

    /**
     * Two frames are drawn so that the renderer has built its layers before it is returned.
     */
    private WallpaperRenderer start() {
        host = new WallpaperHost().start(480, 800);
        host.frames(2);
        return host.renderer();
    }

    @After
    public void stop() {
        // host is still null if constructing or starting it threw before the assignment, and this
        // check keeps that failure from being followed by a NullPointerException.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void buildsTheLayersThePreferencesChoose() {
        // Light and particles turned off should leave those two layers null. The stored string "5"
        // should come back as the int backgroundSelect 5.
        prefs.edit().putBoolean("settings_ripple_key", true).putBoolean("settings_light_key", false)
                .putBoolean("settings_particle_key", false).putBoolean("settings_ice_frame_key", true)
                .putBoolean("settings_fg_key", true).putBoolean("settings_bg_auto_key", false)
                .putString("settings_bg_select_key", "5").putString("settings_color_select_key", "2")
                .putString("settings_ripple_sound_select", "3").commit();
        WallpaperRenderer r = start();
        assertTrue(r.backgroundLayer instanceof RippleEffect);
        assertTrue(r.rippleActive && r.useColorTint && r.sound != null);
        assertTrue(r.figureLayer instanceof ParticleScene);
        assertEquals(5, r.backgroundSelect);
        assertNull(r.starLayer);
        assertNull(r.particleLayer);
        assertTrue(r.iceLayer instanceof StageEffect);
        assertTrue(r.foregroundLayer instanceof TouchTrailEffect);
    }

    @Test
    public void aSwipeScrollsToAStopAndTiltShiftsTheView() {
        prefs.edit().putBoolean("settings_scroll_key", true).commit();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer until one is added, so it is
        // registered before start().
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        WallpaperRenderer r = start();
        host.swipe(400, 100, 400);
        host.frames(30);
        // A leftward swipe from 400 to 100, followed by 30 frames, should leave the scroller
        // resting exactly on stop 2.
        assertEquals(r.scrollStops[2], r.scroller.getX(), 0.01f);

        // Tilt readings of x 5 and z 9 should move the view sideways, which is checked through
        // offsetX.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{5f, 0f, 9f}).build());
        host.frames(2);
        assertNotEquals(0f, r.offsetX, 0.01f);
    }

    @Test
    public void aPreferenceChangeRebuildsAtTheNextResize() {
        WallpaperRenderer r = start();
        // Stars are on by default, so the star layer exists before the preference is changed.
        assertTrue(r.starLayer instanceof ParticleOverlay);
        prefs.edit().putBoolean("settings_light_key", false).commit();
        // The changed preference is not applied until the next resize.
        host.resize(480, 800);
        assertNull(r.starLayer);
    }

    // a fast fling goes to the next stop in its direction, a slow one to the nearest
    @Test
    public void flingChoosesTheStop() {
        // Each round clears earlier actions and puts the scroller 30 past stop 2. From there,
        // -2000 ends on stop 2, +2000 moves on to stop 3, and 0 falls back to stop 2 as the
        // nearest. act(100f) runs far past the end of the scroll, so the final position is the one
        // that is read.
        prefs.edit().putBoolean("settings_scroll_key", true).commit();
        WallpaperRenderer r = start();
        float[] velocities = {-2000f, 2000f, 0f};
        float[] expected = {r.scrollStops[2], r.scrollStops[3], r.scrollStops[2]};
        for (int i = 0; i < velocities.length; i++) {
            r.scroller.clearActions();
            r.scroller.setPosition(r.scrollStops[2] + 30, 0);
            r.fling(velocities[i], 0, 0);
            r.scroller.act(100f);
            assertEquals(expected[i], r.scroller.getX(), 0.01f);
        }
    }

    @Test
    public void textureFitsTheScreen() {
        WallpaperRenderer r = start();
        // The texture is scaled to cover the 480x800 screen, using the larger of the two axis
        // ratios. For 64x32 that is max(7.5, 25) = 25, giving 1600x800. For 32x64 it is max(15,
        // 12.5) = 15, giving 480x960.
        assertEquals(1600f, r.background.computeWidth(64, 32), 0.01f);
        assertEquals(800f, r.background.computeHeight(64, 32), 0.01f);
        assertEquals(480f, r.background.computeWidth(32, 64), 0.01f);
        assertEquals(960f, r.background.computeHeight(32, 64), 0.01f);
    }

    public static class Repackaged extends LiveWallpaper {
        @Override
        public String getPackageName() {
            // Only the package name differs from LiveWallpaper.
            return "com.galaxyparallax.other";
        }
    }

    // under another package name the wallpaper runs and draws nothing
    @Test
    public void anotherPackageNameBuildsNothing() {
        // The host still starts and draws, but its listener is not a WallpaperRenderer.
        host = new WallpaperHost(Repackaged.class).start(480, 800);
        host.frames(2);
        assertFalse(host.service.getLiveWallpaper().getApplicationListener() instanceof WallpaperRenderer);

        // A renderer built directly on a context that reports the other name leaves the background
        // null and scrolling off after create().
        WallpaperRenderer r = new WallpaperRenderer(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.galaxyparallax.other";
            }
        });
        r.create();
        assertNull(r.background);
        assertFalse(r.scrollEnabled);
    }
}
