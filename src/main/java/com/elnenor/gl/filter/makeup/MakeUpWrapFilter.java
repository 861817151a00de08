/*
 * Chains the make-up sub-filters with indices 5 to 7 from a MakeUpFilterGroup over one frame. It
 * ping-pongs through mGLFramebuffer so each active filter reads the previous one's output. A
 * filter takes part only when its checkData accepts the current make-up data. setFaceData switches
 * a frame to externally supplied face data; the full drawing path clears that choice afterwards,
 * and when no filter runs it falls back to the plain base pass.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.IFilterGroup;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

public class MakeUpWrapFilter extends DefaultFilter {
    private boolean useOtherFaceData;
    private IFace faceData;
    private MakeUpFilterGroup filterGroup;
    private IBeautyMakeUpsData makeUpsData;

    public MakeUpWrapFilter(Context context) {
        super(context);
    }

    /**
     * The full onDraw path resets both fields, so call this again before each frame that should
     * use external face data.
     */
    public void setFaceData(IFace mFace) {
        this.faceData = mFace;
        this.useOtherFaceData = true;
    }


    @Override
    public void setFilterGroups(IFilterGroup... groups) {
        // Only the first group is kept, and it must be a MakeUpFilterGroup or the cast throws;
        // null or empty input keeps the current group.
        if (groups != null && groups.length > 0) {
            filterGroup = (MakeUpFilterGroup) groups[0];
        }
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int textureId, int texStride) {
        // Without a group or framebuffer, or when external face data was requested but is null,
        // the input passes through the base filter.
        if (filterGroup == null || mGLFramebuffer == null || (useOtherFaceData && faceData == null)) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
                    vertexStride, texMatrix, texBuffer, textureId, texStride);
            return;
        }

        int next = 0;
        MakeUpsFilter filter;
        if (useOtherFaceData) {
            // The first filter that runs reads the input texture; each later one advances with
            // bindNext and reads the previous texture. For example, if only 5 and 7 pass, 7 reads
            // 5's output.
            for (int i = 5; i <= 7; ++i) {
                filter = filterGroup.getMakeUpsFilter(i);
                if (filter != null && filter.checkData(makeUpsData)) {
                    int id;
                    if (next > 0) {
                        mGLFramebuffer.bindNext(true);
                        id = mGLFramebuffer.getPreviousTextureId();
                    } else {
                        id = textureId;
                    }
                    next++;
                    filter.setFramebuffer(mGLFramebuffer);
                    // The external face is handed to each filter along with the flag.
                    filter.setUseOtherFaceData(true);
                    filter.setFaceData(faceData);
                    filter.setMakeUpsData(makeUpsData);
                    filter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
                            vertexStride, texMatrix, texBuffer, id, texStride);
                }
            }
        } else {
            for (int i = 5; i <= 7; ++i) {
                filter = filterGroup.getMakeUpsFilter(i);
                if (filter != null && filter.checkData(makeUpsData)) {
                    int id;
                    if (next > 0) {
                        mGLFramebuffer.bindNext(true);
                        id = mGLFramebuffer.getPreviousTextureId();
                    } else {
                        id = textureId;
                    }
                    next++;
                    filter.setFramebuffer(mGLFramebuffer);
                    filter.setUseOtherFaceData(false);
                    filter.setMakeUpsData(makeUpsData);
                    filter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
                            vertexStride, texMatrix, texBuffer, id, texStride);
                }
            }
        }
        useOtherFaceData = false;
        faceData = null;
        // If no filter accepted the data, the base pass still draws the input so the frame gets
        // output.
        if (next == 0) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
                    vertexStride, texMatrix, texBuffer, textureId, texStride);
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // After release, onDraw passes through until setFilterGroups is called again.
        filterGroup = null;
        makeUpsData = null;
    }

    public void setMakeUpsData(IBeautyMakeUpsData makeUpsData) {
        this.makeUpsData = makeUpsData;
    }
}
