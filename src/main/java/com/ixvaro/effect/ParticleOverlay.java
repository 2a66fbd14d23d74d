package com.ixvaro.effect;

import com.badlogic.gdx.f.a.a.a;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.f;

public class ParticleOverlay implements com.badlogic.gdx.utils.e, Effect {

    float screenWidth, screenHeight, minDimension;
    public float speedFactor, targetX, targetY;

    m texture = null;

    float particleSize = 5f;
    int particleCount = 50;
    float speedScale = 1f;
    n[] regions = null;

    ParticleSpawner spawner;

    com.badlogic.gdx.f.a.e actorGroup;

    ParticleType particleType = ParticleType.STAR;
    l batch;

    float offsetX = 0, offsetY = 0;

    public boolean inRange = false;
    int frameCounter = 1;

    public ParticleOverlay() {
        batch = new l();
    }

    @Override
    public void setTexture(m texture) {
        this.texture = texture;
    }

    @Override
    public void setTextures(m front, m back) {
        // do nothing
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        screenWidth = width;
        screenHeight = height;

        actorGroup = new com.badlogic.gdx.f.a.e();

        if (texture != null) {
            spawner = new ParticleSpawner(texture, actorGroup);
            spawner.spawn(particleCount, speedScale);
        } else if (regions != null) {
            spawner = new ParticleSpawner(regions, actorGroup);
            spawner.spawn(particleCount, speedScale);
        }

        minDimension = Math.min(f_2.b.b(), f_2.b.c());
        offsetX = (f_2.b.b() - screenWidth) / 2;
        offsetY = (f_2.b.c() - screenHeight) / 2;

        batch.i().a(0, 0, f_2.b.b(), f_2.b.c());
    }

    @Override
    public void update(float flipY, float flipX) {
        actorGroup.a(offsetX - flipY, offsetY - flipX);

        actorGroup.a(f_2.b.f());
        updateFrame();

        batch.g();
        actorGroup.a(batch, 1);
        batch.h();
    }

