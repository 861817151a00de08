/*
 * Chains face-editing passes into one image: eye-area makeup sub-filters, a makeup wrap filter,
 * eye smile, facial feature and face round. Every pass after the first calls bindNext on
 * mGLFramebuffer and reads the previous pass's texture, and the int "group" counts the passes
 * drawn so far. Face data comes from one of two sources. The caller can set it per face through
 * setUseOtherFaceData, setFaceData and setFaceSize, in which case makeup runs on face 0 and face
 * round on the last index. Otherwise FaceDataHelper is walked over all detected faces. That
 * per-frame face state is cleared after each drawing frame, and when something needed is missing
 * the input is copied through by the base draw.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.AppFilterConfig;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.IFilterGroup;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.shape.V2.CrazyShapeBaseFilter;

import java.nio.FloatBuffer;

public class BeautifyFilter extends DefaultFilter {

    /**
     * Ids passed to filterGroup.getFilter. They match the cases in
     * BeautifyFilterGroup.initFilterById.
     */
    private final int eyeSmileId = 0; // 眼部微笑
    private final int noseShapeId = 1; // 鼻形
    private final int mouthShapeId = 2; // 嘴型
    private final int cheekbonesId = 3; // 颧骨
    private final int eyeShapeId = 4; // 眼型
    private final int noseRoundId = 5; // 鼻子
    private final int superCrazyId = 6;
    private final int unusedFilterId = 7; // 未使用
    private final int chinMaskId = 8; // 下巴遮罩
    private final int chinId = 9; // 下巴
    private final int facialFeatureId = 10; // 五官
    private final int faceRoundId = 11; // 脸型

    /**
     * 212 floats, which is 106 x,y pairs copied per face.
     */
    private int pointsLength = 212;

    private MakeUpWrapFilter makeUpWrapFilter;
    private BeautifyFilterGroup filterGroup;

    private IBeautyMakeUpsData makeUpsData;
    private IShapeData shapeData;
    private IFace faceData;
    private IFace currentFace;
    /**
     * Rows hold copied points for at most 5 faces and are reused from frame to frame.
     */
    private float[][] facePoints;

    /**
     * useOtherFaceData, faceCount and faceIndex are reset at the end of every onDraw that had
     * makeup or shape data.
     */
    private boolean useOtherFaceData;
    private int faceCount;
    private int faceIndex;

    public BeautifyFilter(Context context) {
        super(context);
        AppFilterConfig.init(context);
    }

    /**
     * Binds only the position and texture-coordinate attributes from the two FloatBuffers. The
     * float arrays and the multi-texture count are not read here.
     */
    @Override
    protected void bindGLSLValues(float[] gLCubeBuffer, FloatBuffer gLVertexBuffer, int coordsPerVertex, int vertexStride, float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2, int multiTextureStride) {
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, gLVertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, multiTextureStride, gLVertexBuffer2);
    }

    /**
     * Copies each face's points first, then runs ids 12 to 16, with ids 15 and 16 drawn by filter
     * 14. A pass is drawn and counted only when setMakeUpsData returns true for that id, and the
     * updated count is returned.
     */
    private int drawEyeFilters(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer, int coordsPerVertex, int vertexStride,
                               int multiTextureCount, int multiTextureStride, float[] gLTextureBuffer,
                               FloatBuffer gLVertexBuffer2, int textureId, int cameraTextureId) {
        if (facePoints == null) {
            // Allocated lazily with 5 rows. The loop stops once a face index reaches the row
            // count, so a sixth face is never copied.
            facePoints = new float[5][pointsLength];
        }
        for (int i = 0; i < faceCount; i++) {
            if (i >= facePoints.length) {
                break;
            }
            if (facePoints[i] == null) {
                facePoints[i] = new float[pointsLength];
            }
            // changeFace(i) switches the helper's current face before reading it. currentFace is
            // cleared afterwards so it does not outlive this copy.
            currentFace = FaceDataHelper.getInstance().changeFace(i).getFace();
            if (currentFace != null) {
                float[] points = currentFace.getPoints();

                // Copies pointsLength / 2 = 106 pairs, so each face must supply at least 212
                // values.
                for (int j = 0; j < pointsLength / 2; j++) {
                    facePoints[i][j * 2 + 0] = points[j * 2 + 0];
                    facePoints[i][j * 2 + 1] = points[j * 2 + 1];
                }
            }
        }
        currentFace = null;

        // ids 15 and 16 are drawn by the face shadow filter (14)
        for (int i = 12; i <= 16; i++) {
            CrazyShapeBaseFilter filter = null;
            if (i != 15 && i != 16) {
                // Each filter gets the sub-id i, so the shadow filter is asked three times: once
                // each for 14, 15 and 16.
                filter = (CrazyShapeBaseFilter) filterGroup.getFilter(i);
            } else {
                filter = (CrazyShapeBaseFilter) filterGroup.getFilter(14);
            }
            if (filter != null) {
                if (filter.setMakeUpsData(i, makeUpsData)) {
                    // Ping-pong rule shared by every draw helper. At group 0 the pass reads the
                    // caller's textureId. After that it binds the next buffer and reads the
                    // texture the previous pass wrote, so with group 1 it reads pass 0's output.
                    if (group > 0) {
                        mGLFramebuffer.bindNext(true);
                        textureId = mGLFramebuffer.getPreviousTextureId();
                    }
                    filter.setFramebuffer(mGLFramebuffer);
                    filter.setFacesPoint(faceCount, facePoints);
                    filter.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                            multiTextureCount, multiTextureStride, gLTextureBuffer,
                            gLVertexBuffer2, textureId, cameraTextureId);
                    group++;
                }
            }
        }

        return group;
    }

    /**
     * Returns group + 1 when drawn and group when the filter is absent. Callers take the result as
     * the new pass count.
     */
    private int drawEyeSmile(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer,
                             int coordsPerVertex, int vertexStride,
                             int multiTextureCount, int multiTextureStride,
                             float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2,
                             int textureId, int cameraTextureId) {
        CrazyShapeBaseFilter filter = (CrazyShapeBaseFilter) filterGroup.getFilter(eyeSmileId);
        if (filter != null) {
            if (group > 0) {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            filter.setFramebuffer(mGLFramebuffer);
            // Uses the faceData field rather than the helper's current face, so the caller or the
            // onDraw loop must set it first.
            filter.setUseOtherFaceData(true);
            filter.setFaceData(faceData);
            filter.setShapeData(shapeData);
            filter.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride,
                    gLTextureBuffer, gLVertexBuffer2,
                    textureId, cameraTextureId);
            return group + 1;
        }
        return group;
    }

    /**
     * Same pattern as drawEyeSmile: it returns group + 1 when the facial-feature filter exists,
     * and the unchanged group otherwise.
     */
    private int drawFacialFeature(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer,
                                  int coordsPerVertex, int vertexStride,
                                  int multiTextureCount, int multiTextureStride,
                                  float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2,
                                  int textureId, int cameraTextureId) {
        CrazyShapeBaseFilter filter = (CrazyShapeBaseFilter) filterGroup.getFilter(facialFeatureId);
        if (filter != null) {
            if (group > 0) {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            filter.setUseOtherFaceData(true);
            filter.setFaceData(faceData);
            filter.setFramebuffer(mGLFramebuffer);
            filter.setShapeData(shapeData);
            filter.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride,
                    gLTextureBuffer, gLVertexBuffer2,
                    textureId, cameraTextureId);
            group++;
        }
        return group;
    }

    /**
     * Last pass in the chain, so it returns nothing and its pass is not counted. It receives only
     * shapeData, with no face data set here.
     */
    private void drawFaceRound(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer,
                               int coordsPerVertex, int vertexStride,
                               int multiTextureCount, int multiTextureStride,
                               float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2,
                               int textureId, int cameraTextureId) {
        CrazyShapeBaseFilter filter = (CrazyShapeBaseFilter) filterGroup.getFilter(faceRoundId);
        if (filter != null) {
            if (group > 0) {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            filter.setFramebuffer(mGLFramebuffer);
            filter.setShapeData(shapeData);
            filter.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride,
                    gLTextureBuffer, gLVertexBuffer2,
                    textureId, cameraTextureId);
        }
    }

    private int drawMakeUp(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer,
                           int coordsPerVertex, int vertexStride,
                           int multiTextureCount, int multiTextureStride,
                           float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2,
                           int textureId, int cameraTextureId) {
        // Needs both the wrap filter and makeup data; if either is missing, no pass is drawn and
        // the count is unchanged.
        if (makeUpWrapFilter != null && makeUpsData != null) {
            if (group > 0) {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            makeUpWrapFilter.setMakeUpsData(makeUpsData);
            makeUpWrapFilter.setFramebuffer(mGLFramebuffer);
            makeUpWrapFilter.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride,
                    gLTextureBuffer, gLVertexBuffer2,
                    textureId, cameraTextureId);
            group++;
        }

        return group;
    }

    private int drawPassThrough(int group, float[] gLCubeBuffer, FloatBuffer gLVertexBuffer,
                                int coordsPerVertex, int vertexStride,
                                int multiTextureCount, int multiTextureStride,
                                float[] gLTextureBuffer, FloatBuffer gLVertexBuffer2,
                                int textureId, int cameraTextureId) {
        // The base draw copies the input texture to the current target. It always returns 0, and
        // every caller discards the result.
        super.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                multiTextureCount, multiTextureStride, gLTextureBuffer, gLVertexBuffer2,
                textureId, cameraTextureId);

        return 0;
    }

    public boolean canDraw() {
        return shapeData != null;
    }

    @Override
    public void onDraw(float gLCubeBuffer[], FloatBuffer gLVertexBuffer, int coordsPerVertex, int vertexStride,
                       int multiTextureCount, int multiTextureStride, float gLTextureBuffer[],
                       FloatBuffer gLVertexBuffer2, int textureId, int cameraTextureId) {
        // 1.must filter is not null and framebuffer is not null
        if (filterGroup == null || mGLFramebuffer == null) {
            // Without a filter group or a framebuffer no effect can chain, so the input is copied
            // through.
            drawPassThrough(0, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride, gLTextureBuffer,
                    gLVertexBuffer2, textureId, cameraTextureId);
            //2.if has makeup data or shape data
        } else if (makeUpsData != null || shapeData != null) {
            int group = 0;
            // Per-face mode: the caller supplies one face per call, along with faceIndex and
            // faceCount.
            if (useOtherFaceData) {
                if (faceData != null) {
                    // drawEyeFilters loops over faceCount faces on its own, so makeup runs only on
                    // the call for face 0 and is not repeated for later faces.
                    if (makeUpsData != null && faceIndex == 0) {
                        group = drawEyeFilters(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                        group = drawMakeUp(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                    }
                    if (shapeData != null) {
                        // 1.eye smile
                        group = drawEyeSmile(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                        // 2.facial features
                        group = drawFacialFeature(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                        // 3.draw faceRound
                        if (faceIndex == faceCount - 1) {
                            drawFaceRound(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                    multiTextureCount, multiTextureStride, gLTextureBuffer,
                                    gLVertexBuffer2, textureId, cameraTextureId);
                        }
                    }
                    // group stays 0 when none of the counted passes drew. The copy then still
                    // writes the input to the target.
                    if (group == 0) {
                        drawPassThrough(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                    }
                } else {
                    drawPassThrough(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                            multiTextureCount, multiTextureStride, gLTextureBuffer,
                            gLVertexBuffer2, textureId, cameraTextureId);
                }
            } else {
                // Helper mode replaces any value from setFaceSize with the helper's current face
                // count.
                faceCount = FaceDataHelper.getInstance().getFaceSize();
                if (faceCount > 0) {
                    if (makeUpsData != null) {
                        group = drawEyeFilters(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                        group = drawMakeUp(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                    }
                    if (shapeData != null) {
                        int featureGroup = 0;
                        for (int i = 0; i < faceCount; i++) {
                            faceData = FaceDataHelper.getInstance().changeFace(i).getFace();
                            if (faceData != null) {
                                // 1.eye smile
                                int smileGroup = drawEyeSmile(i + group, gLCubeBuffer, gLVertexBuffer,
                                        coordsPerVertex, vertexStride,
                                        multiTextureCount, multiTextureStride,
                                        gLTextureBuffer, gLVertexBuffer2,
                                        textureId, cameraTextureId);
                                // 2.facial features
                                featureGroup = drawFacialFeature(smileGroup, gLCubeBuffer, gLVertexBuffer,
                                        coordsPerVertex, vertexStride,
                                        multiTextureCount, multiTextureStride,
                                        gLTextureBuffer, gLVertexBuffer2,
                                        textureId, cameraTextureId);
                                // For example, with both filters present, face 0 from group 0
                                // gives smile 1 and feature 2, so group becomes 0 and face 1
                                // starts at 1 + 0 = 1. With no feature filter, smile 1 equals
                                // feature 1, group becomes 1, and face 1 starts at 2.
                                group = smileGroup == featureGroup ? 1 : 0;
                            } else {
                                // A missing face still advances the buffer once a pass has
                                // drawn (makeup or an earlier face), so the copy reads that
                                // output and lands in the chain.
                                if (i + group > 0) {
                                    mGLFramebuffer.bindNext(true);
                                    textureId = mGLFramebuffer.getPreviousTextureId();
                                }
                                drawPassThrough(0, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                        multiTextureCount, multiTextureStride, gLTextureBuffer,
                                        gLVertexBuffer2, textureId, cameraTextureId);
                            }
                        }
                        // 3.draw faceRound
                        if (faceData != null) {
                            drawFaceRound(featureGroup, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                    multiTextureCount, multiTextureStride, gLTextureBuffer,
                                    gLVertexBuffer2, textureId, cameraTextureId);
                        }
                    } else {
                        // Makeup ran without shape data. When it drew anything, its output is
                        // copied through one more buffer; otherwise the raw input is copied.
                        if (group > 0) {
                            mGLFramebuffer.bindNext(true);
                            textureId = mGLFramebuffer.getPreviousTextureId();
                        }
                        drawPassThrough(0, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                                multiTextureCount, multiTextureStride, gLTextureBuffer,
                                gLVertexBuffer2, textureId, cameraTextureId);
                    }
                } else {
                    drawPassThrough(group, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                            multiTextureCount, multiTextureStride, gLTextureBuffer,
                            gLVertexBuffer2, textureId, cameraTextureId);
                }
            }
            // Per-frame state is cleared so that stale face data is never reused. In per-face
            // mode, callers must set these values again before each draw.
            useOtherFaceData = false;
            faceData = null;
            faceIndex = faceCount = 0;
        } else {
            drawPassThrough(0, gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                    multiTextureCount, multiTextureStride, gLTextureBuffer,
                    gLVertexBuffer2, textureId, cameraTextureId);
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        filterGroup = null;
        // With both cleared, onDraw takes the pass-through branch until they are set again.
        mGLFramebuffer = null;
    }

    public void setFaceData(IFace faceData) {
        this.faceData = faceData;
    }

    public void setFaceSize(int faceCount, int faceIndex) {
        this.faceCount = faceCount;
        this.faceIndex = faceIndex;
    }

    @Override
    public void setFilterGroups(IFilterGroup... groups) {
        if (groups == null || groups.length <= 0) {
            return;
        }
        // Only the first group is used, and it must be a BeautifyFilterGroup or the cast throws.
        filterGroup = (BeautifyFilterGroup) groups[0];
    }

    public void setMakeUpWrapFilter(MakeUpWrapFilter makeUpWrapFilter) {
        this.makeUpWrapFilter = makeUpWrapFilter;
    }

    public void setMakeUpsData(IBeautyMakeUpsData makeUpsData) {
        this.makeUpsData = makeUpsData;
    }

    @Override
    public void setRenderScale(float renderScale) {
        // Forwarded so the makeup filter matches. A wrap filter set later does not receive earlier
        // values.
        super.setRenderScale(renderScale);
        if (makeUpWrapFilter != null) {
            makeUpWrapFilter.setRenderScale(renderScale);
        }
    }

    public void setShapeData(IShapeData shapeData) {
        this.shapeData = shapeData;
    }

    public void setUseOtherFaceData(boolean useOtherFaceData) {
        this.useOtherFaceData = useOtherFaceData;
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        if (makeUpWrapFilter != null) {
            // Same forwarding rule as setRenderScale: only the wrap filter present at this call
            // gets the new size.
            makeUpWrapFilter.setViewSize(width, height);
        }
    }
}
