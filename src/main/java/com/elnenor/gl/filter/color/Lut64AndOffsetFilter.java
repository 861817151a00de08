/*
 * Renders the input through a BeautyGLESNative filter handle instead of a Java shader, passing
 * along an offset value and a table texture. createProgram obtains the handle. Each onDraw then
 * pushes the current offset, fills the input and output descriptors, and hands them with the table
 * descriptor to RenderGlitchVHStableFilter. setTableId and setOffset only store values that the
 * next onDraw uses. releaseProgram frees the handle once and zeroes it, so later releases do
 * nothing.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import cn.garmevio.pgles.BeautyGLESNative;
import cn.garmevio.pgles.CRenderHelper;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;

import java.nio.FloatBuffer;

public class Lut64AndOffsetFilter extends DefaultFilter
{
    /**
     * Handle from BeautyGLESNative; 0 means not created or already released, which releaseProgram
     * checks before freeing it.
     */
    private long nativeHandle;

    private float offset;

    /**
     * Only its texture id is ever set, by setTableId, and the descriptor is passed to the renderer
     * on every draw.
     */
    private CRenderHelper.PORSCGLTexture tableTexture =  new CRenderHelper.PORSCGLTexture();
    private CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();
    private CRenderHelper.PORSCGLTexture inputTexture = new CRenderHelper.PORSCGLTexture();

    public Lut64AndOffsetFilter(Context context)
    {
        super(context);
    }

    /**
     * The input descriptor always takes this filter's mWidth/mHeight. With no framebuffer, the
     * target uses buffer id 0 and the input texture id; otherwise it follows the framebuffer's
     * current buffer, texture and size.
     */
    private void initBufferAndTexture(GLFramebuffer buffer, int textureId)
    {
        inputTexture.textureid = textureId;
        inputTexture.width = mWidth;
        inputTexture.height = mHeight;


        if(buffer == null)
        {
            framebuffer.bufferid = 0;
            framebuffer.texture.width = mWidth;
            framebuffer.full_view_width = framebuffer.texture.width;
            framebuffer.texture.height = mHeight;
            framebuffer.full_view_height = framebuffer.texture.height;
            framebuffer.texture.textureid = textureId;
        }
        else {
            framebuffer.bufferid = buffer.getCurrentBufferId();
            framebuffer.full_view_width = framebuffer.texture.width = buffer.getWidth();
            framebuffer.full_view_height = framebuffer.texture.height = buffer.getHeight();
            framebuffer.texture.textureid = buffer.getCurrentTextureId();
        }
    }

    @Override
    protected int createProgram(Context context)
    {
        // Creates the handle as a side effect and returns 1 as the program value, so getGLSLValues
        // has no locations to fetch.
        nativeHandle = BeautyGLESNative.initGlitchVHStableFilter();
        return 1;
    }

    @Override
    protected void getGLSLValues()
    {

    }

    @Override
    public void onDraw(float[] cubeBuffer, FloatBuffer gLCubeBuffer, int first, int count, int cCount, int cStride, float[] textureBuffer, FloatBuffer gLTextureBuffer, int texture, int tStride)
    {

        // Offset is pushed on every draw, so a setOffset call takes effect at the next frame.
        BeautyGLESNative.updateGlitchVHStableParams(nativeHandle, offset);

        if (mGLFramebuffer != null)
        {
            initBufferAndTexture(mGLFramebuffer, texture);
        }
        else
        {
            initBufferAndTexture(null, texture);
        }

        BeautyGLESNative.RenderGlitchVHStableFilter(nativeHandle, framebuffer, inputTexture, tableTexture, true);
    }

    @Override
    public void releaseProgram()
    {
        if (nativeHandle != 0)
        {
            BeautyGLESNative.releaseGlitchVHStableFilter(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    public void setRenderScale(float scale)
    {
        super.setRenderScale(scale);

    }

    @Override
    public void setViewSize(int width, int height)
    {
        super.setViewSize(width, height);

    }

    public void setTableId(int id)
    {
        tableTexture.textureid = id;
    }

    public void setOffset(float offset)
    {
        this.offset = offset;
    }

}
