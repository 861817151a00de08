/*
 * One filter is one GL program. The constructor builds it and looks up its attribute and uniform
 * locations; onDraw binds the texture and buffers, draws a triangle strip and unbinds everything
 * again; releaseProgram deletes it. Each step is a small protected hook, so subclasses change the
 * shaders through createProgram and the texture type through getTextureTarget while reusing the
 * rest. Every call needs a current GL context on the drawing thread.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;

import java.nio.FloatBuffer;

/**
 * Draws a texture on a quad. createProgram ignores the matrices (callers such as FilterChain pass
 * empty ones); createProgram2 applies uMVPMatrix to the vertices and uTexMatrix to the texture
 * coordinates. Subclasses swap the program and hooks.
 */
public class DefaultFilter extends AbstractFilter {
    protected static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    protected static final String VERTEX_SHADER_MATRIX =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Holds -1 until the program is created and again after releaseProgram, which relies on it to
     * avoid deleting twice.
     */
    protected int mProgramHandle = -1;
    protected int maPositionLoc = -1;
    protected int maTextureCoordLoc = -1;
    protected int muMVPMatrixLoc = -1;
    protected int muTexMatrixLoc = -1;
    protected int muTextureLoc = -1;
    protected int mDefaultTextureId;

    public DefaultFilter(Context context) {
        mContext = context;
        // createProgram runs inside this constructor, before subclass field initializers. An
        // override may therefore use only statics and its arguments, as OESFilter and
        // DisplayFilter do.
        mProgramHandle = createProgram(context);
        getGLSLValues();
    }

    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    protected int createProgram2(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER_MATRIX, FRAGMENT_SHADER);
    }

    /**
     * A name missing from the linked program gives -1. With VERTEX_SHADER the two matrix uniforms
     * are absent, which is how bindGLSLValues knows to skip them.
     */
    protected void getGLSLValues() {
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        muTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexture");
    }

    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void useProgram() {
        GLES20.glUseProgram(mProgramHandle);
    }

    protected void disuseProgram() {
        GLES20.glUseProgram(0);
    }

    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // Points the sampler at unit 0, matching the unit activated above.
        GLES20.glUniform1i(muTextureLoc, 0);
    }

    protected void unbindTexture() {
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        // Each matrix is set only when the shader declares it and the caller passed one, so null
        // matrices are fine with the plain shader.
        if (muMVPMatrixLoc >= 0 && mvpMatrix != null) {
            GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        }
        if (muTexMatrixLoc >= 0 && texMatrix != null) {
            GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        }
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        // Texture coordinates are always read as 2 floats, while positions take coordsPerVertex
        // components.
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    protected void drawArrays(int first, int count) {
        // A strip of 4 vertices starting at first covers a quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, first, count);
    }

    protected void unbindGLSLValues() {
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int first, int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Program, texture and attributes are undone in reverse order of binding, so the next
        // filter starts from an unbound state.
        useProgram();
        bindTexture(textureId);
        bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        drawArrays(first, vertexCount);
        unbindGLSLValues();
        unbindTexture();
        disuseProgram();
    }

    @Override
    public void releaseProgram() {
        // Deletes only a positive handle, then marks the filter released so that a second call
        // does nothing.
        if (mProgramHandle > 0) {
            GLES20.glDeleteProgram(mProgramHandle);
        }
        mProgramHandle = -1;
    }

    /**
     * Loads res (see getBitmap) into texture; a null res deletes it.
     */
    protected void onTextureChanged(CRenderHelper.PORSCGLTexture texture, Object res) {
    }

    protected int getBitmapTextureId(Object res) {
        return getBitmapTextureIdAndSize(res, 1)[0];
    }

    /**
     * Returns {texture id, width, height}; {0, 0, 0} when nothing could be decoded.
     */
    protected int[] getBitmapTextureIdAndSize(Object res, int sampleSize) {
        // A sampleSize of 2 decodes at about half width and height, and the size returned is the
        // decoded size, not the source's.
        Bitmap bitmap = getBitmap(res, sampleSize);
        if (bitmap == null) {
            return new int[]{0, 0, 0};
        }
        int[] out = {GlUtil.createTexture(getTextureTarget(), bitmap), bitmap.getWidth(), bitmap.getHeight()};
        // Only a bitmap decoded here is recycled; one the caller passed in stays usable.
        if (bitmap != res) {
            bitmap.recycle();
        }
        return out;
    }
}
