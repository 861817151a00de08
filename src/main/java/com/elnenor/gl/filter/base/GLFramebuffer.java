/*
 * Renders passes off-screen through a fixed set of framebuffers, each with a colour texture of one
 * size made in the constructor. bindNext steps the current index round the ring and keeps the old
 * index as previous, so a pass can draw into the current buffer while sampling what the last pass
 * wrote. bind reuses the current buffer, and reset starts a new chain without freeing anything.
 * destroy frees the GL objects once, after which binding returns false.
 */
package com.elnenor.gl.filter.base;

import android.opengl.GLES20;

/**
 * A ring of framebuffers, each with its own colour texture. bindNext moves to the next one, so the
 * texture written before (getPreviousTextureId) becomes the input of the next pass.
 */
public class GLFramebuffer {
    private final int mWidth;
    private final int mHeight;
    private final int[] mBufferIds;
    private final int[] mTextureIds;
    private int mCurrent = -1;
    private int mPrevious = -1;
    private boolean mHasBind;
    private boolean mDoClearMask = true;
    private boolean mDestroyed;

    public GLFramebuffer(int width, int height) {
        this(1, width, height);
    }

    public GLFramebuffer(int count, int width, int height) {
        this(count, width, height, GLES20.GL_RGBA);
    }

    /**
     * Needs a current GL context; count must be at least 1, as bindNext takes the index modulo the
     * count. Each texture is allocated empty with linear filtering and edge clamping and attached
     * as colour attachment 0.
     */
    public GLFramebuffer(int count, int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mBufferIds = new int[count];
        mTextureIds = new int[count];
        GLES20.glGenFramebuffers(count, mBufferIds, 0);
        for (int i = 0; i < count; i++) {
            mTextureIds[i] = GlUtil.createIndexTexture(width, height, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, format, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBufferIds[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTextureIds[i], 0);
        }
        // Restores the default framebuffer so construction leaves no off-screen target bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Advances the ring and binds the next framebuffer. Returns false once destroyed.
     */
    public boolean bindNext(boolean clear) {
        if (mDestroyed) {
            return false;
        }
        mPrevious = mCurrent;
        // With two buffers after a reset: the first call gives previous -1 and current 0, the
        // second previous 0 and current 1, the third previous 1 and current 0.
        mCurrent = (mCurrent + 1) % mBufferIds.length;
        return bindCurrent(clear);
    }

    /**
     * Binds the current framebuffer (the first one if none is current yet).
     */
    public boolean bind(boolean clear) {
        if (mDestroyed) {
            return false;
        }
        if (mCurrent < 0) {
            mCurrent = 0;
        }
        return bindCurrent(clear);
    }

    public void rebind(boolean clear) {
        bind(clear);
    }

    private boolean bindCurrent(boolean clear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBufferIds[mCurrent]);
        // The viewport follows the buffer size so a full-screen quad fills the whole texture,
        // whatever size the view has.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        if (clear && mDoClearMask) {
            // Clears to transparent black; setDoClearMask(false) turns clearing off for every
            // later bind.
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        mHasBind = true;
        return true;
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Starts a new chain: no framebuffer is current and there is no previous texture.
     */
    public void reset() {
        mCurrent = -1;
        mPrevious = -1;
        // Only the indices and the bind flag are reset; the framebuffers and textures stay
        // allocated.
        mHasBind = false;
    }

    public int getPreviousTextureId() {
        // -1 means no pass has been drawn since the last reset, as right after the first bindNext.
        return mPrevious < 0 ? -1 : mTextureIds[mPrevious];
    }

    public int getCurrentTextureId() {
        return mCurrent < 0 ? -1 : mTextureIds[mCurrent];
    }

    public int getCurrentBufferId() {
        // 0 names the default framebuffer when none is current.
        return mCurrent < 0 ? 0 : mBufferIds[mCurrent];
    }

    public int getTextureId() {
        // Falls back to the first texture when no buffer is current.
        return mTextureIds[Math.max(mCurrent, 0)];
    }

    public int getBufferIdByIndex(int index) {
        return mBufferIds[index];
    }

    public int getTextureIdByIndex(int index) {
        return mTextureIds[index];
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHasBind(boolean hasBind) {
        mHasBind = hasBind;
    }

    public boolean hasBindFramebuffer() {
        return mHasBind;
    }

    public void setDoClearMask(boolean doClear) {
        mDoClearMask = doClear;
    }

    public boolean isDifferentSize(int width, int height) {
        return width != mWidth || height != mHeight;
    }

    public boolean isNeedInitAgain(int width, int height) {
        return mDestroyed || isDifferentSize(width, height);
    }

    public void destroy() {
        // The flag makes repeated calls delete the objects only once. Afterwards bind and bindNext
        // return false and isNeedInitAgain returns true, so a new instance is needed.
        if (!mDestroyed) {
            mDestroyed = true;
            GLES20.glDeleteFramebuffers(mBufferIds.length, mBufferIds, 0);
            GLES20.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
        }
        reset();
    }
}
