/*
 * Builds a one-pass whitening program and passes the curve steepness derived from the stored
 * strength on each draw.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Skin whitening: a logarithmic brightening curve whose steepness follows the strength.
 */
public class SkinColorFilter extends DefaultFilter {
    /**
     * Maps each channel x to log(x·(L-1)+1)/log(L), which keeps 0 and 1 fixed and lifts mid tones.
     * L of 1 would divide by log(1) = 0, so that case passes the colour through.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform float uLevel;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(uTexture, vTextureCoord);\n" +
            "    vec3 res = uLevel > 1.0 ? log(c.rgb * (uLevel - 1.0) + 1.0) / log(uLevel) : c.rgb;\n" +
            "    gl_FragColor = vec4(res, c.a);\n" +
            "}\n";
    private int levelLoc;
    private float strength;

    public SkinColorFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        levelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uLevel");
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // Strength 0..1 becomes L in 1..5. setStrengthScale(50) gives 0.5 and L = 3, and a channel
        // of 0.5 becomes log 2 / log 3 ≈ 0.63.
        GLES20.glUniform1f(levelLoc, 1f + 4f * strength);
    }

    /**
     * Whitening strength 0..100.
     */
    public void setStrengthScale(float scale) {
        // Input is clamped to 0..100, so negative values leave the image unchanged.
        strength = Math.max(0f, Math.min(scale, 100f)) / 100f;
    }
}
