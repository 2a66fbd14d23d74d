package com.ixvaro.alpha;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (README): runs the wallpaper as the host would and prints what it built and did. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        WallpaperHost host = new WallpaperHost().start(480, 800);
        host.frames(3);
        WallpaperRenderer r = host.renderer();
        System.out.println("wallpaper " + host.graphics.getWidth() + "x" + host.graphics.getHeight());
        System.out.println("layers: background=" + name(r.slideLayer) + " figures=" + name(r.lineLayer)
                + " stars=" + name(r.starLayer) + " particles=" + name(r.particleLayer)
                + " ice=" + name(r.iceLayer) + " trail=" + name(r.glowLayer));
        host.stop();
    }

    private static String name(Object layer) {
        return layer == null ? "off" : layer.getClass().getSimpleName();
    }
}
