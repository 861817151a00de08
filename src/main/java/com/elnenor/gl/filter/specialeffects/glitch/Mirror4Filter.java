/*
 * Renders a four-way mirror glitch through a native GLES filter handle, with optional vertical
 * shifts applied by the base filter's draw. onDraw may first draw the input through cutMatrix into
 * the framebuffer chain. It then passes resolution and animation time to the native filter and
 * renders it into mFilterFBO. If offsetY is nonzero, it finishes with one more pass through
 * offsetMatrix. setRatio, setUpCut, setViewSize and setRenderScale keep those matrices and the
 * resolution in sync with the view.
 */
package com.elnenor.gl.filter.specialeffects.glitch;

import android.content.Context;
import android.opengl.Matrix;

import cn.garmevio.pgles.BeautyGLESNative;
import cn.garmevio.pgles.CRenderHelper;

import com.elnenor.gl.filter.specialeffects.SpecialEffectsBaseFilter;

import java.nio.FloatBuffer;

/**
 * 四倍镜效果+滤镜
 *
 */
public class Mirror4Filter extends SpecialEffectsBaseFilter {
    private CRenderHelper.PORSCGLTexture glitchTexture = null;
    /**
     * Native handle: 0 means none. It is created in the constructor and released once in
     * releaseProgram().
     */
    private long nativeFilter = 0;

    private float[] iResolution;
    private float[] offsetMatrix = new float[16];
    private float offsetY;
    private float[] cutMatrix;
    private float[] textureMatrix;

    public Mirror4Filter(Context context) {
        super(context);
        nativeFilter = BeautyGLESNative.initGlitchMirror4Filter();
        Matrix.setIdentityM(offsetMatrix, 0);
        textureMatrix = new float[16];
        Matrix.setIdentityM(textureMatrix, 0);
        cutMatrix = new float[16];
        Matrix.setIdentityM(cutMatrix, 0);
    }

    private void setIResolution(float[] iResolution) {
        this.iResolution = iResolution;
    }

    @Override
    protected int createProgram(Context context) {
        return super.createProgram2(context);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int offset, int coordsPerVertex, int vertexCount, int vertexStride, float[] vertexMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Pre-pass: draws the input shifted by cutMatrix, then advances the framebuffer so the
        // native filter reads that shifted result.
        if (mUpCut > 0) {
            super.onDraw(cutMatrix, vertexBuffer, offset, coordsPerVertex, vertexCount, vertexStride, textureMatrix, texBuffer, textureId, texStride);
            mGLFramebuffer.bindNext(true);
            textureId = mGLFramebuffer.getPreviousTextureId();
        }
        calculateAnimTime();

        BeautyGLESNative.updateGlitchMirror4Params(nativeFilter, iResolution, mAnimTimeStamp, glitchTexture);

        initBufferAndTexture(mGLFramebuffer, textureId);
        BeautyGLESNative.RenderGlitchMirror4Filter(nativeFilter, mFilterFBO, mInputTexture, true);

        // Post-pass: advances the framebuffer again and redraws the native output through
        // offsetMatrix.
        if (offsetY != 0) {
            mGLFramebuffer.bindNext(true);
            textureId = mGLFramebuffer.getPreviousTextureId();
            super.onDraw(offsetMatrix, vertexBuffer, offset, coordsPerVertex, vertexCount, vertexStride, textureMatrix, texBuffer, textureId, texStride);
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();

        if (nativeFilter != 0) {
            BeautyGLESNative.releaseGlitchMirror4Filter(nativeFilter);
            nativeFilter = 0;
        }
    }

    @Override
    public void setRatio(float ratio) {
        super.setRatio(ratio);
        float offsetY = 0;
        // For ratios in [0.75, 10), offsetY = 1 - (4/3)/ratio_, where ratio_ is height/width
        // snapped down to 16:9 or 4:3 between those values.
        if (mWidth_Height_Ratio >= 0.75f && mWidth_Height_Ratio < 10) {
            float ratio_ = mHeight * 1.0f / mWidth;
            // Example: a 1080x2400 view gives ratio_ 2.22, which is clamped to 16/9, so offsetY =
            // 1 - 0.75 = 0.25.
            if (ratio_ > 1.7777778F) {
                ratio_ = 1.7777778F;
            } else if (ratio_ > 1.3333334F && ratio_ < 1.7777778F) {
                ratio_ = 1.3333334F;
            }
            float calculateOffsetY = 0.5f - 1.3333334F / ratio_ * 0.5f;
            offsetY = calculateOffsetY * 2;
        } else if (mWidth_Height_Ratio < 0 || mWidth_Height_Ratio >= 10) {
            // Values below 0 or from 10 up carry the offset directly: for example, 100.25 gives
            // (0.25)*2 = 0.5. Ratios between 0 and 0.75 leave offsetY at 0.
            offsetY = (mWidth_Height_Ratio - 100) * 2;
        }
        // The matrix is rebuilt only when the offset changes, so repeated calls with the same
        // ratio cost nothing.
        if (this.offsetY != offsetY) {
            this.offsetY = offsetY;
            Matrix.setIdentityM(offsetMatrix, 0);
            Matrix.translateM(offsetMatrix, 0, 0, 1 * offsetY, 0);
        }
    }

    @Override
    public void setRenderScale(float renderScale) {
        super.setRenderScale(renderScale);
        float[] iResolution = new float[2];
        iResolution[0] = mWidth / mRenderScale;
        iResolution[1] = mHeight / mRenderScale;
        setIResolution(iResolution);
    }

    @Override
    public void setUpCut(int upCut) {
        if (mUpCut != upCut) {
            super.setUpCut(upCut);
            if (cutMatrix == null) {
                cutMatrix = new float[16];
            }
            Matrix.setIdentityM(cutMatrix, 0);
            if (mUpCut > 0) {
                int height = Math.round(mHeight / mRenderScale);
                // The pixel cut becomes a fraction of height doubled to span a two-unit axis.
                // Example: cut 100, height 1920, scale 1 gives 0.104.
                float percent = 1.0f * mUpCut / height * 2;
                Matrix.translateM(cutMatrix, 0, 0, 1 * percent, 0);
            }
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        float[] iResolution = new float[2];
        iResolution[0] = mWidth / mRenderScale;
        iResolution[1] = mHeight / mRenderScale;
        setIResolution(iResolution);

        // A zero offsetY disables the post-pass in onDraw until setRatio computes a nonzero shift
        // and rebuilds offsetMatrix.
        offsetY = 0;
        mWidth_Height_Ratio = 0;
        Matrix.setIdentityM(offsetMatrix, 0);
        Matrix.translateM(offsetMatrix, 0, 0, 1, 0);
    }
}
