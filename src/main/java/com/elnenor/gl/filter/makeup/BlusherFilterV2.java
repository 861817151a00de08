/*
 * Draws blush on detected faces by passing face landmarks, strength and colour to a native
 * renderer that owns the shaders. setMakeUpsData loads the blush image into leftTexture and sets
 * colour and alpha. onDraw then picks a path. One face, or a face supplied from outside, is
 * rendered straight into the output in pass 0. With several faces, each face draws a mask into a
 * shared offscreen framebuffer and the last face composites that mask onto the input.
 * createProgram must run first so the native handle exists, and releaseProgram frees the native
 * filter, the GL textures and the offscreen framebuffer.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

/**
 * @description 腮红
 */
public class BlusherFilterV2 extends MakeUpsFilter {
    /**
     * Native filter instance from blusherFilterInit; zero makes onDraw fall back to the base
     * pass-through draw.
     */
    private long nativeHandle;
    private CRenderHelper.PORSCGLTexture leftTexture;
    private CRenderHelper.PORSCGLTexture rightTexture;
    /**
     * Offscreen target for the multi-face mask, sized to the output; onDraw recreates it when
     * mWidth or mHeight change.
     */
    private GLFramebuffer blusherFramebuffer;
    /**
     * Describes blusherFramebuffer to native code; its buffer id, size and texture are copied from
     * blusherFramebuffer on the first face of each multi-face frame.
     */
    private CRenderHelper.PORSCGLFramebuffer maskFramebuffer;
    /**
     * Default sent to the native params until setMakeUpsData replaces it with the data's colour.
     */
    private int color = 0xeb5f2199;
    /**
     * Twelve x,y pairs taken from the face landmarks by updatePoints, reused on every pass instead
     * of reallocating.
     */
    private float[] facePoints;
    /**
     * Blend strength in 0..1; setMakeUpsData converts it from the data's percent value.
     */
    private float alpha;
    private int blendMode;

    public BlusherFilterV2(Context context) {
        super(context);
        facePoints = new float[24];
        alpha = 0.5f;
        blendMode = 0x02;
        leftTexture = new CRenderHelper.PORSCGLTexture();
        // An id of 0 means no image is loaded yet, which onDraw treats as nothing to draw.
        leftTexture.textureid = 0;
        maskFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
    }

    @Override
    public boolean checkData(IBeautyMakeUpsData makeUpsData) {
        // Valid only with blusher data, a left image and nonzero alpha; once rightTexture exists,
        // a right image is required too.
        return makeUpsData != null && makeUpsData.getBlusherData() != null && makeUpsData.getBlusherData().getBlusherLeftRes() != null &&
                !(rightTexture != null && makeUpsData.getBlusherData().getBlusherRightRes() == null) &&
                makeUpsData.getBlusherData().getBlusherAlpha() != 0;
    }

    @Override
    protected int createProgram(Context context) {
        // The handle is created before the base program so onDraw can test it; a failed init
        // leaves 0.
        nativeHandle = PGLNativeIpl.blusherFilterInit();
        return super.createProgram(context);
    }

    @Override
    public void onDraw(float[] cube, FloatBuffer cubeBuffer, int offset, int count, int strideBytes,
                       int strideLength, float[] texture, FloatBuffer textureBuffer, final int textureId, int texturestrideBytes) {
        // Any missing prerequisite draws the input unchanged, including an outside face request
        // that arrives without a face.
        if (nativeHandle == 0 || mGLFramebuffer == null
                || (mUseOtherFaceData && mFace == null) || leftTexture == null || leftTexture.textureid <= 0) {
            super.onDraw(cube, cubeBuffer, offset, count, strideBytes, strideLength, texture, textureBuffer, textureId, texturestrideBytes);
            return;
        }
        // A size change makes the mask target unusable, so it is destroyed here and rebuilt just
        // below at the new size.
        if (blusherFramebuffer != null && blusherFramebuffer.isDifferentSize(mWidth, mHeight)) {
            blusherFramebuffer.destroy();
            blusherFramebuffer = null;
        }
        if (blusherFramebuffer == null) {
            blusherFramebuffer = new GLFramebuffer(1, mWidth, mHeight, GLES20.GL_RGB);
            blusherFramebuffer.setDoClearMask(true);
        }
        // An outside caller supplied mFace, so only that face is drawn, directly into the output.
        if (mUseOtherFaceData) {
            initBufferAndTexture(mGLFramebuffer, textureId);
            renderPass(0);
        } else {
            int faceSize = FaceDataHelper.getInstance().getFaceSize();
            if (faceSize > 0) {
                initBufferAndTexture(mGLFramebuffer, textureId);
                for (int i = 0; i < faceSize; i++) {
                    mFace = FaceDataHelper.getInstance().changeFace(i).getFace();
                    // With a single face no mask buffer is needed, and pass 0 renders straight to
                    // the output.
                    if (faceSize == 1) {
                        renderPass(0);
                    } else {
                        // The first of several faces rebinds the mask framebuffer once and copies
                        // its ids and size into maskFramebuffer, so every later face draws into
                        // the same buffer.
                        if (i == 0) {
                            blusherFramebuffer.rebind(true);
                            maskFramebuffer.bufferid = blusherFramebuffer.getCurrentBufferId();
                            maskFramebuffer.full_view_width = maskFramebuffer.texture.width = blusherFramebuffer.getWidth();
                            maskFramebuffer.full_view_height = maskFramebuffer.texture.height = blusherFramebuffer.getHeight();
                            maskFramebuffer.texture.textureid = blusherFramebuffer.getCurrentTextureId();
                        }
                        // Example with three faces: the passes are 1, 1, 2, so each face adds its
                        // mask and only the third composites the result onto the input.
                        renderPass(i == faceSize - 1 ? 2 : 1);
                    }
                }
            } else {
                super.onDraw(cube, cubeBuffer, offset, count, strideBytes, strideLength, texture, textureBuffer, textureId, texturestrideBytes);
            }
        }
        // Reset so the next frame reads faces from FaceDataHelper unless a caller sets outside
        // face data again.
        mUseOtherFaceData = false;
        mFace = null;
    }

