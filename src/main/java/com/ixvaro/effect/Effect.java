/*
 * Declares the calls each screen effect answers: touch input, resize with a projection, a
 * per-frame update with scroll offsets, and setters for textures, scale, slideshow progress, color
 * and mode.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public interface Effect {
    public void onTouch(float x, float y);

    public void setTexture(Texture texture);

    public void setScale(float[] size);

    public void resize(int width, int height, Matrix4 projection);

    public void update(float offsetX, float offsetY);

    public void setTextures(Texture from, Texture to);

    public void setProgress(float progress);

    public void setColor(Matrix4 color);

    public void setMode(boolean mode);

}
