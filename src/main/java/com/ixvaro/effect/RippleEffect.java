/*
 * Draws a texture through a shader assembled from the slideshow, color and water flags, optionally
 * distorting it with a simulated water surface. resize must run before update, since it sizes the
 * grid, allocates the vertex array and the three height grids, and creates the mesh. Each update
 * drops random ripples, advances the wave simulation in fixed time steps by swapping two height
 * buffers, blends the last two states into displayHeights, rebuilds the vertices and renders the
 * mesh. Touches add ripples at the touched grid cell.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class RippleEffect
        extends GridMesh
        implements Effect {
    /**
     * Every cell is multiplied by this once per simulation step, so waves fade.
     */
    private final float damping = 0.86f;
    private final float maxDisplacement = -60;
    private final int radius = 2;
    /**
     * 1/32 second, so the simulation runs 32 steps per second whatever the frame rate.
     */
    private final float timeStep = 0.03125f;
    float[][] currentHeights;
    float[][] displayHeights;
    Texture texture0;
    private Random random = new Random();
    /**
     * Screen pixels per grid cell; read by resize and onTouch.
     */
    float scale = 30;
    private float timeAccumulator;
    private Texture texture1;
    private float progress;
    private int mode = 0;

    boolean slideshow;
    boolean colorEnabled;
    boolean waterEnabled;

    public RippleEffect(boolean slideshow,boolean colorEnabled,boolean waterEnabled) {
        this.slideshow = slideshow;
        this.colorEnabled = colorEnabled;
        this.waterEnabled = waterEnabled;
        ShaderBuilder builder = new ShaderBuilder();
        if (this.slideshow) {
            builder.addFragmentEffect(ShaderBuilder.FragmentEffect.SLIDESHOW);
        }
        if (this.colorEnabled) {
            builder.addFragmentEffect(ShaderBuilder.FragmentEffect.COLOR);
        }
        if (this.waterEnabled) {
            builder.addFragmentEffect(ShaderBuilder.FragmentEffect.WATER);
            builder.addVertexEffect(ShaderBuilder.VertexEffect.WATER);
        }
        // With pedantic off, setting a uniform that the built shader lacks does not throw.
        ShaderProgram.pedantic = false;
        shader = new ShaderProgram(builder.buildVertexShader(),
                builder.buildFragmentShader());
        if (!shader.isCompiled()) {
            // A failed compile aborts construction with the compiler log as message.
            throw new IllegalStateException(shader.getLog());
        }
    }

    @Override
    public void setTexture(Texture texture) {
        texture0 = texture;
        // Binding unit 0 leaves it active, which the non-slideshow path in applyUniforms relies
        // on.
        texture0.bind(0);
    }

    @Override
    public void setTextures(Texture from, Texture to) {
        texture0 = from;

        texture1 = to;
        // Unit 1 is bound first so that unit 0 ends up active after the second bind.
        texture1.bind(1);

        texture0.bind(0);
    }

    @Override
    public void resize(int width, int height, Matrix4 projection) {
        super.resize(width, height, projection);

        VertexAttribute[] shaderAttributes = null;

        if (waterEnabled) {
            // For example 1080x1920 at scale 30 gives 36x64 cells, that is 37*65 = 2405 vertices.
            gridWidth = (short) (Gdx.graphics.getWidth() / scale);
            gridHeight = (short) (Gdx.graphics.getHeight() / scale);

            // A scale larger than a screen side would give zero cells; a fixed 26x16 grid in
            // landscape or 16x26 in portrait is used instead.
            if (gridWidth == 0 || gridHeight == 0) {
                if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                    gridWidth = 26;
                    gridHeight = 16;
                } else {
                    gridWidth = 16;
                    gridHeight = 26;
                }
            }

            // Six floats per vertex: position, texture coordinate 0 and texture coordinate 1,
            // matching the three attributes below.
            vertices = new float[(gridWidth + 1) * (gridHeight + 1) * 6];

            shaderAttributes = new VertexAttribute[]{new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    VertexAttribute.TexCoords(0), VertexAttribute.TexCoords(1)};
        } else {
            gridWidth = 1;
            gridHeight = 1;

            // Without water the mesh is a single quad with position and one texture coordinate.
            vertices = new float[(gridWidth + 1) * (gridHeight + 1) * 4];

            shaderAttributes = new VertexAttribute[]{new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),VertexAttribute.TexCoords(0)};
        }


        buildHeights(gridWidth, gridHeight);

        mesh = new Mesh(true, (gridWidth + 1) * (gridHeight + 1), gridWidth
                * gridHeight * 6, shaderAttributes);

        // The fresh height grid is all zero, so the first vertices show the texture undistorted.
        updateVertices(heights, 0, 0);

        buildIndices();
    }

    private void buildHeights(int gridWidth, int gridHeight) {
        this.currentHeights = new float[gridWidth + 1][gridHeight + 1];
        this.heights = new float[gridWidth + 1][gridHeight + 1];
        this.displayHeights = new float[gridWidth + 1][gridHeight + 1];
    }

    @Override
    public void update(float offsetX, float offsetY) {
        if (waterEnabled) {
            // sinceDrop and dropInterval start at 0, so the first frame with time passing already
            // drops a ripple.
            sinceDrop += Gdx.graphics.getDeltaTime();

            // a random drop every 2 to 4 seconds
            if (sinceDrop > dropInterval) {
                sinceDrop = 0;
                dropInterval = random.nextFloat() * 2 + 2;
                addDrop(new Vector3(random.nextInt(gridWidth),
                        random.nextInt(gridHeight), 0));
            }

            timeAccumulator += Gdx.graphics.getDeltaTime();

            // After stepSimulation, heights holds the new state; the swap makes currentHeights the
            // newest and heights the one before, as the next step and the interpolation expect.
            while (timeAccumulator > timeStep) {
                stepSimulation();
                float[][] temp = heights;
                heights = currentHeights;
                currentHeights = temp;
                timeAccumulator -= timeStep;
            }

            // The leftover time picks the blend: a delta of 0.07 runs two steps and leaves 0.0075,
            // a factor of 0.24.
            interpolateHeights(timeAccumulator / timeStep);
        }

        // Without water displayHeights stays zero, so the quad is drawn flat.
        updateVertices(displayHeights, offsetX, offsetY);

        shader.begin();

        shader.setUniformMatrix("u_projTrans", projection);

        applyUniforms(slideshow);

        if(colorEnabled){
            shader.setUniformMatrix("u_color",color);
        }

        mesh.render(shader, GL20.GL_TRIANGLES);

        shader.end();
    }

    private void applyUniforms(boolean slideshow) {
        if (slideshow) {
            shader.setUniformi("u_texture1", 1);
            shader.setUniformi("u_texture0", 0);
            shader.setUniformf("u_progress", progress);
            shader.setUniformi("u_mode", mode);
        } else {
            // Binds to whichever unit is active, unit 0 after setTexture or setTextures.
            texture0.bind();
            shader.setUniformi("u_texture0", 0);
        }
    }

    @Override
    public void updateVertices(float[][] heights, float offsetX, float offsetY) {
        if (waterEnabled) {
            int index = 0;

            for (int y = 0; y <= gridHeight; y++) {

                for (int x = 0; x <= gridWidth; x++) {

                    float deltaX = 0;
                    float deltaY = 0;

                    if (x > 0 && x < gridWidth && y > 0 && y < gridHeight) {

                        deltaX = heights[x - 1][y] - heights[x + 1][y];
                        deltaY = heights[x][y - 1] - heights[x][y + 1];

                    }

                    vertices[index++] = normalizeX(x);
                    vertices[index++] = normalizeY(y);

                    vertices[index++] = toWorldX(x + deltaX) - offsetX;
                    vertices[index++] = toWorldY(y + deltaY) + offsetY;

                    // The second texture coordinate carries the displacement scaled per cell, for
                    // example 2/36 = 0.056 on a 36-column grid.
                    vertices[index++] = deltaX / gridWidth;
                    vertices[index++] = deltaY / gridHeight;
                }
            }

            mesh.setVertices(vertices);
        } else {
            super.updateVertices(heights,offsetX,offsetY);
        }
    }

    // one step of the wave propagation over the inner grid points
    private void stepSimulation() {
        for (int y = 0; y < gridHeight + 1; y++) {
            for (int x = 0; x < gridWidth + 1; x++) {
                if (x > 0 && x < gridWidth && y > 0 && y < gridHeight) {
                    // Two-buffer wave step: half the sum of the four neighbours of the previous
                    // state minus the state before it; neighbours of 4 each and an old value of 1
                    // give 7, then 6.02 after damping.
                    heights[x][y] = ((currentHeights[x - 1][y]
                            + currentHeights[x + 1][y]
                            + currentHeights[x][y + 1]
                            + currentHeights[x][y - 1]) / 2) - heights[x][y];
                    if (heights[x][y] > 10) {
                        heights[x][y] = 10;
                    }
                }
                // Edge cells are only damped, so any height there decays to zero.
                heights[x][y] *= damping;
            }
        }
    }

    private void interpolateHeights(float factor) {
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                // factor 1 shows the newest state, factor 0 the one before.
                displayHeights[x][y] = (factor * currentHeights[x][y])
                        + ((1.0f - factor) * heights[x][y]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y) {
        if(waterEnabled){
            // Pixels are divided by scale to get a cell; grid row 0 is at the top, like touch
            // coordinates, so y needs no flip. The shared drop vector is overwritten each touch.
            addDrop(drop.set(x / scale, y / scale, 0));
        }

    }

    // pushes the grid down around the drop with a cosine falloff, clamped to +-60
    private void addDrop(Vector3 drop) {
        final int firstX = Math.max(0, (int) drop.x - radius);
        // The upper bounds are exclusive, so a drop touches at most a 4 by 4 block of cells.
        final int lastX = Math.min(gridWidth, (int) drop.x + radius);

        final int firstY = Math.max(0, (int) drop.y - radius);
        final int lastY = Math.min(gridHeight, (int) drop.y + radius);

        for (int i = firstY; i < lastY; i++) {
            for (int j = firstX; j < lastX; j++) {
                // Cosine falloff over twice the radius: distance 0 gives -60, distance 1 about
                // -42.4, distance 2 or more 0.
                float f = Math.max(0, (float) Math.cos(Math.PI
                        * Math.sqrt(drop.dst2(j, i, 0)) / (2 * radius)))
                        * maxDisplacement;

                float result = heights[j][i] + f;

                if (result < maxDisplacement) {
                    result = maxDisplacement;
                } else if (result > -maxDisplacement) {
                    result = -maxDisplacement;
                }

                heights[j][i] = result;
            }
        }
    }

    /**
     * Set by onTouch and passed to addDrop.
     */
    Vector3 drop = new Vector3();
    private float sinceDrop = 0;
    /**
     * Seconds until the next random drop, reset to a value from 2 to 4 after each drop.
     */
    private float dropInterval = 0;

    /**
     * Uploaded as u_color only when colorEnabled is set.
     */
    private Matrix4 color = com.ixvaro.fx.ColorSwizzle.buildMatrix(0,false,false);

    ShaderProgram shader;

    int modeIndex = 0;

    /**
     * Slideshow transition modes handed out in turn by setMode.
     */
    int [] modes = new int[]{1,2,3,4};

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void setMode(boolean mode) {
        if (mode) {
            // Once all modes are used, restarts at the first entry of the sorted array.
            if(modeIndex>=modes.length){
                java.util.Arrays.sort(modes);
                modeIndex = 0;
            }
            // Successive true calls give 1, 2, 3, 4, then 1 again; false selects mode 0.
            this.mode = modes[modeIndex];
            modeIndex++;
        } else {
            this.mode = 0;
        }
    }

    @Override
    public void setColor(Matrix4 matrix) {
        this.color = matrix;
    }


    @Override
    public void setScale(float[] size) {
        // size[0] is scaled by the shorter screen side over 1080: 30 on a 720x1280 screen gives
        // 20. The grid only changes at the next resize.
        scale = size[0] * Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1080f;
    }

    @Override
    public void dispose() {
        super.dispose();
        shader.dispose();
        // Only texture0 is disposed here, together with the mesh and the shader.
        texture0.dispose();
    }
}
