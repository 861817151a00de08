/*
 * Draws eyebrows through a native renderer. The renderer receives a colour lookup table, an
 * eyebrow colour image, key points on that image and per-face brow landmarks converted to clip
 * space. setMakeUpsData loads the table once from a drawable, loads the colour image and rescales
 * the key points by its size. onDraw uploads both textures and renders once per face found by
 * FaceDataHelper, or once for a face supplied from outside. Landmark packing depends on
 * mFacePointsCount: 106-point faces yield 18 brow points and faces with extra points yield 26.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.face.IFace;
import com.elnenor.gl.R;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

/**
 * @description 眉毛
 */
public class EyeBrowFilterV2 extends MakeUpsFilter {
    /**
     * Native filter instance; zero makes onDraw fall back, and releaseProgram resets it to zero
     * after freeing it.
     */
    private long nativeHandle;

    /**
     * Colour lookup texture loaded from a bundled drawable; id 0 means not loaded.
     */
    private CRenderHelper.PORSCGLTexture tableTexture;
    private CRenderHelper.PORSCGLTexture colorTexture;

    /**
     * Blend strength in 0..1, taken from the data's percent value.
     */
    private float alpha = 1.0f;
    /**
     * Key points on the colour image, normalised by its width and height; null when the data has
     * none or the image size is unknown.
     */
    private float[] keyPoints = new float[12 / 2];

    private int mode = 0;
    private int colorType;
    /**
     * Packed brow landmarks in clip space, reallocated only when switching between the 36-float
     * and 52-float layouts.
     */
    private float[] points;
    private int pointsMode;
    /**
     * The last colour resource loaded, so an unchanged resource on the same data object is not
     * loaded again.
     */
    private Object colorSource;

    public EyeBrowFilterV2(Context context) {
        super(context);

        tableTexture = new CRenderHelper.PORSCGLTexture();
        tableTexture.textureid = 0;
        colorTexture = new CRenderHelper.PORSCGLTexture();
        colorTexture.textureid = 0;
    }

    @Override
    public boolean checkData(IBeautyMakeUpsData makeUpsData) {
        // Needs eyebrow data with a colour resource and nonzero alpha.
        return makeUpsData != null && makeUpsData.getEyeBrowData() != null && makeUpsData.getEyeBrowData().getEyeBrowColor() != null
                && makeUpsData.getEyeBrowData().getEyeBrowAlpha() != 0;
    }

    @Override
    protected int createProgram(Context context) {
        nativeHandle = PGLNativeIpl.eyebrowFilterInit();
        return super.createProgram(context);
    }

    @Override
    public void onDraw(float[] cube, FloatBuffer cubeBuffer, int offset, int count, int strideBytes,
                       int strideLength, float[] texture, FloatBuffer textureBuffer, final int textureId, int texturestrideBytes) {
        // Without the native handle, a framebuffer or a loaded colour texture, the input is drawn
        // unchanged.
        if (nativeHandle == 0 || mGLFramebuffer == null || colorTexture == null || colorTexture.textureid <= 0) {
            super.onDraw(cube, cubeBuffer, offset, count, strideBytes, strideLength, texture, textureBuffer, textureId, texturestrideBytes);
            return;
        }
        initBufferAndTexture(mGLFramebuffer, textureId);
        // This call with false runs before the material check, so it still happens when the frame
        // returns early below.
        PGLNativeIpl.RenderEyebrow(nativeHandle, mFilterFBO, mInputTexture, false);
        // The colour id was already checked above, so only an unloaded table texture can stop the
        // frame here.
        if (tableTexture.textureid == 0 || colorTexture.textureid == 0) {
            return;
        }
        PGLNativeIpl.updateEyeBrowMaterial(nativeHandle, tableTexture, colorTexture);
        // With outside face data, mFacePointsCount is not recomputed here and keeps its previous
        // value.
        if (mUseOtherFaceData) {
            if (mFace != null) {
                updatePoints(mFace);
                PGLNativeIpl.updateEyeBrowParams(nativeHandle, alpha, mode, points, keyPoints, pointsMode, mFacePointsCount);
                PGLNativeIpl.RenderEyebrow(nativeHandle, mFilterFBO, mInputTexture, true);
            }
        } else {
            int faceSize = FaceDataHelper.getInstance().getFaceSize();
            mFace = null;
            boolean inited = false;
            for (int i = 0; i < faceSize; i++) {
                mFace = FaceDataHelper.getInstance().changeFace(i).getFace();
                // Faces without data are skipped and nothing is drawn for them.
                if (mFace == null) {
                    continue;
                }
                if (!inited) {
                    // The layout is chosen from the first usable face and kept for the rest of the
                    // frame: no extra points means 106, otherwise 280.
                    mFacePointsCount = mFace.getExtraPoints() == null ? 106 : 280;
                    inited = true;
                }
                updatePoints(mFace);
                PGLNativeIpl.updateEyeBrowParams(nativeHandle, alpha, mode, points, keyPoints, pointsMode, mFacePointsCount);
                PGLNativeIpl.RenderEyebrow(nativeHandle, mFilterFBO, mInputTexture, true);
            }
        }
        mUseOtherFaceData = false;
        mFace = null;
    }

