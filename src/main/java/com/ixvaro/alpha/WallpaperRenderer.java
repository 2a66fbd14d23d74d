/*
 * Draws a layered live wallpaper: a background effect with an optional ripple and color matrix,
 * plus particle, star, ice-frame and foreground effect layers. onSharedPreferenceChanged only
 * stores settings and flags and marks a rebuild. The next resize call then runs rebuild, which
 * recreates or reuses each layer from those fields. render caps the frame rate, advances
 * scrolling, tilt and slides, and passes scroll and tilt offsets to each non-null layer. Gesture
 * callbacks move an invisible scroller actor whose X position drives those offsets. render, resize
 * and the preference callback are synchronized on this object, so a rebuild never runs in the
 * middle of a frame.
 */
package com.ixvaro.alpha;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.ixvaro.effect.Effect;
import com.ixvaro.effect.ParticleTouchEffect;
import com.ixvaro.effect.ParticleOverlay;
import com.ixvaro.effect.ParticleScene;
import com.ixvaro.effect.RippleEffect;
import com.ixvaro.effect.StageEffect;
import com.ixvaro.effect.TouchTrailEffect;
import com.ixvaro.fx.ColorSwizzle;
import com.ixvaro.fx.OffsetAssetFileHandle;
import com.ixvaro.fx.TextureLoader;

/**
 * Takes its input as a GestureListener once create installs the GestureDetector, and gets settings
 * as a preference listener from construction until dispose.
 */
