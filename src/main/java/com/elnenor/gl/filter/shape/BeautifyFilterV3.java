/*
 * Renders a chain of beauty passes for each frame: per-face makeup filters from a
 * BeautifyFilterGroup, then a single makeup wrap filter, then a face reshaping filter, each
 * drawing through the shared framebuffer. onDraw picks the passes from which data objects are set
 * and from the face count. That count comes from FaceDataHelper, or, in the other-face-data mode,
 * from faceSize and faceIndex set by the caller. Between passes the framebuffer is advanced and
 * its previous texture becomes the next input. When nothing applies, the parent DefaultFilter
 * draws the input texture directly.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AppFilterConfig;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.IFilterGroup;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.shape.V2.CrazyShapeBaseFilter;
import com.elnenor.gl.filter.shape.V3.MyGodCrazyFaceRebuildFilter;

import java.lang.reflect.Array;
import java.nio.FloatBuffer;

public class BeautifyFilterV3 extends DefaultFilter
{
    private final int slot0 = 0;
    private final int slot1 = 1;
    private final int slot2 = 2;

    private final int slot3 = 3;
    private final int slot4 = 4;
    private final int slot5 = 5;
    private final int slot6 = 6;
    private final int slot7 = 7;

    private final int slot8 = 8;
    private final int slot9 = 9;
    private final int slot10 = 10;

    private final int slot11 = 11;

    private BeautifyFilterGroup filterGroup;
    private MakeUpWrapFilter makeUpWrapFilter;

    private IBeautyMakeUpsData makeUpsData;
    private IShapeData shapeData;

    // 多脸相关参数
    private boolean useOtherFaceData;
    /**
     * Set through setFaceData. onDraw only checks it for null: when it is missing in the
     * other-face-data mode, only the base pass draws. It is cleared after each draw.
     */
    private IFace faceData;
    /**
     * Face count, read from FaceDataHelper in the default mode or set by setFaceSize in the other
     * mode, and reset to 0 at the end of onDraw.
     */
    private int faceSize;
    /**
     * Which face this call draws in the other-face-data mode: index 0 runs the face and makeup
     * passes, and index faceSize - 1 runs the shape pass, so with one face both happen in one
     * call.
     */
    private int faceIndex;
    private IFace face;
    /**
     * Up to five rows of facePointCount floats, reused across frames; rows at or beyond faceSize,
     * or whose face is null, keep the values from an earlier frame.
     */
    private float[][] facePoints;
    /**
     * Floats copied per face; getPoints must return at least this many or arraycopy throws.
     */
    private int facePointCount = 212;

    private boolean isAppOne;

    public BeautifyFilterV3(Context context)
    {
        super(context);
        // The app id is read once here; the flag it sets makes drawFaceFilters skip makeup index
        // 13.
        AppFilterConfig.init(context);
        if (AppFilterConfig.getApp() == 1)
        {
            isAppOne = true;
        }
    }

    private int drawFaceFilters(int slot, float[] mvpMatrix, FloatBuffer vertexBuffer,
                                int coordsPerVertex, int vertexStride, int texCoordStride, int vertexCount,
                                float[] texMatrix, FloatBuffer texBuffer, int textureId, int texIndex)
    {
        if (facePoints == null)
        {
            // Five rows are allocated once; faces past the fifth are dropped by the break below.
            facePoints = (float[][]) Array.newInstance(float.class, 5, facePointCount);
        }
        for (int i = 0; i < faceSize; i++)
        {
            if (i >= facePoints.length)
            {
                break;
            }
            if (facePoints[i] == null)
            {
                facePoints[i] = new float[facePointCount];
            }
            // Each face is read from FaceDataHelper by index; a null face leaves its row
            // unchanged.
            face = FaceDataHelper.getInstance().changeFace(i).getFace();
            if (face != null)
            {
                System.arraycopy(face.getPoints(), 0, facePoints[i], 0, facePointCount);
            }
        }
        face = null;
        int count = 0;
        // Makeup indices 12..16 map to group filters: 12 goes to 17, 13 to 18, and 14, 15 and 16
        // all go to 14. Filter 14 may therefore draw up to three times, once for each of those
        // indices whose setMakeUpsData returns true.
        for (int i = 12; i <= 16; i++)
        {
            int index = i;
            CrazyShapeBaseFilter crazyShapeFilter;
            if (index == 13 && isAppOne)
            {
                crazyShapeFilter = null;
            }
            else
            {
                // 14、15、16 共用同一个滤镜
                if (index == 14 || index == 15 || index == 16)
                {
                    index = 14;
                }
                else
                {
                    index = index + 5;
                }
                crazyShapeFilter = (CrazyShapeBaseFilter) filterGroup.getFilter(index);
            }
            if (crazyShapeFilter == null)
            {
                continue;
            }
            // setMakeUpsData receives the makeup index i, not the mapped group index, and its
            // result decides whether this pass draws.
            if (crazyShapeFilter.setMakeUpsData(i, makeUpsData))
            {
                // The first drawn pass reads the caller's textureId; each later one advances the
                // framebuffer and reads the texture it reports as previous. For example, if 17 and
                // 14 both draw, 17 reads the input and 14 reads the previous texture.
                if (count > 0)
                {
                    mGLFramebuffer.bindNext(true);
                    textureId = mGLFramebuffer.getPreviousTextureId();
                }
                crazyShapeFilter.setFramebuffer(mGLFramebuffer);
                crazyShapeFilter.setFacesPoint(faceSize, facePoints);
                crazyShapeFilter.onDraw(mvpMatrix, vertexBuffer, coordsPerVertex,
                        vertexStride, texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                count++;
            }
        }
        // The number of drawn passes becomes the slot for drawMakeUps, so zero means the next pass
        // still reads the input texture.
        return count;
    }

    private int drawMakeUps(int slot, float[] mvpMatrix, FloatBuffer vertexBuffer,
                            int coordsPerVertex, int vertexStride, int texCoordStride, int vertexCount,
                            float[] texMatrix, FloatBuffer texBuffer, int textureId, int texIndex)
    {
        // Both the wrap filter and the makeup data are required; otherwise slot passes through
        // unchanged.
        if (makeUpWrapFilter != null && makeUpsData != null)
        {
            if (slot > 0)
            {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            makeUpWrapFilter.setMakeUpsData(makeUpsData);
            makeUpWrapFilter.setFramebuffer(mGLFramebuffer);
            makeUpWrapFilter.onDraw(mvpMatrix, vertexBuffer, coordsPerVertex,
                    vertexStride, texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
            // 美妆仅1个滤镜
            return slot + 1;
        }
        return slot;
    }

    private int drawBase(int slot, float[] mvpMatrix, FloatBuffer vertexBuffer,
                         int coordsPerVertex, int vertexStride, int texCoordStride, int vertexCount,
                         float[] texMatrix, FloatBuffer texBuffer, int textureId, int texIndex)
    {
        // Draws with the parent's program using textureId exactly as given, with no framebuffer
        // advance here. Callers needing the previous pass's output swap textureId first, as the
        // no-shape branch of onDraw does.
        super.onDraw(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
        return 0;
    }

    private void drawShape(int slot, float[] mvpMatrix, FloatBuffer vertexBuffer,
                           int coordsPerVertex, int vertexStride, int texCoordStride, int vertexCount,
                           float[] texMatrix, FloatBuffer texBuffer, int textureId, int texIndex)
    {
        // Group filter 20 is the reshaping pass; onDraw always calls it after the face and makeup
        // passes, and its slot check works like the one in drawMakeUps.
        MyGodCrazyFaceRebuildFilter fcf = (MyGodCrazyFaceRebuildFilter) filterGroup.getFilter(20);
        if (fcf != null)
        {
            if (slot > 0)
            {
                mGLFramebuffer.bindNext(true);
                textureId = mGLFramebuffer.getPreviousTextureId();
            }
            fcf.setFramebuffer(mGLFramebuffer);
            fcf.setShapeData(shapeData);
            fcf.onDraw(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                    texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
        }
    }


    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                  int vertexStride, float[] texMatrix,
                                  FloatBuffer texBuffer, int texStride)
    {
        // Only the position and texture-coordinate attributes are bound here, each texture
        // coordinate taking 2 floats at texStride.
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        // 绑定纹理着色器坐标
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    public boolean canDraw()
    {
        // True only when shape data is set, even though onDraw can still draw makeup passes
        // without it.
        return shapeData != null;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                       int texCoordStride, int vertexCount,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texIndex)
    {
        // Without a group, a framebuffer or any data, only the base pass draws. This return also
        // skips the reset at the end, so a pending face mode stays set.
        if (filterGroup == null || mGLFramebuffer == null || (makeUpsData == null && shapeData == null))
        {
            drawBase(0, mvpMatrix, vertexBuffer, coordsPerVertex,
                    vertexStride, texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
            return;
        }
        if (useOtherFaceData)
        {
            if (faceData != null)
            {
                int slot = 0;
                // Face and makeup passes run only for face 0, so they apply once however many
                // calls are made for faceSize faces.
                if (makeUpsData != null && faceIndex == 0)
                {
                    slot = drawFaceFilters(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                    slot = drawMakeUps(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
                // The shape pass runs only for the last face. For example, with faceSize 3, index
                // 0 draws makeup, index 1 draws only the base pass, and index 2 draws the shape
                // from the input texture because slot is 0.
                if (shapeData != null && faceIndex == faceSize - 1)
                {
                    drawShape(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
                // When no face filter, makeup or shape pass drew, the base pass draws from the
                // input texture.
                else if (slot == 0)
                {
                    drawBase(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
            }
            else
            {
                drawBase(0, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                        texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
            }
        }
        else
        {
            // Default mode counts faces from the shared helper on each call, overwriting any size
            // set by setFaceSize.
            faceSize = FaceDataHelper.getInstance().getFaceSize();
            if (faceSize > 0)
            {
                int slot = 0;
                if (makeUpsData != null)
                {
                    slot = drawFaceFilters(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                    slot = drawMakeUps(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
                if (shapeData != null)
                {
                    drawShape(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
                else
                {
                    // Without a shape pass the base pass still runs last, reading the previous
                    // texture when any pass drew.
                    if (slot > 0)
                    {
                        mGLFramebuffer.bindNext(true);
                        textureId = mGLFramebuffer.getPreviousTextureId();
                    }
                    slot = 0;
                    drawBase(slot, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                            texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
                }
            }
            else
            {
                drawBase(0, mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                        texCoordStride, vertexCount, texMatrix, texBuffer, textureId, texIndex);
            }
        }
        // Per-call face settings are cleared, so the next onDraw returns to the default mode
        // unless the caller sets them again.
        useOtherFaceData = false;
        faceData = null;
        faceSize = 0;
        faceIndex = 0;
    }

    @Override
    public void releaseProgram()
    {
        super.releaseProgram();
        // Once these are cleared, onDraw falls back to the base pass until a group and a
        // framebuffer are provided again.
        filterGroup = null;
        mGLFramebuffer = null;
    }

    public void setFaceData(IFace faceData)
    {
        this.faceData = faceData;
    }

    /**
     * Used together with setUseOtherFaceData and setFaceData before onDraw; the values apply to
     * one call only.
     */
    public void setFaceSize(int faceSize, int faceIndex)
    {
        this.faceSize = faceSize;
        this.faceIndex = faceIndex;
    }

    @Override
    public void setFilterGroups(IFilterGroup... filterGroups)
    {
        if (filterGroups != null && filterGroups.length > 0)
        {
            // Only the first group is kept, and it must be a BeautifyFilterGroup or the cast
            // throws; null or empty input keeps the current group.
            filterGroup = (BeautifyFilterGroup) filterGroups[0];
        }
    }

    public void setMakeUpWrapFilter(MakeUpWrapFilter makeUpWrapFilter)
    {
        this.makeUpWrapFilter = makeUpWrapFilter;
    }

    public void setMakeUpsData(IBeautyMakeUpsData makeUpsData)
    {
        this.makeUpsData = makeUpsData;
    }

    @Override
    public void setRenderScale(float renderScale)
    {
        super.setRenderScale(renderScale);
        // Only the wrap filter is forwarded; filters in the group are not rescaled here.
        AbstractFilter wrapFilter = makeUpWrapFilter;
        if (wrapFilter != null)
        {
            wrapFilter.setRenderScale(renderScale);
        }
    }

    public void setShapeData(IShapeData shapeData)
    {
        this.shapeData = shapeData;
    }

    public void setUseOtherFaceData(boolean useOtherFaceData)
    {
        this.useOtherFaceData = useOtherFaceData;
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight)
    {
        super.setViewSize(viewWidth, viewHeight);
        if (makeUpWrapFilter != null)
        {
            // Keeps the makeup wrap filter's view size in step with this filter's.
            makeUpWrapFilter.setViewSize(viewWidth, viewHeight);
        }
    }
}
