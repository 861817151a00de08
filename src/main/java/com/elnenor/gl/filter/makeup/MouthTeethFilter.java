/*
 * Draws lipstick and teeth whitening on the mouth of each detected face through a native renderer
 * whose handle is created in createProgram and freed in releaseProgram. setMakeUpsData loads the
 * lip texture and records colour, alpha and blend type. onDraw then sends those parameters to
 * native code through loadTexture, turns the face landmarks into mouth points and renders. With
 * one face, or a face supplied from outside, a single native pass writes straight into the filter
 * FBO. With several faces, each mouth mask builds up in a shared mask framebuffer and the last
 * face composites the result. When neither effect is active, onDraw falls back to the parent's
 * plain draw.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.R;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

/**
 * Description:唇齿
 */

public class MouthTeethFilter extends MakeUpsFilter {
    /**
     * Zero means no native renderer exists; each native call in this class is reached only after a
     * nonzero check.
     */
    private long nativeHandle;
    private int lipBlendType = 1;
    /**
     * Holds a 0..1 fraction, because setMakeUpsData scales the incoming percent by 0.01. checkData
     * zeroes it, which makes onDraw treat lipstick as off.
     */
    private float lipAlpha = 0.5f;
    /**
     * Starts at -1, so any other resource type from setMakeUpsData forces the lip texture to
     * reload.
     */
    private int lipResType = -1;
    /**
     * Set by setMakeUpsData; loadTexture sends the lip parameters to native code only while this
     * is true.
     */
    private boolean paramsDirty;
    ///////////////////////////////////////牙齿/////////////////////////////////////////
    private float whitenTeethStrength = 0.5f;
    /**
     * Only a descriptor, created in getGLSLValues. In multi-face drawing its ids and sizes are
     * copied from maskFramebuffer, so native mask passes draw into that buffer.
     */
    private CRenderHelper.PORSCGLFramebuffer effectFramebuffer;
    private CRenderHelper.PORSCGLTexture lipTexture;            //口红纹理
    private int lipColor;
    private CRenderHelper.PORSCGLTexture teethWhiteTexture;            //美白牙齿纹理
    private CRenderHelper.PORSCGLTexture mouthOpenTexture;              //嘴巴张开
    private CRenderHelper.PORSCGLTexture mouthCloseTexture;             //嘴巴闭合
    /**
     * Reused mouth landmark buffer: 40 floats (20 points) for the 106-point layout, 128 floats (64
     * points) for the 280-point layout.
     */
    private float[] facePoints;
    /**
     * Created or resized in setViewSize; onDraw uses it when more than one face is present.
     */
    private GLFramebuffer maskFramebuffer;

    public MouthTeethFilter(Context context) {
        super(context);
        this.teethWhiteTexture = new CRenderHelper.PORSCGLTexture();
        this.mouthOpenTexture = new CRenderHelper.PORSCGLTexture();
        this.mouthCloseTexture = new CRenderHelper.PORSCGLTexture();
        this.lipTexture = new CRenderHelper.PORSCGLTexture();
    }

    /**
     * Loads each fixed texture only while its id is not positive, so calling this every frame
     * costs nothing once loaded. The lip texture is loaded separately in setMakeUpsData.
     */
    private void ensureTextures() {
        if (teethWhiteTexture.textureid <= 0) {
            onTextureChanged(teethWhiteTexture, R.drawable._shape_teethwhite);
        }
        if (mouthOpenTexture.textureid <= 0) {
            onTextureChanged(mouthOpenTexture, R.drawable.realtime_mouth_openv2);
        }
        if (mouthCloseTexture.textureid <= 0) {
            onTextureChanged(mouthCloseTexture, R.drawable.realtime_mouth_closev2);
        }
    }

    /**
     * Type 0 composites this face directly into mFilterFBO. Type 1 only draws this face's mouth
     * mask into effectFramebuffer. Type 2 draws the mask and then blends all accumulated masks
     * with the lip and teeth textures into mFilterFBO. Face data is sent first so each pass uses
     * the current face.
     */
    private void renderMouth(int type) {
        // If mFace is null or the point count is neither 280 nor 106, facePoints keeps its
        // previous contents.
        updateFaceData();
        PGLNativeIpl.MakeUpMouthUpdateFaceData2(nativeHandle, facePoints, mFacePointsCount);
        if (0 == type) {
            PGLNativeIpl.RenderMakeUpMouthSingle2(nativeHandle, mFilterFBO, mouthOpenTexture, mouthCloseTexture, lipTexture, teethWhiteTexture, mInputTexture);
        } else {
            PGLNativeIpl.RenderMakeUpMouthEffectMask2(nativeHandle, effectFramebuffer, mouthOpenTexture, mouthCloseTexture);
            if (2 == type) {    //画到总FBO
                PGLNativeIpl.RenderMakeUpMouthMulti2(nativeHandle, mFilterFBO, effectFramebuffer.texture, lipTexture, teethWhiteTexture, mInputTexture);
            }
        }
    }

