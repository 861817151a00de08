/*
 * Sets up an edge-stroke filter over a native counterpart created in the constructor and freed in
 * releaseProgram. Setters record stroke type, width and offset, a mask rotation, and a background.
 * The background is either a static texture with its size or a dynamic texture id, and whichever
 * setter ran last decides the mode. setViewSize builds a two-buffer RGBA framebuffer at view size
 * and copies each buffer's id, texture id and size into the matching descriptor in framebuffers.
 * Drawing itself is handed straight to the base filter.
 */
package com.elnenor.gl.filter.segmentfigure;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;

import java.nio.FloatBuffer;

import segment.SegmentInfo;

public class SegmentDrawEdgeFilter extends DefaultFilter {

    private int strokeType = -1;
    private float strokeWidth = 0.5f;
    private float strokeOffset = 0;
    private float maskRotate = -1;
    /**
     * 0 means no native instance exists. releaseProgram resets it to 0, so a second release skips
     * the native call.
     */
    private long nativeHandle = 0L;

    private GLFramebuffer drawFramebuffer; // 描边
    /**
     * Two descriptors, one per buffer of drawFramebuffer. They stay null until the first
     * setViewSize with a positive size fills them.
     */
    private CRenderHelper.PORSCGLFramebuffer[] framebuffers = new CRenderHelper.PORSCGLFramebuffer[2]; // 描边
    private CRenderHelper.PORSCGLTexture dynamicTexture; // 动态背景纹理
    private CRenderHelper.PORSCGLTexture staticBackgroundTexture; // 静态背景纹理

    private int dynamicBackgroundTextureId;
    private float aspectRatio;
    private boolean needsResize;

    private boolean useStaticBackground;
    private CRenderHelper.PORSCGLFramebuffer stagingFramebuffer; // 中间描边合成
    private float[] identityMatrix; // 单位矩阵

    public SegmentDrawEdgeFilter(Context context) {
        super(context);

        // The native instance is created together with the Java object and lives until
        // releaseProgram.
        nativeHandle = PGLNativeIpl.initSegmentDrawEdgeFilter();

        dynamicTexture = new CRenderHelper.PORSCGLTexture(); // 动态背景纹理
        staticBackgroundTexture = new CRenderHelper.PORSCGLTexture(); // 静态背景纹理
        // Static mode starts on with texture id 0. It stays that way until a static image or a
        // dynamic texture id is supplied.
        staticBackgroundTexture.textureid = 0;
        useStaticBackground = true;

        stagingFramebuffer = new CRenderHelper.PORSCGLFramebuffer();

        // 创建单位矩阵
        identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
    }

    @Override
    protected int createProgram(Context context) {
        return super.createProgram2(context);
    }

    @Override
    public void onDraw(float[] gLCubeBuffer, FloatBuffer gLVertexBuffer, int coordsPerVertex, int vertexStride,
                       int multiTextureCount, int multiTextureStride, float[] gLTextureBuffer,
                       FloatBuffer gLVertexBuffer2, int textureId, int cameraTextureId) {
        super.onDraw(gLCubeBuffer, gLVertexBuffer, coordsPerVertex, vertexStride,
                multiTextureCount, multiTextureStride, gLTextureBuffer, gLVertexBuffer2,
                textureId, cameraTextureId);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // Freed after the base program so that a later setViewSize builds a fresh framebuffer
        // instead of reusing a destroyed one.
        if (drawFramebuffer != null) {
            drawFramebuffer.destroy();
            drawFramebuffer = null;
        }
        if (nativeHandle != 0L) {
            PGLNativeIpl.releaseSegmentDrawEdgeFilter(nativeHandle);
            nativeHandle = 0L;
        }
    }

    public void setDynamicBackgroundTextureID(int videoTextureId) {
        this.dynamicBackgroundTextureId = videoTextureId;
        // Choosing a dynamic texture turns static mode off. Either setStaticBackgroundImage
        // overload turns it back on.
        useStaticBackground = false;
    }

    public void setMaskRotate(float angle) {
        maskRotate = angle;
    }

    public void setSegmentInfo(SegmentInfo info) {
    }

    public void setStaticBackgroundImage(int textureId, int width, int height) {
        staticBackgroundTexture.textureid = textureId;
        staticBackgroundTexture.width = width;
        staticBackgroundTexture.height = height;
        useStaticBackground = true;
    }

    public void setStaticBackgroundImage(Object data) {
        // The result is read as {textureId, width, height}. When the id is 0, the previous static
        // texture and size are kept, yet static mode is still switched on below.
        int[] size = getBitmapTextureIdAndSize(data, 1);

        if (size[0] != 0) {
            staticBackgroundTexture.textureid = size[0];
            staticBackgroundTexture.width = size[1];
            staticBackgroundTexture.height = size[2];
        }

        useStaticBackground = true;
    }

    public void setStrokeData(int type, float width, float offset) {
        strokeType = type;
        strokeWidth = width;
        // Negative widths clamp to zero, so -2 is stored as 0. The offset is stored as given.
        strokeWidth = strokeWidth < 0 ? 0 : strokeWidth;
        this.strokeOffset = offset;
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        // A zero or negative size leaves the existing framebuffers as they were.
        if (width > 0 && height > 0) {
            // Height over width, using the base fields mWidth and mHeight divided by the render
            // scale and rounded. For example, 540x960 at scale 0.5 gives 1920 / 1080 ≈ 1.778.
            aspectRatio = ((float) Math.round(mHeight / mRenderScale)) / ((float) Math.round(mWidth / mRenderScale));
            needsResize = false;

            // The framebuffer is rebuilt only when the size has changed; same-size calls reuse it.
            if (drawFramebuffer != null && drawFramebuffer.isDifferentSize(width, height)) { // 描边
                drawFramebuffer.destroy();
                drawFramebuffer = null;
            }
            if (drawFramebuffer == null) {
                // Two RGBA buffers at exactly the view size, since multiplying by 1.0f leaves the
                // size unchanged.
                drawFramebuffer = new GLFramebuffer(2, (int) (width * 1.0f), (int) (height * 1.0f), GLES20.GL_RGBA); // 描边
            }

            // Descriptors are created once and refreshed on every call. This keeps their ids in
            // step with a framebuffer that may have just been rebuilt.
            for (int i = 0; i < framebuffers.length; i++) { // 描边相关
                if (framebuffers[i] == null) {
                    framebuffers[i] = new CRenderHelper.PORSCGLFramebuffer();
                }
                framebuffers[i].bufferid = drawFramebuffer.getBufferIdByIndex(i);
                // The chained assignment gives the descriptor's full view size and its texture
                // size the same value.
                framebuffers[i].full_view_width = framebuffers[i].texture.width = drawFramebuffer.getWidth();
                framebuffers[i].full_view_height = framebuffers[i].texture.height = drawFramebuffer.getHeight();
                framebuffers[i].texture.textureid = drawFramebuffer.getTextureIdByIndex(i);
            }
        }
    }
}
