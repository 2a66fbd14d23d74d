package com.ixvaro.effect;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.math.Matrix4;

public class StageEffect implements com.badlogic.gdx.utils.e, Effect {

    l batch;
    com.badlogic.gdx.f.a.b.e stage;

    public StageEffect() {
        batch = new l();
    }

    @Override
    public void setTexture(m texture) {
        stage = new com.badlogic.gdx.f.a.b.e(texture);
    }

    @Override
    public void setTextures(m front, m back) {
        // do nothing
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        float min = Math.min(f_2.b.b(), f_2.b.c());
        float max = Math.max(f_2.b.b(), f_2.b.c());

        stage.d(min);
        stage.e(max);

        // In landscape the image is rotated to fill the screen
        if (f_2.b.c() > f_2.b.b()) {
            stage.a(0, 0);
            stage.g(0);
        } else {
            stage.a(0, f_2.b.c());
            stage.g(-90);
        }

        batch.i().a(0, 0, f_2.b.b(), f_2.b.c());
    }

    @Override
    public void update(float flipY, float flipX) {
        batch.g();
        stage.a(batch, 1);
        batch.h();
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
    public void c() {
        batch.c();
    }
}
