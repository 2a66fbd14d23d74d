/*
 * Animates a set of tinted sprite particles over the screen and pushes them away from touches.
 * resize builds a fresh actor group and spawner from the texture and creates the particles, and
 * setType then gives each particle its looping actions and a random start position. update shifts
 * the group by the scroll, advances the actions, recycles stray particles through updateFrame and
 * draws the group with this object's batch. onTouch and updateTarget share targetX, targetY,
 * speedFactor and inRange, which are written per particle and read straight after. resize must run
 * before update, onTouch, setType or dispose, since each reads the spawner or group it creates.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class ParticleOverlay implements Disposable, Effect {

    /**
     * screenWidth and screenHeight are the effect area passed to resize; minDimension is the
     * shorter side of the real display and sets the touch radius in updateTarget.
     */
    float screenWidth, screenHeight, minDimension;
    public float speedFactor, targetX, targetY;

    Texture texture = null;

    /**
     * particleSpeed divides the drift per step in setType, so larger values move particles slower,
     * and it scales the push duration in onTouch. particleCount and sizeScale are read only when
     * resize spawns particles, so changes made through setScale need another resize.
     */
    float particleSpeed = 5f;
    int particleCount = 50;
    float sizeScale = 1f;
    TextureRegion[] regions = null;

    ParticleSpawner spawner;

    Group actorGroup;

    ParticleType particleType = ParticleType.STAR;
    SpriteBatch batch;

    /**
     * Half the difference between display size and effect area, used to centre the group; e.g. a
     * 1080-wide display with a 1000-wide area gives offsetX 40.
     */
    float offsetX = 0, offsetY = 0;

    /**
     * Set by updateTarget for the particle just tested; onTouch reads it right after each call.
     */
    public boolean inRange = false;
    /**
     * Counts calls to updateFrame from 1 up to 10; recycling runs when it reaches 10.
     */
    int frameCounter = 1;

    public ParticleOverlay() {
        batch = new SpriteBatch();
    }

    @Override
    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void setTextures(Texture front, Texture back) {
        // do nothing
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        screenWidth = width;
        screenHeight = height;

        // A new group and spawner are made on every resize, so all particles and any actions from
        // setType are replaced and setType must be called again.
        actorGroup = new Group();

        // The single texture wins when both a texture and regions are set; with neither, no
        // spawner is created.
        if (texture != null) {
            spawner = new ParticleSpawner(texture, actorGroup);
            spawner.spawn(particleCount, sizeScale);
        } else if (regions != null) {
            spawner = new ParticleSpawner(regions, actorGroup);
            spawner.spawn(particleCount, sizeScale);
        }

        // Uses the real display size rather than width and height, so the touch radius and the
        // batch projection follow the whole screen.
        minDimension = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        offsetX = (Gdx.graphics.getWidth() - screenWidth) / 2;
        offsetY = (Gdx.graphics.getHeight() - screenHeight) / 2;

        // Projection spans the display in pixels with the origin at bottom-left, matching group
        // coordinates plus the offsets.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void update(float scrollX, float scrollY) {
        // The group moves opposite to the scroll on top of the centring offset; particles keep
        // their group-local positions.
        actorGroup.setPosition(offsetX - scrollX, offsetY - scrollY);

        // Actions advance before recycling so updateFrame sees this frame's positions.
        actorGroup.act(Gdx.graphics.getDeltaTime());
        updateFrame();

        batch.begin();
        actorGroup.draw(batch, 1);
        batch.end();
    }

    @Override
    public void onTouch(float x, float y) {
        // Each particle is tested on its own; one touch can start a moveTo on every particle
        // within the radius, while particles outside keep their actions unchanged.
        for (Image p : spawner.particles) {
            // Converts the touch to group-local coordinates, flipping y because touch y grows
            // downward while the group's y grows upward.
            float pX = x - actorGroup.getX();
            float pY = Gdx.graphics.getHeight() - y - actorGroup.getY();
            // Passes 0.2 as the radius ratio and the particle centre, not its corner, as the
            // particle point.
            updateTarget(0.2f, pX, pY,
                    p.getX() + p.getWidth() / 2, p.getY() + p.getHeight() / 2);
            if (inRange) {
                // The target is a centre point, so half the size is subtracted to get the corner.
                // Duration is particleSpeed*4*frame time, e.g. 5*4*(1/60) is about 0.33 s; the
                // moveTo runs alongside any forever actions.
                p.addAction(Actions.moveTo(
                        targetX - p.getWidth() / 2,
                        targetY - p.getHeight() / 2,
                        particleSpeed * 4f * Gdx.graphics.getDeltaTime()));
            }
        }
    }

    @Override
    public void setScale(float[] scale) {
        // scale[0] is the count with any fraction truncated, scale[1] the size factor and scale[2]
        // the speed; the array needs at least three entries.
        particleCount = (int) scale[0];
        sizeScale = scale[1];
        particleSpeed = scale[2];
    }

    @Override
    public void setProgress(float progress) {
        // do nothing
    }

    @Override
    public void setMode(boolean mode) {
        // do nothing
    }

    @Override
    public void setColor(Matrix4 color) {
        // do nothing
    }

    /**
     * Pushes a point outward from the touch. It is in range when the squared distance is within
     * (ratio*minDimension) squared, so no square root is needed for the test. Example:
     * minDimension 1000 and ratio 0.2 give radius 200; a particle centre 100 px away passes,
     * speedFactor is random(160, 240)/100, so 1.6 to 2.4, and the target lies on the same ray at
     * 100*(speedFactor+1), 260 to 340 px from the touch. Each push thus adds 160 to 240 px to the
     * particle's distance.
     */
    private void updateTarget(float ratio, float x, float y, float pX, float pY) {
        // Compare the distance between raw touch point and particle
        if ((pX - x) * (pX - x) + (pY - y) * (pY - y)
                <= ratio * ratio * minDimension * minDimension) {

            inRange = true;

            speedFactor = MathUtils.random(ratio * minDimension * 0.8f, ratio * minDimension * 1.2f)
                    / (float) Math.sqrt((pX - x) * (pX - x) + (pY - y) * (pY - y));

            // pX,pY is surrounding particle center
            targetX = (pX - x) * (speedFactor + 1) + x;
            targetY = (pY - y) * (speedFactor + 1) + y;

        } else {
            inRange = false;
        }
    }

    public static enum ParticleType {
        LIGHT, SNOW, RAIN, STAR
    }

    /**
     * Rebuilds every particle's actions and scatters it uniformly over 0..maxX and 0..maxY. Drift
     * amounts scale with screen density and are divided by particleSpeed as it is at call time.
     * Must follow resize, since it iterates the current spawner's particles.
     */
    public void setType(ParticleType type, float maxX, float maxY, float maxRotation, float scaleVari) {
        particleType = type;

        float unit = Gdx.graphics.getDensity();

        switch (type) {
            case STAR:
                for (Image p : spawner.particles) {
                    // Half-period in seconds for both the scale pulse and the fade, picked per
                    // particle so they twinkle out of step.
                    float time = MathUtils.random(1f, 4f);
                    // Clearing also drops any push started by onTouch.
                    p.clearActions();// clear all previous actions
                    // Pulse bounds come from the current scale: scale 2 with scaleVari 0.2 swings
                    // between 1.6 and 2.4. Calling setType again starts from wherever the cleared
                    // pulse had left the scale.
                    p.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(p.getScaleX() * (1f - scaleVari),
                            p.getScaleY() * (1f - scaleVari), time),
                            Actions.scaleTo(p.getScaleX() * (1 + scaleVari),
                                    p.getScaleY() * (1 + scaleVari), time))));
                    p.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(time),
                            Actions.fadeIn(time))));
                    p.setPosition(MathUtils.random(0, maxX), MathUtils.random(0, maxY));
                }
                break;
            case SNOW: {
                // Horizontal drift either way and downward vertical drift of 3 to 6 density units
                // per step, before dividing by particleSpeed.
                float minVX = -3f * unit;
                float maxVX = 3f * unit;
                float minVY = -3f * unit;
                float maxVY = -6f * unit;

                for (Image p : spawner.particles) {
                    float time = MathUtils.random(1f, 4f);
                    p.clearActions();// clear all previous actions
                    // rotateBy with no duration finishes on each act call, so under forever it
                    // turns by this angle once per frame.
                    p.addAction(Actions.forever(Actions.rotateBy(MathUtils.random(-maxRotation, maxRotation))));
                    p.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(p.getScaleX() * (1f - scaleVari),
                            p.getScaleY() * (1f - scaleVari), time),
                            Actions.scaleTo(p.getScaleX() * (1 + scaleVari),
                                    p.getScaleY() * (1 + scaleVari), time))));
                    p.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(time),
                            Actions.fadeIn(time))));
                    p.setPosition(MathUtils.random(0, maxX), MathUtils.random(0, maxY));
                    // Each moveBy covers its offset in 1/60 s and forever restarts it, so at 60
                    // fps this is the offset per frame; density 1 and particleSpeed 5 give
                    // horizontal -0.6 to 0.6 and vertical -0.6 to -1.2 per step.
                    p.addAction(Actions.forever(Actions.moveBy(
                            MathUtils.random(minVX, maxVX) * 1f / particleSpeed,
                            MathUtils.random(minVY, maxVY) * 1f / particleSpeed,
                            1f / 60f)));
                }
                break;
            }
            case LIGHT: {
                float minVX = -3f * unit;
                float maxVX = 3f * unit;
                // Same setup as SNOW except the vertical drift is upward.
                float minVY = 3f * unit;
                float maxVY = 6f * unit;

                for (Image p : spawner.particles) {
                    float time = MathUtils.random(1f, 4f);
                    p.clearActions();// clear all previous actions
                    p.addAction(Actions.forever(Actions.rotateBy(MathUtils.random(-maxRotation, maxRotation))));
                    p.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(p.getScaleX() * (1f - scaleVari),
                            p.getScaleY() * (1f - scaleVari), time),
                            Actions.scaleTo(p.getScaleX() * (1 + scaleVari),
                                    p.getScaleY() * (1 + scaleVari), time))));
                    p.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(time),
                            Actions.fadeIn(time))));
                    p.setPosition(MathUtils.random(0, maxX), MathUtils.random(0, maxY));
                    p.addAction(Actions.forever(Actions.moveBy(
                            MathUtils.random(minVX, maxVX) * 1f / particleSpeed,
                            MathUtils.random(minVY, maxVY) * 1f / particleSpeed,
                            1f / 60f)));
                }
                break;
            }
            case RAIN: {
                // Rain falls straight down with no rotation, pulse or fade, at ten times the snow
                // step: density 1 and particleSpeed 5 give 6 to 12 px per step.
                float minVY = -3f * unit;
                float maxVY = -6f * unit;

                for (Image p : spawner.particles) {
                    p.clearActions();// clear all previous actions
                    p.setPosition(MathUtils.random(0, maxX), MathUtils.random(0, maxY));
                    p.addAction(Actions.forever(Actions.moveBy(
                            0f,
                            MathUtils.random(minVY, maxVY) * 10f / particleSpeed,
                            1f / 60f)));
                }
                break;
            }
        }
    }

    // Every tenth frame, particles that left the screen are moved back to its edge
    public void updateFrame() {
        if (frameCounter >= 10) {
            frameCounter = 1;

            // LIGHT rises, so a particle past the top returns to a band up to 10% below the
            // bottom; SNOW and RAIN fall, so a particle below 0 returns to a band up to 10% above
            // the top. STAR has no drift and is never recycled. Checks compare group-local y with
            // screenHeight from resize, and x is drawn anew across the width.
            switch (particleType) {
                case LIGHT:
                    for (Image p : spawner.particles) {
                        if (p.getY() > screenHeight) {
                            p.setPosition(MathUtils.random(0, screenWidth), MathUtils.random(-screenHeight * 0.10f, 0));
                        }
                    }
                    break;
                case SNOW:
                    for (Image p : spawner.particles) {
                        if (p.getY() < 0) {
                            p.setPosition(MathUtils.random(0, screenWidth), MathUtils.random(screenHeight, screenHeight * 1.10f));
                        }
                    }
                    break;
                case RAIN:
                    for (Image p : spawner.particles) {
                        if (p.getY() < 0) {
                            p.setPosition(MathUtils.random(0, screenWidth), MathUtils.random(screenHeight, screenHeight * 1.10f));
                        }
                    }
                    break;
            }
        } else {
            frameCounter++;
        }
    }

    @Override
    public void dispose() {
        // Requires resize to have run, since the spawner is created there.
        spawner.dispose();
        batch.dispose();
        if (texture != null) {
            texture.dispose();
        }
    }

    /**
     * Creates the Image actors for one group from a texture, a region array or a single region,
     * and holds the particles array that the enclosing overlay iterates.
     */
    class ParticleSpawner implements Disposable {

        private TextureRegion[] regions = null;
        private TextureRegion region = null;
        private Texture texture = null;
        public Image[] particles;
        private Group group;

        public ParticleSpawner(Texture t, Group g) {
            this.texture = t;
            this.group = g;
        }

        public ParticleSpawner(TextureRegion[] regions, Group g) {
            this.regions = regions;
            this.group = g;
        }

        public void spawn(int count, float sizeScale) {
            particles = new Image[count];

            if (regions != null) {
                for (int i = 0; i < count; i++) {
                    // Each particle picks a random region; MathUtils.random(n) includes n, so
                    // length-1 reaches every index.
                    particles[i] = new Image(regions[MathUtils.random(regions.length - 1)]);
                }
            } else if (region != null) {
                for (int i = 0; i < count; i++) {
                    particles[i] = new Image(region);
                }
            } else if (texture != null) {
                for (int i = 0; i < count; i++) {
                    particles[i] = new Image(texture);
                }
            }

            // size is density times sizeScale. Particles cycle through three bands by index: i%3
            // of 0 gets 0.8 to 0.9 times size, 1 gets 1.1 to 1.2 times size, 2 gets exactly size;
            // e.g. density 2 and sizeScale 1 make particle 0 between 1.6 and 1.8.
            float size = Gdx.graphics.getDensity() * sizeScale;
            for (int i = 0; i < particles.length; i++) {
                float scale;
                switch (i % 3) {
                    case 0:
                        scale = MathUtils.random(0.8f, 0.9f) * size;
                        break;
                    case 1:
                        scale = MathUtils.random(1.1f, 1.2f) * size;
                        break;
                    default:
                        scale = size;
                }

                // Every particle gets the same fixed tint at full alpha, multiplied into its
                // texture colour.
                particles[i].setColor(240f / 255f, 222f / 255f, 91f / 255f, 1f);
                // A centre origin makes the later scale and rotate actions work around the
                // particle's middle.
                particles[i].setOrigin(particles[i].getWidth() / 2,
                        particles[i].getHeight() / 2);
                particles[i].setScale(scale);
                group.addActor(particles[i]);
            }
        }

        @Override
        public void dispose() {
            // Only the texture passed to the first constructor is released; region arrays are left
            // alone.
            if (texture != null) {
                texture.dispose();
            }
        }
    }
}
