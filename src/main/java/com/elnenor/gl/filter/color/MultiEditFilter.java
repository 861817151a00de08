/*
 * Drives a set of image-adjustment parameters and render passes held behind an EditProcessNative
 * handle created in the constructor. Each setter scales its input, stores it and, when the handle
 * exists, pushes it straight to EditProcessNative. onDraw renders the main pass into the current
 * framebuffer. Then, only when noise or fade is positive, it adds extra passes, each reading the
 * previous pass's output. Without a framebuffer or handle it falls back to the base filter's
 * drawing, and releaseProgram frees the handle once.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;

import java.nio.FloatBuffer;

/**
 * 综合编辑器（曝光、对比度、饱和度、锐度、色温、色调、暗角、和参照物阴影、高光色彩设置、曲线）
 */
public class MultiEditFilter extends DefaultFilter
{
    private float shadow = 0;
    private float highlight = 0;
    private int shadowColor;
    private float shadowColorStrength;
    private int highlightColor;
    private float highlightColorStrength;
    private float contrast = 0;
    private float saturation = 0;
    private float sharpness = 0;
    private float brightness = 0;
    private float temperature = 0;
    private float tone = 0;
    private float skin = 0;
    private float darken = 0;
    private float noise = 0;
    private float fade = 0;
    private long nativeHandle;

    private CRenderHelper.PORSCGLFramebuffer framebuffer;
    private CRenderHelper.PORSCGLTexture inputTexture;
    private CRenderHelper.PORSCGLTexture noiseTexture;


    public MultiEditFilter(Context context)
    {
        super(context);

        framebuffer = new CRenderHelper.PORSCGLFramebuffer();
        inputTexture = new CRenderHelper.PORSCGLTexture();
        noiseTexture = new CRenderHelper.PORSCGLTexture();

        // The handle is created here rather than in createProgram, so setters can push values
        // right after construction. A 0 result means setters only store values and onDraw takes
        // the base path.
        nativeHandle = EditProcessNative.ImpressionFilterInit();

        if (nativeHandle != 0)
        {
            // Each channel starts with the same four values 0, 0, 255, 255, in the same format
            // setCurveParam later accepts.
            int[] rgbPoints = new int[4];
            int[] rPoints = new int[4];
            int[] gPoints = new int[4];
            int[] bPoints = new int[4];

            rgbPoints[0] = 0;
            rgbPoints[1] = 0;
            rgbPoints[2] = 255;
            rgbPoints[3] = 255;

            rPoints[0] = 0;
            rPoints[1] = 0;
            rPoints[2] = 255;
            rPoints[3] = 255;

            gPoints[0] = 0;
            gPoints[1] = 0;
            gPoints[2] = 255;
            gPoints[3] = 255;

            bPoints[0] = 0;
            bPoints[1] = 0;
            bPoints[2] = 255;
            bPoints[3] = 255;

            EditProcessNative.updateCurvePointsParam(nativeHandle, rgbPoints, rPoints, gPoints, bPoints);
        }
    }

    /**
     * The input descriptor takes this filter's mWidth/mHeight. The target follows the
     * framebuffer's current buffer, texture and size, or uses buffer id 0 with the input texture
     * when buffer is null. It is called again before each extra pass so the descriptors match the
     * newly bound buffer.
     */
    protected void initBufferAndTexture(GLFramebuffer buffer, int textureId)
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
    public void onDraw(float[] cubeBuffer, FloatBuffer gLCubeBuffer, int first, int count, int cCount, int cStride, float[] textureBuffer, FloatBuffer gLTextureBuffer, int texture, int tStride)
    {

        if(mGLFramebuffer != null && nativeHandle != 0)
        {
            initBufferAndTexture(mGLFramebuffer, texture);
            // The main pass writes into the framebuffer's current target, whose texture id stays
            // in framebuffer.texture and becomes the next pass's input.
            EditProcessNative.RenderImpressionFilter(nativeHandle, framebuffer, inputTexture);

            if(noise > 0.0f)
            {
              // 上一次混色
                mGLFramebuffer.bindNext(true);

                // The argument is read before initBufferAndTexture overwrites it. So the input is
                // the texture the previous pass wrote, and the target is the buffer bindNext just
                // switched to.
                initBufferAndTexture(mGLFramebuffer, framebuffer.texture.textureid);

                // The noise texture is rebuilt only when the cached size differs from the current
                // size, for example after a change from 720x1280 to 1080x1920, not on every frame.
                if(noiseTexture.width != mWidth || noiseTexture.height != mHeight)
                {
                    noiseTexture.width = mWidth;
                    noiseTexture.height = mHeight;

                    EditProcessNative.updateImpressionNoiseTexture(nativeHandle, mWidth, mHeight);
                }

                EditProcessNative.RenderImpressionNoiseFilter(nativeHandle, framebuffer, inputTexture);
            }

            // When both are on, this runs after the noise pass, so fade reads the noise output;
            // with noise off it reads the main pass output.
            if(fade > 0.0f)
            {
                // 上一次混色
                mGLFramebuffer.bindNext(true);

                initBufferAndTexture(mGLFramebuffer, framebuffer.texture.textureid);

                EditProcessNative.RenderImpressionFadeFilter(nativeHandle, framebuffer, inputTexture);

                mGLFramebuffer.setHasBind(false);
            }

        }
        else {
            // The base draw runs when there is no framebuffer or no handle, so none of the
            // adjustment passes happen.
            super.onDraw(cubeBuffer, gLCubeBuffer, first, count, cCount, cStride, textureBuffer, gLTextureBuffer, texture, tStride);
        }
    }

