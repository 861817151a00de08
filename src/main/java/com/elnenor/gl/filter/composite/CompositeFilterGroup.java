/*
 * Turns filter ids into blend passes: AbsFilterGroup checks isValidId and calls initFilterById,
 * and every id above 1 gets its own CompositeFilter running the same fragment shader. Before
 * drawing, the caller sets each pass's layer texture and opacity with setLayer. On each draw,
 * bindTexture puts the layer on texture unit 1 and bindGLSLValues uploads the opacity, while the
 * image stays on unit 0.
 */
package com.elnenor.gl.filter.composite;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Blend passes for a colour filter's texture layers (vignette, grain...), by blend mode. Mode 1
 * is the lookup table and is not drawn here; every other mode multiplies the layer texture over
 * the image at the layer's opacity.
 */
public class CompositeFilterGroup extends AbsFilterGroup {
    public CompositeFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected DefaultFilter initFilterById(int filterId) {
        // The id is ignored, so every valid id yields the same kind of pass; only the layer set
        // later tells them apart.
        return new CompositeFilter(mContext);
    }

    @Override
    protected boolean isValidId(int filterId) {
        // Zero, 1 and negative ids are rejected.
        return filterId > 1;
    }

    public static class CompositeFilter extends DefaultFilter {
        /**
         * Blends towards image times layer, weighted by opacity times layer alpha, and keeps the
         * image's own alpha. Example: opacity 0.5 and a layer of rgb 0.5 with alpha 1 give 0.5c +
         * 0.25c = 0.75 of the image colour c; opacity 0 leaves the image unchanged.
         */
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D uTexture;\n" +
                "uniform sampler2D uLayer;\n" +
                "uniform float uOpacity;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(uTexture, vTextureCoord);\n" +
                "    vec4 l = texture2D(uLayer, vTextureCoord);\n" +
                "    gl_FragColor = vec4(mix(c.rgb, c.rgb * l.rgb, uOpacity * l.a), c.a);\n" +
                "}\n";
        private int layerLoc;
        private int opacityLoc;
        private int layerTextureId;
        private float opacity;

        public CompositeFilter(Context context) {
            super(context);
        }

        @Override
        protected int createProgram(Context context) {
            return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }

        @Override
        protected void getGLSLValues() {
            super.getGLSLValues();
            layerLoc = GLES20.glGetUniformLocation(mProgramHandle, "uLayer");
            opacityLoc = GLES20.glGetUniformLocation(mProgramHandle, "uOpacity");
        }

        @Override
        protected void bindTexture(int textureId) {
            super.bindTexture(textureId);
            // The layer goes on unit 1 so it does not replace the image on unit 0, and the sampler
            // is pointed at 1 to match; the active unit is then set back to 0 so later texture
            // calls land on the image's unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layerTextureId);
            GLES20.glUniform1i(layerLoc, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }

        @Override
        protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                      float[] texMatrix, FloatBuffer texBuffer, int texStride) {
            super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
            // Uploaded on every draw, so a setLayer change shows on the next frame.
            GLES20.glUniform1f(opacityLoc, opacity);
        }

        /**
         * The layer texture (owned by the caller) and its opacity 0..100.
         */
        public void setLayer(int textureId, int opacity) {
            layerTextureId = textureId;
            // Clamped before scaling: 150 becomes 1.0, -5 becomes 0 and 40 becomes 0.4.
            this.opacity = Math.max(0, Math.min(opacity, 100)) / 100f;
        }
    }
}
