/*
 * Builds and refreshes a libGDX mesh over a grid of gridWidth by gridHeight cells, with vertices
 * stored row by row starting at the top row. Subclasses create mesh and vertices and set the grid
 * size. resize stores the view size and projection, buildIndices splits each cell into two
 * triangles, and updateVertices writes, per vertex, a position spanning -1..1 and a texture
 * coordinate shifted by the height differences of neighbouring points.
 */
package com.ixvaro.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public abstract class GridMesh implements Disposable {

    float[][] heights;
    float[] vertices;
    short gridWidth = 1;
    short gridHeight = 1;
    float viewWidth = 1024;
    float viewHeight = 1024;

    Mesh mesh;

    Matrix4 projection = new Matrix4();

    public void resize(int newViewWidth, int newViewHeight, Matrix4 theProjection) {
        if (theProjection != null) {
            // A null projection keeps the matrix set earlier.
            projection = theProjection;
        }

        this.viewWidth = newViewWidth;
        this.viewHeight = newViewHeight;
    }

    public void buildIndices() {
        // Six indices per cell; the casts to short hold only while the grid has at most 32768
        // vertices.
        short[] indices = new short[gridWidth * gridHeight * 6];
        int off = 0;

        for (int y = 0; y < gridHeight; y++) {
            short gridIndexWidth = (short) (y * (gridWidth + 1));
            for (int x = 0; x < gridWidth; x++) {

                // Rows hold gridWidth+1 vertices, so for a cell with top-left vertex i the
                // triangles are (i+gridWidth+2, i+gridWidth+1, i) and (i, i+1, i+gridWidth+2).
                indices[off++] = (short) (gridIndexWidth + gridWidth + 2);
                indices[off++] = (short) (gridIndexWidth + gridWidth + 1);
                indices[off++] = gridIndexWidth;

                indices[off++] = gridIndexWidth;
                indices[off++] = (short) (gridIndexWidth + 1);
                indices[off++] = (short) (gridIndexWidth + gridWidth + 2);

                gridIndexWidth++;

            }
        }

        mesh.setIndices(indices);
    }

    public void updateVertices(float[][] heights, float offsetX, float offsetY) {
        int index = 0;

        for (int y = 0; y <= gridHeight; y++) {

            for (int x = 0; x <= gridWidth; x++) {

                float deltaX = 0;
                float deltaY = 0;

                // Only interior points get a displacement, so the border of the texture stays in
                // place.
                if (x > 0 && x < gridWidth && y > 0 && y < gridHeight) {

                    deltaX = heights[x - 1][y] - heights[x + 1][y];
                    deltaY = heights[x][y - 1] - heights[x][y + 1];

                }

                vertices[index++] = normalizeX(x);
                vertices[index++] = normalizeY(y);

                vertices[index++] = toWorldX(x + deltaX) - offsetX;
                vertices[index++] = toWorldY(y + deltaY) + offsetY;
            }
        }

        mesh.setVertices(vertices);
    }

    public float normalizeX(int x) {
        // Column 0 maps to -1 and column gridWidth to 1; normalizeY flips, so row 0 is at 1, the
        // top.
        return (2 * x) / (float) gridWidth - 1;
    }

    public float normalizeY(int y) {
        return 1 - (2 * y) / (float) gridHeight;
    }

    public float toWorldX(float x) {
        // Centres the column range on 0.5; a worldWidth of 1 covers the whole texture, a smaller
        // one a centred strip.
        return (x / (float) gridWidth - 0.5f) * worldWidth() + 0.5f;
    }

    public float toWorldY(float y) {
        return (y / (float) gridHeight - 0.5f) * worldHeight() + 0.5f;
    }

    public float worldWidth() {
        float kx = Gdx.graphics.getWidth() / viewWidth;
        float ky = Gdx.graphics.getHeight() / viewHeight;
        // The larger of the two ratios wins: with screen 1080x1920 and view 1024x1024, ky is
        // 1.875, so worldWidth is 1080/1920 = 0.5625 and worldHeight is 1.
        float factor = kx > ky ? kx * viewWidth : viewWidth * ky;

        return Gdx.graphics.getWidth() / factor;
    }

    public float worldHeight() {
        float kx = Gdx.graphics.getWidth() / viewWidth;
        float ky = Gdx.graphics.getHeight() / viewHeight;
        float factor = kx > ky ? kx * viewHeight : viewHeight * ky;

        return Gdx.graphics.getHeight() / factor;
    }

    @Override
    public void dispose() {
        mesh.dispose();
    }

}
