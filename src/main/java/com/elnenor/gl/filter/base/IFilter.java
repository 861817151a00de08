/*
 * The contract for one draw pass: onDraw draws vertexCount vertices from first, sampling textureId
 * through the given buffers, matrices and byte strides.
 */
package com.elnenor.gl.filter.base;

import java.nio.FloatBuffer;

public interface IFilter {
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int first, int vertexCount, int coordsPerVertex, int vertexStride,
                float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride);

    void loadNextTexture(boolean load);
}