    private void updateFaceData() {
        if (mFace == null) {
            return;
        }
        if (mFacePointsCount == 280) { //extra
            updateMouthPoints280();
        } else if (mFacePointsCount == 106) { //common
            updateMouthPoints106();
        }
    }

    private void updateMouthPoints106() {
        if (null == this.facePoints || this.facePoints.length != 40) {
            this.facePoints = new float[40];
        }
        float[] fp = mFace.getPoints();
        // mouth points start at index 84
        for (int i = 0; i < this.facePoints.length / 2; ++i) {
            // Each point takes two floats, so point 84+i starts at fp[(84+i)*2]: i=0 reads fp[168]
            // and fp[169], and i=19 reads point 103. Using 1 - y inverts the vertical axis for
            // values in 0..1.
            this.facePoints[i * 2] = (fp[((84 + i) * 2)]);
            this.facePoints[i * 2 + 1] = (1 - fp[((84 + i) * 2 + 1)]);
        }
    }


    private void updateMouthPoints280() {
        if (null == this.facePoints || this.facePoints.length != 128) {
            this.facePoints = new float[128];
        }
        float[] fp = mFace.getExtraPoints();
        // outer mouth points start at index 70 of the extra points
        for (int i = 0; i < this.facePoints.length / 2; ++i) {
            // i=0 reads extra point 70 and i=63 reads extra point 133; y is inverted the same way
            // as in the 106-point path.
            this.facePoints[i * 2] = (fp[((70 + i) * 2)]);
            this.facePoints[i * 2 + 1] = (1 - fp[((70 + i) * 2 + 1)]);
        }
    }

    private void loadTexture() {
        ensureTextures();
        // Lip parameters are skipped when the alpha is negative or no native handle exists.
        if (paramsDirty && nativeHandle != 0) {
            if (lipAlpha >= 0) {
                PGLNativeIpl.MakeUpLipUpdateParam2(nativeHandle, lipColor, lipAlpha, lipBlendType);
            }
        }
    }

    @Override
    public boolean checkData(IBeautyMakeUpsData data) {
        // Any missing link in the lip data, or a zero alpha, zeroes lipAlpha so onDraw skips
        // lipstick, and the method reports false.
        if (null == data || null == data.getLipData() || null == data.getLipData().getLipRes() || data.getLipData().getLipAlpha() == 0) {
            lipAlpha = 0;
            return false;
        }
        return true;
    }

