/*
 * Builds a one-pass skin program and feeds it, on each draw, the texel size from mWidth and
 * mHeight and the two strengths stored last. Both setters are plain stores that take effect on the
 * next draw.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Skin smoothing: an edge-preserving average of two rings of samples (colours far from the
 * centre pixel weigh little), mixed in by the smoothing strength, then optional whitening.
 */
public class ManBeautyFilterV3 extends DefaultFilter {
    /**
     * The 16 samples step the angle by 0.3927 rad. The first 8 lie 4 texels out over about 0 to
     * 2.75 rad, the rest 8 texels out over about 3.14 to 5.89 rad. A sample weighs exp(-60·|d|²),
     * so an equal colour weighs 1 and one 0.1 off per channel about 0.17. Whitening maps x to
     * log(x·(L-1)+1)/log(L) with L = 1 + 4·white, keeping 0 and 1 fixed; white 1 lifts 0.5 to
     * about 0.68.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform vec2 uTexel;\n" +
            "uniform float uSmooth;\n" +
            "uniform float uWhite;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(uTexture, vTextureCoord);\n" +
            "    vec3 sum = c.rgb;\n" +
            "    float total = 1.0;\n" +
            "    for (int i = 0; i < 16; i++) {\n" +
            "        float a = float(i) * 0.3927;\n" +
            "        float r = i < 8 ? 4.0 : 8.0;\n" +
            "        vec3 s = texture2D(uTexture, vTextureCoord + vec2(cos(a), sin(a)) * uTexel * r).rgb;\n" +
            "        vec3 d = s - c.rgb;\n" +
            "        float w = exp(-dot(d, d) * 60.0);\n" +
            "        sum += s * w;\n" +
            "        total += w;\n" +
            "    }\n" +
            "    vec3 res = mix(c.rgb, sum / total, uSmooth);\n" +
            "    float level = 1.0 + 4.0 * uWhite;\n" +
            "    if (uWhite > 0.0) res = log(res * (level - 1.0) + 1.0) / log(level);\n" +
            "    gl_FragColor = vec4(res, c.a);\n" +
            "}\n";
    private int texelLoc;
    private int smoothLoc;
    private int whiteLoc;
    private float smooth;
    private float white;

    public ManBeautyFilterV3(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        texelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexel");
        smoothLoc = GLES20.glGetUniformLocation(mProgramHandle, "uSmooth");
        whiteLoc = GLES20.glGetUniformLocation(mProgramHandle, "uWhite");
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // A zero size gives offset 0, so every sample equals the centre and the average leaves the
        // pixel unchanged.
        GLES20.glUniform2f(texelLoc, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
        GLES20.glUniform1f(smoothLoc, smooth);
        GLES20.glUniform1f(whiteLoc, white);
    }

    /**
     * Smoothing strength 0..100.
     */
    public void setBeautyParams(float smoothSkin) {
        // 0..100 becomes a mix factor of 0..1 after clamping, so 40 gives 0.4.
        smooth = Math.max(0f, Math.min(smoothSkin, 100f)) / 100f;
    }

    /**
     * Whitening strength 0..100.
     */
    void setWhitening(float whitening) {
        // BeautyFilterGroup passes 0 except for id 4, and 0 skips the curve in the shader.
        white = Math.max(0f, Math.min(whitening, 100f)) / 100f;
    }
}
