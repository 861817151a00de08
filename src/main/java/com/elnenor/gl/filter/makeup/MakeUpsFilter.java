/*
 * Base class for make-up sub-filters. It holds the face, face-point count and make-up data that a
 * subclass draws with, and uploads bitmaps into textures when they change. It also fills reusable
 * input-texture and framebuffer descriptors for each frame. Its checkData and setMakeUpsData both
 * return false, so a wrapper skips it unless a subclass overrides them.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsSubData;

/**
 * 美妆滤镜
 *
 */

public class MakeUpsFilter extends DefaultFilter {
    protected final int FACE_POINTS_106 = 106;
    protected final int FACE_POINTS_280 = 280;

    /**
     * Stays 106 unless setFaceData receives a face with extra points.
     */
    protected int mFacePointsCount = FACE_POINTS_106;
    protected final int MAX_FACE_NUM = 5;
    protected IFace mFace;
    protected IBeautyMakeUpsSubData mMakeUpsData;//美妆子模块数据
    protected boolean mUseOtherFaceData;//false:使用自身人脸数据,true:使用其他地方传递过来人脸数据

    protected PORSCGLFramebuffer mFilterFBO = new PORSCGLFramebuffer();
    protected PORSCGLTexture mInputTexture = new PORSCGLTexture();

    public MakeUpsFilter(Context context) {
        super(context);
    }

    /**
     * 判断数据是否合法
     */
    public boolean setMakeUpsData(IBeautyMakeUpsData data) {
        return false;
    }

    /**
     * 判断此子模块 是否合法
     */
    public boolean checkData(IBeautyMakeUpsData data) {
        return false;
    }

    /**
     * 设置人脸数据
     */
    public void setFaceData(IFace face) {
        mFace = face;
        if (mFace != null) {
            // A face with extra points switches to 280 points; a null face leaves the count
            // unchanged.
            mFacePointsCount = mFace.getExtraPoints() == null ? FACE_POINTS_106 : FACE_POINTS_280;
        }
    }

    /**
     * 设置是否使用其他地方传过来的人脸数据
     */
    public void setUseOtherFaceData(boolean use) {
        mUseOtherFaceData = use;
    }

    @Override
    protected void onTextureChanged(PORSCGLTexture texture, Object textureObject) {
        // A null object removes the texture: its GL texture is deleted and the id zeroed.
        if (textureObject == null) {
            if (texture.textureid != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture.textureid}, 0);
                texture.textureid = 0;
            }
            return;
        }

        // Bitmap type 1 is used for the decode; a null result leaves the texture untouched.
        Bitmap bitmap = getBitmap(textureObject, 1);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            try {
                // No texture yet creates one, and the same size uploads into the existing id. A
                // different size, for example 512x512 replaced by 256x256, deletes the old texture
                // and creates a new one.
                if (texture.textureid == 0) {
                    texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap);
                } else if (width == texture.width && height == texture.height) {
                    texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap, texture.textureid);
                } else {
                    if (texture.textureid != 0) {
                        GLES20.glDeleteTextures(1, new int[]{texture.textureid}, 0);
                        texture.textureid = 0;
                    }
                    texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The size is recorded even if creation threw, and the next change compares against
            // it.
            texture.width = width;
            texture.height = height;
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        mMakeUpsData = null;
        // These descriptors are nulled, so initBufferAndTexture must not run after release.
        mInputTexture = null;
        mFilterFBO = null;
        mFace = null;
    }

    /**
     * Call once per frame before drawing; the input descriptor always takes the view size.
     */
    protected void initBufferAndTexture(GLFramebuffer frameBuffer, int InputTexture) {
        mInputTexture.textureid = InputTexture;
        mInputTexture.width = mWidth;
        mInputTexture.height = mHeight;
        // With no framebuffer the target is framebuffer 0, the default one, and its texture id is
        // the input texture.
        if (frameBuffer == null) {
            mFilterFBO.bufferid = 0;
            mFilterFBO.texture.width = mWidth;
            mFilterFBO.full_view_width = mWidth;
            mFilterFBO.texture.height = mHeight;
            mFilterFBO.full_view_height = mHeight;
            mFilterFBO.texture.textureid = InputTexture;
        } else {
            // Otherwise the target mirrors the framebuffer's current buffer, size and texture.
            mFilterFBO.bufferid = frameBuffer.getCurrentBufferId();
            mFilterFBO.full_view_width = mFilterFBO.texture.width = frameBuffer.getWidth();
            mFilterFBO.full_view_height = mFilterFBO.texture.height = frameBuffer.getHeight();
            mFilterFBO.texture.textureid = frameBuffer.getCurrentTextureId();
        }
    }
}