    //pass 0 单人 1 多人中间 2 多人最后
    private void renderPass(int pass) {
        // Points and params are refreshed for the current mFace before every native call, because
        // each pass may be a different face.
        updatePoints();
        PGLNativeIpl.updateMakeupBlusherParams(nativeHandle, facePoints, alpha, color);
        if (pass == 0) {
            PGLNativeIpl.RenderMakeupBlusher(nativeHandle, mFilterFBO, mInputTexture, leftTexture);
        } else {
            PGLNativeIpl.RenderMakeUpBlushEffectMask(nativeHandle, maskFramebuffer, leftTexture);
            if (pass == 2) {
                PGLNativeIpl.RenderMakeUpBlusherMulti(nativeHandle, mFilterFBO, mInputTexture, maskFramebuffer.texture);
            }
        }
    }

    private void updatePoints() {
        if (mFace == null) {
            return;
        }
        // Landmarks are flat x,y pairs, so index 2k is point k's x and 2k+1 its y, and y is
        // flipped as 1 - y. Example: points[164]=0.3 and points[165]=0.4 give facePoints[0]=0.3
        // and facePoints[1]=0.6.
        float[] points = mFace.getPoints();
        facePoints[0] = points[164];
        facePoints[1] = 1 - points[165];
        facePoints[2] = points[146];
        facePoints[3] = 1 - points[147];
        facePoints[4] = points[6];
        facePoints[5] = 1 - points[7];
        facePoints[6] = points[12];
        facePoints[7] = 1 - points[13];
        // This entry is the midpoint of two landmarks. x values 0.2 and 0.4 give 0.3; y values 0.2
        // and 0.4 flip to 0.8 and 0.6, which average to 0.7.
        facePoints[8] = (points[24] + points[190]) * 0.5f;
        facePoints[9] = (1 - points[25] + 1 - points[191]) * 0.5f;
        facePoints[10] = points[166];
        facePoints[11] = 1 - points[167];
        facePoints[12] = points[152];
        facePoints[13] = 1 - points[153];
        facePoints[14] = points[58];
        facePoints[15] = 1 - points[59];
        facePoints[16] = points[52];
        facePoints[17] = 1 - points[53];
        facePoints[18] = (points[40] + points[182]) * 0.5f;
        facePoints[19] = (1 - points[41] + 1 - points[183]) * 0.5f;
        facePoints[20] = points[104];
        facePoints[21] = 1 - points[105];
        facePoints[22] = points[122];
        facePoints[23] = 1 - points[123];
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        if (nativeHandle != 0) {
            PGLNativeIpl.releaseBlusherFilter(nativeHandle);
        }
        // One scratch array is reused for both texture deletions.
        int[] textures = new int[1];
        if (leftTexture.textureid != -1) {
            textures[0] = leftTexture.textureid;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        if (rightTexture != null && rightTexture.textureid != -1) {
            textures[0] = rightTexture.textureid;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        if (blusherFramebuffer != null) {
            blusherFramebuffer.destroy();
            blusherFramebuffer = null;
        }
        // With leftTexture null, onDraw falls back to the plain input draw.
        leftTexture = null;
        rightTexture = null;
        maskFramebuffer = null;
        mFace = null;
    }

    @Override
    public boolean setMakeUpsData(IBeautyMakeUpsData makeUpsData) {
        // Data objects are compared by reference. Textures reload only when a different object
        // arrives, while colour and alpha below update on every call.
        if (mMakeUpsData != makeUpsData.getBlusherData()) {
            mMakeUpsData = makeUpsData.getBlusherData();
            onTextureChanged(leftTexture, makeUpsData.getBlusherData().getBlusherLeftRes());
            if (rightTexture != null) {
                onTextureChanged(rightTexture, makeUpsData.getBlusherData().getBlusherRightRes());
            }
        } else if (mMakeUpsData == null) {
            // Reached when getBlusherData() is null and nothing was applied before, so the filter
            // reports no data.
            return false;
        }
        color = makeUpsData.getBlusherData().getBlusherColor();
        // Alpha arrives as a percent, so 50 becomes 0.5.
        alpha = makeUpsData.getBlusherData().getBlusherAlpha() * 0.01f;
        return true;
    }
}
