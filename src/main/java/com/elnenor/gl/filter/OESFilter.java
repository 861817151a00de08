/*
 * Samples an external OES texture, the kind camera and video surfaces deliver, through the matrix
 * vertex shader.
 */
package com.elnenor.gl.filter;

import android.content.Context;
import android.opengl.GLES11Ext;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

/**
 * Draws an external (camera or video) texture with the caller's matrices.
 */
public class OESFilter extends DefaultFilter {
    /**
     * samplerExternalOES needs the extension line ahead of every other statement, and a plain
     * sampler2D cannot read this texture type.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    public OESFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER_MATRIX, FRAGMENT_SHADER);
    }

    @Override
    public int getTextureTarget() {
        // The base class binds and unbinds with this target, so the texture is bound as external
        // instead of 2D.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
