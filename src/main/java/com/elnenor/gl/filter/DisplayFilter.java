/*
 * Draws the frame with the base pass, then, if enabled, paints face outlines straight into the
 * current framebuffer by clearing thin scissor strips, so no extra shader or geometry is needed.
 * Face rects are read from FaceDataHelper's shared list on each frame.
 */
package com.elnenor.gl.filter;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * The last pass to the screen, with the caller's matrices. With face rects enabled it outlines
 * each tracked face in green.
 */
public class DisplayFilter extends DefaultFilter {
    private boolean faceRectEnable;

    public DisplayFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        // createProgram2 builds the matrix shader, so the caller's mvp and texture matrices take
        // effect in this pass.
        return createProgram2(context);
    }

    public void setFaceRectEnable(boolean enable) {
        faceRectEnable = enable;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int first, int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        super.onDraw(mvpMatrix, vertexBuffer, first, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
        ArrayList<IFace> faces = FaceDataHelper.getInstance().getFaceList();
        if (!faceRectEnable || faces == null) {
            return;
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glClearColor(0f, 1f, 0f, 1f);
        for (IFace face : faces) {
            RectF r = face == null ? null : face.getRect();
            if (r == null) continue;
            // Maps the normalized rect into the viewport and flips y, because GL scissor y counts
            // up from the bottom. For example, with viewport 0,0,1080,1920 and a rect of left
            // 0.25, top 0.2, right 0.75, bottom 0.4, l is 270 and t is (1 - 0.4) * 1920 = 1152.
            int l = viewport[0] + (int) (r.left * viewport[2]), t = viewport[1] + (int) ((1 - r.bottom) * viewport[3]);
            int w = (int) (r.width() * viewport[2]), h = (int) (r.height() * viewport[3]);
            // Each side is a 2-pixel strip: the ones at y t and t+h-2 are the horizontal sides,
            // and those at x l and l+w-2 the vertical ones. In the example above, w is 540 and h
            // is 384.
            int[][] edges = {{l, t, w, 2}, {l, t + h - 2, w, 2}, {l, t, 2, h}, {l + w - 2, t, 2, h}};
            for (int[] e : edges) {
                GLES20.glScissor(e[0], e[1], e[2], e[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
