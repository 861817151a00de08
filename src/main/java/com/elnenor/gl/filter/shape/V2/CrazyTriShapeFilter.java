/*
 * drawArrays first runs the base draw, which lays down the whole frame. Then, for each face, it
 * draws that face's triangles on top with moved vertices, so only the mesh area changes.
 * Subclasses must fill drawIndex and mIndexLength in setIndexBuffer and return true. They must
 * also return src and offset arrays of equal length that cover every index used.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Mesh warp over face landmarks. The frame is copied first; then, per face, the triangles of
 * setIndexBuffer are drawn from the getSrcPoint positions (texture coordinates) to the
 * getOffsetPoint positions. Both return x,y pairs in 0..1; landmarks are read with y flipped.
 */
public abstract class CrazyTriShapeFilter extends CrazyShapeBaseFilter {
    /**
     * Rebuilt for every face with y flipped, and read by subclasses while computing points.
     */
    protected PointF[] faceData;
    protected ByteBuffer drawIndex;
    protected int mIndexLength;
    private FloatBuffer srcBuffer;
    private FloatBuffer dstBuffer;

    public CrazyTriShapeFilter(Context context) {
        super(context);
    }

    protected abstract float[] getSrcPoint(PointF[] points);

    protected abstract float[] getOffsetPoint(PointF[] points);

    public abstract boolean setIndexBuffer();

    protected float distanceOfPoint(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Even-odd ray test.
     */
    protected boolean isPointInsidePolygon(PointF[] polygon, PointF point) {
        boolean inside = false;
        // j trails i, starting at the last vertex, so every edge is tested, including the closing
        // one. The y test skips horizontal edges, which also keeps the division from being by
        // zero.
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            if ((polygon[i].y > point.y) != (polygon[j].y > point.y)
                    && point.x < (polygon[j].x - polygon[i].x) * (point.y - polygon[i].y) / (polygon[j].y - polygon[i].y) + polygon[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static FloatBuffer fill(FloatBuffer buffer, float[] values) {
        // Reallocates only when the length changes; a direct buffer in native order is what
        // glVertexAttribPointer reads.
        if (buffer == null || buffer.capacity() != values.length) {
            buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) buffer.put(values)).position(0);
        return buffer;
    }

    @Override
    protected void drawArrays(int first, int count) {
        super.drawArrays(first, count);
        int faces = mUseOtherFaceData ? (mFace == null ? 0 : 1) : FaceDataHelper.getInstance().getFaceSize();
        for (int f = 0; f < faces; f++) {
            IFace face = mUseOtherFaceData ? mFace : FaceDataHelper.getInstance().changeFace(f).getFace();
            float[] points = face == null ? null : face.getPoints();
            // A face is skipped when it has no points or setIndexBuffer returns false.
            if (points == null || !setIndexBuffer()) continue;
            faceData = new PointF[points.length / 2];
            for (int i = 0; i < faceData.length; i++) {
                faceData[i] = new PointF(points[i * 2], 1f - points[i * 2 + 1]);
            }
            float[] src = getSrcPoint(faceData);
            float[] dst = getOffsetPoint(faceData);
            for (int i = 0; i < dst.length; i++) {
                // Maps 0..1 to clip space -1..1: 0.25 becomes -0.5, 1 stays 1.
                dst[i] = dst[i] * 2f - 1f;
            }
            srcBuffer = fill(srcBuffer, src);
            dstBuffer = fill(dstBuffer, dst);
            // Destination points set where vertices land; source points set where the texture is
            // sampled.
            GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 0, dstBuffer);
            GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 0, srcBuffer);
            ((Buffer) drawIndex).position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexLength, GLES20.GL_UNSIGNED_SHORT, drawIndex);
        }
    }
}