    @Override
    public void onTouch(float x, float y) {
        for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
            float pX = x - actorGroup.k();
            float pY = f_2.b.c() - y - actorGroup.l();
            updateTarget(0.2f, pX, pY,
                    p.k() + p.m() / 2, p.l() + p.n() / 2);
            if (inRange) {
                p.a(a.a(
                        targetX - p.m() / 2,
                        targetY - p.n() / 2,
                        particleSize * 4f * f_2.b.f()));
            }
        }
    }

    @Override
    public void setScale(float[] scale) {
        particleCount = (int) scale[0];
        speedScale = scale[1];
        particleSize = scale[2];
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

    private void updateTarget(float ratio, float x, float y, float pX, float pY) {
        // Compare the distance between raw touch point and particle
        if ((pX - x) * (pX - x) + (pY - y) * (pY - y)
                <= ratio * ratio * minDimension * minDimension) {

            inRange = true;

            speedFactor = f.a(ratio * minDimension * 0.8f, ratio * minDimension * 1.2f)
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

    public void setType(ParticleType type, float maxX, float maxY, float maxRotation, float scaleVari) {
        particleType = type;

        float unit = f_2.b.g();

        switch (type) {
            case STAR:
                for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                    float time = f.a(1f, 4f);
                    p.b();// clear all previous actions
                    p.a(a.a(a.a(a.c(p.v() * (1f - scaleVari),
                            p.w() * (1f - scaleVari), time),
                            a.c(p.v() * (1 + scaleVari),
                                    p.w() * (1 + scaleVari), time))));
                    p.a(a.a(a.a(a.c(time),
                            a.d(time))));
                    p.a(f.a(0, maxX), f.a(0, maxY));
                }
                break;
            case SNOW: {
                float minVX = -3f * unit;
                float maxVX = 3f * unit;
                float minVY = -3f * unit;
                float maxVY = -6f * unit;

                for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                    float time = f.a(1f, 4f);
                    p.b();// clear all previous actions
                    p.a(a.a(a.a(f.a(-maxRotation, maxRotation))));
                    p.a(a.a(a.a(a.c(p.v() * (1f - scaleVari),
                            p.w() * (1f - scaleVari), time),
                            a.c(p.v() * (1 + scaleVari),
                                    p.w() * (1 + scaleVari), time))));
                    p.a(a.a(a.a(a.c(time),
                            a.d(time))));
                    p.a(f.a(0, maxX), f.a(0, maxY));
                    p.a(a.a(a.b(
                            f.a(minVX, maxVX) * 1f / particleSize,
                            f.a(minVY, maxVY) * 1f / particleSize,
                            1f / 60f)));
                }
                break;
            }
            case LIGHT: {
                float minVX = -3f * unit;
                float maxVX = 3f * unit;
                float minVY = 3f * unit;
                float maxVY = 6f * unit;

                for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                    float time = f.a(1f, 4f);
                    p.b();// clear all previous actions
                    p.a(a.a(a.a(f.a(-maxRotation, maxRotation))));
                    p.a(a.a(a.a(a.c(p.v() * (1f - scaleVari),
                            p.w() * (1f - scaleVari), time),
                            a.c(p.v() * (1 + scaleVari),
                                    p.w() * (1 + scaleVari), time))));
                    p.a(a.a(a.a(a.c(time),
                            a.d(time))));
                    p.a(f.a(0, maxX), f.a(0, maxY));
                    p.a(a.a(a.b(
                            f.a(minVX, maxVX) * 1f / particleSize,
                            f.a(minVY, maxVY) * 1f / particleSize,
                            1f / 60f)));
                }
                break;
            }
            case RAIN: {
                float minVY = -3f * unit;
                float maxVY = -6f * unit;

                for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                    p.b();// clear all previous actions
                    p.a(f.a(0, maxX), f.a(0, maxY));
                    p.a(a.a(a.b(
                            0f,
                            f.a(minVY, maxVY) * 10f / particleSize,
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

            switch (particleType) {
                case LIGHT:
                    for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                        if (p.l() > screenHeight) {
                            p.a(f.a(0, screenWidth), f.a(-screenHeight * 0.10f, 0));
                        }
                    }
                    break;
                case SNOW:
                    for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                        if (p.l() < 0) {
                            p.a(f.a(0, screenWidth), f.a(screenHeight, screenHeight * 1.10f));
                        }
                    }
                    break;
                case RAIN:
                    for (com.badlogic.gdx.f.a.b.e p : spawner.particles) {
                        if (p.l() < 0) {
                            p.a(f.a(0, screenWidth), f.a(screenHeight, screenHeight * 1.10f));
                        }
                    }
                    break;
            }
        } else {
            frameCounter++;
        }
    }

    @Override
    public void c() {
        spawner.c();
        batch.c();
        if (texture != null) {
            texture.c();
        }
    }

    class ParticleSpawner implements com.badlogic.gdx.utils.e {

        private n[] regions = null;
        private n region = null;
        private m texture = null;
        public com.badlogic.gdx.f.a.b.e[] particles;
        private com.badlogic.gdx.f.a.e group;

        public ParticleSpawner(m t, com.badlogic.gdx.f.a.e g) {
            this.texture = t;
            this.group = g;
        }

        public ParticleSpawner(n[] regions, com.badlogic.gdx.f.a.e g) {
            this.regions = regions;
            this.group = g;
        }

        public void spawn(int count, float speedScale) {
            particles = new com.badlogic.gdx.f.a.b.e[count];

            if (regions != null) {
                for (int i = 0; i < count; i++) {
                    particles[i] = new com.badlogic.gdx.f.a.b.e(regions[f.a(regions.length - 1)]);
                }
            } else if (region != null) {
                for (int i = 0; i < count; i++) {
                    particles[i] = new com.badlogic.gdx.f.a.b.e(region);
                }
            } else if (texture != null) {
                for (int i = 0; i < count; i++) {
                    particles[i] = new com.badlogic.gdx.f.a.b.e(texture);
                }
            }

            float speed = f_2.b.g() * speedScale;
            for (int i = 0; i < particles.length; i++) {
                float scale;
                switch (i % 3) {
                    case 0:
                        scale = f.a(0.8f, 0.9f) * speed;
                        break;
                    case 1:
                        scale = f.a(1.1f, 1.2f) * speed;
                        break;
                    default:
                        scale = speed;
                }

                particles[i].b(240f, 222f, 91f, 1f);
                particles[i].d(particles[i].m() / 2,
                        particles[i].n() / 2);
                particles[i].f(scale);
                group.c(particles[i]);
            }
        }

        @Override
        public void c() {
            if (texture != null) {
                texture.c();
            }
        }
    }
}
