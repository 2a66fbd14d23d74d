/*
 * Sends touches to a 480x800 wallpaper and checks each layer's response. The tests cover the
 * ripple dip and the star push on DOWN, touch particles and the trail during a pan, a new trail
 * frame buffer after a rotation, clamping and damping of ripple drops, and ParticleScene wrapping
 * from figure 12 back to 0. @Before turns on the ripple with a sound and the trail before the host
 * starts, and stars are left at their default of on.
 */
package com.ixvaro.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.ixvaro.alpha.WallpaperHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchEffectsTest {
    private WallpaperHost host;

    @Before
    public void start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("settings_ripple_key", true).putString("settings_ripple_sound_select", "2")
                .putBoolean("settings_fg_key", true).commit();
        host = new WallpaperHost().start(480, 800);
        host.frames(2);
    }

    @After
    public void stop() {
        host.stop();
    }

    // how much the water moves within two cells of a grid point
    private static float stirred(RippleEffect ripple, int gx, int gy) {
        // Sums the absolute heights in both grids over the 5x5 block from gx-2 to gx+2 and from
        // gy-2 to gy+2, so the caller has to keep that block inside the grid.
        float sum = 0;
        for (int x = gx - 2; x <= gx + 2; x++) {
            for (int y = gy - 2; y <= gy + 2; y++) {
                sum += Math.abs(ripple.heights[x][y]) + Math.abs(ripple.currentHeights[x][y]);
            }
        }
        return sum;
    }

    @Test
    public void touchDropsARipplePushesStarsAndPanLeavesParticlesAndTrail() {
        RippleEffect ripple = (RippleEffect) host.layers()[0];
        ParticleOverlay stars = (ParticleOverlay) host.layers()[2];
        Image star = stars.spawner.particles[0];
        assertEquals(91f / 255f, star.getColor().b, 0.001f);
        float x = 240, y = 400;
        // The star's centre is placed under the touch point in stage coordinates: x minus the
        // group's offset, and y flipped to 800 - 400 minus the group's y, each less half the
        // star's size.
        star.setPosition(x - stars.actorGroup.getX() - star.getWidth() / 2,
                Gdx.graphics.getHeight() - y - stars.actorGroup.getY() - star.getHeight() / 2);
        // New zero-filled grids remove any drops made during start-up, so the area starts with a
        // stir of exactly 0.
        ripple.heights = new float[ripple.gridWidth + 1][ripple.gridHeight + 1];
        ripple.currentHeights = new float[ripple.gridWidth + 1][ripple.gridHeight + 1];
        // Screen coordinates are divided by the cell size; with a scale of 8, for example, (240,
        // 400) falls on grid point 30, 50.
        int gx = (int) (x / ripple.scale), gy = (int) (y / ripple.scale);
        assertEquals(0f, stirred(ripple, gx, gy), 0f);

        host.touch(MotionEvent.ACTION_DOWN, x, y);
        assertTrue(stirred(ripple, gx, gy) > 10f);
        boolean pushed = false;
        for (Action action : star.getActions()) {
            pushed |= action instanceof MoveToAction;
        }
        assertTrue(pushed);

        // Two MOVEs after the DOWN form a pan, which should leave touch particles and at least two
        // trail points.
        host.touch(MotionEvent.ACTION_MOVE, x + 100, y);
        host.touch(MotionEvent.ACTION_MOVE, x + 200, y);
        assertTrue(((ParticleTouchEffect) host.layers()[3]).particles.size > 0);
        assertTrue(((TouchTrailEffect) host.layers()[5]).trail.size() >= 2);
    }

    // a rotation gives the trail a new frame buffer and releases the old one
    @Test
    public void aRotationReleasesTheTrailsFrameBuffer() {
        TouchTrailEffect trail = (TouchTrailEffect) host.layers()[5];
        FrameBuffer old = trail.frameBuffer;
        host.resize(800, 480);
        host.frames(1);
        assertNotSame(old, trail.frameBuffer);
        // A disposed libGDX texture reports a GL handle of 0, so this shows that the old buffer's
        // texture was released.
        assertEquals(0, old.getColorBufferTexture().getTextureObjectHandle());
    }

    private static float[] extremes(float[][]... grids) {
        // low ends as the most negative height and high as the largest absolute height; both start
        // at 0, so all-zero grids return {0, 0}.
        float low = 0, high = 0;
        for (float[][] grid : grids) {
            for (float[] column : grid) {
                for (float h : column) {
                    low = Math.min(low, h);
                    high = Math.max(high, Math.abs(h));
                }
            }
        }
        return new float[]{low, high};
    }

    // drops add up to at most -60; the waves they make die down
    @Test
    public void rippleDropsAreClampedAndDamped() {
        RippleEffect ripple = (RippleEffect) host.layers()[0];
        // One update runs before the grids are cleared, so anything it adds is wiped along with
        // the rest.
        ripple.update(0, 0);
        ripple.heights = new float[ripple.gridWidth + 1][ripple.gridHeight + 1];
        ripple.currentHeights = new float[ripple.gridWidth + 1][ripple.gridHeight + 1];
        for (int i = 0; i < 3; i++) {
            // Three drops land on the same point; each pushes the height down, and the total stops
            // at -60.
            ripple.onTouch(240, 400);
        }
        assertEquals(-60f, extremes(ripple.heights)[0], 0.001f);

        float before = extremes(ripple.heights, ripple.currentHeights)[1];
        // 1.5 s of simulation: less than the 2 s before the next random drop
        for (int i = 0; i < (int) (1.5f / Gdx.graphics.getDeltaTime()); i++) {
            // With 60 frames a second, for example, the loop runs 1.5 × 60 = 90 updates.
            ripple.update(0, 0);
        }
        // After that time the largest movement must have fallen below a tenth of its starting
        // value.
        assertTrue(extremes(ripple.heights, ripple.currentHeights)[1] < before * 0.1f);
    }

    // the figures cycle 0..12, then back to 0
    @Test
    public void figuresCycleAndWrapAround() {
        // The scene is built on its own, outside the host, and the same texture serves both of its
        // texture slots.
        ParticleScene scene = new ParticleScene();
        Texture texture = new Texture(Gdx.files.internal("item/star.png"));
        scene.setTextures(texture, texture);
        scene.setCurrentCase(12);
        scene.resize(480, 800, null);
        assertEquals(12, scene.step);
        // Time moves on 10.01 s and then 3.01 s, with a zero-length act after each, and by the end
        // figure 12 has wrapped to figure 0.
        for (float delta : new float[]{10.01f, 0f, 3.01f, 0f}) {
            scene.stage.act(delta);
        }
        assertEquals(0, scene.step);
        assertTrue(scene.particleGroup.getChildren().size > 0);
    }
}
