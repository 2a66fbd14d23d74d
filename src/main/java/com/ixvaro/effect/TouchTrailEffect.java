/*
 * Fades an input texture out where the user drags, on top of a start transparency that wears off.
 * onTouch records touch points in normalized device coordinates with alpha 1; each update draws
 * them as round black dots into a square framebuffer while lowering every point's alpha, then
 * draws one full-screen quad whose shader cuts the texture's alpha by the framebuffer's alpha and
 * by progress. The quad, heights and vertex array come from the GridMesh base and are rebuilt by
 * resize. setTexture and resize must precede update, and resize must precede dispose.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;

public class TouchTrailEffect extends GridMesh implements Effect {

    Texture inputTexture;
    FrameBuffer frameBuffer;
    Matrix4 pointTransform = new Matrix4();
    /**
     * Oldest point first; all start at alpha 1 and fade at one rate, so the head always reaches
     * zero first.
     */
    ArrayDeque<Vector3> trail = new ArrayDeque<Vector3>();

    float pointSize = 50f;
    float aspectRatio;

    ShaderProgram pointShader;
    ShaderProgram transitionShader;

    Matrix4 identity = new Matrix4();

    /**
     * Subtracted from every pixel's alpha; update lowers it by frame time over 6, so from 0.618 it
     * reaches 0 after about 3.7 s.
     */
    float progress = 0.618f;

    float lastX = 0, lastY = 0;

    int positionHandle;

    public TouchTrailEffect() {
        // Non-pedantic mode lets uniforms and attributes a shader lacks or does not use be set
        // without an exception.
        ShaderProgram.pedantic = false;
        // The point's z becomes its alpha, and each point is drawn as a square u_size pixels wide.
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

        // Fragments inside the circle inscribed in the point square get black at the point's alpha
        // and the corners are fully transparent, which makes the dots round.
        final String fragmentPoint = "precision mediump float;\n"
                + "varying float v_alpha;\n"
                + "varying vec2 v_texCoords;\n"
                + "void main() {\n"
                + "   float dist = distance(gl_PointCoord.xy, vec2(0.5,0.5));\n"
                + "   if (dist<0.5) gl_FragColor = vec4(0.0,0.0,0.0,v_alpha);\n"
                + "   else gl_FragColor = vec4(0.0,0.0,0.0,0.0);}";
        pointShader = new ShaderProgram(vertexPoint, fragmentPoint);
        // Looked up once so update can feed its client-side buffer straight to this attribute.
        positionHandle = pointShader.getAttributeLocation("a_position");

        final String vertexShader = "precision mediump float;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform mat4 u_projTrans;\n"
                + "void main(){\n"
                + "   v_texCoord = a_texCoord0;\n"
                + "   gl_Position = u_projTrans * a_position;\n"
                + "}";

        // Output alpha is input alpha times (1 minus trail alpha) minus u_progress; e.g. an opaque
        // untouched pixel at progress 0.618 shows at 0.382, and under a fresh dot it drops to 0.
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
        transitionShader = new ShaderProgram(vertexShader, fragmentShader);
    }

    @Override
    public void setTexture(Texture texture) {
        this.inputTexture = texture;
    }

    @Override
    public void setTextures(Texture front, Texture back) {
        // do nothing
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        super.resize(width, height, projection);

        // The framebuffer is square with the longer screen side; aspectRatio is short over long,
        // e.g. 1080 by 1920 gives 1920 and 0.5625.
        int fboSize = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        aspectRatio = (float) Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / fboSize;
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, fboSize, fboSize, false);

        // Scale the shorter screen axis so the trail points stay round
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
            // The matrix is diagonal, so it only scales: portrait multiplies point x by
            // aspectRatio, landscape multiplies y.
            float[] aspectTrans = new float[]{aspectRatio, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};

            pointTransform.set(aspectTrans);
        } else {
            float[] aspectTrans = new float[]{1, 0, 0, 0,
                0, aspectRatio, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};

            pointTransform.set(aspectTrans);
        }

        // Dot diameter is 12.6% of the buffer side, about 242 px for 1920.
        pointSize = 0.126f * fboSize;

        // A 1 by 1 grid gives 2 by 2 vertices and 6 indices, one quad as two triangles, with 4
        // floats per vertex (2 position, 2 texture coordinates), 16 in all.
        gridWidth = 1;
        gridHeight = 1;

        int resX = gridWidth + 1;
        int resY = gridHeight + 1;
        heights = new float[resX][resY];

        // The old mesh and framebuffer are disposed first because resize can run more than once.
        if (mesh != null) {
            mesh.dispose();
        }
        mesh = new Mesh(true, (gridWidth + 1) * (gridHeight + 1), gridWidth * gridHeight * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                VertexAttribute.TexCoords(0));
        vertices = new float[(gridWidth + 1) * (gridHeight + 1) * 4];
        updateVertices(heights, 0.0f, 0.0f);

        buildIndices();
    }

    @Override
    public void update(float offsetX, float offsetY) {
        // Based on frame time, so the fade lasts the same at any frame rate; progress goes
        // negative and is clamped only when uploaded.
        progress -= Gdx.graphics.getDeltaTime() / 6f;

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        frameBuffer.begin();

        pointShader.begin();

        int size = trail.size();
        // Three floats per point: x, y and alpha.
        FloatBuffer trailPoints = BufferUtils.newFloatBuffer(size * 3);

        // Each point fades out over time and is dropped once fully transparent
        for (Vector3 coord : trail) {
            trailPoints.put(new float[]{coord.x, coord.y, coord.z});
            // Each point is written before its alpha drops by 0.001, so a point lasts 1000
            // updates, about 16.7 s at 60 fps.
            coord.add(0f, 0f, -0.001f);
            if (coord.z <= 0) {
                // Removes the head, relying on the oldest-first order rather than on the loop's
                // current point.
                trail.removeFirst();
            }
        }
        trailPoints.position(0);

        pointShader.setUniformf("u_size", pointSize);
        pointShader.setUniformMatrix("u_pointjTrans", pointTransform);

        // Draw the trail points
        Gdx.gl.glEnableVertexAttribArray(positionHandle);
        // Stride 0 means tightly packed x, y, alpha triples read from client memory.
        Gdx.gl.glVertexAttribPointer(positionHandle, 3, GL20.GL_FLOAT, false, 0, trailPoints);
        Gdx.gl.glDrawArrays(GL20.GL_POINTS, 0, size);
        Gdx.gl.glDisableVertexAttribArray(positionHandle);

        pointShader.end();

        frameBuffer.end();

        transitionShader.begin();
        transitionShader.setUniformMatrix("u_projTrans", identity);
        // The framebuffer texture goes to unit 1 and the input to unit 0, matching the sampler
        // indices set below; binding unit 0 last leaves it active.
        frameBuffer.getColorBufferTexture().bind(1);
        inputTexture.bind(0);
        transitionShader.setUniformi("u_texture0", 0);
        transitionShader.setUniformi("u_texture1", 1);

        // Negative progress is sent as 0 so it never raises alpha.
        transitionShader.setUniformf("u_progress", progress > 0f ? progress : 0f);

        mesh.render(transitionShader, GL20.GL_TRIANGLES);
        transitionShader.end();
    }

    @Override
    public void onTouch(float x, float y) {
        // A point is added only after moving more than a quarter of the dot size on either axis,
        // e.g. about 60 px for a 242 px dot, so small moves do not grow the deque.
        if (Math.abs(x - lastX) > pointSize * 0.25f || Math.abs(y - lastY) > pointSize * 0.25f) {
            // Maps pixels to -1..1; x 540 on a 1080-wide screen gives 0.
            float ndcX = 2f * x / Gdx.graphics.getWidth() - 1;
            float ndcY = 2f * y / Gdx.graphics.getHeight() - 1;

            trail.addLast(new Vector3(ndcX, ndcY, 1f));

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
        // Restarts the fade from p; e.g. 0.618 restores the initial state.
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
    public void dispose() {
        // Releases the base's resources, then the shaders, the framebuffer and the input texture;
        // resize and setTexture must have run.
        super.dispose();

        pointShader.dispose();
        frameBuffer.dispose();

        transitionShader.dispose();
        inputTexture.dispose();
    }
}
