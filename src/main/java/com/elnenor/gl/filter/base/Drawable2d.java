/*
 * Holds fixed geometry for one full-viewport rectangle. It stores four 2-D corners in
 * triangle-strip order and texture coordinates for the same corners, each copied once into a
 * direct float buffer that the getters hand to GL.
 */
package com.elnenor.gl.filter.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-screen quad drawn as a triangle strip, with matching texture coordinates.
 */
public class Drawable2d {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final int COORDS_PER_VERTEX = 2;
    private final FloatBuffer mVertexArray = createFloatBuffer(VERTICES);
    private final FloatBuffer mTexCoordArray = createFloatBuffer(TEX_COORDS);

    /**
     * Allocates 4 bytes per float in native byte order, as GL reads client buffers directly;
     * position goes back to 0 after put so reading starts at the first coordinate.
     */
    static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }

    public FloatBuffer getVertexArray() {
        // Returns the instance's own buffer, so a caller that moves its position changes it for
        // later draws.
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        // 8 floats at 2 per vertex gives 4 vertices.
        return VERTICES.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * 4;
    }

    public int getTexCoordStride() {
        return 2 * 4;
    }
}
