/*
 * Draws one texture as a static full-screen backdrop through its own SpriteBatch, ignoring scroll,
 * touch and the other Effect settings. setTexture wraps the texture in an Image, resize sizes and
 * orients that image, and update draws it, so setTexture must come before resize and update.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class StageEffect implements Disposable, Effect {

    SpriteBatch batch;
    Image image;

    public StageEffect() {
        batch = new SpriteBatch();
    }

    /**
     * Each call makes a new Image, dropping the size and rotation an earlier resize set.
     */
    @Override
    public void setTexture(Texture texture) {
        image = new Image(texture);
    }

    @Override
    public void setTextures(Texture front, Texture back) {
        // do nothing
    }

    /**
     * The image is always short side wide and long side tall. In landscape, e.g. 1920 by 1080, it
     * is 1080 by 1920, placed at (0, 1080) and turned -90 degrees about its bottom-left origin, so
     * it covers x 0..1920 and y 0..1080.
     */
    @Override
    public void resize(int width, int height, Matrix4 projection) {
        float min = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        float max = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        image.setWidth(min);
        image.setHeight(max);

        // In landscape the image is rotated to fill the screen
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            image.setPosition(0, 0);
            image.setRotation(0);
        } else {
            image.setPosition(0, Gdx.graphics.getHeight());
            image.setRotation(-90);
        }

        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void update(float offsetX, float offsetY) {
        batch.begin();
        image.draw(batch, 1);
        batch.end();
    }

    @Override
    public void onTouch(float x, float y) {
        // do nothing
    }

    @Override
    public void setScale(float[] scale) {
        // do nothing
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

    @Override
    public void dispose() {
        // Also releases the texture behind the image's drawable, the one given to setTexture.
        batch.dispose();
        ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
    }
}
