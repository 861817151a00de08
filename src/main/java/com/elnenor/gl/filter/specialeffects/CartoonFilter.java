/*
 * Draws in one pass. Each pixel reads its 3x3 neighbourhood's luminance, computes a Sobel
 * gradient, and chooses between black and a posterized copy of its own colour. The only input
 * beyond the base filter is the size of one texel.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Cartoon look (colour filter type 2): colours reduced to a few levels, with dark outlines where
 * the Sobel edge strength is high.
 */
public class CartoonFilter extends DefaultFilter {
    /**
     * Luminance uses the Rec. 601 weights. Flat areas give gx = gy = 0 and are posterized. A hard
     * black-to-white vertical edge gives gx = 4, well above 0.4, so it turns black. Posterizing
     * rounds to the nearest eighth, so 0.3 becomes 0.25, leaving nine levels from 0 to 1. Alpha is
     * kept.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform vec2 uTexel;\n" +
            "float lum(vec2 o) { return dot(texture2D(uTexture, vTextureCoord + o * uTexel).rgb, vec3(0.299, 0.587, 0.114)); }\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(uTexture, vTextureCoord);\n" +
            "    float gx = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(-1.0, 0.0)) - lum(vec2(-1.0, 1.0))\n" +
            "             + lum(vec2(1.0, -1.0)) + 2.0 * lum(vec2(1.0, 0.0)) + lum(vec2(1.0, 1.0));\n" +
            "    float gy = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(0.0, -1.0)) - lum(vec2(1.0, -1.0))\n" +
            "             + lum(vec2(-1.0, 1.0)) + 2.0 * lum(vec2(0.0, 1.0)) + lum(vec2(1.0, 1.0));\n" +
            "    float edge = length(vec2(gx, gy));\n" +
            "    vec3 posterized = floor(c.rgb * 8.0 + 0.5) / 8.0;\n" +
            "    gl_FragColor = vec4(edge > 0.4 ? vec3(0.0) : posterized, c.a);\n" +
            "}\n";
    private int texelLoc;

    public CartoonFilter(Context context) {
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
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // One pixel in texture units; with an unknown size the offset is 0, every sample hits the
        // centre, the edge value is 0, and only posterizing remains.
        GLES20.glUniform2f(texelLoc, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
    }
}