public class WallpaperRenderer implements ApplicationListener, GestureDetector.GestureListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static boolean wrapAround = false;
    public static String ownerTag = "";
    public static String texturePath = "texture/a";
    public static String imageExtension = ".jpg";
    SharedPreferences sharedPrefs;
    Context context;
    private long lastFrameTime;
    Sound sound;
    Texture lineTexture;
    Texture starTexture;
    TextureLoader background;
    String[] slides;
    int backgroundSelect;
    Effect particleLayer;
    Effect foregroundLayer;
    Effect backgroundLayer;
    Effect iceLayer;
    int rippleSoundIndex;
    float touchStartX;
    float scrollBaseX;
    int colorSelect;
    float rippleSize;
    float lightQuantity;
    float lightSize;
    float lightSpeed;
    boolean scrollEnabled;
    boolean parallaxEnabled;
    boolean rippleEnabled;
    boolean lightEnabled;
    boolean lightNeedsRebuild;
    boolean particlesEnabled;
    boolean autoBackground;
    boolean foregroundEnabled;
    boolean foregroundNeedsRebuild;
    boolean iceFrameEnabled;
    boolean iceFrameNeedsRebuild;
    boolean invertColor;
    boolean autoColor;
    boolean slideshowEnabled;
    ParticleScene figureLayer;
    ParticleOverlay starLayer;
    Actor scroller;
    Matrix4 transform = new Matrix4();
    int viewWidth;
    int viewHeight;
    /**
     * Scroll targets in ascending order, symmetric around 0; rebuild fills it only while scrolling
     * is on, and fling reads it under the same flag.
     */
    int[] scrollStops = null;
    boolean needsRebuild = false;
    /**
     * True at start and after every preference change; the next resize call then rebuilds all
     * layers.
     */
    boolean firstFrame = true;
    float slideTimer = 0.0f;
    /**
     * Seconds taken by the last frame; it starts at 0.02 to match the 20 ms throttle target and
     * scales fling animation times.
     */
    float frameDelta = 0.02f;
    float tiltX = 0.0f;
    float tiltY = 0.0f;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    int slideIndex = 0;
    String currentSlide = "0";
    /**
     * 1.15 with parallax and 1 without; the touch handlers divide by it to map screen points into
     * the zoomed image.
     */
    float zoom = 1.0f;
    boolean hasMultipleSlides;
    boolean useColorTint;
    boolean rippleActive;

    /**
     * The listener is registered before create runs, so callbacks can arrive before any layer
     * exists; they only set fields and flags.
     */
    WallpaperRenderer(Context ctx) {
        slides = null;
        scroller = new Actor();
        context = ctx;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void create() {
        // Setup runs only when the package name is exactly 25 characters long, and that length is
        // also passed to the TextureLoader.
        if (context.getPackageName().length() == 25) {
            background = new TextureLoader(context, context.getPackageName().length());
            starTexture = new Texture(new OffsetAssetFileHandle("item/star.png", context, 0));
            starTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            lineTexture = new Texture(new OffsetAssetFileHandle("item/line.png", context, 0));
            lineTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // An empty key makes the preference callback read every setting, so all fields hold
            // values before the first resize rebuilds the layers.
            onSharedPreferenceChanged(sharedPrefs, "");
            Gdx.gl.glEnable(GLES20.GL_TEXTURE_2D);
            Gdx.gl.glEnable(GLES20.GL_CULL_FACE);
            Gdx.gl.glCullFace(GLES20.GL_FRONT);
            Gdx.input.setInputProcessor(new GestureDetector(this));
        }
    }

    public void rebuild(int w, int h) {
        scroller.clearActions();
        scroller.setPosition(0.0f, 0.0f);
        background.load(texturePath, slides, imageExtension, zoom);
        if (scrollEnabled) {
            // Example: sourceWidth 2160 on a 1080 px view gives pages 2 and step 270, so five
            // stops of -540, -270, 0, 270, 540. The outer stops sit at ±(sourceWidth - w)/2, the
            // same bound pan enforces.
            int pages = ((int) ((background.sourceWidth - w) / w)) + 1;
            float step = (background.sourceWidth - w) / (pages * 2);
            scrollStops = new int[(pages * 2) + 1];
            for (int i = scrollStops.length - 1; i >= 0; i--) {
                scrollStops[i] = (int) ((i - ((scrollStops.length - 1) / 2)) * step);
            }
        }

        // The background effect is rebuilt on every call from the flags derived at the end of
        // onSharedPreferenceChanged, and starts on the first slide.
        backgroundLayer = new RippleEffect(hasMultipleSlides, useColorTint, rippleActive);
        backgroundLayer.setTexture(background.getTexture(slides[0]));
        if (rippleActive) {
            backgroundLayer.setScale(new float[]{rippleSize});
        }
        backgroundLayer.resize(background.textureWidth, background.textureHeight, transform);

        figureLayer = new ParticleScene();
        figureLayer.setTextures(starTexture, lineTexture);
        figureLayer.setMode(autoBackground);
        figureLayer.setCurrentCase(backgroundSelect);
        figureLayer.setScale(new float[]{lightSize, lightSpeed});
        figureLayer.resize((int) background.scaledWidth, (int) background.scaledHeight, null);

        // A new star overlay is made only when a light preference change set its flag; otherwise
        // the existing one is kept and just gets fresh scale, size and type.
        if (lightEnabled) {
            if (lightNeedsRebuild) {
                starLayer = new ParticleOverlay();
                starLayer.setTexture(starTexture);
                lightNeedsRebuild = false;
            }
            starLayer.setScale(new float[]{lightQuantity, lightSize * 0.2f, lightSpeed});
            starLayer.resize((int) background.scaledWidth, (int) (background.scaledHeight * 0.6f), null);
            starLayer.setType(ParticleOverlay.ParticleType.STAR, background.scaledWidth, background.scaledHeight, 3.0f, 0.3f);
        } else {
            starLayer = null;
        }

        // The previous sound is released on each rebuild. Indices 1 to 3 pick a file; any other
        // index, or ripples off, leaves sound null, so touches stay silent.
        if (sound != null) {
            sound.dispose();
        }
        if (rippleEnabled) {
            switch (rippleSoundIndex) {
                case 1:
                    sound = Gdx.audio.newSound(Gdx.files.internal("sound/drop1.ogg"));
                    break;
                case 2:
                    sound = Gdx.audio.newSound(Gdx.files.internal("sound/drop2.ogg"));
                    break;
                case 3:
                    sound = Gdx.audio.newSound(Gdx.files.internal("sound/pan.ogg"));
                    break;
                default:
                    sound = null;
            }
        } else {
            sound = null;
        }

        // The touch particle layer is disposed and recreated on every rebuild, sized to the view.
        if (particleLayer != null) {
            ((Disposable) particleLayer).dispose();
        }
        if (particlesEnabled) {
            particleLayer = new ParticleTouchEffect();
            particleLayer.resize(w, h, null);
        } else {
            particleLayer = null;
        }

        // The ice frame and foreground are disposed and recreated only when their preference
        // changed; otherwise the existing layer is only resized.
        if (iceFrameNeedsRebuild && iceLayer != null) {
            ((Disposable) iceLayer).dispose();
        }
        if (iceFrameEnabled) {
            if (iceFrameNeedsRebuild) {
                Texture iceTex = new Texture(new OffsetAssetFileHandle("texture/ice.png", context, 17));
                iceLayer = new StageEffect();
                iceLayer.setTexture(iceTex);
                iceFrameNeedsRebuild = false;
            }
            iceLayer.resize(0, 0, null);
        } else {
            iceLayer = null;
        }

        if (foregroundNeedsRebuild && foregroundLayer != null) {
            ((Disposable) foregroundLayer).dispose();
        }
        if (foregroundEnabled) {
            if (foregroundNeedsRebuild) {
                Texture fgTex = new Texture(new OffsetAssetFileHandle("texture/g.png", context, 17));
                fgTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                foregroundLayer = new TouchTrailEffect();
                foregroundLayer.setTexture(fgTex);
                foregroundNeedsRebuild = false;
            }
            foregroundLayer.resize(1024, 1024, null);
        } else {
            foregroundLayer = null;
        }
    }

    @Override
    public synchronized void resize(int w, int h) {
        Gdx.gl.glViewport(0, 0, w, h);
        if (firstFrame) {
            needsRebuild = true;
            firstFrame = false;
        }
        if (viewWidth != w || viewHeight != h) {
            needsRebuild = true;
        }
        if (needsRebuild) {
            rebuild(w, h);
            needsRebuild = false;
        }
        viewWidth = w;
        viewHeight = h;
    }

    // Sleeps out the rest of the frame budget to cap the frame rate.
    private void throttle(long targetMs) {
        // Example: 12 ms since the last stamp against a 20 ms target sleeps 8 ms. The stamp is
        // taken after sleeping, so the rest of render counts toward the next frame's budget.
        long elapsed = System.currentTimeMillis() - lastFrameTime;
        if (targetMs > elapsed) {
            try {
                Thread.sleep(targetMs - elapsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void render() {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Caps drawing at about 50 frames per second.
        throttle(20L);

        frameDelta = Gdx.graphics.getDeltaTime();
        if (scrollEnabled) {
            // Runs any moveTo action that fling queued on the scroller.
            scroller.act(frameDelta);
        }
        if (parallaxEnabled) {
            updateTilt();
        }

        if (backgroundLayer != null) {
            if (slides.length > 1) {
                if (background.update()) {
                    // The timer advances only on frames where background.update() returns true. At
                    // 20 ms per frame, 0.0067 per frame passes 1.0 after 150 frames (3 s), where
                    // the clamped blend progress stops changing. It passes 3.0 after 448 frames
                    // (about 9 s), and then the next slide becomes current.
                    slideTimer += 0.0067f;
                    if (slideTimer > 3.0f) {
                        slideTimer = 0.0f;
                        // Wraps to slide 0 after the last one; the next-slide index below wraps
                        // the same way.
                        slideIndex = (slideIndex + 1) % slides.length;
                        currentSlide = slides[slideIndex];
                        backgroundLayer.setMode(slideshowEnabled);
                    }
                    String current = slides[slideIndex];
                    String next = slides[(slideIndex + 1) % slides.length];
                    backgroundLayer.setTextures(background.getTexture(current), background.getTexture(next));
                    backgroundLayer.setProgress(slideTimer > 1.0f ? 1.0f : (slideTimer < 0.0f ? 0.0f : slideTimer));
                } else {
                    // While background.update() returns false, the first slide is shown with no
                    // blend and the timer restarts from 0.
                    currentSlide = slides[0];
                    slideTimer = 0.0f;
                    backgroundLayer.setTexture(background.getTexture(currentSlide));
                    backgroundLayer.setProgress(slideTimer);
                }
            } else {
                currentSlide = slides[0];
                slideTimer = 0.0f;
                backgroundLayer.setTexture(background.getTexture(currentSlide));
                backgroundLayer.setProgress(slideTimer);
            }

            if (useColorTint) {
                // A color matrix is rebuilt every frame from the selection and the invert and auto
                // flags; tinting is off only when all three are at their defaults.
                backgroundLayer.setColor(ColorSwizzle.buildMatrix(colorSelect, invertColor, autoColor));
            }
            // Scroll plus tilt offsets are passed as fractions of the source image size. The
            // figure and star layers below get the same offsets negated, in pixels.
            backgroundLayer.update(
                    (scroller.getX() + offsetX) / background.sourceWidth,
                    (scroller.getY() + offsetY) / background.sourceHeight);
        }

        if (figureLayer != null) {
            figureLayer.update(-scroller.getX() - offsetX, -scroller.getY() - offsetY);
        }
        if (starLayer != null) {
            starLayer.update(-scroller.getX() - offsetX, -scroller.getY() - offsetY);
        }
        if (particleLayer != null) {
            // The particle, ice and foreground layers get no scroll or tilt offset.
            particleLayer.update(0.0f, 0.0f);
        }
        if (iceLayer != null) {
            iceLayer.update(0.0f, 0.0f);
        }
        if (foregroundLayer != null) {
            foregroundLayer.update(0.0f, 0.0f);
        }
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        if (foregroundLayer != null) {
            foregroundLayer.setProgress(0.618f);
        }
    }

    @Override
    public void dispose() {
        if (sharedPrefs != null) {
            // Unregisters first so no preference callback can arrive while resources are being
            // released.
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (sound != null) {
            sound.dispose();
        }
        // Every layer is cast to Disposable here, so each Effect stored in these fields must
        // implement it.
        for (Effect layer : new Effect[]{backgroundLayer, figureLayer, starLayer, particleLayer, iceLayer, foregroundLayer}) {
            if (layer != null) {
                ((Disposable) layer).dispose();
            }
        }
        // lineTexture is created together with starTexture in create, so one null check covers
        // both.
        if (starTexture != null) {
            starTexture.dispose();
            lineTexture.dispose();
        }
        if (background != null) {
            background.dispose();
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // touchStartX and scrollBaseX anchor the drag that pan measures; clearing actions stops a
        // running fling animation where it is.
        touchStartX = x;
        if (scrollEnabled) {
            scrollBaseX = scroller.getX();
            scroller.clearActions();
        }
        // Maps the touch into the zoomed background, relative to the screen center. Example: x 0
        // on a 1080 px screen at zoom 1.15 gives (0 - 0.5) / 1.15 + 0.5 ≈ 0.065, so about 70 px.
        float touchX = Gdx.graphics.getWidth() * ((x / Gdx.graphics.getWidth() - 0.5f) / zoom + 0.5f);
        float touchY = Gdx.graphics.getHeight() * ((y / Gdx.graphics.getHeight() - 0.5f) / zoom + 0.5f);
        if (backgroundLayer != null) {
            backgroundLayer.onTouch(touchX, touchY);
        }
        if (starLayer != null) {
            // The star and foreground layers take raw screen coordinates.
            starLayer.onTouch(x, y);
        }
        if (foregroundLayer != null) {
            foregroundLayer.onTouch(x, y);
        }
        if (sound != null) {
            sound.play();
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (scrollEnabled) {
            // A drag moves the image at half speed from where the touch started; for example, base
            // 0 and a 300 px drag give 150. A position past ±(sourceWidth - screen width)/2 is
            // dropped, leaving the last accepted one.
            float newX = scrollBaseX + (x - touchStartX) / 2.0f;
            if (Math.abs(newX) <= (background.sourceWidth - Gdx.graphics.getWidth()) / 2.0f) {
                scroller.setPosition(newX, 0.0f);
            }
        }
        float touchX = Gdx.graphics.getWidth() * ((x / Gdx.graphics.getWidth() - 0.5f) / zoom + 0.5f);
        float touchY = Gdx.graphics.getHeight() * ((y / Gdx.graphics.getHeight() - 0.5f) / zoom + 0.5f);
        if (backgroundLayer != null) {
            backgroundLayer.onTouch(touchX, touchY);
        }
        if (particleLayer != null) {
            // Touch particles follow drags only, not the first touch.
            particleLayer.onTouch(x, y);
        }
        if (foregroundLayer != null) {
            foregroundLayer.onTouch(x, y);
        }
        return false;
    }

    // Snaps the scroll position to a stop: a fast fling moves to the next stop in its direction, otherwise to the nearest one.
    @Override
    public boolean fling(float velX, float velY, int pointer) {
        if (scrollEnabled) {
            int closestIndex;
            int prevIndex = 0;
            // Stops ascend and the loop does not break, so it ends on the highest stop below the
            // current X. If X is at or below every stop, the index stays 0.
            for (int i = 0; i < scrollStops.length; i++) {
                if (scroller.getX() > scrollStops[i]) {
                    prevIndex = i;
                }
            }
            closestIndex = prevIndex;
            // closestIndex now names the stop below X and prevIndex the stop above it, clamped to
            // the last index.
            prevIndex = prevIndex + 1 < scrollStops.length ? prevIndex + 1 : prevIndex;
            // A fast positive fling goes to the stop above and a fast negative one to the stop
            // below. Example with stops -540..540 and X 100: fast right goes to 270, fast left to
            // 0.
            if (velX > 1200.0f) {
                scroller.addAction(Actions.moveTo(scrollStops[prevIndex], 0.0f,
                        scrollDuration(scroller.getX(), scrollStops[prevIndex], scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            } else if (velX < -1200.0f) {
                scroller.addAction(Actions.moveTo(scrollStops[closestIndex], 0.0f,
                        scrollDuration(scroller.getX(), scrollStops[closestIndex], scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            } else {
                // Slow flings snap to the nearer of the two: X 100 is 100 from 0 and 170 from 270,
                // so it goes to 0.
                int dest = Math.abs(scroller.getX() - scrollStops[closestIndex]) < Math.abs(scroller.getX() - scrollStops[prevIndex])
                        ? scrollStops[closestIndex] : scrollStops[prevIndex];
                scroller.addAction(Actions.moveTo(dest, 0.0f,
                        scrollDuration(scroller.getX(), dest, scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            }
        }
        return false;
    }

    private float scrollDuration(float current, int target, int range) {
        // Duration grows with distance measured in stop spacings: 270 px over a 270 px spacing at
        // frameDelta 0.02 takes 0.6 s. A zero spacing returns 0 instead of dividing by zero.
        return range == 0 ? 0.0f : (frameDelta * 30.0f * Math.abs(current - target) / range);
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float x, float y) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    private void updateTilt() {
        // Low-pass filter: each reading adds 10% and the old value keeps 90%, which smooths out
        // sensor jitter.
        tiltX = Gdx.input.getAccelerometerX() * 0.1f + tiltX * 0.9f;
        tiltY = Gdx.input.getAccelerometerY() * 0.1f + tiltY * 0.9f;
        // Portrait uses the X axis for horizontal shift; landscape swaps the axes. The vertical
        // shift grows as the device tilts away from gravity's roughly 10 m/s²: held upright with a
        // reading of 9.8, the factor is 0.2.
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
            offsetX = tiltX * background.offsetX * 0.1f;
            offsetY = (10.0f - Math.abs(tiltY)) * background.offsetY * 0.1f;
        } else {
            offsetX = tiltY * background.offsetX * 0.1f;
            offsetY = (10.0f - Math.abs(tiltX)) * background.offsetY * 0.1f;
        }
    }

    @Override
    public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any call, even for a key not read below, marks a full rebuild for the next resize.
        firstFrame = true;

        // An empty key reloads every setting; a real key reloads only its own setting.
        if (key.equals("") || key.equals("settings_scroll_key")) {
            scrollEnabled = prefs.getBoolean("settings_scroll_key", false);
        }
        if (key.equals("") || key.equals("settings_parallax_key")) {
            parallaxEnabled = prefs.getBoolean("settings_parallax_key", true);
            if (parallaxEnabled) {
                zoom = 1.15f;
                // Scales x and y by zoom and zeroes z; touch handlers undo the same zoom.
                transform.set(new float[]{zoom, 0.0f, 0.0f, 0.0f,
                        0.0f, zoom, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
            } else {
                // Clears the tilt offsets so the image is not left shifted once parallax stops
                // updating them.
                offsetY = 0.0f;
                offsetX = 0.0f;
                zoom = 1.0f;
                transform.set(new float[]{zoom, 0.0f, 0.0f, 0.0f,
                        0.0f, zoom, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
            }
        }
        if (key.equals("") || key.equals("settings_ripple_key")) {
            rippleEnabled = prefs.getBoolean("settings_ripple_key", false);
        }
        // Size and sound are reread on every call while ripples are on, whatever the key;
        // unparsable strings fall back to the same defaults as missing ones.
        if (rippleEnabled) {
            try {
                rippleSize = Float.parseFloat(prefs.getString("settings_ripple_size_key", "30"));
            } catch (NumberFormatException e) {
                rippleSize = 30.0f;
            }
            try {
                rippleSoundIndex = Integer.parseInt(prefs.getString("settings_ripple_sound_select", "0"));
            } catch (NumberFormatException e) {
                rippleSoundIndex = 0;
            }
        }
        if (key.equals("") || key.equals("settings_light_key")) {
            lightEnabled = prefs.getBoolean("settings_light_key", true);
            // Tells rebuild to create a fresh star overlay instead of reusing the current one.
            lightNeedsRebuild = true;
        }
        // Quantity, size and speed are reread on every call while light is on; unparsable values
        // fall back to the defaults.
        if (lightEnabled) {
            try {
                lightQuantity = Float.parseFloat(prefs.getString("settings_light_quantity", "50"));
            } catch (NumberFormatException e) {
                lightQuantity = 50.0f;
            }
            try {
                lightSize = Float.parseFloat(prefs.getString("settings_light_size", "1.0"));
            } catch (NumberFormatException e) {
                lightSize = 1.0f;
            }
            try {
                lightSpeed = Float.parseFloat(prefs.getString("settings_light_speed", "5"));
            } catch (NumberFormatException e) {
                lightSpeed = 5.0f;
            }
        }
        if (key.equals("") || key.equals("settings_particle_key")) {
            particlesEnabled = prefs.getBoolean("settings_particle_key", true);
        }
        if (key.equals("") || key.equals("settings_fg_key")) {
            foregroundEnabled = prefs.getBoolean("settings_fg_key", false);
            // These flags make rebuild dispose and recreate these layers instead of only resizing
            // them.
            foregroundNeedsRebuild = true;
        }
        if (key.equals("") || key.equals("settings_ice_frame_key")) {
            iceFrameEnabled = prefs.getBoolean("settings_ice_frame_key", false);
            iceFrameNeedsRebuild = true;
        }
        if (key.equals("") || key.equals("settings_invert_color_key")) {
            invertColor = prefs.getBoolean("settings_invert_color_key", false);
        }
        if (key.equals("") || key.equals("settings_auto_color_key")) {
            autoColor = prefs.getBoolean("settings_auto_color_key", false);
        }
        if (key.equals("") || key.equals("settings_color_select_key")) {
            try {
                colorSelect = Integer.parseInt(prefs.getString("settings_color_select_key", "0"));
            } catch (NumberFormatException e) {
                colorSelect = 0;
            }
        }

        if (key.equals("") || key.equals("settings_slideshow_key")) {
            slideshowEnabled = prefs.getBoolean("settings_slideshow_key", false);
        }
        if (key.equals("") || key.equals("settings_bg_auto_key")) {
            autoBackground = prefs.getBoolean("settings_bg_auto_key", true);
        }
        // The fixed background index is read only in manual mode; rebuild passes it to the figure
        // layer with the mode flag.
        if (!autoBackground) {
            try {
                backgroundSelect = Integer.parseInt(prefs.getString("settings_bg_select_key", "0"));
            } catch (NumberFormatException e) {
                backgroundSelect = 0;
            }
        }

        prefs.getString("settings_bg_iconselect_key", "");
        // The slide list is reset to one entry; the search keeps slideIndex on currentSlide if it
        // is still listed, and otherwise leaves it at 0.
        slides = new String[1];
        slides[0] = "0";
        slideIndex = 0;
        int idx = 0;
        while (true) {
            if (idx >= slides.length) break;
            if (currentSlide.equals(slides[idx])) {
                slideIndex = idx;
                break;
            }
            idx++;
        }
        if (slideIndex >= slides.length) {
            slideIndex = 0;
        }
        // Derived flags are read by rebuild when it constructs the background effect and by render
        // for slides and tint.
        hasMultipleSlides = slides.length > 1;
        useColorTint = invertColor || autoColor || colorSelect != 0;
        rippleActive = rippleEnabled;
    }
}
