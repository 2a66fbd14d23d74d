package com.ixvaro.alpha;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The start (README): runs the wallpaper as the host would and prints what it built and did. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("settings_ripple_key", true).putString("settings_ripple_sound_select", "1")
                .putBoolean("settings_scroll_key", true).putBoolean("settings_ice_frame_key", true)
                .putBoolean("settings_fg_key", true).commit();
        WallpaperHost host = new WallpaperHost().start(480, 800);
        host.frames(3);
        WallpaperRenderer r = host.renderer();
        System.out.println("wallpaper " + host.graphics.getWidth() + "x" + host.graphics.getHeight()
                + ", background " + r.background.textureWidth + "x" + r.background.textureHeight
                + " shown as " + r.background.sourceWidth + "x" + r.background.sourceHeight);
        System.out.println("layers: background=" + name(r.slideLayer) + " figures=" + name(r.lineLayer)
                + " stars=" + name(r.starLayer) + " particles=" + name(r.particleLayer)
                + " ice=" + name(r.iceLayer) + " trail=" + name(r.glowLayer) + " sound=" + name(r.sound));
        System.out.println("constellation figure " + field(r.lineLayer, "step") + " of 13, cycling "
                + field(r.lineLayer, "animating") + ", stars " + field(r.lineLayer, "particleGroup.children.size")
                + ", lines " + field(r.lineLayer, "lineGroup.children.size"));
        System.out.println("scroll stops " + Arrays.toString(r.scrollStops));

        host.touch(MotionEvent.ACTION_DOWN, 240, 400);
        float deepest = 0;
        for (float[] column : (float[][]) field(r.slideLayer, "heights")) {
            for (float h : column) {
                deepest = Math.min(deepest, h);
            }
        }
        int pushed = 0;
        for (Image star : (Image[]) field(r.starLayer, "spawner.particles")) {
            for (Action action : star.getActions()) {
                pushed += action instanceof MoveToAction ? 1 : 0;
            }
        }
        host.touch(MotionEvent.ACTION_UP, 240, 400);
        System.out.println("tap at 240,400: water pushed down to " + deepest + ", stars pushed away " + pushed
                + ", sound " + name(r.sound));

        host.swipe(400, 100, 400);
        System.out.println("swipe from 400 to 100: touch particles " + field(r.particleLayer, "particles.size")
                + ", trail points " + ((java.util.Collection<?>) field(r.glowLayer, "trail")).size());
        host.frames(30);
        System.out.println("scroll position after the fling " + r.slideStage.getX());
        host.stop();
    }

    private static String name(Object layer) {
        return layer == null ? "off" : layer.getClass().getSimpleName();
    }

    // reads a (dotted) path of fields, public or not
    private static Object field(Object target, String path) throws Exception {
        for (String name : path.split("\\.")) {
            Class<?> type = target.getClass();
            Field f = null;
            while (f == null) {
                try {
                    f = type.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
            f.setAccessible(true);
            target = f.get(target);
        }
        return target;
    }
}