    @Override
    protected int createProgram(Context context) {
        // The native renderer is created before the parent program, and the current teeth strength
        // is sent to it right away.
        nativeHandle = PGLNativeIpl.MakeUpMouthInit2();
        if (nativeHandle != 0) {
            PGLNativeIpl.MakeUpTeethUpdateParam2(nativeHandle, whitenTeethStrength);
        }
        return super.createProgram(context);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        effectFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int coordsPerTex) {
        // Falls back to a plain draw when there is no native renderer or framebuffer, or when
        // external face data was requested but no face was set.
        if (nativeHandle == 0 || null == mGLFramebuffer || (mUseOtherFaceData && null == mFace)) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, coordsPerTex);
            return;
        }
        // Runs before any mouth pass so pending lip parameters reach native code first.
        loadTexture();
        initBufferAndTexture(mGLFramebuffer, textureId);
        // External face mode renders only mFace. It draws only if lipstick (texture loaded, alpha
        // > 0) or whitening (texture loaded, strength > 0) is active.
        if (mUseOtherFaceData) {
            if ((null == mFace)
                    || !((lipTexture.textureid > 0 && lipAlpha > 0) || (teethWhiteTexture.textureid > 0 && whitenTeethStrength > 0))) {
                super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, coordsPerTex);
            } else {
                renderMouth(0);
            }
        } else {
            int retCount = FaceDataHelper.getInstance().getFaceSize();
            // The same activity test as the external-face branch, written in negated form, plus a
            // check that at least one face was detected.
            if (retCount <= 0 || ((lipTexture.textureid <= 0 || (lipAlpha <= 0)) && (teethWhiteTexture.textureid <= 0 || whitenTeethStrength <= 0))) {
                super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, coordsPerTex);
            } else {
                maskFramebuffer.rebind(true);
                for (int i = 0; i < retCount; ++i) {
                    // Each face in turn replaces mFace, because updateFaceData reads from that
                    // field.
                    mFace = FaceDataHelper.getInstance().changeFace(i).getFace();
                    if (retCount == 1) {
                        renderMouth(0);
                    } else {
                        // The mask target is bound once, on the first face. For three faces, i=0
                        // and i=1 run type 1 and i=2 runs type 2, so compositing happens once,
                        // after all masks.
                        if (i == 0) {
                            effectFramebuffer.bufferid = maskFramebuffer.getCurrentBufferId();
                            effectFramebuffer.full_view_width = effectFramebuffer.texture.width = maskFramebuffer.getWidth();
                            effectFramebuffer.full_view_height = effectFramebuffer.texture.height = maskFramebuffer.getHeight();
                            effectFramebuffer.texture.textureid = maskFramebuffer.getCurrentTextureId();
                        }
                        renderMouth((i == (retCount - 1)) ? 2 : 1);
                    }
                }
            }
        }
        // Both are cleared each frame, so external face data must be supplied again before the
        // next draw.
        mUseOtherFaceData = false;
        mFace = null;
    }

    @Override
    public void releaseProgram() {
        // Native resources are freed first. Each GL texture id is deleted and reset to 0 before
        // the texture objects are dropped after the parent releases.
        if (nativeHandle != 0) {
            PGLNativeIpl.releaseMakeUpMouthFilter2(nativeHandle);
            nativeHandle = 0;
        }
        if (mouthCloseTexture != null && mouthCloseTexture.textureid > 0) {
            GLES20.glDeleteTextures(1, new int[]{mouthCloseTexture.textureid}, 0);
            mouthCloseTexture.textureid = 0;
        }
        if (mouthOpenTexture != null && mouthOpenTexture.textureid > 0) {
            GLES20.glDeleteTextures(1, new int[]{mouthOpenTexture.textureid}, 0);
            mouthOpenTexture.textureid = 0;
        }
        if (lipTexture != null && lipTexture.textureid > 0) {
            GLES20.glDeleteTextures(1, new int[]{lipTexture.textureid}, 0);
            lipTexture.textureid = 0;
        }
        if (teethWhiteTexture != null && teethWhiteTexture.textureid > 0) {
            GLES20.glDeleteTextures(1, new int[]{teethWhiteTexture.textureid}, 0);
            teethWhiteTexture.textureid = 0;
        }
        if (null != maskFramebuffer) {
            maskFramebuffer.destroy();
            maskFramebuffer = null;
        }
        super.releaseProgram();
        this.teethWhiteTexture = null;
        this.mouthOpenTexture = null;
        this.mouthCloseTexture = null;
        this.lipTexture = null;
    }

    @Override
    public boolean setMakeUpsData(IBeautyMakeUpsData data) {
        // A new lip data object or a changed resource type triggers a full reload. Otherwise only
        // the alpha is refreshed. Alpha arrives as a percent, so 80 becomes 0.8.
        if (mMakeUpsData != data.getLipData() || (lipResType != data.getLipData().getLipResType())) {
            mMakeUpsData = data.getLipData();
            lipResType = data.getLipData().getLipResType();
            ensureTextures();
            onTextureChanged(lipTexture, data.getLipData().getLipRes());
            lipColor = data.getLipData().getLipColor();
            lipAlpha = (data.getLipData().getLipAlpha()) * 0.01f;
            lipBlendType = data.getLipData().getLipBlendType();
            if (lipColor == -1) {  //如果是取消口红
                lipBlendType = -1;
            }
            paramsDirty = true;
        } else {
            // Returns false only when the same data arrives and no lip data was ever stored.
            if (mMakeUpsData != null) {
                lipAlpha = (data.getLipData().getLipAlpha()) * 0.01f;
                paramsDirty = true;
            }else {
                paramsDirty = false;
                return false;
            }

        }
        return true;
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        // A non-positive size keeps any existing mask framebuffer.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (null != maskFramebuffer && maskFramebuffer.isDifferentSize(width, height)) {
            maskFramebuffer.destroy();
            maskFramebuffer = null;
        }
        if (null == maskFramebuffer) {
            maskFramebuffer = new GLFramebuffer(1, width, height);
            maskFramebuffer.setDoClearMask(true);
        }
    }

    public void setWhitenTeethParams(float alpha) {
        // Clamps to 0..100 before scaling: 150 becomes 1.0, 40 becomes 0.4, and -5 becomes 0.
        if (alpha <= 0) {
            alpha = 0;
        } else if (alpha > 100) {
            alpha = 100;
        }
        whitenTeethStrength = alpha / 100.0f;
        // This call and createProgram pass the strength to native code, so a value set before
        // createProgram still applies once the native handle exists.
        if (nativeHandle != 0) {
            PGLNativeIpl.MakeUpTeethUpdateParam2(nativeHandle, whitenTeethStrength);
        }
    }
}
