/*
 * Plays a particle effect loaded from the internal item files at each touch point and draws all
 * running ones with a screen-sized sprite batch. onTouch takes an instance from a pool and update
 * draws and advances every live instance each frame, returning finished ones to the pool. The
 * texture, scale, progress, color and mode setters do nothing here.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class ParticleTouchEffect implements Disposable, Effect {
    Array<PooledEffect> particles;
    ParticleEffectPool pool;
    SpriteBatch batch;
    ParticleEffect effect;

    public ParticleTouchEffect() {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("item/item.p"), Gdx.files.internal("item"));

        batch = new SpriteBatch();

        // Starts with room for 5 pooled instances and keeps at most 20 freed ones for reuse.
        pool = new ParticleEffectPool(effect, 5, 20);

        particles = new Array<PooledEffect>();
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        // Ignores the given size and projection and matches the batch to the current screen in
        // pixels.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void setTexture(Texture texture) {
    }

    @Override
    public void setTextures(Texture from, Texture to) {
    }

    @Override
    public void setScale(float[] size) {
    }

    @Override
    public void setProgress(float progress) {
    }

    @Override
    public void setColor(Matrix4 color) {
    }

    @Override
    public void setMode(boolean mode) {
    }

    @Override
    public void update(float offsetX, float offsetY) {
        // Skips begin/end of the batch when nothing is playing.
        if (particles.size == 0) {
            return;
        }
        batch.begin();
        for (int i = 0; i < particles.size; i++) {
            PooledEffect particle = particles.get(i);
            // Draw with a delta time also advances the effect by that time.
            particle.draw(batch, Gdx.graphics.getDeltaTime());
            if (particle.isComplete()) {
                // Decrementing i keeps the loop on the element that moved into the removed slot.
                particles.removeIndex(i--);
                // Returns the finished instance to the pool for a later touch.
                particle.free();
            }
        }
        batch.end();
    }

    @Override
    public void onTouch(float x, float y) {
        PooledEffect particle = pool.obtain();
        // touch coordinates have their origin at the top, the batch at the bottom
        particle.setPosition(x, Gdx.graphics.getHeight() - y);
        particles.add(particle);
    }

    @Override
    public void dispose() {
        batch.dispose();
        // the pooled effects share the loaded effect's textures
        effect.dispose();
    }
}
