/*
 * Draws the input texture full-screen through texture coordinates pulled inward by cropRatio on
 * every side, which enlarges the centre of the image. The crop geometry is built when a positive
 * view size arrives; until then the caller's buffers are used unchanged. While cropping is active,
 * each bind also asks the shared face helper to adjust its pending batch by the same ratio.
 */
package com.elnenor.gl.filter;

import android.content.Context;

import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.VertexArray;

import java.nio.FloatBuffer;

public class CropFilter extends DefaultFilter {
    /**
     * With the default 0.035, the sampled area spans 0.035 to 0.965 on both axes.
     */
    private float cropRatio = 0.035f;
    private VertexArray vertexArray;

    public CropFilter(Context context) {
        super(context);
    }

    public CropFilter(Context context, float cropRatio) {
        super(context);
        this.cropRatio = cropRatio;
    }

    /**
     * Rebuilding is skipped when the ratio is unchanged and the array exists; setViewSize passes
     * the stored ratio, so only the first positive size builds it.
     */
    private void updateVertexArray(float cropRatio) {
        if (cropRatio == this.cropRatio && vertexArray != null) {
            return;
        }
        this.cropRatio = cropRatio;

        // Corners in the order bottom-left, bottom-right, top-left, top-right, matching the
        // texture corners below.
        float[] vertexBuffer = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
        };

        float[] textureVerticesBuffer = {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        // A ratio of zero or less keeps the full 0..1 texture. With 0.035, corner (0,0) becomes
        // (0.035,0.035) and corner (1,1) becomes (0.965,0.965).
        if (cropRatio > 0) {
            textureVerticesBuffer[0] = textureVerticesBuffer[0] + cropRatio;
            textureVerticesBuffer[1] = textureVerticesBuffer[1] + cropRatio;

            textureVerticesBuffer[2] = textureVerticesBuffer[2] - cropRatio;
            textureVerticesBuffer[3] = textureVerticesBuffer[3] + cropRatio;

            textureVerticesBuffer[4] = textureVerticesBuffer[4] + cropRatio;
            textureVerticesBuffer[5] = textureVerticesBuffer[5] - cropRatio;

            textureVerticesBuffer[6] = textureVerticesBuffer[6] - cropRatio;
            textureVerticesBuffer[7] = textureVerticesBuffer[7] - cropRatio;
        }

        if (vertexArray == null) {
            vertexArray = new VertexArray();
        }
        vertexArray.updateBuffer(vertexBuffer, textureVerticesBuffer);
    }

    @Override
    protected void bindGLSLValues(float[] vertexCoordinate, FloatBuffer vertexBuffer, int vertexOffset, int vertexStride, float[] textureCoordinate, FloatBuffer textureBuffer, int textureOffset) {
        // A null array means no positive view size has arrived yet.
        if (vertexArray != null) {
            if (cropRatio > 0) {
                // FaceDataHelper.updateFace acts only once per converted batch, so calling it
                // every frame adjusts each new batch once; getInstance may create a new empty
                // helper.
                FaceDataHelper.getInstance().updateFace(cropRatio);
            }
            // Only the buffers are swapped; the coordinate arrays, offset and stride pass through
            // as given.
            super.bindGLSLValues(vertexCoordinate,
                    vertexArray.vertexBuffer, vertexOffset, vertexStride,
                    textureCoordinate, vertexArray.textureVerticesBuffer, textureOffset);
        } else {
            super.bindGLSLValues(vertexCoordinate, vertexBuffer, vertexOffset, vertexStride, textureCoordinate, textureBuffer, textureOffset);
        }
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        super.setViewSize(viewWidth, viewHeight);
        if (viewWidth > 0 && viewHeight > 0) {
            updateVertexArray(cropRatio);
        }
    }
}
