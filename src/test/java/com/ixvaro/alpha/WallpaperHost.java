/*
 * Acts as the Android side of a libGDX live wallpaper under Robolectric. It creates the service
 * and its engine, takes the engine through surface creation, sizing and resume, and then calls
 * AndroidGraphics directly with the current GL context so that frames are drawn on demand rather
 * than by a render thread. touch(), resize() and frames() all go through that same engine and
 * graphics object, and stop() takes them down in the reverse order. start() has to run before
 * frames(), touch() or resize(), because graphics is set only there.
 */
package com.ixvaro.alpha;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.ixvaro.effect.Effect;

import org.robolectric.Robolectric;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/** The Android host's part: starts LiveWallpaper's engine and surface, draws frames and sends touches. */
public class WallpaperHost {
    public final LiveWallpaper service;
    final WallpaperService.Engine engine;
    final SurfaceHolder holder;
    /**
     * The GL object is taken once, when the host is built, from whatever EGL context is current at
     * that moment.
     */
    final GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
    AndroidGraphics graphics;

    public WallpaperHost() {
        this(LiveWallpaper.class);
    }

    /**
     * Package-private so that tests can start a LiveWallpaper subclass, such as one that reports
     * another package name.
     */
    WallpaperHost(Class<? extends LiveWallpaper> wallpaper) {
        service = Robolectric.setupService(wallpaper);
        engine = service.onCreateEngine();
        holder = engine.getSurfaceHolder();
    }

    public WallpaperHost start(int width, int height) {
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        ((AndroidLiveWallpaperService.AndroidWallpaperEngine) engine).onResume();
        graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
        // These calls would normally come from the GL thread, so they are made by hand here with
        // no EGL config.
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, width, height);
        return this;
    }

    WallpaperRenderer renderer() {
        // The cast throws a ClassCastException when the listener is not a WallpaperRenderer, as
        // happens under another package name.
        return (WallpaperRenderer) service.getLiveWallpaper().getApplicationListener();
    }

    /** background, figures, stars, touch particles, ice frame, touch trail */
    public Effect[] layers() {
        WallpaperRenderer r = renderer();
        // The order is fixed and tests index into it (1 is the figures, 5 is the trail); a layer
        // that is turned off appears as null.
        return new Effect[]{r.backgroundLayer, r.figureLayer, r.starLayer, r.particleLayer, r.iceLayer, r.foregroundLayer};
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            graphics.onDrawFrame(gl);
        }
    }

    public void resize(int width, int height) {
        graphics.onSurfaceChanged(gl, width, height);
    }

    /** Sends the touch, then draws a frame so that libGDX hands it to the renderer. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, and the meta state is 0.
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    /** DOWN, MOVE, MOVE, UP: touchDown, pan, panStop and fling. */
    public void swipe(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // The MOVE is sent at the midpoint, so a swipe from 400 to 100 moves through 250.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    public void stop() {
        ((AndroidLiveWallpaperService.AndroidWallpaperEngine) engine).onPause();
        // The engine is paused before its surface is destroyed, the reverse of the order used in
        // start().
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
    }
}