    private void updatePoints(IFace face) {
        // Any other count leaves points as the previous call filled them.
        if (mFacePointsCount == 106) {
            fillPoints(face);
        } else if (mFacePointsCount == 280) {
            fillExtraPoints(face);
        }
    }

    private void fillExtraPoints(IFace face) {
        if (points == null || points.length != 52) {
            points = new float[52];
        }
        // Each landmark (x, y) in 0..1 with y pointing down maps to clip space as (2x - 1, 1 -
        // 2y); for example (0.25, 0.25) becomes (-0.5, 0.5).
        float[] ret = face.getExtraPoints();
        int index = 0;
        // Four runs give 7 + 6 + 7 + 6 = 26 points and fill all 52 floats; the descending runs
        // pack their landmarks in reverse order.
        for (int j = 44; j <= 50; j++) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 56; j >= 51; j--) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 57; j <= 63; j++) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 69; j >= 64; j--) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
    }

    private void fillPoints(IFace face) {
        if (points == null || points.length != 36) {
            points = new float[36];
        }
        float[] ret = face.getPoints();
        int index = 0;
        // Runs of 5 + 4 + 5 + 4 = 18 points fill the 36 floats, using the same clip-space
        // conversion as fillExtraPoints.
        for (int j = 33; j <= 37; j++) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 67; j >= 64; j--) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 42; j >= 38; j--) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
        for (int j = 68; j <= 71; j++) {
            points[index++] = ret[j * 2] * 2 - 1;
            points[index++] = 1 - ret[j * 2 + 1] * 2;
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        if (nativeHandle != 0) {
            PGLNativeIpl.releaseEyebrowFilter(nativeHandle);
            nativeHandle = 0;
        }
        // Id 0 marks a texture that was never loaded, so only real GL textures are deleted.
        if (tableTexture != null && tableTexture.textureid != 0) {
            int[] textures = new int[]{tableTexture.textureid};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        tableTexture = null;
        if (colorTexture != null && colorTexture.textureid != 0) {
            int[] textures = new int[]{colorTexture.textureid};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        // With colorTexture null, later onDraw calls take the pass-through path.
        colorTexture = null;
        colorSource = null;
    }

    @Override
    public boolean setMakeUpsData(IBeautyMakeUpsData makeUpsData) {
        // Data objects are compared by reference. A new object reloads textures and key points,
        // while the same object only updates alpha and reloads the colour image if its resource
        // changed.
        if (mMakeUpsData != makeUpsData.getEyeBrowData()) {
            mMakeUpsData = makeUpsData.getEyeBrowData();
            // The lookup table is loaded once and kept across data changes.
            if (tableTexture.textureid <= 0) {
                tableTexture.textureid = getBitmapTextureId(R.drawable._makeup_eyebrow_table_color);
            }

            Object colorRes = makeUpsData.getEyeBrowData().getEyeBrowColor();
            if (colorRes != null) {
                onTextureChanged(colorTexture, colorRes);
                colorSource = colorRes;
            }

            colorType = makeUpsData.getEyeBrowData().getEyeBrowColorType();
            // Mode is set to 2 for any new data object and otherwise keeps its value.
            mode = 2;
            alpha = makeUpsData.getEyeBrowData().getEyeBrowAlpha() * 0.01f;

            float[] keys = makeUpsData.getEyeBrowData().getEyeBrowKeyPoints();
            // Key points come in image pixels, so they are divided by the colour image size set by
            // the load above. Example: key (50, 20) on a 100x40 image becomes (0.5, 0.5). An
            // odd-length array leaves its last float at 0.
            if (keys != null && colorTexture != null && colorTexture.width > 0 && colorTexture.height > 0) {
                keyPoints = new float[keys.length];
                for (int i = 0; i < keys.length / 2; i++) {
                    keyPoints[i * 2] = keys[i * 2] / colorTexture.width;
                    keyPoints[i * 2 + 1] = keys[i * 2 + 1] / colorTexture.height;
                }
            } else {
                keyPoints = null;
            }
        } else if (mMakeUpsData == null) {
            // Reached when getEyeBrowData() is null and no data was applied before.
            return false;
        } else {
            Object colorRes = makeUpsData.getEyeBrowData().getEyeBrowColor();
            // Only a different resource reference triggers a reload.
            if (colorRes != null && colorRes != colorSource) {
                onTextureChanged(colorTexture, colorRes);
                colorSource = colorRes;
            }
            alpha = makeUpsData.getEyeBrowData().getEyeBrowAlpha() * 0.01f;
        }
        return true;
    }

}
