/*
 * Keeps a pair of coordinate buffers for drawing.
 */
package com.elnenor.gl.filter.base;

import java.nio.FloatBuffer;

/**
 * Vertex and texture coordinates in direct buffers, refilled by updateBuffer.
 */
public class VertexArray {
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureVerticesBuffer;

    /**
     * Each call allocates new direct buffers, so references taken earlier keep the old
     * coordinates.
     */
    public void updateBuffer(float[] vertices, float[] textureVertices) {
        vertexBuffer = Drawable2d.createFloatBuffer(vertices);
        textureVerticesBuffer = Drawable2d.createFloatBuffer(textureVertices);
    }
}