    @Override
    public void releaseProgram()
    {
        super.releaseProgram();

        // Zeroing the handle makes repeated releases skip the EditProcessNative call and stops
        // setters from pushing values afterwards.
        if(nativeHandle != 0)
        {
            EditProcessNative.releaseImpressionFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
    //设置高光参数
    public void setHighlightParma(float strength)
    {
        // Half the input is sent, so strength 1.0 becomes 0.5; the same halving applies to shadow
        // and contrast.
        highlight = strength * 0.5f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionHighLightParams(nativeHandle, highlight);
        }
    }
    //设置高光色彩参数
    public void setHighlightColorParma(int color, float strength)
    {
        highlightColor = color;
        // The colour is passed unchanged while strength is scaled by 0.3, so 1.0 becomes 0.3;
        // shadow colour works the same way.
        highlightColorStrength = strength * 0.3f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionHighLightColorParams(nativeHandle, highlightColor, highlightColorStrength);
        }
    }

    public void setShadowParam(float strength)
    {
        shadow = strength * 0.5f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionShadowParams(nativeHandle, shadow);
        }
    }

    public void setShadowColorParam(int color, float strength)
    {
        shadowColor = color;
        shadowColorStrength = strength * 0.3f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionShadowColorParams(nativeHandle, shadowColor, shadowColorStrength);
        }
    }

    public void setContrastParam(float strength)
    {
        contrast = strength * 0.5f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionContrastParams(nativeHandle, contrast);
        }
    }

    public void setBrightnessParam(float strength)
    {
        // Scaled by 5, so strength 0.2 is sent as 1.0 to updateImpressionExposureParams.
        brightness = strength * 5.0f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionExposureParams(nativeHandle, brightness);
        }
    }


    public void setSharpnessParam(float strength)
    {
        sharpness = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionSharpnessParams(nativeHandle, sharpness);
        }
    }

    public void setSaturationParam(float strength)
    {
        saturation = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionSaturationParams(nativeHandle, saturation);
        }
    }


    public void setFadeParam(float strength)
    {
        // The stored value also gates the fade pass in onDraw: 0 or a negative value skips it.
        fade = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionFadeParams(nativeHandle, fade);
        }
    }

    public void setTemperatureParam(float strength)
    {
        temperature = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionTemperatureParams(nativeHandle, temperature);
        }
    }

    public void setToneParam(float strength)
    {
        tone = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionHueParams(nativeHandle, tone);
        }
    }


    public void setDarkenParam(float strength)
    {
        darken = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionDarkenParams(nativeHandle, darken);
        }
    }

    public void setSkinParam(float strength)
    {
        skin = strength;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionSkinParams(nativeHandle, skin);
        }
    }


    public void setNoiseParam(float strength)
    {
        // Scaled by 100, so 0.5 becomes 50; any value above 0 also enables the noise pass in
        // onDraw. The second argument passed is a fixed 10.
        noise = strength * 100.0f;
        if(nativeHandle != 0)
        {
            EditProcessNative.updateImpressionNoiseParams(nativeHandle, noise, 10.0f);
        }
    }

    public void setCurveParam(int[] rgbPoints, int[] rPoints, int[] gPoints, int[] bPoints)
    {
        // Every array must be non-null with at least four entries; otherwise the call returns
        // without changing the curves.
        if (rgbPoints == null || rgbPoints.length < 4
                || rPoints == null || rPoints.length < 4
                || gPoints == null || gPoints.length < 4
                || bPoints == null || bPoints.length < 4 )
        {
            return;
        }

        if (nativeHandle != 0)
        {
            EditProcessNative.updateCurvePointsParam(nativeHandle, rgbPoints, rPoints, gPoints, bPoints);
        }
    }
}
