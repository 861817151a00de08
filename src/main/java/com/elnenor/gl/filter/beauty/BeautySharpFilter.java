/*
 * Builds a one-pass sharpening program. On each draw it sets the texel size from mWidth and
 * mHeight and the strength set last; setClarityAlpha may be called at any time before a draw.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Clarity: an unsharp mask against the four neighbours, scaled by the clarity strength.
 */
public class BeautySharpFilter extends DefaultFilter {
    /**
     * Each pixel is pushed away from the mean of its four direct neighbours. With amount 1, a
     * centre of 0.6 against a mean of 0.5 gives 0.7; the result is clamped to 0..1 and alpha is
     * kept.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform vec2 uTexel;\n" +
            "uniform float uAmount;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(uTexture, vTextureCoord);\n" +
            "    vec3 n = texture2D(uTexture, vTextureCoord + vec2(uTexel.x, 0.0)).rgb\n" +
            "           + texture2D(uTexture, vTextureCoord - vec2(uTexel.x, 0.0)).rgb\n" +
            "           + texture2D(uTexture, vTextureCoord + vec2(0.0, uTexel.y)).rgb\n" +
            "           + texture2D(uTexture, vTextureCoord - vec2(0.0, uTexel.y)).rgb;\n" +
            "    gl_FragColor = vec4(clamp(c.rgb + (c.rgb - n * 0.25) * uAmount, 0.0, 1.0), c.a);\n" +
            "}\n";
    private int texelLoc;
    private int amountLoc;
    private float clarity;

    public BeautySharpFilter(Context context) {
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
        amountLoc = GLES20.glGetUniformLocation(mProgramHandle, "uAmount");
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // One texel is 1/width by 1/height in texture space; a zero size gives offset 0, so
        // neighbours equal the centre and nothing is sharpened.
        GLES20.glUniform2f(texelLoc, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
        // Strength 0..1 becomes an amount of 0..2, so clarity 50 gives 1.
        GLES20.glUniform1f(amountLoc, clarity * 2f);
    }

    /**
     * Clarity strength 0..100.
     */
    public void setClarityAlpha(float alpha) {
        // Values outside 0..100 are clamped before scaling, so -5 acts as 0 and 150 as 100.
        clarity = Math.max(0f, Math.min(alpha, 100f)) / 100f;
    }
}
