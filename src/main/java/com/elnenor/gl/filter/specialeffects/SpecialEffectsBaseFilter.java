/*
 * Base class for the special-effect filters. It holds the input-texture and output-framebuffer
 * descriptors used with the render helper, the aspect ratio and top crop pushed in by
 * SpecialEffectFilter, and an animation clock. calculateAnimTime, initBufferAndTexture and the
 * texture upload methods are helpers for subclasses. setGlitchData and setErrorStyleSubData
 * receive effect data from SpecialEffectFilter, which calls them just before each onDraw.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IErrorStyleSubData;
import com.elnenor.gl.filter.data.specialeffects.glitch.IGlitchData;

/**滤镜的基类继承自DefaultFilter*/
public class SpecialEffectsBaseFilter extends DefaultFilter
{
    protected CRenderHelper.PORSCGLFramebuffer mFilterFBO; //渲染输出纹理
    protected CRenderHelper.PORSCGLTexture mInputTexture; //渲染输入纹理
    protected long mResId = -1;
    protected IErrorStyleSubData mStyleSubData;
    /**
     * -1000 marks the clock as not started; the first calculateAnimTime call without an external
     * stamp starts it.
     */
    private long startTimeMillis = -1000;  //开始绘制时间（毫秒）
    protected long mAnimTimeStamp;  //当前时间戳（毫秒）
    private long extAnimTimeStamp; //外部动画时间戳设置

    //比例剪切矫正
    protected float mWidth_Height_Ratio; //宽高比
    protected int mUpCut;  //上方裁剪值


    public SpecialEffectsBaseFilter(Context context)
    {
        super(context);
        mFilterFBO = new CRenderHelper.PORSCGLFramebuffer();
        mInputTexture = new CRenderHelper.PORSCGLTexture();
    }

    /**
     * Does nothing in this class; SpecialEffectFilter calls it before each glitch draw.
     */
    protected void setGlitchData(IGlitchData glitchData)
    {

    }

    /**设置错误风格的子级实现的滤镜Filter对应的数据*/
    protected boolean setErrorStyleSubData(long resId, IErrorStyleSubData subData)
    {
        if(subData != null)
        {
            // Compared by reference: returns true only when a different object arrives, so a
            // caller can rebuild state only on change; resId is not used here.
            if(mStyleSubData != subData)
            {
                mStyleSubData = subData;
                return true;
            }
        }
        return false;
    }

    @Override
    public void releaseProgram()
    {
        super.releaseProgram();
        // After release the descriptors are null, so initBufferAndTexture or other uses of them on
        // this instance would throw NullPointerException.
        mFilterFBO = null;
        mInputTexture = null;
    }

    public void setRatio(float ratio)
    {
        mWidth_Height_Ratio = ratio;
    }

    public void setUpCut(int upCut)
    {
        mUpCut  = upCut;
    }

    @Override
    public void setViewSize(int width, int height)
    {
        super.setViewSize(width, height);
        // A resize resets the ratio, which stays 0 until setRatio is called again.
        mWidth_Height_Ratio = 0;
    }

    public void setExtAnimTimeStamp( long extAnimTimeStamp)
    {
        this.extAnimTimeStamp = extAnimTimeStamp;
    }

    /**时间戳计算*/
    protected void calculateAnimTime()
    {
        // An external stamp above 0 is used for one call and then cleared. Example: clock started
        // at T, a call at T+40 gives 40; an external stamp of 500 gives 500 once; a call at T+80
        // then gives 80.
        if(extAnimTimeStamp >0){
            mAnimTimeStamp = extAnimTimeStamp;
            extAnimTimeStamp = 0;
        }else{
            if(startTimeMillis == -1000){
                startTimeMillis = System.currentTimeMillis();
            }
            mAnimTimeStamp = System.currentTimeMillis() - startTimeMillis;
        }
    }

    public long getAnimTimeStamp()
    {
        return mAnimTimeStamp;
    }

    /**渲染输入纹理数据等的初始化(包括纹理对象等)*/
    protected void initBufferAndTexture(GLFramebuffer fbo, int textureId)
    {
        mInputTexture.textureid = textureId;
        mInputTexture.width = mWidth;
        mInputTexture.height = mHeight;
        //渲染输出纹理数据等的初始化(包括纹理对象等)
        if(fbo == null)
        {
            // With no framebuffer, the output goes to buffer 0, the default GL framebuffer, at
            // view size, and the output texture id is the input id.
            mFilterFBO.bufferid = 0;
            mFilterFBO.full_view_width = mFilterFBO.texture.width = mWidth;
            mFilterFBO.full_view_height = mFilterFBO.texture.height = mHeight;
            mFilterFBO.texture.textureid = textureId;
        }else {
            // With a framebuffer, the output goes to its current buffer and texture, sized to the
            // framebuffer.
            mFilterFBO.bufferid = fbo.getCurrentBufferId();
            mFilterFBO.full_view_width = mFilterFBO.texture.width = fbo.getWidth();
            mFilterFBO.full_view_height = mFilterFBO.texture.height = fbo.getHeight();
            mFilterFBO.texture.textureid = fbo.getCurrentTextureId();
        }
    }

    /**BitMap类型的数据转变为GL纹理数据*/
    protected void initTexture(CRenderHelper.PORSCGLTexture texture, Bitmap bitmap, boolean recycle)
    {
        if(bitmap == null || texture == null)
        {
            return;
        }
        texture.textureid = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        if(recycle)
        {
            // After recycling, the bitmap can no longer be used by the caller.
            bitmap.recycle();
        }
    }

    /**更新资源数据时候，重新刷新资源的Bitmap*/
    protected void onTextureChanged(CRenderHelper.PORSCGLTexture texture, Object res)
    {
        if(res == null){
            // 0 is the GL id for no texture, so it marks the texture as absent both here and
            // below.
            if(texture.textureid != 0){
                GLES20.glDeleteTextures(1, new int[]{texture.textureid}, 0);
                texture.textureid = 0;
            }
            return;
        }
        Bitmap bitmap = getBitmap(res, 1);
        if(bitmap == null)
        {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            if(texture.textureid == 0)
            {
                texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap);
            }else {
                // A size change deletes and recreates the texture; at the same size the existing
                // id is passed to createTexture.
                if(width != texture.width || height != texture.height){
                    if(texture.textureid != 0){
                        GLES20.glDeleteTextures(1, new int[]{texture.textureid}, 0);
                        texture.textureid = 0;
                    }
                    texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap);
                }  else {
                    texture.textureid = GlUtil.createTexture(getTextureTarget(), bitmap, texture.textureid);
                }
            }
        }catch (RuntimeException e)
        {
            // An upload failure is printed and swallowed; the width and height below are still
            // updated.
            e.printStackTrace();
        }

        texture.width = width;
        texture.height = height;
    }

    /**RectF类型转化为float数组*/
    protected float[] rectF2FloatArrays(RectF rectF)
    {
        if(rectF == null)
        {
            return null;
        }
        // Order is left, top, right, bottom.
        return new float[]{ rectF.left, rectF.top, rectF.right, rectF.bottom, };
    }
}
