package com.ixvaro.effect;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.glutils.c;
import com.badlogic.gdx.graphics.glutils.o;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.q;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;

public class TouchTrailEffect extends GridMesh implements Effect {

    m inputTexture;
    c frameBuffer;
    Matrix4 pointTransform = new Matrix4();
    ArrayDeque<com.badlogic.gdx.math.m> trail = new ArrayDeque<com.badlogic.gdx.math.m>();

    float pointSize = 50f;
    float aspectRatio;

    o pointShader;
    o transitionShader;

    Matrix4 projection2 = new Matrix4();

    float progress = 0.618f;

    float lastX = 0, lastY = 0;

    int positionHandle;

    public TouchTrailEffect() {
        o.a = false;
        final String vertexPoint = "precision mediump float;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "varying float v_alpha;\n"
                + "uniform mat4 u_pointjTrans;\n"
                + "uniform float u_size;\n"
                + "void main() {\n"
                + "   v_alpha = a_position.z;\n"
                + "   gl_PointSize = u_size;\n"
                + "   gl_Position = a_position * u_pointjTrans ;\n"
                + "}";

        final String fragmentPoint = "precision mediump float;\n"
                + "varying float v_alpha;\n"
                + "varying vec2 v_texCoords;\n"
                + "void main() {\n"
                + "   float dist = distance(gl_PointCoord.xy, vec2(0.5,0.5));\n"
                + "   if (dist<0.5) gl_FragColor = vec4(0.0,0.0,0.0,v_alpha);\n"
                + "   else gl_FragColor = vec4(0.0,0.0,0.0,0.0);}";
        pointShader = new o(vertexPoint, fragmentPoint);
        positionHandle = pointShader.b("a_position");

        final String vertexShader = "precision mediump float;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform mat4 u_projTrans;\n"
                + "void main(){\n"
                + "   v_texCoord = a_texCoord0;\n"
                + "   gl_Position = u_projTrans * a_position;\n"
                + "}";

        final String fragmentShader = "precision mediump float;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform sampler2D u_texture0;\n"
                + "uniform sampler2D u_texture1;\n"
                + "uniform float u_progress;\n"
                + "void main() {\n"
                + "\tvec4 texColor0 = texture2D(u_texture0, v_texCoord);\n"
                + "\tfloat alpha =1.0 - texture2D(u_texture1, v_texCoord).a;\n"
                + "\ttexColor0.a =  texColor0.a * alpha - u_progress;\n"
                + "\tgl_FragColor = texColor0;\n}";
        transitionShader = new o(vertexShader, fragmentShader);
    }

    @Override
    public void setTexture(m texture) {
        this.inputTexture = texture;
    }

    @Override
    public void setTextures(m front, m back) {
        // do nothing
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        super.resize(width, height, projection);

        int fboSize = Math.max(f_2.b.b(), f_2.b.c());
        aspectRatio = (float) Math.min(f_2.b.b(), f_2.b.c()) / fboSize;
        frameBuffer = new c(k.c.RGBA4444, fboSize, fboSize, false);

        // Scale the shorter screen axis so the trail points stay round
        if (f_2.b.b() < f_2.b.c()) {
            float[] aspectTrans = new float[]{aspectRatio, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};

            pointTransform.a(aspectTrans);
        } else {
            float[] aspectTrans = new float[]{1, 0, 0, 0,
                0, aspectRatio, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};

            pointTransform.a(aspectTrans);
        }

        pointSize = 0.126f * fboSize;

        gridWidth = 1;
        gridHeight = 1;

        int resX = gridWidth + 1;
        int resY = gridHeight + 1;
        heights = new float[resX][resY];

        mesh = new i(true, (gridWidth + 1) * (gridHeight + 1), gridWidth * gridHeight * 6,
                new q(1, 2, "a_position"),
                q.a(0));
        vertices = new float[(gridWidth + 1) * (gridHeight + 1) * 4];
        updateVertices(heights, 0.0f, 0.0f);

        buildIndices();
    }

    @Override
    public void update(float flipY, float flipX) {
        progress -= f_2.b.f() / 6f;

        f_2.g.glEnable(3042); // GL_BLEND
        f_2.g.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA

        frameBuffer.f();

        pointShader.e();

        int size = trail.size();
        FloatBuffer mousePos = BufferUtils.a(size * 3);

        // Each point fades out over time and is dropped once fully transparent
        for (com.badlogic.gdx.math.m coord : trail) {
            mousePos.put(new float[]{coord.a, coord.b, coord.c});
            coord.b(0f, 0f, -0.001f);
            if (coord.c <= 0) {
                trail.removeFirst();
            }
        }
        mousePos.position(0);

        pointShader.a("u_size", pointSize);
        pointShader.a("u_pointjTrans", pointTransform);

        // Draw the trail points
        f_2.g.glEnableVertexAttribArray(positionHandle);
        f_2.g.glVertexAttribPointer(positionHandle, 3, 5126, false, 0, mousePos); // GL_FLOAT
        f_2.g.glDrawArrays(0, 0, size); // GL_POINTS
        f_2.g.glDisableVertexAttribArray(positionHandle);

        pointShader.f();

        frameBuffer.h();

        transitionShader.e();
        transitionShader.a("u_projTrans", projection2);
        frameBuffer.a().a(1);
        inputTexture.a(0);
        transitionShader.a("u_texture0", 0);
        transitionShader.a("u_texture1", 1);

        transitionShader.a("u_progress", progress > 0f ? progress : 0f);

        mesh.a(transitionShader, 4); // GL_TRIANGLES
        transitionShader.f();
    }

    @Override
    public void onTouch(float x, float y) {
        if (Math.abs(x - lastX) > pointSize * 0.25f || Math.abs(y - lastY) > pointSize * 0.25f) {
            float ndcX = 2f * x / f_2.b.b() - 1;
            float ndcY = 2f * y / f_2.b.c() - 1;

            trail.addLast(new com.badlogic.gdx.math.m(ndcX, ndcY, 1f));

            lastX = x;
            lastY = y;
        }
    }

    @Override
    public void setScale(float[] scale) {
        // do nothing
    }

    @Override
    public void setProgress(float p) {
        this.progress = p;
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
        super.c();

        pointShader.c();
        frameBuffer.c();

        transitionShader.c();
        inputTexture.c();
    }
}
